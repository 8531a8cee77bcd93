package com.custom.posa.Database;

import android.content.ContentValues;
import android.content.res.Resources;
import com.custom.posa.FloatingButton;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.KeepUpTools;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Persists open accounts (contiaperti) and table state (tavoli) through the shared db wrapper, and
 * builds the closing statistics list.
 */
public class DbManager {
    public DbWrapper db;

    public final void assignFloatingButtonTools() {
        // Each entry is a numeric button id for slot z. Integer.parseInt throws
        // NumberFormatException on a non-numeric entry. FloatingButton.floatingBt needs at least
        // ss.size() rows.
        List<String> ss = getFloatingBt(0);

        for (int z = 0; z < ss.size(); z++) {
            boolean found = false;
            // The position i at which the stored id is found in row z selects the tool. The id
            // value itself does not.
            for (int i = 0; i < FloatingButton.floatingBt[z].length; i++) {
                if (Integer.parseInt(ss.get(z)) == FloatingButton.floatingBt[z][i]) {
                    switch (i) {
                        case 0:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.CLI);
                            break;
                        case 1:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.PLU);
                            break;
                        case 2:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.SC_VAL);
                            break;
                        case 3:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.SC_PERC);
                            break;
                        case 4:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.CLO);
                            break;
                        case 5:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.LETT);
                            break;
                        case 6:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.PRELIEVO);
                            break;
                        case 7:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.VERS);
                            break;
                        case 8:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.PARK);
                            break;
                        case 9:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.CARTA);
                            break;
                        case 10:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.COTT);
                            break;
                        case 11:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.VAR);
                            break;
                        case 12:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.SVUO_TAV);
                            break;
                        case 13:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.RISTAMP);
                            break;
                        case 14:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.INCR);
                            break;
                        case 15:
                            // Positions 15, 25, 27, any position past 41 and an id not found in
                            // the row all fall back to values()[z]. That is the tool whose ordinal
                            // equals the slot index, so TOOLSID must have more than z constants.
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.values()[z]);
                            break;
                        case 16:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.MAGG_VAL);
                            break;
                        case 17:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.MAGG_PERC);
                            break;
                        case 18:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.CALC);
                            break;
                        case 19:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.EMAIL);
                            break;
                        case 20:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.ARCHIV);
                            break;
                        case 21:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.IMPOST);
                            break;
                        case 22:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.STAT);
                            break;
                        case 23:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.UTIL);
                            break;
                        case 24:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.TABAC);
                            break;
                        case 25:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.values()[z]);
                            break;
                        case 26:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.HOME);
                            break;
                        case 27:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.values()[z]);
                            break;
                        case 28:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.OPER);
                            break;
                        case 29:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.MIAF1);
                            break;
                        case 30:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.MIAF2);
                            break;
                        case 31:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.SBT);
                            break;
                        case 32:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.CHS_OF);
                            break;
                        case 33:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.DOC_ANN);
                            break;
                        case 34:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.DOC_RES);
                            break;
                        case 35:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.LOTT);
                            break;
                        case 36:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.COMMENT);
                            break;
                        case 37:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.DOC_RESPEC);
                            break;
                        case 38:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.DOC_ANNSPEC);
                            break;
                        case 39:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.OMA);
                            break;
                        case 40:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.SALD_AC);
                            break;
                        case 41:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.GREENP);
                            break;
                        default:
                            updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.values()[z]);
                            break;


                    }
                    found = true;
                    break;
                }
            }
            if (!found) {
                // Slots are written 1-based (z + 1), while ss and floatingBt are read 0-based.
                updateFloatingByIndex(z + 1, KeepUpTools.TOOLSID.values()[z]);
            }
        }
    }

    public final void insertDefaultTableStates() {
        // Dati di default
        db.execSQL("insert into statotavoli (ID_StatoTavoli, Descrizione, Colore) values (1, 'Uscita 1', '#FFFFF381');");
        db.execSQL("insert into statotavoli (ID_StatoTavoli, Descrizione, Colore) values (2, 'Uscita 2', '#FFFCD5A3');");
        db.execSQL("insert into statotavoli (ID_StatoTavoli, Descrizione, Colore) values (3, 'Uscita 3', '#FFF5B5D3');");
        db.execSQL("insert into statotavoli (ID_StatoTavoli, Descrizione, Colore) values (4, 'Uscita 4', '#FF7ACEF4');");
        db.execSQL("insert into statotavoli (ID_StatoTavoli, Descrizione, Colore) values (5, 'Uscita 5', '#FFCFE09B');");
    }

    /**
     * Single-row convenience overload. It wraps the row in a one-element list and delegates to the
     * list version.
     */
    public boolean SalvaDifferenze(Scontrino scontrino, RigaScontrino rigaScontrino, int idTavolo) {
        ArrayList<RigaScontrino> arrayList = new ArrayList<RigaScontrino>();
        arrayList.add(rigaScontrino);
        return SalvaDifferenze(scontrino, arrayList, idTavolo);
    }

    /**
     * Righe must be non-null, but its rows are not read here. With no table attached, nothing is
     * written and the method still returns true. It returns false for a null receipt, null Righe
     * or any exception.
     */
    public boolean SalvaRigheStampateComandeDelivera(Scontrino scontrino) {
        boolean result=false;

        if (scontrino != null && scontrino.Righe != null ) {

            // Taken once, so every row stamped in this transaction gets the same Noteblob time.
            Date dataComanda = new Date();
            db.beginTransaction();
            try {
                    if (scontrino.getTavolo() != null) {
                        ContentValues values = new ContentValues();
                        values.put("Noteblob", Converti.dateToString(dataComanda));

                        // Stamps every open-account row of the table, not only the rows of this
                        // receipt.
                        db.update("contiaperti", values, "Tavolo="+scontrino.getTavolo().ID_Tavoli, null);
                    }

                db.setTransactionSuccessful();
                result = true;
            } catch (Exception ex) {
                db.rollback();
            } finally {
                db.endTransaction();
            }
        }

        return result;
    }
    /**
     * Stamps each receipt row by its own ID_ContiAperti, then stamps all rows of the table with
     * the same time. Both updates commit or roll back together.
     */
    public boolean SalvaRigheStampateDelivera(Scontrino scontrino) {
        boolean result=false;

        if (scontrino != null && scontrino.Righe != null ) {

            Date dataComanda = new Date();
            db.beginTransaction();
            try {
                for (RigaScontrino riga : scontrino.Righe) {
                    ContentValues values = new ContentValues();
                    values.put("Noteblob", Converti.dateToString(dataComanda));
                    db.update("contiaperti", values, "ID_ContiAperti="+riga.getID_ContiAperti(), null);
                }

                    if (scontrino.getTavolo() != null) {
                        ContentValues values = new ContentValues();
                        values.put("Noteblob", Converti.dateToString(dataComanda));

                        db.update("contiaperti", values, "Tavolo="+scontrino.getTavolo().ID_Tavoli, null);
                    }


                db.setTransactionSuccessful();
                result = true;
            } catch (Exception ex) {
                db.rollback();
            } finally {
                db.endTransaction();
            }
        }

        return result;
    }

    /**
     * Fully replaces the table's open account: every stored row of the table is deleted and the
     * receipt's rows are inserted again. Returns false without touching the database when the
     * receipt has no table.
     */
    public boolean SalvaScontrinoAperto(Scontrino scontrino) {

        Tavolo tav = scontrino.getTavolo();
        if (tav == null) return false;

        // Rows are compressed before saving, so the stored rows reflect the compressed list.
        scontrino.ComprimiRighe(false, false);
        Tavolo table = scontrino.getTavolo();
        Cliente customer = scontrino.getCliente();
        db.beginTransaction();
        // Runs inside the transaction but before the try, so an exception here escapes the method
        // instead of returning false.
        db.delete("contiaperti", "Tavolo = @tavolo", new String[]{String.valueOf(scontrino.getTavolo().getID_Tavoli())});

        try {
            for (RigaScontrino rop : scontrino.Righe) {
                // Monopoli items are never stored in the open account.
                if (rop.IsArticoloMonopoli())
                    continue;

                ContentValues values = new ContentValues();
                values.put("Tavolo", table.getID_Tavoli());
                values.put("Data", Converti.dateToString(scontrino.getDataOraApertura()));
                values.put("Descrizione", rop.Descrizione);
                values.put("ID_Articoli", rop.IdArticolo);
                values.put("NRUscita", rop.IdSeparatore);
                values.put("Note", rop.Note);
                values.put("Sconto", rop.Sconto);
                values.put("TipoRiga", rop.TipoSconto.ordinal());
                values.put("Prezzo", rop.getPrezzo());
                // Stored as an absolute value, so a row with Qta -2 is saved with quantity 2.
                values.put("Quantita", Math.abs(rop.Qta));
                values.put("Stampato", Converti.booleToString(true));

                values.put("Cliente", customer==null ? null : customer.ID_Clienti);
                values.put("ClienteTmp", customer==null ? null : customer.RagioneSociale);

                values.put("Operatore", rop.getIdOperatore());
                if (rop.articoli_data != null) {
                    values.put("prezzoNettoStorico", rop.articoli_data.prezzoNettoStorico);
                    values.put("TipoMisura", rop.articoli_data.getTipoMisura());
                    values.put("ValoreMisura", rop.articoli_data.getValoreMisura());
                    values.put("PrezzoOriginale", rop.articoli_data.getPrezzoOriginale());

                    values.put("isMenuComp", rop.articoli_data.isMenuComp() ? 1 : 0);
                    if (rop.articoli_data.isMenuComp()) {
                        // Menu sections are serialised to JSON only for menu compositions. Other
                        // rows leave menuSections unset.
                        String jSections = new Gson().toJson(rop.articoli_data.getMenuSections());
                        values.put("menuSections", jSections);
                    }
                }
                values.put("Omaggio", rop.getOmaggio());
                values.put("PrezzoScontato", rop.getPrezzoScontato());
                db.insert("contiaperti", null, values);
            }

            // Table times are written as year-month-day hour:minute:second with a 24-hour clock,
            // unlike the row Data column, which goes through Converti.dateToString.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            ContentValues values = new ContentValues();
            values.put("OraAperturaTavolo", sdf.format(scontrino.getDataOraApertura()));
            // Delivery tables do not write OraSegue, so their stored value is left unchanged.
            if (!scontrino.getTavolo().isDelivera()) {
                values.put("OraSegue", sdf.format(scontrino.getTavolo().getOraSegue()));
            }
            // A missing colour, or fully transparent white (#00FFFFFF), is replaced by the colour
            // of the first table state. StaticState.ListaStatoTavoli must then be non-empty.
            if ((table.getColore() != null && !(table.getColore().equals("#00FFFFFF")))) {
                values.put("Colore", table.getColore());
            }
            else
                values.put("Colore", StaticState.ListaStatoTavoli.get(0).getColore());
            values.put("Importo", scontrino.getImporto());
            values.put("PAX", scontrino.getTavolo().getPAX());

            values.put("Cliente", customer==null ? null : customer.ID_Clienti);
            values.put("ClienteTmp", customer==null ? null : customer.RagioneSociale);

            // An empty or null position is not written, so the position already stored for the
            // table is kept.
            if (scontrino.getTavolo().getPosizioneX_V() != null && !table.getPosizioneX_V().equals("")) {
                values.put("PosizioneX_V", table.getPosizioneX_V());
            }

            // Delivery fields are written only for delivery tables that have a start time. The
            // shipping type is stored as its string form.
            if (scontrino.getTavolo() != null && scontrino.getTavolo().isDelivera() && scontrino.getTavolo().getDeliveraFrom() != null) {
                values.put("isDelivera", Converti.booleToString(scontrino.getTavolo().isDelivera()));
                values.put("jsonExtraData", scontrino.getTavolo().getJsonExtraData());
                values.put("deliveraFrom", Converti.dateToString(scontrino.getTavolo().getDeliveraFrom()));
                values.put("deliveraTo", Converti.dateToString(scontrino.getTavolo().getDeliveraTo()));
                values.put("deliveraShippingType", scontrino.getTavolo().getDeliveraShippingType() + "");
            }
            db.update("tavoli", values, "ID_Tavoli=" + table.getID_Tavoli(), null);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            db.rollback();
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Variant keyed by the given idTavolo instead of the receipt's table. It keeps Monopoli rows
     * and signed quantities, records NumeroConto, and leaves the tavoli row untouched. The delete
     * runs before the try, so its exceptions are not turned into false.
     */
    public boolean SalvaScontrinoApertoParking(Scontrino scontrino, int idTavolo) {
        db.beginTransaction();
        db.delete("contiaperti", "Tavolo = @tavolo", new String[]{String.valueOf(idTavolo)});

        try {
            for (RigaScontrino r : scontrino.Righe) {
                ContentValues values = new ContentValues();
                values.put("Tavolo", idTavolo);
                values.put("Data", Converti.dateToString(scontrino.getDataOraApertura()));
                values.put("Descrizione", r.Descrizione);
                values.put("ID_Articoli", r.IdArticolo);
                values.put("NRUscita", r.IdSeparatore);
                values.put("Note", r.Note);
                values.put("NumeroConto", scontrino.NomeContoPk);

                values.put("Sconto", r.Sconto);
                values.put("TipoRiga", r.TipoSconto.ordinal());
                values.put("Prezzo", r.getPrezzo());
                values.put("Quantita", r.Qta);
                values.put("Stampato", Converti.booleToString(true));
                values.put("Cliente", scontrino.getCliente() == null ? null : scontrino.getCliente().ID_Clienti);
                values.put("ClienteTmp", scontrino.getCliente() == null ? null : scontrino.getCliente().RagioneSociale);
                values.put("Operatore", r.getIdOperatore());
                if (r.articoli_data != null) { // AGGIUNTI I DATI ACCESSORI ALLA RIGA
                    values.put("prezzoNettoStorico", r.articoli_data.prezzoNettoStorico);
                    values.put("TipoMisura", r.articoli_data.getTipoMisura());
                    values.put("ValoreMisura", r.articoli_data.getValoreMisura());
                    values.put("PrezzoOriginale", r.articoli_data.getPrezzoOriginale());

                    values.put("isMenuComp", r.articoli_data.isMenuComp() ? 1 : 0);
                    if(r.articoli_data.isMenuComp()) {
                        String jSections = new Gson().toJson(r.articoli_data.getMenuSections());
                        values.put("menuSections",jSections);
                    }
                }
                values.put("Omaggio", r.getOmaggio());
                db.insert("contiaperti", null, values);
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            db.rollback();
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    /**
     * Moves the receipt's rows onto table idTavolo and returns true only if the transaction
     * committed.
     */
    public boolean SpostaScontrinoAperto(Scontrino scontrino, int idTavolo) {
        scontrino.getTavolo().getID_Tavoli();
        int idTavoloA = idTavolo;
        boolean result = false;
        // If the destination already has an open account with a position, that position is kept in
        // front of the source position, separated by a space. For example, "A1" plus source "B2"
        // gives "A1 B2".
        Scontrino sca = CaricaScontrinoAperto(idTavolo);
        if(sca!=null){
            if(sca.getTavolo().getPosizioneX_V()!= null && !sca.getTavolo().getPosizioneX_V().isEmpty()){
                scontrino.getTavolo().setPosizioneX_V(sca.getTavolo().getPosizioneX_V()+" "+scontrino.getTavolo().getPosizioneX_V());
            }
        }


        db.beginTransaction();
        CaricaScontrinoAperto(scontrino.getTavolo().getID());
        svuotaTavoloNotify(scontrino, false);
        // The destination's stored rows are deleted, so after the insert loop it holds exactly the
        // rows of scontrino.
        db.delete("contiaperti", "Tavolo = @tavolo", new String[]{String.valueOf(idTavoloA)});
        try {
            for (RigaScontrino r : scontrino.Righe) {
                ContentValues values = new ContentValues();
                values.put("Tavolo", idTavoloA);
                values.put("Data", Converti.dateToString(scontrino.getDataOraApertura()));
                values.put("Descrizione", r.Descrizione);
                values.put("ID_Articoli", r.IdArticolo);
                values.put("NRUscita", r.IdSeparatore);
                values.put("Note", r.Note);

                values.put("Sconto", r.Sconto);
                values.put("TipoRiga", r.TipoSconto.ordinal());
                values.put("Prezzo", r.getPrezzo());
                values.put("Quantita", r.Qta);
                values.put("Stampato", Converti.booleToString(true));
                values.put("Cliente", scontrino.getCliente() == null ? null : scontrino.getCliente().ID_Clienti);
                values.put("ClienteTmp", scontrino.getCliente() == null ? null : scontrino.getCliente().RagioneSociale);
                values.put("Operatore", r.getIdOperatore());
                if (r.articoli_data != null) { // AGGIUNTI I DATI ACCESSORI ALLA RIGA
                    values.put("prezzoNettoStorico", r.articoli_data.prezzoNettoStorico);
                    values.put("TipoMisura", r.articoli_data.getTipoMisura());
                    values.put("ValoreMisura", r.articoli_data.getValoreMisura());
                    values.put("PrezzoOriginale", r.articoli_data.getPrezzoOriginale());

                    values.put("isMenuComp", r.articoli_data.isMenuComp() ? 1 : 0);
                    if(r.articoli_data.isMenuComp()) {
                        String jSections = new Gson().toJson(r.articoli_data.getMenuSections());
                        values.put("menuSections",jSections);
                    }
                }
                values.put("Omaggio", r.getOmaggio());
                db.insert("contiaperti", null, values);
            }
            ContentValues vt = new ContentValues();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            vt.put("OraAperturaTavolo", sdf.format(scontrino.getDataOraApertura()));
            // Unlike SalvaScontrinoAperto, OraSegue is always written, and Colore is copied as-is
            // with no transparent-colour fallback. getOraSegue must be non-null for format to
            // succeed.
            vt.put("OraSegue", sdf.format(scontrino.getTavolo().getOraSegue()));
            vt.put("Colore", scontrino.getTavolo().getColore());
            vt.put("Importo", scontrino.getImporto());
            vt.put("PAX", scontrino.getTavolo().getPAX());
            vt.put("Cliente", scontrino.getCliente() == null ? null : scontrino.getCliente().ID_Clienti);
            vt.put("ClienteTmp", scontrino.getCliente() == null ? null : scontrino.getCliente().RagioneSociale);
            // Written even when null or empty, overwriting the destination's stored position.
            vt.put("PosizioneX_V", scontrino.getTavolo().getPosizioneX_V());
            db.update("tavoli", vt, "ID_Tavoli=" + idTavoloA, null);

            db.setTransactionSuccessful();
            result = true;
        } catch (Exception ex) {
            db.rollback();
        } finally {
            db.endTransaction();
        }

        return result;
    }

    /**
     * Builds the closing report by appending sections in a fixed order: totals, total detail,
     * surcharges, discounts, amounts still to collect and VAT. Only the totals section is filtered
     * by rep. Surcharges and discounts receive null instead.
     */
    public LinkedList<RigaStatistica> StatChiusura(Calendar dataI, Calendar dataF, String[] rep, boolean azzeraCassetto, String captionCassetto, boolean printReso, Resources res) {

        LinkedList<RigaStatistica> stats = new LinkedList<>();

        stats.addAll(0, StatFatturatoTotaleSimple(dataI, dataF, rep, azzeraCassetto, captionCassetto, res));
        // addAll at stats.size() appends, so the order of these calls is the order of sections in
        // the result.
        stats.addAll(stats.size(), StatFatturatoTotaleDettaglioSimple(dataI, dataF, azzeraCassetto, captionCassetto, res));

        stats.addAll(stats.size(), StatMaggiorazioniSimple(dataI, dataF, null, azzeraCassetto, captionCassetto, res));
        stats.addAll(stats.size(), StatScontiSimple(dataI, dataF, null, azzeraCassetto, captionCassetto, res));

        stats.addAll(stats.size(), StatFatturatoDaRiscuotereSimple(dataI, dataF, captionCassetto, res));

        stats.addAll(stats.size(), StatIvaSimple(dataI, dataF, captionCassetto));

        return stats;
    }
}
