/*
 * Holds one item row: text fields for names, prices, barcodes, colours and stock quantities, plus
 * an id, a type and flags, each behind a getter/setter pair. The four quantity fields also have an
 * Int getter that returns only the whole-number part of the text. getSearchable exposes the name
 * for text search.
 */
package com.custom.posa.dao;

public  class ItemsServer
{
	/**
	 * Public, with no getter. It is written directly or through setSelectedItem, and read
	 * directly.
	 */
	public  boolean selected=false;
	private  String ColoreTesto;
	private  String Peso;
	private  String PrezzoKG;
	private  String Categoria;
	private  String Sfondo;
	private  String Denominazione;
	private  String PackageDescription;
	private  String PrezzoU;
	private  String Barcode1;
	private  String Barcode2;
	private  String Barcode3;
	private int ID;
	private int Type;
	private  String Codice;
	private  boolean Activated;
	private  boolean Preferred;
	private  boolean Deleted;
	/**
	 * The stock quantities are kept as text and may use either a comma or a dot as the decimal
	 * separator. The Int getters below handle both.
	 */
	private  String Giacenza;
	private  String QuantitaMinima;
	private  String QuantitaMinimaOrdine;
	private  String QuantitaObiettivo;


	public  String getGiacenza() {
		return Giacenza;
	}

	/**
	 * Treats null as "", turns the first comma-style separator into a dot, then cuts everything
	 * from the first dot. For example, "12,75" becomes "12.75" and then "12", and "-3.9" gives
	 * "-3", which truncates rather than rounds. ".5" gives "", and "1.234,5" becomes "1.234.5" and
	 * then "1". It never returns null.
	 */
	public  String getGiacenzaInt() {
		String ret=Giacenza;
		if (ret==null) ret = "";
		ret=ret.replace(',','.');
		if (ret.contains("."))
		{
			ret=ret.substring(0,ret.indexOf("."));
		}
		return ret;
	}

	public  void setGiacenza(String giacenza) {
		Giacenza = giacenza;
	}

	public  String getQuantitaMinima() {
		return QuantitaMinima;
	}

	/**
	 * Same text truncation as getGiacenzaInt, applied to QuantitaMinima. Null yields "".
	 */
	public  String getQuantitaMinimaInt() {
		String ret=QuantitaMinima;
		if (ret==null) ret = "";
		ret=ret.replace(',','.');
		if (ret.contains("."))
		{
			ret=ret.substring(0,ret.indexOf("."));
		}
		return ret;
	}

	public  void setQuantitaMinima(String quantitaMinima) {
		QuantitaMinima = quantitaMinima;
	}

	public  String getQuantitaMinimaOrdine() {
		return QuantitaMinimaOrdine;
	}

	/**
	 * Same truncation, applied to QuantitaMinimaOrdine. For example, "3,0" gives "3".
	 */
	public  String getQuantitaMinimaOrdineInt() {
		String ret=QuantitaMinimaOrdine;
		if (ret==null) ret = "";
		ret=ret.replace(',','.');
		if (ret.contains("."))
		{
			ret=ret.substring(0,ret.indexOf("."));
		}
		return ret;
	}

	public  void setQuantitaMinimaOrdine(String quantitaMinimaOrdine) {
		QuantitaMinimaOrdine = quantitaMinimaOrdine;
	}

	public  String getQuantitaObiettivo() {
		return QuantitaObiettivo;
	}

	/**
	 * Same truncation, applied to QuantitaObiettivo. A value without a separator, such as "40", is
	 * returned unchanged.
	 */
	public  String getQuantitaObiettivoInt() {
		String ret=QuantitaObiettivo;
		if (ret==null) ret = "";
		ret=ret.replace(',','.');
		if (ret.contains("."))
		{
			ret=ret.substring(0,ret.indexOf("."));
		}
		return ret;
	}

	public  void setQuantitaObiettivo(String quantitaObiettivo) {
		QuantitaObiettivo = quantitaObiettivo;
	}

	public  boolean getDeleted() {
		return Deleted;
	}

	public  void setDeleted(boolean deleted) {
		Deleted = deleted;
	}

	public  boolean getPreferred() {
		return Preferred;
	}

	public  void setPreferred(boolean preferred) {
		Preferred = preferred;
	}

	public  String getColoreTesto() {
		return ColoreTesto;
	}

	public  void setColoreTesto(String coloreTesto) {
		ColoreTesto = coloreTesto;
	}

	public int getType ()
	{
		return Type;
	}
	public void setType (int type)
	{
		Type=type;
	}

	public  String getPeso() {
		return Peso;
	}

	public  void setPeso(String peso) {
		Peso = peso;
	}

	public  String getPrezzoKG() {
		return PrezzoKG;
	}

	public  void setPrezzoKG(String prezzoKG) {
		PrezzoKG = prezzoKG;
	}

	public  String getCategoria() {
		return Categoria;
	}

	public  void setCategoria(String categoria) {
		Categoria = categoria;
	}

	public  String getSfondo() {
		return Sfondo;
	}

	public  void setSfondo(String sfondo) {
		Sfondo = sfondo;
	}

	public  String getDenominazione() {
		return Denominazione;
	}

	public  void setDenominazione(String denominazione) {
		Denominazione = denominazione;
	}

	public  String getPackageDescription() {
		return PackageDescription;
	}

	public  void setPackageDescription(String packageDescription) {
		PackageDescription = packageDescription;
	}

	public  String getPrezzoU() {
		return PrezzoU;
	}

	public  void setPrezzoU(String prezzoU) {
		PrezzoU = prezzoU;
	}

	public  String getBarcode1() {
		return Barcode1;
	}

	public  void setBarcode1(String barcode1) {
		Barcode1 = barcode1;
	}

	public  String getBarcode2() {
		return Barcode2;
	}

	public  void setBarcode2(String barcode2) {
		Barcode2 = barcode2;
	}

	public  String getBarcode3() {
		return Barcode3;
	}

	public  void setBarcode3(String barcode3) {
		Barcode3 = barcode3;
	}

	public  int getID() {
		return ID;
	}

	public  void setID(int ID) {
		this.ID = ID;
	}

	public  String getCodice() {
		return Codice;
	}

	public  void setCodice(String codice) {
		Codice = codice;
	}

	public  boolean getActivated() {
		return Activated;
	}

	public  void setActivated(boolean activated) {
		Activated = activated;
	}

	/**
	 * Writes the same public field that callers can also set directly.
	 */
	public void setSelectedItem(boolean select){
		selected = select;
	}

	/**
	 * Returns the item's name, which is null if it was never set.
	 */
	public String getSearchable()
	{
		return getDenominazione();
	}
}
