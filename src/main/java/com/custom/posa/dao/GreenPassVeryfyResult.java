/*
 * Holds an error code, its text and a Person record. New instances start at code 9000 with a
 * generic error text and null data.
 */
package com.custom.posa.dao;

public class GreenPassVeryfyResult {


    public int errorCode;
    public String errorDesc;

    public Person data;

    public GreenPassVeryfyResult(){
        errorCode = 9000;
        errorDesc = "Errore Generico";
    }

    /**
     * Inner, not static: creating a Person needs an enclosing result instance.
     */
    public class Person{
        public int countryOnly;
        public String country;
        public int certificateType;
        public String version;
        public String dataDiNascita;
        public String nome;
        public String cognome;
        public boolean isFirmaOk;
        public boolean isDataValida;


    }
}
