package com.custom.posa.dao;

/**
 * Registry part (anag) of the tax agency's customer QR code: name, tax code, VAT number and the
 * fiscal address (domFisc). Read from the code's JSON by Gson, so the field names are its keys.
 */
public class AnagraficaAgenziaEntrate implements Cloneable {
	private String denom;
	private String cf;
	private String piva;
	private DomicilioFiscaleAgenziaEntrate domFisc;

	public AnagraficaAgenziaEntrate() {
		super();
		this.denom = "";
		this.cf = "";
		this.piva = "";
		this.domFisc = new DomicilioFiscaleAgenziaEntrate();
	}

	public String getDenom() {
		return denom;
	}

	public String getCf() {
		return cf;
	}

	public String getPiva() {
		return piva;
	}

	public DomicilioFiscaleAgenziaEntrate getDomFisc() {
		return domFisc;
	}
}
