package com.custom.posa.utils;

/**
 * Software modules available to the installation (StaticState.SwSetting); settings screens turn
 * off and disable the options of a module that is missing.
 */
public class configPacchetti {

    public enum SoftwareType {
        /** Standard package of the hardware: all modules. */
        Base
    }

    public boolean moduloBuoniPasto;
    public boolean moduloFidelity;
    public boolean moduloHappyHour;
    public boolean moduloIstruzioni;
    public boolean moduloMagazzino;
    public boolean moduloMenuFissi;
    public boolean moduloPrenotazioni;
    public boolean moduloSaleCompleto;
    public boolean moduloSegue;
    public boolean moduloSpostamentoTavoli;
    public boolean moduloStampantiCompleta;
    public boolean moduloTabacchi;
    public boolean moduloVarianti;

    public configPacchetti(SoftwareType type) {
        boolean all = type == SoftwareType.Base;
        moduloBuoniPasto = all;
        moduloFidelity = all;
        moduloHappyHour = all;
        moduloIstruzioni = all;
        moduloMagazzino = all;
        moduloMenuFissi = all;
        moduloPrenotazioni = all;
        moduloSaleCompleto = all;
        moduloSegue = all;
        moduloSpostamentoTavoli = all;
        moduloStampantiCompleta = all;
        moduloTabacchi = all;
        moduloVarianti = all;
    }
}
