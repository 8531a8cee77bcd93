/*
 * Bundles a list of RigaGraficoStatistica rows with a description, a From–To range, a Sala label
 * and a grouping flag.
 */
package com.custom.posa.dao;

import java.util.LinkedList;

public class RigheGraficoStatistiche {

    public String Descrizione;
    public LinkedList<RigaGraficoStatistica> Righe;
    public boolean usaRagruppamento;

    public String From;
    public String To;
    public String Sala;

    /**
     * Starts the strings empty and grouping off. Righe stays null until a caller assigns it.
     */
    public RigheGraficoStatistiche() {
        this.Descrizione = "";
        this.usaRagruppamento = false;
        this.From = "";
        this.To = "";
        this.Sala = "";
    }

}
