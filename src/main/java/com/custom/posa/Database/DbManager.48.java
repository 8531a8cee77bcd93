package com.custom.posa.Database;

import android.content.Context;
import com.custom.android.kmon.utils.KMonSpoolItem;
import com.custom.android.terminal.dao.TerminalTableItem;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.DocumentRemoteServer;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.utils.Converti;
import java.util.LinkedList;
import java.util.List;

public class DbManager {
    // codice di stato -> testo
    public static final CodeTextMap statusLabels = new CodeTextMap() {
        {
            put(0, Converti.booleToString(false));
            put(1, Converti.booleToString(true));
            put(2, "TIMEOUT");
        }};
    public DbWrapper db;

    public final void addMobiledevAbilitatoColumn() {
        // Each ALTER can run only once, since adding an existing column fails. Rows already in the
        // table read the DEFAULT value.
        db.execSQL("alter table mobiledev add column Abilitato VARCHAR DEFAULT 'FALSE';");
    }

    public final void addMobiledevListiniPolicyColumn() {
        db.execSQL("alter table mobiledev add column ListiniPolicy VARCHAR DEFAULT '';");
    }

    public final void addTavoliMacLockerColumn() {
        db.execSQL("alter table tavoli add column MacLocker VARCHAR DEFAULT '';");
    }

    public final void insertTabellaCodiciInUsoEcrPreference() {
        // The insert has no column list, so it relies on preferences holding exactly a key column
        // and a value column, in that order. A second run is not skipped.
        db.execSQL("insert into preferences values('TabellaCodiciInUsoECR', 'CP1252')");
    }

    public final void addTerminalTableSpoolIsPaymentColumn() {
        db.execSQL("alter table terminal_table_spool add column isPayment VARCHAR DEFAULT '';");
    }

    public final void insertIvaMenuFissoPreference() {
        db.execSQL("insert into preferences values('IvaMenuFisso', '10')");
    }

    public final void insertDailyTipPreference() {
        db.execSQL("insert into preferences values('DailyTip', '0')");
    }

    public void setDailyTip(int newTip) {
        // The tip is stored as its decimal text, so 15 is saved as "15".
        updatePreferences("DailyTip", "" + newTip);
    }

    public final void insertIntestazioneComandePreference() {
        db.execSQL("insert into preferences values('IntestazioneComande', 'TRUE')");
    }

    public final void insertViewOnlyCustomDepPreference() {
        db.execSQL("insert into preferences values('ViewOnlyCustomDep', 'FALSE')");
    }

    public final void insertStampaTicketPrelievoPreference() {
        db.execSQL("insert into preferences values('StampaTicketPrelievo', 'TRUE')");
    }

    public final void createDettagliStoricoMonopoliTable() {
        // INTEGER PRIMARY KEY without AUTOINCREMENT lets SQLite reuse the ids of deleted rows. The
        // two tables below use AUTOINCREMENT, so their ids are never reused.
        db.execSQL("CREATE TABLE 'dettaglistoricomonopoli' ('ID_DettagliStoricoMonopoli' INTEGER PRIMARY KEY  NOT NULL  DEFAULT (null) ,'ID_StoricoConti' INT,"
                + "'Data' DATETIME,'CodiceArticoloOrdinato' VARCHAR DEFAULT (null) ,'Descrizione' VARCHAR,'Quantita' VARCHAR,'Prezzo' VARCHAR,"
                + "'Documento' INT,'Operatore' INT DEFAULT (null) ,'Note' VARCHAR,'NoteBlob' TEXT,'Categoria' VARCHAR DEFAULT (null) ,"
                + "'ID_Tipo' INT DEFAULT (null) ,'PrezzoStampato' VARCHAR);");
    }

    public final void createStoricou88Table() {
        db.execSQL("CREATE TABLE 'storicou88' ('ID_Storicou88' INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , 'CodiceCliente' VARCHAR,"
                + " 'NumeroOrdine' INTEGER, 'Data' VARCHAR, 'CodiceAAMS' VARCHAR, 'Descrizione' VARCHAR, 'Quantita' VARCHAR);");
    }

    public final void createStoricoStorniTable() {
        db.execSQL("CREATE TABLE 'storicostorni' ('ID_Storicostorni' INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , 'Tavolo' INTEGER,"
                + " 'Data' VARCHAR, 'Descrizione' VARCHAR, 'IdArticolo' INTEGER, 'Sconto' VARCHAR,"
                + " 'TipoRiga' VARCHAR, 'Prezzo' VARCHAR, 'Quantita' VARCHAR, 'ClienteId' INTEGER," +
                " 'ClienteDescr' VARCHAR, 'Operatore' INTEGER," +
                " 'PrezzoNettoStorico' VARCHAR);");
    }

    public final void addArticoloBarcodeColumn() {
        db.execSQL("alter table articoli add column Barcode VARCHAR DEFAULT '';");
    }

    public final void addArticoloVarianteNegPrezzoColumn() {
        db.execSQL("alter table articoli add column VarianteNegPrezzo VARCHAR DEFAULT 'FALSE';");
    }

    public final void addTavoliIsOpenColumn() {
        db.execSQL("alter table tavoli add column isOpen VARCHAR DEFAULT '0';");
    }

    public void updatePreferencesDriverProgressiveCounters(String idStazione, String progressivScontrino) {
        // The station id is used as the preferences key, so each station keeps its own counter
        // row.
        updatePreferences(idStazione, progressivScontrino);
    }

    public DocumentRemoteServer.DbRows_StoricoConti StoricizzaContoDivisioneRomana(Scontrino scon, Context context) {
        // The Romana and Analitica variants swap only the first two flags: false/true here,
        // true/false below.
        return StoricizzaConto(scon, false, true, true, false, context);
    }

    public DocumentRemoteServer.DbRows_StoricoConti StoricizzaContoDivisioneAnalitica(Scontrino scon, Context context) {
        return StoricizzaConto(scon, true, false, true, false, context);
    }

    // Elimina Scontrino su tavolo parking
    public void EliminaScontrinoApertoParking(int idTavolo) {
        // Removes every open receipt row on that table, not only one.
        db.delete("contiaperti", "Tavolo = @tavolo", new String[]{String.valueOf(idTavolo)});
    }


    public int GetNextProgScontrino() {
        // Each document type has its own preferences key. The buono sconto counter uses the key
        // "ProgrTicket".
        return GetNextProgressivoByKey("ProgrScontrino");
    }

    public void azzeraProgScontrino() {
        updatePreferences("ProgrScontrino", "0");
    }

    public int GetNextProgrAzzeramenti() {
        return GetNextProgressivoByKey("ProgrAzzeramenti");
    }


    public int GetNextProgrPreconto() {
        return GetNextProgressivoByKey("ProgrPreconto");
    }


    public int GetNextProgrFattura() {
        return GetNextProgressivoByKey("ProgrFattura");
    }

    public int GetNextProgrFatturaRiep() {
        return GetNextProgressivoByKey("ProgrFatturaRiep");
    }

    public int GetNextProgrFatturaBp() {
        return GetNextProgressivoByKey("ProgrFatturaBp");
    }

    public int GetNextProgrNotaCredito() {
        return GetNextProgressivoByKey("ProgrNotaCredito");
    }

    public int GetNextProgrRicevuta() {
        return GetNextProgressivoByKey("ProgrRic");
    }

    public int GetNextProgrBuonoSconto() {
        return GetNextProgressivoByKey("ProgrTicket");
    }

    public int GetNextProgrVenduto() {
        return GetNextProgressivoByKey("ProgrVenduto");
    }

    /**
     * Recupero Archivio Articoli per descrizione
     */

    public List<Articoli> getArchivioArticoliByDesc(boolean showInactive, String descrizione) {
        return getArchivioArticoli(showInactive, 0, true, false, true, descrizione);
    }

    public List<Articoli> getArchivioArticoliById(boolean showInactive) {
        // Same flags as the search by description, with the description left empty.
        return getArchivioArticoli(showInactive, 0, true, false, true, "");
    }

    public List<Articoli> getArchivioArticoliByReparto(boolean showInactive, int reparto) {
        return getArchivioArticoliCatRep(showInactive, reparto, false, false, false, true, "", false);
    }

    public List<Articoli> getArchivioArticoliDelivera() {
        return getArchivioArticoliCatRep(false, 0, true, false, true, false, "", true);
    }

    public List<Articoli> getArchivioMenuCatRep(boolean showInactive, boolean visible) {
        return getArchivioArticoliCatRep(showInactive, 0, true, false, true, true, "", false, true, visible);
    }

    public List<Operatore> getOperatori() {
        return getArchivioOperatori(true, false);
    }

    public Articoli getArticoloByBarcode(String barcode) {
        return getArticolo(0, barcode, true);
    }

    public Articoli getMenu(int idMenu) {
        return getArticolo(idMenu, "", true, true);
    }

    public LinkedList<Tavolo> getTavoliDeliveraPayCard() {
        // This matches the stored JSON as raw text, so it finds only rows written with no space
        // between "payment_method": and 1. UPPER lets 'true' or 'True' in Deleted match as well.
        return getTavoli(1, " and t.jsonExtraData like '%\"payment_method\":1%' and UPPER(t.Deleted) = 'TRUE' ", true);
    }

    public boolean deleteConnectionMacAddress(int id_mac) {
        try {
            db.delete("mobiledev", "ID_mobiledev = @ID_mobiledev", new String[]{String.valueOf(id_mac)});
            // Any exception is caught and reported as false, so callers cannot tell what failed.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean deleteAllConnectionMacAddress() {
        try {
            db.execSQL("delete from mobiledev;");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void deleteIva() {
        db.execSQL("delete from iva");
    }

    public boolean deleteArticoloMenuID(int idArticolo) {
        try {
            db.delete("menu", "fk_Menu_Articolo = @fk_Menu_Articolo",
                    new String[]{String.valueOf(idArticolo)});
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    public void deleteMono() {
        db.execSQL("delete from monopolio");

    }


    public void deletePrenotazione(int id_pren) {
        db.delete("prenotazioni", "id_pren = @id_pren", new String[]{String.valueOf(id_pren)});
    }

    public void deleteTerminal_table_spool(){
        try {
            // Errors are swallowed, so a failed clear leaves old spool rows with no sign.
            db.execSQL("delete from terminal_table_spool");
        }
        catch (Exception e){
        }
    }

    public void deleteFromTerminal_table_spool(TerminalTableItem terminalTableItem)
    {
        try {
            // The item's Id is read inside the try, so a null item ends in the empty catch and
            // nothing is deleted.
            db.delete("terminal_table_spool","Id = @ID", new String[] { String.valueOf(terminalTableItem.Id)});
        }
        catch (Exception ex) {
        }
    }

    public void deleteKMonSpool(){
        try {
            db.execSQL("delete from komspool");
        }
        catch (Exception e){
        }
    }
    public void deleteFromKMonSpool(KMonSpoolItem komSpoolItem)
    {
        // A null item is skipped without touching the table.
        if (komSpoolItem != null)
        {
            try {
                db.delete("komspool","Id = @ID", new String[] { String.valueOf(komSpoolItem.getId())});
            }
            catch (Exception ex) {
            }
        }
    }

    public void cancellaSpool(long id) {
        try {
            db.delete("spool", "id = @id", new String[]{String.valueOf(id)});
        } catch (Exception ex) {
        }
    }

    public void virtualDeleteRemoteSpool() {
        try {
            // Soft delete: every row stays and only its flag is set, since there is no WHERE
            // clause.
            db.execSQL("update remote_spool set deleted = 'TRUE';");
        } catch (Exception ex) {
        }
    }

    public void close() {
        db.close();
    }


    /**
     * This is a non-static inner class, so each instance needs an enclosing DbManager. Its fields
     * stay public and mutable.
     */
    public final class StringTriple {
        public String first;
        public String second;
        public String third;

        public StringTriple(String first, String second, String third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }


    public void deleteProperty(String nomeProperty) {
        // Removes the key row entirely rather than blanking its value.
        db.delete("preferences", "chiave = @nomeProperty", new String[]{nomeProperty});
    }

}
