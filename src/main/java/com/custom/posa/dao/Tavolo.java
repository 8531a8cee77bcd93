/*
 * Holds one table of the floor plan: identity, size and position, guest counts, opening and state
 * data, and optional delivery order details. Getters and setters expose all of this. It extends
 * ArchiviBase, answering getID, getSearchable and getFieldAt from ID_Tavoli and Descrizione, and
 * reads the inherited Deleted flag. Some fields are public and also have accessors, so both ways
 * change the same value. isNotSegued and getPosizioneX_V map unset values, and getCloned builds a
 * new table with ID 0.
 */
package com.custom.posa.dao;

import com.custom.posa.delivera.DeliveraOrderRI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.UrlBuilder;

public class Tavolo extends ArchiviBase {
    private int AngoloRotazione;
    private Cliente Cliente;
    private String CodiceAzienda;
    private String Colore;
    public String Descrizione;
    public int ID_Tavoli;
    public int ID_parent;
    /**
     * Boxed, so it stays null until setImporto is called; unboxing getImporto before then throws
     * NullPointerException.
     */
    private Double Importo;
    private boolean InChiusura;
    private int Larghezza;
    private int Lunghezza;
    public String Nome_Apertura;
    private String Nome_Sala;
    private Date OraAperturaTavolo;
    /**
     * Transient, so Java serialization, and any serializer that honours the modifier, skips this
     * list.
     */
    public transient ArrayList<Prenotazioni> prenotazioni;
    /**
     * Separate from the private Colore; getColore and setColore never read or write this lowercase
     * field.
     */
    public String colore;
    /**
     * Current guest count, starting at 0 and changed only by setPAX or addPAX.
     */
    public int PAX = 0;
    public int PostiDisponibili = 0;
    private int PosizioneX = 0;
    private int PosizioneY = 0;
    private String PosizioneX_V;
    /**
     * Unlike PosizioneX_V this coordinate is an int, returned as stored.
     */
    private int PosizioneY_V = 0;
    private boolean Unito = false;
    private int Sala = 0;
    /**
     * Null means not set; isNotSegued also treats the date 01/01/0001 00:00:00 as not set.
     */
    private Date OraSegue = null;
    /**
     * Read and written only through getID_sollecito and setID_sollecito.
     */
    private int Sollecitouscita = 0;
    private boolean EmptyAlreadyDone = false;
    private boolean comodoConferma = false;
    private boolean isDelivera = false;
    private int deliveraShippingType = 0;
    private Date deliveraFrom = null;
    private Date deliveraTo = null;
    private String jsonExtraData = null;
    /**
     * Null unless setDeliveraOrder is called; the isDelivera flag is set on its own and is not
     * derived from this field.
     */
    private DeliveraOrderRI deliveraOrder = null;

    @Override // com.custom.posa.dao.ArchiviBase
    public int getID() {
        return this.ID_Tavoli;
    }

    @Override // com.custom.posa.dao.ArchiviBase
    public String getSearchable() {
        return this.Descrizione;
    }

    public boolean isNotSegued() {
        // Formats OraSegue with dd/MM/yyyy HH:mm:ss and compares the result to the year-one
        // midnight string. Both null and that date count as not segued, and any other date as
        // segued.
        return this.OraSegue != null ? new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(this.OraSegue).equals("01/01/0001 00:00:00") : true;
    }

    public Tavolo getCloned() {
        Tavolo tavolo = new Tavolo();
        // Only the description and PostiDisponibili carry over; position, PAX, sala and every
        // other field keep their defaults.
        tavolo.ID_Tavoli = 0;
        // The new description comes from UrlBuilder.build with the original Descrizione and the
        // suffix ".copy".
        tavolo.Descrizione = UrlBuilder.build(new StringBuilder(), this.Descrizione, ".copy");
        tavolo.PostiDisponibili = this.PostiDisponibili;
        return tavolo;
    }

    @Override // com.custom.posa.dao.ArchiviBase
    public String getFieldAt(int i) {
        // Every column index, 1 or otherwise, returns Descrizione.
        return i == 1 ? this.Descrizione : this.Descrizione;
    }

    public void addPAX(int i) {
        // Has no bounds check: a negative argument lowers the count and can take it below zero.
        this.PAX += i;
    }

    public int getAngoloRotazione() {
        return this.AngoloRotazione;
    }

    public Cliente getCliente() {
        return this.Cliente;
    }

    public String getCodiceAzienda() {
        return this.CodiceAzienda;
    }

    public String getColore() {
        return this.Colore;
    }

    public Date getDeliveraFrom() {
        return this.deliveraFrom;
    }

    public DeliveraOrderRI getDeliveraOrder() {
        return this.deliveraOrder;
    }

    public int getDeliveraShippingType() {
        return this.deliveraShippingType;
    }

    public Date getDeliveraTo() {
        return this.deliveraTo;
    }

    public String getDescrizione() {
        return this.Descrizione;
    }

    public boolean getEmptyAlreadyDone() {
        return this.EmptyAlreadyDone;
    }

    public int getID_Tavoli() {
        return this.ID_Tavoli;
    }

    public int getID_sollecito() {
        return this.Sollecitouscita;
    }

    public int getIdParent() {
        return this.ID_parent;
    }

    public Double getImporto() {
        return this.Importo;
    }

    public String getJsonExtraData() {
        return this.jsonExtraData;
    }

    public int getLarghezza() {
        return this.Larghezza;
    }

    public int getLunghezza() {
        return this.Lunghezza;
    }

    public String getNomeSala() {
        return this.Nome_Sala;
    }

    public Date getOraAperturaTavolo() {
        return this.OraAperturaTavolo;
    }

    public Date getOraSegue() {
        return this.OraSegue;
    }

    public int getPAX() {
        return this.PAX;
    }

    public int getPosizioneX() {
        return this.PosizioneX;
    }

    public String getPosizioneX_V() {
        String str = this.PosizioneX_V;
        // Both null and "0" read back as an empty string; any other value is returned as stored.
        return (str == null || str.equals("0")) ? "" : this.PosizioneX_V;
    }

    public int getPosizioneY() {
        return this.PosizioneY;
    }

    public int getPosizioneY_V() {
        return this.PosizioneY_V;
    }

    public int getPostiDisponibili() {
        return this.PostiDisponibili;
    }

    public int getSala() {
        return this.Sala;
    }

    public boolean isComodoConferma() {
        return this.comodoConferma;
    }

    public boolean isDeleted() {
        // Deleted is inherited from ArchiviBase, not declared here.
        return this.Deleted;
    }

    public boolean isDelivera() {
        return this.isDelivera;
    }

    public boolean isInChiusura() {
        return this.InChiusura;
    }

    public boolean isUnito() {
        return this.Unito;
    }

    public void setAngoloRotazione(int i) {
        this.AngoloRotazione = i;
    }

    public void setCliente(Cliente cliente) {
        this.Cliente = cliente;
    }

    public void setCodiceAzienda(String str) {
        this.CodiceAzienda = str;
    }

    public void setColore(String str) {
        this.Colore = str;
    }

    public void setComodoConferma(boolean z) {
        this.comodoConferma = z;
    }

    public void setDeleted(boolean z) {
        this.Deleted = z;
    }

    public void setDelivera(boolean z) {
        this.isDelivera = z;
    }

    public void setDeliveraFrom(Date date) {
        this.deliveraFrom = date;
    }

    public void setDeliveraOrder(DeliveraOrderRI deliveraOrderRI) {
        this.deliveraOrder = deliveraOrderRI;
    }

    public void setDeliveraShippingType(int i) {
        this.deliveraShippingType = i;
    }

    public void setDeliveraTo(Date date) {
        this.deliveraTo = date;
    }

    public void setDescrizione(String str) {
        this.Descrizione = str;
    }

    public void setEmptyAlreadyDone(boolean z) {
        this.EmptyAlreadyDone = z;
    }

    public void setID_Tavoli(int i) {
        this.ID_Tavoli = i;
    }

    public void setID_sollecito(int i) {
        this.Sollecitouscita = i;
    }

    public void setIdParent(int i) {
        this.ID_parent = i;
    }

    public void setImporto(Double d) {
        this.Importo = d;
    }

    public void setInChiusura(boolean z) {
        this.InChiusura = z;
    }

    public void setJsonExtraData(String str) {
        this.jsonExtraData = str;
    }

    public void setLarghezza(int i) {
        this.Larghezza = i;
    }

    public void setLunghezza(int i) {
        this.Lunghezza = i;
    }

    public void setNomeSala(String str) {
        this.Nome_Sala = str;
    }

    public void setOraAperturaTavolo(Date date) {
        this.OraAperturaTavolo = date;
    }

    public void setOraSegue(Date date) {
        this.OraSegue = date;
    }

    public void setPAX(int i) {
        this.PAX = i;
    }

    public void setPosizioneX(int i) {
        this.PosizioneX = i;
    }

    public void setPosizioneX_V(String str) {
        this.PosizioneX_V = str;
    }

    public void setPosizioneY(int i) {
        this.PosizioneY = i;
    }

    public void setPosizioneY_V(int i) {
        this.PosizioneY_V = i;
    }

    public void setPostiDisponibili(int i) {
        this.PostiDisponibili = i;
    }

    public void setSala(int i) {
        this.Sala = i;
    }

    public void setUnito(boolean z) {
        this.Unito = z;
    }
}
