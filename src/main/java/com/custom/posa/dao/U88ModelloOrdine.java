/*
 * Plain holder for one order: customer and reseller details, total and delivery date as strings,
 * order number and type as ints, and the lines as an array of U88Item. The strings stay null and
 * the numbers 0 until set, and no setter checks or converts its value.
 */
package com.custom.posa.dao;

public class U88ModelloOrdine {
	
	private String codiceCliente = null;
	private String nome = null;
	private String cognome = null;
	private String telefono = null;
	private String email = null;
	private String rivenditaNumero = null;
	private String rivenditaDi = null;
	private String totaleOrdine = null;
	private String dataConsegna = null;
	private int numeroOrdine = 0;
	private int tipoOrdine = 0;
	/**
	 * Public, and also reached through getRigheOrdine and setRigheOrdine, which pass the same
	 * array reference on; a change to its elements is therefore seen by every holder of that
	 * array.
	 */
	public U88Item[] righeOrdine = null;
	
	public String getCodiceCliente() {
		return codiceCliente;
	}
	public String getCognome() {
		return cognome;
	}
	public String getDataConsegna() {
		return dataConsegna;
	}
	public String getEmail() {
		return email;
	}
	public String getNome() {
		return nome;
	}
	public int getNumeroOrdine() {
		return numeroOrdine;
	}
	public U88Item[] getRigheOrdine() {
		return righeOrdine;
	}
	public String getRivenditaDi() {
		return rivenditaDi;
	}
	public String getRivenditaNumero() {
		return rivenditaNumero;
	}
	public String getTelefono() {
		return telefono;
	}
	public int getTipoOrdine() {
		return tipoOrdine;
	}
	public String getTotaleOrdine() {
		return totaleOrdine;
	}
	public void setCodiceCliente(String codiceCliente) {
		this.codiceCliente = codiceCliente;
	}
	public void setCognome(String cognome) {
		this.cognome = cognome;
	}
	public void setDataConsegna(String dataConsegna) {
		this.dataConsegna = dataConsegna;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public void setNumeroOrdine(int numeroOrdine) {
		this.numeroOrdine = numeroOrdine;
	}
	public void setRigheOrdine(U88Item[] righeOrdine) {
		this.righeOrdine = righeOrdine;
	}
	public void setRivenditaDi(String rivenditaDi) {
		this.rivenditaDi = rivenditaDi;
	}
	public void setRivenditaNumero(String rivenditaNumero) {
		this.rivenditaNumero = rivenditaNumero;
	}
	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}
	public void setTipoOrdine(int tipoOrdine) {
		this.tipoOrdine = tipoOrdine;
	}
	public void setTotaleOrdine(String totaleOrdine) {
		this.totaleOrdine = totaleOrdine;
	}
	
	
}
