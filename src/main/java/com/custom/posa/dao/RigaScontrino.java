/*
 * Models one receipt line: price, quantities, VAT, discount type, operator and a link to the
 * article. It computes line totals and VAT from these values. Totals use scaled long arithmetic
 * through Converti: quantity at three decimals times price at two decimals, read back as a double
 * at five decimals. The constructors and setIdOperatore query the database for the operator name,
 * so creating a line needs a working DbManager. StaticState supplies the current operator and the
 * display setting read by the printable-price methods.
 */
package com.custom.posa.dao;

import com.custom.posa.Database.DbManager;
import com.custom.posa.StaticState;
import com.custom.posa.utils.Converti;

import java.io.Serializable;

public class RigaScontrino implements Cloneable, Serializable {
    /**
     * Marker stored in Note to flag a variant line as negative. getNegativeVariant compares Note
     * against it.
     */
    public static final String NegVariant = "negvar";

     public int printFlag;
     public boolean Stampato =false;
     /**
      * Gross unit price: getIvaTotaleRiga and getNettoUnitariaBp extract VAT from it.
      */
     private double Prezzo;
     private double PrezzoLordoScontato;
     public double Qta;
     public double QtaDaConsumare;
     public double QtaConsumata;
     public double QtaHistory;
     public double Iva;
     public String IvaEsenzione;
     public int IVAIdECR;
     /**
      * Complimentary amount per unit, read by getTotWithOmaggio. getClonedFrom does not copy it.
      */
     private double Omaggio = 0;
     public String Descrizione;
     private boolean _IsBuonoCompensato;
     public boolean Servito;
     public int IdArticolo;
     public int IdSeparatore;
     public double Sconto;
     public TipoScontoRiga TipoSconto = TipoScontoRiga.NessunoSconto;
     public String NomeContoPk = "";

     private double prezzoScontato;
     public boolean  tmpsccalcolato;

     // operatore
     private int IdOperatore = 0;
     private String NomeOperatore = "";

     // UI
     public int position = 0;
     public boolean showTopLine = false;
     public boolean showBottomLine = false;
     public boolean alreadyEla = false;
    public int divisore;

    private String causale = "vendita";
     private int ID_ContiAperti = 0;

     // se diversa da zero sostituisce l'iva calcolata della riga
    private double ivaSconto=0;

    public Articoli articoli_data;
    public ArticoloMonopoli articoloMonopoli_data;

     public String Note = "";
     public int extra_Progressivo;
     public long extra_ID_StoricoConti;
     public boolean extra_misto;
     public String extra_Data_Doc;
     public long extra_ID_Pagamenti;

    public int IdSalaPrinter = 0;

    private int Module = 0;


    /**
     * Uses the current operator's id, or 0 when none is set. In either case setIdOperatore
     * performs a database lookup.
     */
    public RigaScontrino() {
        setIdOperatore(StaticState.OperatoreCorrente != null ? StaticState.OperatoreCorrente.IdOperatore : 0);
    }

    public RigaScontrino(int idOperatore) {
        setIdOperatore(idOperatore);
    }

    /**
     * Builds a complimentary line with an empty article and department attached, so
     * articoli_data.reparto_data is non-null. Price and quantity stay 0.
     */
    public static RigaScontrino Omaggio(){
        RigaScontrino scontrino = new RigaScontrino();

        scontrino.TipoSconto = TipoScontoRiga.Omaggio;
        scontrino.Descrizione = "  OMAGGIO";
        Articoli articoli = new Articoli();
        Reparti reparti = new Reparti();
        reparti.NoStampaScontrino = false;
        articoli.reparto_data=reparti;

        scontrino.articoli_data = articoli;
        return scontrino;
    }

    /**
     * False when the article or its category is missing. Otherwise true for variant or ingredient
     * categories.
     */
    public boolean IsVarianteOCottura(){
        return this.articoli_data != null && this.articoli_data.categoria_data != null && (this.articoli_data.categoria_data.CategoriaVarianti || this.articoli_data.categoria_data.CategoriaIngrediente);
    }

    /**
     * True only when the first value of the StampaNF setting equals FIS. The returned list must
     * hold at least one element.
     */
    public boolean PrintMonopoli()
    {
        DbManager db = new DbManager();
        String uscita = db.getMonopolioSettings("StampaNF").get(0);
        db.close();
        return uscita.equals("FIS");
    }

    /**
     * Shares the same articoli_data reference instead of copying it. IdOperatore and NomeOperatore
     * are assigned directly, so no database lookup happens. Omaggio, NomeContoPk,
     * articoloMonopoli_data, Module, position, alreadyEla and the line-display flags keep their
     * current values.
     */
    public void getClonedFrom(RigaScontrino riga){
        this.printFlag = riga.printFlag;
        this.Qta = riga.Qta;
        this.Prezzo = riga.Prezzo;
        this.PrezzoLordoScontato = riga.PrezzoLordoScontato;
        this.Iva = riga.Iva;
        IvaEsenzione = riga.IvaEsenzione;
        this.IVAIdECR = riga.IVAIdECR;
        this.Descrizione = riga.Descrizione;
        this.Servito = riga.Servito;
        this.IdArticolo = riga.IdArticolo;
        this.Stampato = riga.Stampato;
        this.Sconto = riga.Sconto;
        this._IsBuonoCompensato = riga._IsBuonoCompensato;
        this.IdOperatore = riga.IdOperatore;
        this.IdSeparatore = riga.IdSeparatore;
        this.causale = riga.causale;
        this.ID_ContiAperti = riga.ID_ContiAperti;
        this.ivaSconto = riga.ivaSconto;
        this.articoli_data = riga.articoli_data;
        this.TipoSconto = riga.TipoSconto;
        this.tmpsccalcolato = riga.tmpsccalcolato;
        this.prezzoScontato = riga.prezzoScontato;
        this.QtaDaConsumare = riga.QtaDaConsumare;
        this.QtaConsumata = riga.QtaConsumata;
        this.QtaHistory = riga.QtaHistory;
        this.NomeOperatore = riga.NomeOperatore;
        this.extra_Progressivo = riga.extra_Progressivo;
        this.extra_misto = riga.extra_misto;
        this.extra_ID_StoricoConti = riga.extra_ID_StoricoConti;
        this.extra_Data_Doc = riga.extra_Data_Doc;
        this.extra_ID_Pagamenti = riga.extra_ID_Pagamenti;
        this.divisore = riga.divisore;
        this.Note = riga.Note;
        this.IdSalaPrinter = riga.IdSalaPrinter;
    }

    /**
     * A non-zero ivaSconto overrides the computed VAT. Otherwise VAT is extracted from the gross
     * Prezzo; a discount row carries its own share. Example: Prezzo 12.20, IVA 22 gives
     * 12.20 - 12.20/1.22 = 2.20 per unit, or 4.40 for Qta 2.
     */
    public double getIvaTotaleRiga() {
        double retVal = 0.0;
        if(this.ivaSconto != 0){
            // sovrascrivo
            retVal = this.ivaSconto;
        }
        else {
            // Separators, a non-positive price or quantity, a missing article, or an article VAT
            // of 0 or less all give no VAT.
            if(IdSeparatore > 0 || Prezzo <= 0 || Qta <= 0 || articoli_data == null || articoli_data.IVA <= 0)
                retVal = 0.0;
            else {
                // Uses the article's IVA rate, not this line's own Iva field.
                double ivaUni = getNettoUnitaria() - (getNettoUnitaria() / ((articoli_data.IVA + 100.0) / 100.0));

                retVal = ivaUni * Qta;
            }
        }

        return retVal;
    }

    /**
     * Unlike getIvaTotaleRiga, this uses the line's own Iva rate on the net unit price, with no
     * guard for separators or non-positive values. Example: Prezzo 12.20 at Iva 22 gives 10.00 net
     * and 2.20 VAT, or 6.60 for Qta 3.
     */
    public double getIvaTotaleRigaBp() {
        double retVal = 0.0;
        if(this.ivaSconto != 0){
            // sovrascrivo
            retVal = this.ivaSconto;
        }
        else {
            double iva = getNettoUnitariaBp() * Iva / 100.0;
            retVal = iva * Qta;
        }

        return retVal;
    }

    /**
     * Requires a variant category and a Note exactly equal to NegVariant. A null Note gives false.
     */
    public boolean getNegativeVariant() {
        return this.articoli_data != null && this.articoli_data.categoria_data != null && this.articoli_data.categoria_data.CategoriaVarianti && this.Note != null && this.Note.compareTo(RigaScontrino.NegVariant) == 0;
    }

    /**
     * A negative variant returns Prezzo as it is, even when Prezzo is negative. Other lines return
     * Prezzo only when the line is not a separator, price and quantity are positive and an article
     * is set. Otherwise it returns 0.
     */
    public double getNettoUnitaria() {

        return getNegativeVariant() ? Prezzo : (IdSeparatore<=0 && Prezzo > 0 && Qta > 0 && articoli_data !=null ? Prezzo : 0.0);
    }

    /**
     * With totals shown on lines, returns quantity times price. Qta 1.5 becomes 1500 and Prezzo
     * 4.00 becomes 400; the product 600000, read at five decimals, gives 6.00.
     */
    public double getPrintablePrezzo() {
        if(!StaticState.Impostazioni.VediImportoTotaleSuRigheConto)
            return Prezzo;
        else {

            long qta = Converti.doubleToAbsoluteInteger(Qta, 3);
            long prezzo = Converti.doubleToAbsoluteInteger(Prezzo, 2);
            long prezzoTot = (qta * prezzo);
            return Converti.longToRelativeDouble(prezzoTot,5);
        }
    }

    /**
     * With the totals setting on, the result is Prezzo passed through its two-decimal integer
     * form, whatever Qta is.
     */
    public double getPrintablePrezzoLite() {
        if(!StaticState.Impostazioni.VediImportoTotaleSuRigheConto)
            return Prezzo;
        else {

            long qta = Converti.doubleToAbsoluteInteger(Qta, 3);
            long prezzo = Converti.doubleToAbsoluteInteger(Prezzo, 2);
            long prezzoTot = ((prezzo));
            return Converti.longToRelativeDouble(prezzoTot,2);
        }
    }

    /**
     * Separators total 0. Qta 2 and price 3.50 give 2000 times 350, which is 700000, read at five
     * decimals as 7.00.
     */
    public double getTot() {
        if(this.IdSeparatore > 0)
            return 0;

        long qta = Converti.doubleToAbsoluteInteger(Qta,3);
        long prz = Converti.doubleToAbsoluteInteger(getPrezzo(),2);

        long X = (qta * prz);

        // For composed menus, each chosen article's extra price is multiplied by 1000 and then by
        // Qta, and the result is added. The compound assignment narrows the double product back to
        // long.
        if(this.articoli_data != null && this.articoli_data.isMenuComp()){
            long priceExtra = 0;
            for(MenuSection sectionne : this.articoli_data.getMenuSections()){
                for(Articoli articolo : sectionne.getListArts()){
                    priceExtra = articolo.getPriceExtraMenu();
                    priceExtra *= 1000;

                    X += priceExtra * Qta;
                }
            }
        }

        return Converti.longToRelativeDouble(X,5);
    }

    /**
     * Same as getTot but based on QtaConsumata. A compensated voucher line also totals 0.
     */
    public double getTotAnalitica() {
        if(IdSeparatore > 0 || _IsBuonoCompensato)
            return 0;

        long qta = Converti.doubleToAbsoluteInteger(QtaConsumata,3);
        long prz = Converti.doubleToAbsoluteInteger(getPrezzo(),2);

        long X = (qta * prz);

        if(this.articoli_data != null && this.articoli_data.isMenuComp()){
            long priceExtra = 0;
            for(MenuSection sectionne : this.articoli_data.getMenuSections()){
                for(Articoli articolo : sectionne.getListArts()){
                    priceExtra = articolo.getPriceExtraMenu();
                    priceExtra *= 1000;

                    X += priceExtra * QtaConsumata;
                }
            }
        }

        return Converti.longToRelativeDouble(X,5);
    }

    /**
     * Uses a caller-supplied unit price and adds no menu extras. Compensated voucher lines are not
     * excluded here.
     */
    public double getTotAnalitica(double prezzo) {
        if(this.IdSeparatore > 0)
            return 0;

        long qta = Converti.doubleToAbsoluteInteger(QtaConsumata,3);
        long prz = Converti.doubleToAbsoluteInteger(prezzo,2);

        long X = (qta * prz);

        return Converti.longToRelativeDouble(X,5);
    }

    // è lo sconto sull'importo totale
    public double getTotScontato() {
        if(this.IdSeparatore > 0)
            return 0;

        // Uses prezzoScontato in place of Prezzo, and adds no menu extras. prezzoScontato is set
        // only by setPrezzoScontato or getClonedFrom.
        long qta = Converti.doubleToAbsoluteInteger(Qta,3);
        long prz = Converti.doubleToAbsoluteInteger(getPrezzoScontato(),2);

        long X = (qta * prz);

        return Converti.longToRelativeDouble(X,5);
    }

    public double getTotWithOmaggio() {
        if(this.IdSeparatore > 0)
            return 0;

        long qta = Converti.doubleToAbsoluteInteger(Qta,3);
        long X = Converti.doubleToAbsoluteInteger(getOmaggio(),2) * qta;
        // Drops the last three digits of the five-decimal product, which truncates it to two
        // decimals. Omaggio 1.99 and Qta 0.333 give 199 times 333, which is 66267; this is trimmed
        // to 66000, or 0.66.
        X -= (X % 1000);

        return Converti.longToRelativeDouble(X,5);
    }

    /**
     * Sums the raw extra prices of every article in every menu section, with no scaling and no
     * multiplication by quantity. The result is 0 when there is no article or the article is not a
     * composed menu.
     */
    public long getTotalPriceExtraMenu() {
        long priceExtra = 0;

        if(this.articoli_data != null && this.articoli_data.isMenuComp()) {

            for (MenuSection menuSection : this.articoli_data.getMenuSections()) {
                for (Articoli articolo : menuSection.getListArts()) {

                    priceExtra += articolo.getPriceExtraMenu();
                }
            }
        }

        return priceExtra;
    }

    public boolean IsAcconto() {
        return (TipoSconto == TipoScontoRiga.Acconto);
    }

    public Boolean IsArticoloMonopoli(){
        return this.articoloMonopoli_data != null;
    }

    public boolean IsBuonoCompensato() {
        return _IsBuonoCompensato;
    }

    public boolean IsMaggiorazione() {
        return IsMaggiorazioneSubtotale() || IsMaggiorazioneSingola();
    }

    public boolean IsMaggiorazioneSingola() {
        return TipoSconto == TipoScontoRiga.Maggiorazione_perc || TipoSconto == TipoScontoRiga.Maggiorazione;
    }

    public boolean IsMaggiorazioneSubtotale() {
        return TipoSconto == TipoScontoRiga.SubtotaleMaggiorazione || TipoSconto == TipoScontoRiga.SubtotaleMaggiorazione_perc;
    }

    public boolean IsSconto() {
        return IsScontoSubtotale() || IsScontoSingolo();
    }

    public boolean IsScontoSingolo() {
        return TipoSconto == TipoScontoRiga.Sconto || TipoSconto == TipoScontoRiga.Abbuono;
    }

    public boolean IsScontoSubtotale() {
        return TipoSconto == TipoScontoRiga.SubtotaleSconto || TipoSconto == TipoScontoRiga.SubtotaleAbbuono;
    }

    public Boolean IsSeparatore(){
        return this.IdSeparatore > 0;
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares articoli_data and every other
     * reference with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getCausale() {
        return causale;
    }

    public int getID_ContiAperti() {
        return ID_ContiAperti;
    }

    public int getIdOperatore() {
        return IdOperatore;
    }

    public int getModule() {
        return Module;
    }

    /**
     * Strips VAT from Prezzo using the line's own Iva rate, so 12.20 at 22 gives 10.00. There is
     * no separator or sign guard.
     */
    public double getNettoUnitariaBp() {
        return Prezzo / ((Iva + 100.0) / 100.0);
    }

    public String getNomeOperatore() {
        return NomeOperatore;
    }

    public String getNote() {
        return Note;
    }

    public double getOmaggio() {
        return Omaggio;
    }

    public double getPrezzo() {
        return Prezzo;
    }

    public double getPrezzoLordoScontato() { return PrezzoLordoScontato; }

    public double getPrezzoScontato() {
        return prezzoScontato;
    }

    /**
     * Exact, case-sensitive comparison against causale, which starts as vendita.
     */
    public boolean isAcquisto() {
        return causale.equals("acquisto");
    }

    /**
     * Only Maggiorazione_perc and Sconto count as percentage modifiers. Abbuono and every subtotal
     * type do not.
     */
    public boolean isModificatorePercentuale() {
        return (TipoSconto == TipoScontoRiga.Maggiorazione_perc || TipoSconto == TipoScontoRiga.Sconto);
    }

    /**
     * Covers line-level modifiers only: single surcharges or discounts, or variant and ingredient
     * lines. Subtotal types are excluded.
     */
    public boolean isMods() {
        return IsMaggiorazioneSingola() || IsScontoSingolo() || IsVarianteOCottura();
    }

    public boolean isVendita() {
        return causale.equals("vendita");
    }

    public void setBuonoCompensato(boolean buonoCompensato) {
        this._IsBuonoCompensato = buonoCompensato;
    }

    public void setCausale(String causale) {
        this.causale = causale;
    }

    public void setID_ContiAperti(int ID_ContiAperti) {
        this.ID_ContiAperti = ID_ContiAperti;
    }

    /**
     * Each call opens a fresh DbManager to resolve the name. An unknown id or a null name leaves
     * NomeOperatore empty.
     */
    public void setIdOperatore(int idOperatore) {
        this.IdOperatore = idOperatore;

        DbManager db = new DbManager();
        Operatore op = db.getOperatoreByID(idOperatore,false);
        db.close();

        this.NomeOperatore = op == null || op.Nome == null ? "" : op.Nome;
    }

    public void setIvaSconto(double ivaSconto) {
        this.ivaSconto = ivaSconto;
    }

    public void setModule(int module) {
        Module = module;
    }

    /**
     * Overwrites Note with NegVariant only on variant-category lines. Other lines keep their Note,
     * and this method never clears the marker.
     */
    public void setNegativeVariant(boolean isSconto) {
        if (this.articoli_data != null && this.articoli_data.categoria_data != null && this.articoli_data.categoria_data.CategoriaVarianti) {
            Note = RigaScontrino.NegVariant;
        }
    }

    public void setNote(String note) {
        Note = note;
    }

    public void setOmaggio(double omaggio) {
        Omaggio = omaggio;
    }

    /**
     * A zero argument is stored as 0.0. This also turns -0.0 into positive zero, since -0.0 == 0
     * is true.
     */
    public void setPrezzo(double prezzo) {
        if(prezzo == 0)
            Prezzo = 0.0;
        else
            this.Prezzo = prezzo;
    }

    public void setPrezzoLordoScontato(double prezzoLordoScontato) {
        this.PrezzoLordoScontato = prezzoLordoScontato;
    }

    public void setPrezzoScontato(double prezzoScontato) {
        this.prezzoScontato = prezzoScontato;
    }

    /**
     * Kinds of line adjustment. The Is* predicates group them into single and subtotal discounts
     * and surcharges.
     */
    public enum TipoScontoRiga {
        NessunoSconto,
        NessunaMaggiorazione,
        SubtotaleSconto,
        SubtotaleAbbuono,
        Sconto,
        Abbuono,
        SubtotaleMaggiorazione,
        Maggiorazione,
        SubtotaleMaggiorazione_perc,
        Maggiorazione_perc,
        Omaggio,
        Acconto
    }
}
