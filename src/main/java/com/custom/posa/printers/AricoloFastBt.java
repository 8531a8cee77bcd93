package com.custom.posa.printers;

/**
 * Entry of the self-print price list (ListinoAutostampa) that StampanteGenerica prepares for the
 * BP invoices; the code keys it by article and reads no field of it.
 */
public class AricoloFastBt {
}
