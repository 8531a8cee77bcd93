package com.custom.posa.dao;

import com.custom.posa.StaticState;
import com.custom.posa.dao.nexibp.Receipt;
import com.custom.posa.utils.Converti;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import unnamed.DatePickerButtonListener;

/**
 * A receipt or other document, with its rows in Righe. Because the class is Serializable, every
 * non-transient instance field must be serializable too; static fields are not written.
 */
public class Scontrino implements Cloneable, Serializable {
    /**
     * Static, so this flag is shared by all receipts and is not written when a receipt is
     * serialized.
     */
    private static boolean isDematerializedTicketTemp = false;
    private static Date lastForcedownloadDemaTicketFromPrinter = null;
    /**
     * Public and mutable; ComprimiRighe and AddSeparatorCurrentPos change it in place.
     */
    public LinkedList<RigaScontrino> Righe = new LinkedList<>();
    private Date _dataDocumento;
    private Receipt bpNexiReceipt;
    private Cliente cliente = null;
    private Tavolo _tavolo = null;
    private String _num1 = "";
    private String _queue = "";
    private boolean guiUsageEnabled = true;
    private String _operazione = "";
    private double _subtotInCorso = 0;
    // variabile per sapere l'ultima operazione chiesta
    private String _lastOpState = "";
    private boolean inizializzato = false;
    private TipoDocumento documento = TipoDocumento.scontrino;
    private String causale = "vendita";
    private int progressivoScontrino = 0;
    private int progressivoChiusura = 0;
    private String fidelityCode = "";
    private String DemaEmail = null;
    /**
     * conterrà il riferimento al documento di reso sl caso di un reso.
     */
    private String datiRiferimento = "";
    /*
     * parte per gestire un riferimento con i suoi statistici..
     */
    private LinkedList<RigheStatistiche> _statistiche = null;
    private int _statisticheTipo = 0;
    private boolean lotteryResoAnnullo = false;
    private double roundedAmount = 0d;
    private boolean romana = false;
    private int _cancellazioniNumber = 0;
    private boolean _hasPreconto = false;
    /**
     * Stays -1 until setRigaInEdit sets a row.
     */
    private int _rigaInEditing = -1;
    private String lotteryCode;
    private List<com.custom.android.app2pay.Receipt> _receiptPosMerchant = null;
    private List<com.custom.android.app2pay.Receipt> _receiptPosCustomer = null;
    private Date _dataOraApertura = new Date();

    /**
     * unisce le righe uguali sommandone le quantità.
     */
    public void ComprimiRighe(boolean eliminaSeparatori, boolean forzaPerRAECPT, boolean comprimiRaggruppandoRiferimenti) {
        // Nothing changes unless compression is enabled in the settings or the caller forces it.
        if (!StaticState.Impostazioni.ComprimiRigheScontrino && !forzaPerRAECPT) {
            return;
        }
        if (Righe != null && Righe.size() > 0) {
            ArrayList<RigaScontrino> righeCompresse = new ArrayList<>();
            ArrayList<RigaScontrino> modsOld;
            ArrayList<RigaScontrino> mods;
            ArrayList<RigaScontrino> bisTrisMods;
            int lastRigaSeparatore = 0;
            for (int i = 0; i < Righe.size(); i++) {
                RigaScontrino f = Righe.get(i);
                // Cloned, so the mod copies put into the merged list are separate objects from the
                // rows in Righe.
                modsOld = getModsArticolo(true, i);
                // The first row has nothing to merge with, so it is copied along with its mods.
                if (i == 0) {
                    // per la prima volta copiamo..
                    righeCompresse.add(f);
                    if ((f.articoli_data != null) && (f.articoli_data.Bis || f.articoli_data.Tris)) {
                        bisTrisMods = getListBisOrTrisMods(i);
                        righeCompresse.addAll(bisTrisMods);
                        // Bis/tris rows bring their own mod list. i moves past it and modsOld is
                        // cleared so the skip at the end of the loop adds nothing.
                        i = i + bisTrisMods.size();
                        modsOld.clear();
                    } else {
                        if (modsOld != null && modsOld.size() > 0)
                            righeCompresse.addAll(modsOld);
                    }
                } else if (f.IsSeparatore()) {
                    // se i separatori vanno eliminati li saltiamo..
                    if (eliminaSeparatori) {
                        continue;
                    } else {
                        righeCompresse.add(f);
                        // Remembers the separator's index in the merged list; later merges only
                        // look from here on.
                        lastRigaSeparatore = righeCompresse.size() - 1;
                    }
                } else if (f.IsSconto()) {
                    // è uno sconto e devo cmq valorizzare
                    righeCompresse.add(f);
                } else if (f.IsVarianteOCottura()) {
                    // è una variante o una cottura e devo cmq valorizzare
                    righeCompresse.add(f);
                } else {
                    // Bis/tris, menu and measured articles are never merged; they are copied
                    // together with their bis/tris mods.
                    if (Righe.get(i).articoli_data != null
                            && (Righe.get(i).articoli_data.Bis || Righe.get(i).articoli_data.Tris || Righe.get(i).articoli_data.isMenuComp()
                            || Righe.get(i).articoli_data.getTipoMisura() > 0)) {
                        // articoli bis/tris, menu o a misura: non vengono compressi
                        righeCompresse.add(f);
                        int r = i;
                        bisTrisMods = getListBisOrTrisMods(r);
                        righeCompresse.addAll(bisTrisMods);
                        i = i + bisTrisMods.size();
                        // Menu and measured rows also carry their modsOld. For the rest modsOld is
                        // cleared so the end-of-loop skip adds nothing.
                        if (Righe.get(i).articoli_data.isMenuComp()
                                || Righe.get(i).articoli_data.getTipoMisura() > 0) {
                            righeCompresse.addAll(modsOld);
                        } else {
                            modsOld.clear();
                        }
                    }
                    else if (f.articoli_data != null && f.articoli_data.CodiceCambioListino) {

                        // Rows flagged CodiceCambioListino are never merged.
                        righeCompresse.add(f);
                    } else if (f.Note != null && f.Note.isEmpty() == false) {

                        // Rows with notes are never merged and keep their mods.
                        righeCompresse.add(f);
                        righeCompresse.addAll(modsOld);
                    } else if (f.articoli_data != null) {
                        // cerchiamo il medesimo articolo dopo l'ultimo separatore
                        int j;
                        // The search starts at the last kept separator, so rows are never merged
                        // across a separator. When separators are removed this stays 0 and the
                        // search spans the whole list.
                        for (j = lastRigaSeparatore; j < righeCompresse.size(); j++) {
                            RigaScontrino st = righeCompresse.get(j);
                            mods = new ArrayList<>();
                            // A match needs the same article ID, the same description ignoring
                            // case, equal price and discounted price to the cent, and whole
                            // quantities on both rows. Quantities are checked in thousandths:
                            // 2.000 passes, 1.500 does not. When grouping by references the
                            // Stampato flag must also agree, and the candidate must have no notes.
                            if (st.articoli_data != null && (st.articoli_data.ID_Articoli == f.articoli_data.ID_Articoli)
                                    && st.Descrizione.equalsIgnoreCase(f.Descrizione)
                                    && ((Converti.doubleToAbsoluteInteger(st.getPrezzo(), 2) == Converti.doubleToAbsoluteInteger(
                                    f.getPrezzo(), 2))
                                    && (Converti.doubleToAbsoluteInteger(st.getPrezzoScontato(), 2) == Converti
                                    .doubleToAbsoluteInteger(f.getPrezzoScontato(), 2))
                                    && Converti.doubleToAbsoluteInteger(st.Qta, 3) % 1000 == 0
                                    && Converti.doubleToAbsoluteInteger(f.Qta, 3) % 1000 == 0 && ((!comprimiRaggruppandoRiferimenti
                                    || (comprimiRaggruppandoRiferimenti && st.Stampato == f.Stampato)))

                                    && (j >= righeCompresse.size() || righeCompresse.get(j).Note == null || righeCompresse.get(j).Note.isEmpty()))) {

                                // After this loop k points to the candidate's last mod, or to j
                                // itself when it has none.
                                int k;
                                // cerchiamo tutte le mods..
                                for (k = j + 1; k < righeCompresse.size()
                                        && righeCompresse.get(k).isMods(); k++) {
                                    mods.add(righeCompresse.get(k));
                                }
                                k = k - 1;

                                // restiamo su K. . . sarebbe l'ultima mod della riga trovata..
                                if (ModsEquals(modsOld, f.Qta, mods, st.Qta)) {
                                    // sommiamo la quantità alla riga già presente
                                    st.Qta = Converti.longToRelativeDouble(
                                            Converti.doubleToAbsoluteInteger(st.Qta, 3)
                                                    + Converti.doubleToAbsoluteInteger(f.Qta, 3), 3);

                                    // va gestita anche la quantità storica
                                    if (f.QtaHistory > 0) {
                                        st.QtaHistory = Converti.longToRelativeDouble(
                                                Converti.doubleToAbsoluteInteger(st.QtaHistory, 3)
                                                        + Converti.doubleToAbsoluteInteger(f.QtaHistory, 3),
                                                3);
                                    }

                                    if (modsOld.size() > 0) {
                                        // Among the kept row's mods, variants, cookings, Abbuono
                                        // discounts and Maggiorazione surcharges get their
                                        // quantity increased. Sconto and Maggiorazione_perc rows
                                        // keep theirs.
                                        for (int z = j + 1; z < (k + 1); z++) {
                                            // le varianti e gli sconti/maggiorazioni a valore seguono la quantità
                                            if (!(righeCompresse.get(z).IsScontoSingolo() && righeCompresse
                                                    .get(z).TipoSconto == RigaScontrino.TipoScontoRiga.Sconto)
                                                    && !(righeCompresse.get(z).IsMaggiorazioneSingola() && righeCompresse
                                                    .get(z).TipoSconto == RigaScontrino.TipoScontoRiga.Maggiorazione_perc)
                                                    && (righeCompresse.get(z).IsVarianteOCottura() || (righeCompresse.get(z)
                                                    .IsScontoSingolo() && righeCompresse.get(z).TipoSconto == RigaScontrino.TipoScontoRiga.Abbuono)
                                                    || (righeCompresse.get(z).IsMaggiorazioneSingola() && righeCompresse
                                                    .get(z).TipoSconto == RigaScontrino.TipoScontoRiga.Maggiorazione))) {
                                                righeCompresse
                                                        .get(z).Qta = Converti.longToRelativeDouble(
                                                        Converti.doubleToAbsoluteInteger(
                                                                righeCompresse.get(z).Qta, 3)
                                                                + Converti.doubleToAbsoluteInteger(
                                                                modsOld.get((k - j - 1)).Qta, 3),
                                                        3);
                                            }
                                        }
                                    }
                                    // j = -1 marks the row as merged so it is not appended after
                                    // the loop.
                                    j = -1;
                                    break;

                                }
                            }
                            // saltiamo le mods della riga esaminata
                            j = j + mods.size();
                        }
                        // j stays non-negative only when no match was found. The row is then
                        // appended with its own mods right after it.
                        if (j >= 0) {
                            // il riferimento non è stato trovato
                            // per cui va aggiunta una riga l'array
                            // compresso..
                            righeCompresse.add(f);
                            righeCompresse.addAll(modsOld);
                        }
                    } else if (f.IsArticoloMonopoli()) {
                        // cerchiamo per vedere se c'è un uguale
                        // biglietto del monopoli.
                        int j;
                        // Monopoli rows are searched across the whole merged list, not only after
                        // the last separator.
                        for (j = 0; j < righeCompresse.size(); j++) {
                            RigaScontrino st = righeCompresse.get(j);
                            // A match also needs equal prices, whole quantities, and no variant or
                            // cooking right after the candidate.
                            if (st.articoloMonopoli_data != null
                                    && st.articoloMonopoli_data.getID() == f.articoloMonopoli_data
                                    .getID()
                                    && Converti.doubleToAbsoluteInteger(
                                    st.getPrezzo(), 2) == Converti.doubleToAbsoluteInteger(
                                    f.getPrezzo(), 2)
                                    && Converti.doubleToAbsoluteInteger(
                                    st.getPrezzoScontato(), 2) == Converti
                                    .doubleToAbsoluteInteger(
                                            f.getPrezzoScontato(), 2)
                                    && Converti.doubleToAbsoluteInteger(st.Qta, 3) % 1000 == 0
                                    && Converti.doubleToAbsoluteInteger(f.Qta, 3) % 1000 == 0 &&
                                    // sarebbe il non avere la modificazione
                                    (j >= righeCompresse.size() - 1 ? true
                                            : !righeCompresse.get(j + 1).IsVarianteOCottura())) {

                                st.Qta = Converti.longToRelativeDouble(
                                        Converti.doubleToAbsoluteInteger(st.Qta, 3)
                                                + Converti.doubleToAbsoluteInteger(f.Qta, 3),
                                        3);
                                break;
                            }
                        }
                        // j reaches the list size only when the loop ended without a break,
                        // meaning no match.
                        if (j >= righeCompresse.size()) {
                            // non trovato.
                            righeCompresse.add(f);
                        }
                    } else {
                        righeCompresse.add(f);
                    }
                }
                // Skips the source rows already copied or merged as mods of this row. Branches
                // that handle mods themselves clear modsOld so nothing is skipped twice.
                i = i + modsOld.size();
            }
            // Righe is refilled in place, so anyone holding this list sees the merged rows. The
            // result then goes through riordinaSeparatoriERicalcolaIveESconti.
            Righe.clear();
            Righe.addAll(righeCompresse);
            riordinaSeparatoriERicalcolaIveESconti(false);
        }
    }

    /**
     * Returns the rows that follow the article associated with riga for as long as they are single
     * discounts, single surcharges, acconti, variants or cookings, stopping at the first other
     * row. With cloned true they are copies made through getClonedFrom; otherwise they are the
     * same objects held in Righe. The list is empty when there is no associated article.
     */
    public ArrayList<RigaScontrino> getModsArticolo(boolean cloned, int riga) {
        ArrayList<RigaScontrino> mods = new ArrayList<RigaScontrino>();
        if (getArticoloAssociato(riga) != null) {
            for (int i = Righe.indexOf(getArticoloAssociato(riga)) + 1; i < Righe.size(); i++) {
                if (Righe.get(i).IsScontoSingolo() || Righe.get(i).IsMaggiorazioneSingola() || Righe.get(i).IsAcconto()) {
                    RigaScontrino rm = new RigaScontrino();
                    if (cloned) {
                        rm.getClonedFrom(Righe.get(i));
                    } else {
                        rm = Righe.get(i);
                    }
                    mods.add(rm);
                } else if (Righe.get(i).IsVarianteOCottura()) {
                    RigaScontrino rm = new RigaScontrino();
                    if (cloned) {
                        rm.getClonedFrom(Righe.get(i));
                    } else {
                        rm = Righe.get(i);
                    }
                    mods.add(rm);
                } else {
                    break;
                }
            }
            return mods;
        } else {
            return mods;
        }
    }

    /**
     * curr goes up by one for each separator or Monopoli row already present, and the new
     * separator gets id curr + 1. For example, curr 0 with two separators gives id 3. Ids above 4
     * are refused and nothing is added.
     */
    public boolean AddSeparatorCurrentPos(int curr) {
        int i;
        for (i = 0; i < Righe.size(); i++) {
            if (Righe.get(i).IsSeparatore() || Righe.get(i).IsArticoloMonopoli()) {
                curr++;
            }
        }
        if (curr + 1 > 4)
            return false;
        RigaScontrino separator = new RigaScontrino();
        separator.IdSeparatore = curr + 1;
        // With GUI use enabled, the separator goes to StaticState.ScontrinoCorrente whenever that
        // receipt has a row list, so it can land on a receipt other than this one.
        if (guiUsageEnabled) {
            Scontrino c = StaticState.ScontrinoCorrente;
            if (c != null && c.Righe != null) {
                c.Righe.add(separator);
            } else
                Righe.add(separator);
        } else {
            Righe.add(separator);
        }
        return true;
    }

    /**
     * Row prices are added in hundredths so the sum has no floating drift. A client discount
     * applies only when Sconto is positive.
     */
    public double getImportoClienteAnalitica(LinkedList<RigaScontrino> r) {
        double inc;
        long importo = 0;
        Iterator<RigaScontrino> itr = r.iterator();
        while (itr.hasNext()) {
            RigaScontrino i = itr.next();
            importo += Converti.doubleToAbsoluteInteger(i.getPrezzo(), 2);
        }
        // esaminiamo il cliente per vedere se ha qualche forma di sconto..
        if (cliente != null && cliente.Sconto > 0) {
            double d = cliente.Sconto;
            inc = importo / 100 * d;
            inc = Converti.arrotonda(inc);
            /*
             * il cliente ottiene uno sconto anche sull'importo.
             */
            importo = Converti.doubleToAbsoluteInteger(importo, 2)
                    - Converti.doubleToAbsoluteInteger(inc, 2);
        }
        return Converti.arrotonda(Converti.longToRelativeDouble(importo, 2));
    }

    /**
     * Pads on the left up to maxlength, then turns every space into padChar, including spaces
     * already in inp. ("7", 3, '0') gives "007". Longer input is not cut.
     */
    public String PadLeft(String inp, int maxlength, char padChar) {
        String res = String.format(DatePickerButtonListener.concatInt("%1$", maxlength, "s"), inp);
        res = res.replace(' ', padChar);
        return res;
    }

    /**
     * Same as PadLeft but pads on the right: ("7", 3, '0') gives "700".
     */
    public String PadRight(String inp, int maxlength, char padChar) {
        String res = String.format(DatePickerButtonListener.concatInt("%1$-", maxlength, "s"), inp);
        res = res.replace(' ', padChar);
        return res;
    }

    public static boolean checkIfDematerializedTicketTemp() {
        return isDematerializedTicketTemp;
    }

    /**
     * Maps 100 to 2 and 1000 to 3; any other value gives 1.
     */
    public static int getRoundedInt(long valore) {
        if (valore == 100L) {
            return 2;
        }
        if (valore == 1000L) {
            return 3;
        }
        return 1;
    }

    /**
     * Gives 0 when StaticState.OperatoreCorrente is null.
     */
    private int getStaticClerkId() {
        Operatore operatore = StaticState.OperatoreCorrente;
        return operatore != null ? operatore.IdOperatore : 0;
    }

    public static void setLastForcedownloadDemaTicketFromPrinter() {
        lastForcedownloadDemaTicketFromPrinter = new Date();
    }

    public Receipt getBpNexiReceipt() {
        return bpNexiReceipt;
    }

    public String getCausale() {
        return causale;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public Date getDataDocumento() {
        return _dataDocumento;
    }

    public Date getDataOraApertura() {
        return _dataOraApertura;
    }

    public String getDatiRiferimento() {
        return datiRiferimento;
    }

    public String getDemaEmail() {
        return DemaEmail;
    }

    public TipoDocumento getDocumento() {
        return documento;
    }

    public String getFidelityCode() {
        return fidelityCode;
    }

    public boolean getGuiUsageEnabled() {
        return guiUsageEnabled;
    }

    public String getLotteryCode() {
        return lotteryCode;
    }

    public String getOpCorrente() {
        return _lastOpState;
    }

    public String getOperazione() {
        return _operazione;
    }

    public int getProgressivoChiusura() {
        return progressivoChiusura;
    }

    public int getProgressivoScontrino() {
        return progressivoScontrino;
    }

    public String getQueue() {
        return _queue;
    }

    public List<com.custom.android.app2pay.Receipt> getReceiptPosCustomer() {
        return _receiptPosCustomer;
    }

    public List<com.custom.android.app2pay.Receipt> getReceiptPosMerchant() {
        return _receiptPosMerchant;
    }

    public int getRigaInEdit() {
        return _rigaInEditing;
    }

    public double getRoundedAmount() {
        return roundedAmount;
    }

    public boolean getStatisticeHasPreconto() {
        return _hasPreconto;
    }

    public LinkedList<RigheStatistiche> getStatistiche() {
        return _statistiche;
    }

    public int getStatisticheCancellazioniNumber() {
        return _cancellazioniNumber;
    }

    public int getStatisticheTipo() {
        return _statisticheTipo;
    }

    /**
     * Rounded on every read; the stored value keeps full precision.
     */
    public double getSubTotInCorso() {
        return Converti.arrotonda(_subtotInCorso);
    }

    public Tavolo getTavolo() {
        return _tavolo;
    }

    public boolean isDocumentoAnnullo() {
        return documento == TipoDocumento.annullo;
    }

    public boolean isDocumentoReso() {
        return documento == TipoDocumento.reso;
    }

    public boolean isInizializzato() {
        return inizializzato;
    }

    public boolean isLotteryResoAnnullo() {
        return lotteryResoAnnullo;
    }

    public boolean isRomana() {
        return romana;
    }

    /**
     * Stores the quantity as text, so 2 becomes "2.0".
     */
    public void preSetQta(double qta) {
        _num1 = Double.toString(qta);
    }

    public void setBpNexiReceipt(Receipt bpNexiReceipt) {
        this.bpNexiReceipt = bpNexiReceipt;
    }

    public void setCausale(String causale) {
        this.causale = causale;
    }

    public void setDataApertura(Date date) {
        _dataOraApertura = date;
    }

    public void setDataDocumento(Date date) {
        _dataDocumento = date;
    }

    public void setDatiRiferimento(String datiRiferimento) {
        this.datiRiferimento = datiRiferimento;
    }

    public void setDemaEmail(String demaEmail) {
        DemaEmail = demaEmail;
    }

    public void setDocumento(TipoDocumento documento) {
        this.documento = documento;
    }

    public void setFidelityCode(String fidelityCode) {
        this.fidelityCode = fidelityCode;
    }

    public void setGuiUsageEnabled(boolean guiUsageEnabled) {
        this.guiUsageEnabled = guiUsageEnabled;
    }

    public void setInizializzato(boolean inizializzato) {
        this.inizializzato = inizializzato;
    }

    public void setLotteryCode(String lotteryCode) {
        this.lotteryCode = lotteryCode;
    }

    public void setLotteryResoAnnullo(boolean lotteryResoAnnullo) {
        this.lotteryResoAnnullo = lotteryResoAnnullo;
    }

    public void setProgressivoChiusura(int progressivoChiusura) {
        this.progressivoChiusura = progressivoChiusura;
    }

    public void setProgressivoScontrino(int progressivoScontrino) {
        this.progressivoScontrino = progressivoScontrino;
    }

    public void setReceiptPosCustomer(List<com.custom.android.app2pay.Receipt> receipts) {
        _receiptPosCustomer = receipts;
    }

    public void setReceiptPosMerchant(List<com.custom.android.app2pay.Receipt> receipts) {
        _receiptPosMerchant = receipts;
    }

    public void setRigaInEdit(int riga) {
        _rigaInEditing = riga;
    }

    public void setRomana(boolean romana) {
        this.romana = romana;
    }

    public void setRoundedAmount(double roundedAmount) {
        this.roundedAmount = roundedAmount;
    }

    public void setStatisticeHasPreconto(boolean hasPreconto) {
        _hasPreconto = hasPreconto;
    }

    public void setStatistiche(LinkedList<RigheStatistiche> statistiche) {
        _statistiche = statistiche;
    }

    public void setStatisticheCancellazioniNumber(int cancellazioni) {
        _cancellazioniNumber = cancellazioni;
    }

    public void setStatisticheTipo(int tipo) {
        _statisticheTipo = tipo;
    }

    public void setTavolo(Tavolo tavolo) {
        _tavolo = tavolo;
    }

    /**
     * Stored as text: 3 becomes "3.0".
     */
    public void set_queue(double queue) {
        _queue = String.valueOf(queue);
    }

    public enum EsitoAggiuntaSconto {
        OK, // l'operazione è andata a buono fine
        EntitaScontoNonSpecificata, // non specificata l'enttà sconto
        EntitaMaggiorazioneNonSpecificata, // non specificata l'entità
        // della maggiorazione
        UltimaRigaNonValida, // l'ultima riga non è assolutamente correggibile.
        NessunaRigaPresente, // non c'è nessuna riga a cui correggere il dato..
        ValoreMaggioreImporto, // ho richiesto un valore maggiore all'intero
        // scontrino.. (Negativo) ?
        PercentualeNonValida, // percentuale maggiore al 100 ?.
        Monopoli, // sconto o maggiorazione non permessi
        // (per legge) sugli articoli monopoli.
        NoScontiSuVarianti, NoScontiSuSegue, ScontoNonValido, MaggiorazioneNonValida,
    }

    /**
     * enumerazione per definire il tipo di documento.
     */
    public enum TipoDocumento {
        scontrino, fattura, preconto, prelievo, versamento, fattura_riepilogativa, fattura_buoni_pasto, ricevuta_fiscale, buonoSconto, reso, annullo, resoconto_romana, scontrino_dematerializzato
    }

}
