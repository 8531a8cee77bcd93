/*
 * Holds one catalogue item with up to three barcodes, description, category and package text,
 * stock, prices, quantity thresholds, display colours and tax fields, some as public fields and
 * all with accessors. getCloned builds a fresh item under a new description, getCopy overwrites
 * this item from another one, and clone delegates to the superclass. Search and list display both
 * go through the description. The item code is stored exactly as given and is only turned into
 * numeric text when read, so every path that reads it through getCodice sees the normalised form.
 */
package com.custom.posa.dao;

public class ArticoloMonopoli extends ArchiviBase implements Cloneable {
    /**
     * The three barcodes start as empty strings rather than null, and both getCloned and getCopy
     * carry all three across.
     */
    public String barcode2 = "";
    public String barcode3 = "";
    private boolean actived;
    private String codice = "";
    private boolean deleted;
    private String descrizione = "";
    private String descrizioneCategoria = "";
    private String descrizioneConfezione = "";
    private int esenzione;
    public double giacenza;
    private int ID;
    private double peso;
    private boolean preferred;
    private double prezzo1;
    private double prezzoKg;
    public double quantitaMinima;
    private int tipo;
    public int aliquota;
    public String barcode1 = "";
    public String coloreTesto;
    public double quantitaMinimaOrdine;
    public double quantitaObiettivo;
    public String sfondo;
    /**
     * Selection state for list views, set through setSelectedItem; neither getCloned nor getCopy
     * copies it, so a fresh clone starts unselected and a getCopy target keeps its own value.
     */
    public boolean selected = false;

    /**
     * Returns a new item with the given description and an empty code, copying barcodes, category
     * and package text, stock, prices, quantity thresholds, colours, rate and exemption from this
     * one. ID, weight and the active, preferred and deleted flags are not copied and stay at their
     * Java defaults of 0, 0.0 and false.
     */
    public ArticoloMonopoli getCloned(String newDesc) {
        ArticoloMonopoli monopoliData = new ArticoloMonopoli();
        monopoliData.setDescrizione(newDesc);
        monopoliData.setCodice("");
        monopoliData.setBarcode1(this.barcode1);
        monopoliData.setBarcode2(this.barcode2);
        monopoliData.setBarcode3(this.barcode3);
        monopoliData.setDescrizioneCategoria(this.descrizioneCategoria);
        monopoliData.setDescrizioneConfezione(this.descrizioneConfezione);
        monopoliData.setGiacenza(this.giacenza);
        monopoliData.setPrezzo1(this.prezzo1);
        monopoliData.setPrezzoKg(this.prezzoKg);
        monopoliData.setQuantitaMinima(this.quantitaMinima);
        monopoliData.setTipo(this.tipo);
        monopoliData.setQuantitaMinimaOrdine(this.quantitaMinimaOrdine);
        monopoliData.setQuantitaObiettivo(this.quantitaObiettivo);
        monopoliData.setSfondo(this.sfondo);
        monopoliData.setColoreTesto(this.coloreTesto);
        monopoliData.setAliquota(this.aliquota);
        monopoliData.setEsenzione(this.esenzione);
        return monopoliData;
    }

    /**
     * Parses the stored code as an int and returns it as text again, so leading zeros and a plus
     * sign vanish: "007" gives "7". Empty, non-numeric, out-of-int-range or null text all fall
     * into the catch and give "0".
     */
    public String getCodice() {
        try {
            return String.valueOf(Integer.parseInt(this.codice));
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Overwrites every field of this item except the selection flag, reading each through the
     * other item's getters. The code comes through getCodice, so a non-numeric code on the other
     * item arrives here as "0", and leading zeros are lost.
     */
    public void getCopy(ArticoloMonopoli other) {
        this.barcode1 = other.getBarcode1();
        this.barcode2 = other.getBarcode2();
        this.barcode3 = other.getBarcode3();
        this.descrizione = other.getDescrizione();
        this.descrizioneCategoria = other.getDescrizioneCategoria();
        this.descrizioneConfezione = other.getDescrizioneConfezione();
        this.codice = other.getCodice();
        this.giacenza = other.getGiacenza();
        this.prezzo1 = other.getPrezzo1();
        this.prezzoKg = other.getPrezzoKg();
        this.quantitaMinima = other.getQuantitaMinima();
        this.tipo = other.getTipo();
        this.ID = other.getID();
        this.actived = other.getActived();
        this.preferred = other.getPreferred();
        this.deleted = other.getDeleted();
        this.peso = other.getPeso();
        this.quantitaMinimaOrdine = other.getQuantitaMinimaOrdine();
        this.quantitaObiettivo = other.getQuantitaObiettivo();
        this.sfondo = other.getSfondo();
        this.coloreTesto = other.getColoreTesto();
        this.aliquota = other.getAliquota();
        this.esenzione = other.getEsenzione();
    }

    @Override
    public String getFieldAt(int i) {
        // Both branches return the description, so every column index, 1 or any other, shows the
        // same text.
        if (i != 1) {
            return this.descrizione;
        }
        return this.descrizione;
    }

    /**
     * Delegates to the superclass clone and returns a plain Object, so callers must cast the
     * result back to this type.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean getActived() {
        return this.actived;
    }

    public int getAliquota() {
        return this.aliquota;
    }

    public String getBarcode1() {
        return this.barcode1;
    }

    public String getBarcode2() {
        return this.barcode2;
    }

    public String getBarcode3() {
        return this.barcode3;
    }

    public String getColoreTesto() {
        return this.coloreTesto;
    }

    public boolean getDeleted() {
        return this.deleted;
    }

    public String getDescrizione() {
        return this.descrizione;
    }

    public String getDescrizioneCategoria() {
        return this.descrizioneCategoria;
    }

    public String getDescrizioneConfezione() {
        return this.descrizioneConfezione;
    }

    public int getEsenzione() {
        return this.esenzione;
    }

    public double getGiacenza() {
        return this.giacenza;
    }

    @Override
    public int getID() {
        return this.ID;
    }

    public double getPeso() {
        return this.peso;
    }

    public boolean getPreferred() {
        return this.preferred;
    }

    public double getPrezzo1() {
        return this.prezzo1;
    }

    public double getPrezzoKg() {
        return this.prezzoKg;
    }

    public double getQuantitaMinima() {
        return this.quantitaMinima;
    }

    public double getQuantitaMinimaOrdine() {
        return this.quantitaMinimaOrdine;
    }

    public double getQuantitaObiettivo() {
        return this.quantitaObiettivo;
    }

    /**
     * Search matches only against the description; barcodes and code are not consulted here.
     */
    @Override
    public String getSearchable() {
        return this.descrizione;
    }

    public String getSfondo() {
        return this.sfondo;
    }

    public int getTipo() {
        return this.tipo;
    }

    public void setActived(boolean actived) {
        this.actived = actived;
    }

    public void setAliquota(int aliquota) {
        this.aliquota = aliquota;
    }

    public void setBarcode1(String barcode1) {
        this.barcode1 = barcode1;
    }

    public void setBarcode2(String barcode2) {
        this.barcode2 = barcode2;
    }

    public void setBarcode3(String barcode3) {
        this.barcode3 = barcode3;
    }

    /**
     * Stores the code exactly as given, including null or non-numeric text; normalisation happens
     * only when it is read back through getCodice.
     */
    public void setCodice(String codice) {
        this.codice = codice;
    }

    public void setColoreTesto(String coloreTesto) {
        this.coloreTesto = coloreTesto;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public void setDescrizioneCategoria(String descrizioneCategoria) {
        this.descrizioneCategoria = descrizioneCategoria;
    }

    public void setDescrizioneConfezione(String descrizioneConfezione) {
        this.descrizioneConfezione = descrizioneConfezione;
    }

    public void setEsenzione(int esenzione) {
        this.esenzione = esenzione;
    }

    public void setGiacenza(double giacenza) {
        this.giacenza = giacenza;
    }

    public void setID(int id) {
        this.ID = id;
    }

    public void setPeso(double peso) {
        this.peso = peso;
    }

    public void setPreferred(boolean preferred) {
        this.preferred = preferred;
    }

    public void setPrezzo1(double prezzo1) {
        this.prezzo1 = prezzo1;
    }

    public void setPrezzoKg(double prezzoKg) {
        this.prezzoKg = prezzoKg;
    }

    public void setQuantitaMinima(double quantitaMinima) {
        this.quantitaMinima = quantitaMinima;
    }

    public void setQuantitaMinimaOrdine(double quantitaMinimaOrdine) {
        this.quantitaMinimaOrdine = quantitaMinimaOrdine;
    }

    public void setQuantitaObiettivo(double quantitaObiettivo) {
        this.quantitaObiettivo = quantitaObiettivo;
    }

    @Override
    public void setSelectedItem(boolean selected) {
        this.selected = selected;
    }

    public void setSfondo(String sfondo) {
        this.sfondo = sfondo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }
}
