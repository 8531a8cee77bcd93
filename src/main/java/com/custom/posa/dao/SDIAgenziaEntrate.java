/*
 * Holds two strings, pec and cod, both starting empty, with three ways to copy them: a new
 * instance, copying into this one, or Object.clone.
 */
package com.custom.posa.dao;

public class SDIAgenziaEntrate implements  Cloneable{
    private String pec;
    private String cod;

    public SDIAgenziaEntrate(){
        super();
        this.pec = "";
        this.cod = "";
    }

    /**
     * Returns a new instance that holds the same two string references.
     */
    public SDIAgenziaEntrate getCloned(){
        SDIAgenziaEntrate sb = new SDIAgenziaEntrate();
        sb.setPec(pec);
        sb.setCod(cod);
        return sb;
    }
    /**
     * Overwrites this instance's fields from obj, so obj must not be null.
     */
    public void getCopy(SDIAgenziaEntrate obj){
        this.pec = obj.getPec();
        this.cod =  obj.getCod();
    }

    /**
     * Field-by-field copy via Object.clone, which never throws here because the class implements
     * Cloneable.
     */
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    public String getCod() {
        return cod;
    }

    public String getPec() {
        return pec;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

    public void setPec(String pec) {
        this.pec = pec;
    }
}
