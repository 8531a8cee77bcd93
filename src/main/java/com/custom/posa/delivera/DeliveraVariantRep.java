package com.custom.posa.delivera;

/**
 * Mutable holder pairing two int ids, idRep and idVar, each defaulting to 0.
 */
public class DeliveraVariantRep {
    private int idRep;
    private int idVar;

    public int getIdRep() {
        return idRep;
    }

    public void setIdRep(int idRep) {
        this.idRep = idRep;
    }

    public int getIdVar() {
        return idVar;
    }

    public void setIdVar(int idVar) {
        this.idVar = idVar;
    }
}
