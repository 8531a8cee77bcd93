/*
 * Holds one statistics row: quantity, amount, taxable amount and VAT, plus group, date, hour-band
 * and note labels. Its natural ordering puts larger Importo values first, comparing them as
 * two-decimal integers produced by Converti.
 */
package com.custom.posa.dao;

import com.custom.posa.utils.Converti;

public class RigaGraficoStatistica implements Comparable<RigaGraficoStatistica> {
    /*Statistiche*/
    public int    Id                         = 0;
    public int    Code                       = 0;
    public String Descrizione                = "";
    public double Quantita                   = 0;
    public double Importo                    = 0;
    public double Imponibile                 = 0;
    public double Iva                        = 0;

    /*Utilitari*/
    public String Gruppo                     = "";
    public String Data                       = "";
    public String FasciaOraria               = "";
    public String Note                       = "";

    @Override
    public int compareTo(RigaGraficoStatistica o) {
        long magnitude1 = 0;
        long magnitude2 = 0;

        try{ magnitude1 = Converti.doubleToAbsoluteInteger(Importo,2); }catch (Exception er){};
        try{ magnitude2 = Converti.doubleToAbsoluteInteger(o.Importo,2); }catch (Exception er){};

        if(magnitude1 == magnitude2)
        {
            return 0;
        }
        return (magnitude1 < magnitude2) ? 1 : -1;
    }

    public RigaGraficoStatistica() {
    }

    /**
     * hourCodeF only fills FasciaOraria as text, so 14 becomes "14". Id, Code, Gruppo, Data and
     * Note keep their defaults, and a null desc becomes empty.
     */
    public RigaGraficoStatistica(int hourCodeF, String desc, double qta, double importo, double imponibile, double iva) {

        Descrizione = (desc == null) ? "" : desc;

        /*Statistiche*/
        Quantita = qta;
        Importo = importo;
        Imponibile = imponibile;
        Iva = iva;

        /*Utilitari*/
        FasciaOraria = "" + hourCodeF;
    }
}
