/*
 * Plain data holder for one sale line: product id, quantity, price, department, VAT, cost, payment
 * and return flags, and discount amount and label. The full constructor sets every field except
 * Listino, which keeps its empty default. The no-argument constructor keeps all the defaults.
 */
package com.custom.posa.dao;

public class Riga {
    public long IDProdotto;
    public float Quantita;
    public float Prezzo;
    public int Reparto;
    public String Descrizione ="";
    public String Iva ="";
    public String Codice ="";
    public float Costo;
    /**
     * A boxed Boolean with no initializer, so it stays null until set, unlike Reso, which starts
     * false.
     */
    public Boolean Pagato;
    public Boolean Reso = false;
    public float Sconto;
    public String Tipologia="";
    public String TxtSconto = "Sconto";
    public String Listino = "";

    public Riga() {
    }

    public Riga(float quant, String descrizione, float prezzo, int rep, Boolean reso, String iva,
                Boolean pagato, float costo, String codice, long magazzinoId, String tipologia, float sconto, String txtSconto) {
        Quantita = quant;
        Descrizione = descrizione;
        Prezzo = prezzo;
        Reparto = rep;
        Reso = reso;
        Iva = iva;
        Pagato = pagato;
        Costo = costo;
        Codice = codice;
        IDProdotto = magazzinoId;
        Tipologia = tipologia;
        Sconto = sconto;
        TxtSconto = txtSconto;
    }

    public String getDescrizione()
    {
        return Descrizione;
    }
    public void setDescrizione(String descr)
    {
        Descrizione = descr;
    }
}
