/*
 * Holds one department record: its description, VAT data, printing flags, parent department and
 * links to its category, variant category and VAT objects. InitDefault resets the persisted
 * fields. getCloned builds a new department from this one under a new name. getID, getSearchable
 * and getFieldAt override ArchiviBase and expose the id and description to list and search code.
 * checkSubIva asks the database for the department's sub-VAT value.
 */
package com.custom.posa.dao;

import com.custom.posa.Database.DbManager;

import unnamed.StringBuilderFactory;

public class Reparti extends ArchiviBase {

    public int ID_Reparti;
    public String Descrizione;

    public double Limite;
    public double Aliquota;
    public int Categoria;
    public int CategoriaVarianti;
    public String CodiceEsenzione;
    public int NumeroAssegnato;
    public boolean StampaTicket;
    public boolean NoStampaScontrino;
    public boolean StampaSeMisto;
    public boolean VediDescrizione;
    private boolean in_testa;

    /**
     * Neither InitDefault nor getCloned sets this, and checkSubIva returns the database value
     * without storing it here.
     */
    public int subIva;
    public TipoReparto tipoReparto;



    // le categorie vere
    public Categorie iohelp_Categoria_data;
    public Categorie iohelp_CategoriaVarianti_data;
    public Iva iohelp_iva_data;
    private String DeliveraCatIcon;

    // id della fatherDept o 0
    public int RepartoParent;
    // dept parent deserialized
    public Reparti iohelp_RepartoParent_data;

    /**
     * Sets ids to 0, text to empty and flags to false, including the inherited Deleted. Limite,
     * subIva, tipoReparto, the linked objects, the icon and in_testa are left as they are, so a
     * reused instance keeps them.
     */
    public void InitDefault(){
        ID_Reparti = 0;
        NumeroAssegnato = 0;
        Descrizione = "";
        Aliquota = 0;
        CodiceEsenzione = "";
        StampaTicket = false;
        NoStampaScontrino = false;
        StampaSeMisto = false;
        VediDescrizione = false;
        Deleted = false;
        Categoria = 0;
        CategoriaVarianti = 0;
        RepartoParent = 0;
    }

    /**
     * Opens its own DbManager for a single lookup by ID_Reparti and closes it before returning.
     * Nothing is cached, so every call queries the database.
     */
    public int checkSubIva(){
        DbManager db = new DbManager();
        int retValue = db.getSubIvaByDeptID(ID_Reparti);
        db.close();

        return retValue;
    }

    /**
     * The new department copies the parent, limit, assigned number and printing flags, and takes
     * nomeScontrino as its description. ID_Reparti, Aliquota, CodiceEsenzione and both category
     * ids keep their InitDefault values. iohelp_Categoria_data must be non-null here, because its
     * fields are read.
     */
    public Reparti getCloned(String nomeScontrino) {
        Reparti clonedResto = new Reparti();
        clonedResto.InitDefault();

        clonedResto.iohelp_Categoria_data = new Categorie();
        clonedResto.iohelp_CategoriaVarianti_data = new Categorie();
        clonedResto.iohelp_Categoria_data.InitDefault();
        clonedResto.iohelp_CategoriaVarianti_data.InitDefault();

        clonedResto.RepartoParent = this.RepartoParent;
        clonedResto.Limite = this.Limite;
        clonedResto.NumeroAssegnato = this.NumeroAssegnato;
        clonedResto.Descrizione = nomeScontrino;
        clonedResto.StampaTicket = this.StampaTicket;
        clonedResto.NoStampaScontrino = this.NoStampaScontrino;
        clonedResto.StampaSeMisto = this.StampaSeMisto;
        clonedResto.VediDescrizione = this.VediDescrizione;

        // The new main category is named after the new description plus a .cat suffix, so Bar
        // becomes Bar.cat. It is always marked as not an ingredient category.
        clonedResto.iohelp_Categoria_data.Descrizione = clonedResto.Descrizione + ".cat";
        clonedResto.iohelp_Categoria_data.ID_Madre = this.iohelp_Categoria_data.ID_Madre;
        clonedResto.iohelp_Categoria_data.ModuloComandaPrincipale = this.iohelp_Categoria_data.ModuloComandaPrincipale;
        clonedResto.iohelp_Categoria_data.StampaVociSoloSuStampanteRelativa = this.iohelp_Categoria_data.StampaVociSoloSuStampanteRelativa;
        clonedResto.iohelp_Categoria_data.CategoriaChiusuraConto = this.iohelp_Categoria_data.CategoriaChiusuraConto;
        clonedResto.iohelp_Categoria_data.CategoriaIngrediente = false;

        // parto dalla principale per clonare
        clonedResto.iohelp_CategoriaVarianti_data.fillVarianteFromMain(this.iohelp_Categoria_data);

        return  clonedResto;
    }

    @Override
    public int getID() {
        return ID_Reparti;
    }


    @Override
    public String getSearchable() {
        return this.Descrizione;
    }

    /**
     * Column 90 gives the id as text, so 15 gives "15", or an empty string when the id is 0 or
     * negative. Column 1 and every other index fall back to the description.
     */
    @Override
    public String getFieldAt(int colIdx) {
        switch (colIdx){
            case 1:
                return this.Descrizione;
            case 90:
                return (ID_Reparti > 0) ? StringBuilderFactory.create("").append (ID_Reparti).toString() : "";

        }
        return this.Descrizione;
    }

    public String getDeliveraCatIcon() {
        return DeliveraCatIcon;
    }

    public void setDeliveraCatIcon(String deliveraCatIcon) {
        DeliveraCatIcon = deliveraCatIcon;
    }

    public boolean getInTesta() {
        return in_testa;
    }
    
    public void setInTesta(boolean inTesta) {
        this.in_testa = inTesta;
    }
    
    
    /**
     * Classifies the department as goods or services.
     */
    public enum TipoReparto{
        beni,
        servizi
    }
}
