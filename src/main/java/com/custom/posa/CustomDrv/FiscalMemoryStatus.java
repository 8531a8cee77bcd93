package com.custom.posa.CustomDrv;

import java.util.Date;

/** Fiscal memory figures, as Wrapper.GetFiscalMemoryInfo passes them on. */
public class FiscalMemoryStatus {
    public int Size;
    public Date FiscalizationDate;
    public int ZClosures;
    public int RemainingZClosures;
    public int VatChanges;
    public int DateTimeChanges;
    public int PrinterDisconnections;
    public int RamResets;
}
