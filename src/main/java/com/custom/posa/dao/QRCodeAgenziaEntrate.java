/*
 * Holds decoded QR code data: a generation date string plus SDI and anag objects, both created
 * empty by the constructor. getCloned and getCopy pass along the same SDI and anag objects rather
 * than copying them. The original and the copy therefore share those two objects, and a change to
 * one shows in both.
 */
package com.custom.posa.dao;

public class QRCodeAgenziaEntrate implements Cloneable {

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public QRCodeAgenziaEntrate() {
		super();
		this.dtGenQr ="";
		this.SDI = new SDIAgenziaEntrate();
		this.anag = new AnagraficaAgenziaEntrate();
	}
	
	public QRCodeAgenziaEntrate getCloned()
	{
		QRCodeAgenziaEntrate rClone = new QRCodeAgenziaEntrate();
		rClone.setDtGenQr(this.dtGenQr);
		rClone.setSDI(this.SDI);
		rClone.setAnag(this.anag);
		
		return rClone;
		
	}
	
	/**
	 * Overwrites this object's three fields with those of parClone; a null parClone throws
	 * NullPointerException.
	 */
	public void getCopy(QRCodeAgenziaEntrate parClone)
	{
		this.dtGenQr = parClone.getDtGenQr();
		this.SDI = parClone.getSDI();
		this.anag = parClone.getAnag();		
		
	}
	private String dtGenQr;
	private SDIAgenziaEntrate SDI;
	private AnagraficaAgenziaEntrate anag;
	
	public AnagraficaAgenziaEntrate getAnag() {
		return anag;
	}
	public String getDtGenQr() {
		return dtGenQr;
	}
	public SDIAgenziaEntrate getSDI() {
		return SDI;
	}

	public void setAnag(AnagraficaAgenziaEntrate anag) {
		this.anag = anag;
	}

	public void setDtGenQr(String dtGenQr) {
		this.dtGenQr = dtGenQr;
	}

	public void setSDI(SDIAgenziaEntrate sDI) {
		SDI = sDI;
	}

}
