/*
 * One spool row: its database id, the print command, the printer data and a description.
 */
package com.custom.posa.spool;

import com.custom.posa.dao.DatiStampante;
import com.custom.posa.printers.PrinterDriver;

public class SpoolData {
    public long id;
    public PrinterDriver.ComandiStampante comandiStampante;
    public DatiStampante datiStampante;
    public String descrizione;


}
