/*
 * Holds five private strings, each with a getter and a setter. All five start as empty strings, so
 * the getters return "" rather than null until a value is set. getCloned builds a new instance
 * from these values, getCopy overwrites this instance from another, and clone does a
 * field-for-field copy.
 */
package com.custom.posa.dao;

public class DomicilioFiscaleAgenziaEntrate implements Cloneable {
	private String prov,cap,com,ind,naz;
	
	public DomicilioFiscaleAgenziaEntrate()
	{
		prov="";
		cap="";
		com="";
		ind="";
		naz="";
	}

    /**
     * Strings are immutable, so sharing them with the new instance links nothing that can change.
     */
    public DomicilioFiscaleAgenziaEntrate getCloned() {
        DomicilioFiscaleAgenziaEntrate ritornare= new DomicilioFiscaleAgenziaEntrate();
        ritornare.setProv(prov);
        ritornare.setCap(cap);
        ritornare.setCom(com);
        ritornare.setInd(ind);
        ritornare.setNaz(naz);
        return ritornare;
    }
    public void getCopy(DomicilioFiscaleAgenziaEntrate source) {
        prov = source.getProv();
        cap = source.getCap();
        com= source.getCom();
        ind= source.getInd();
        naz=source.getNaz();
    }

    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }

    public String getCap() {
		return cap;
	}
	public String getCom() {
		return com;
	}
	public String getInd() {
		return ind;
	}
	public String getNaz() {
		return naz;
	}
	public String getProv() {
		return prov;
	}
	public void setCap(String cap) {
		this.cap = cap;
	}
	public void setCom(String com) {
		this.com = com;
	}
	public void setInd(String ind) {
		this.ind = ind;
	}
	public void setNaz(String naz) {
		this.naz = naz;
	}
	public void setProv(String prov) {
		this.prov = prov;
	}
	
	
	
}
