package com.custom.posa.CustomDrv;

/** Capabilities of the fiscal printer; Wrapper keeps one in m_PrinterCapabilities. */
public class PrinterCapabilities {
}
