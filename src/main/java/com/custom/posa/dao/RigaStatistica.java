/*
 * Holds one row of a statistics report, with a quantity, three amounts and its labels. Rows order
 * themselves by Importo, so that sorting a list puts the largest amounts first.
 */
package com.custom.posa.dao;

import com.custom.posa.utils.Converti;

public class RigaStatistica implements Comparable<RigaStatistica> {

    public double Quantita;
    public double Importo;
    public double Imponibile;
    public double Iva;
    public String Note;
    public String Descrizione;
    public String Gruppo;
    public int Id;
    public String[] DataRiferimento;

    public String Date;

    /**
     * Sets Note to an empty string. Gruppo, DataRiferimento and Date stay null and Id stays 0
     * until assigned.
     */
    public RigaStatistica(String descrizione, double qta, double importo, double imponibile, double iva) {
        this.Descrizione = descrizione;
        this.Quantita = qta;
        this.Importo = importo;
        this.Imponibile = imponibile;
        this.Iva = iva;
        this.Note = "";
    }

    public String toString() {
        return Descrizione + ": " + this.Descrizione + " Importo: " + this.Importo + "  qta: " + this.Quantita;
    }

    /**
     * Each Importo is converted with Converti.doubleToAbsoluteInteger(…, 2) before comparing, and
     * a side whose conversion throws counts as 0. The method returns 1 when this row is smaller,
     * so the order is descending: rows of 5.00 and 3.00 sort as 5.00, 3.00.
     */
    @Override
    public int compareTo(RigaStatistica other) {
        long v1, v2;
        v1 = 0;
        v2 = 0;
        try {
            v1 = Converti.doubleToAbsoluteInteger(Importo, 2);
        } catch (Exception ex) {
        }
        try {
            v2 = Converti.doubleToAbsoluteInteger(other.Importo, 2);
        } catch (Exception ex) {
        }

        if (v1 == v2)
            return 0;
        else if (v1 < v2) {
            return 1;
        } else
            return -1;

    }

    /**
     * Leaves every field at its default: null strings and zero numbers.
     */
    public RigaStatistica() {
    }
}
