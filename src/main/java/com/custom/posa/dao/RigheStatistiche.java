/*
 * Bundles RigaStatistica rows with a description, range, Sala label and grouping flag. With no
 * constructor, every field starts null or false.
 */
package com.custom.posa.dao;

import java.util.LinkedList;

public class RigheStatistiche {

    public String Descrizione;
    public LinkedList<RigaStatistica> Righe;
    public boolean usaRagruppamento;

    public String From;
    public String To;
    public String Sala;

}
