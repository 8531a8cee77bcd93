package com.custom.posa.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;
import com.custom.android.terminal.TerminalRequestBaseItem;
import com.custom.android.terminal.dao.TerminalUtils;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.ArticoloMonopoli;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.DocumentRemoteServer;
import com.custom.posa.dao.ImpostazioniFields;
import com.custom.posa.dao.ItemsServer;
import com.custom.posa.dao.KeepUpTools;
import com.custom.posa.dao.Pagine;
import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.remotespool.PrintManagerRemoteSpool;
import com.custom.posa.remotespool.RemoteSpoolData;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.FilterEmoji;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DbManager {

    public DbWrapper db;

    /**
     * true is stored as 1 and false as 0.
     */
    public void updateRemoteSpoolStatus(long remoteSpoolID, boolean status) {
        updateRemoteSpoolStatus(remoteSpoolID, status ? 1 : 0);
    }

    public void writeRemoteSpool(RemoteSpoolData rsData) {
        ImpostazioniFields config = StaticState.Impostazioni;
        if (config.RemoteDataAPITransmissionEnable) {
            try {
                Gson gson = new Gson();
                DocumentRemoteServer doc = gson.fromJson(rsData.jsonData, DocumentRemoteServer.class);
                // With RemoteDataSendTicket off, these document types are never queued. Any other
                // type still goes to remote_spool.
                if (!StaticState.Impostazioni.RemoteDataSendTicket && (doc.getDocumentType() == DocumentRemoteServer.TypeDocument.scontrino.getNumericType() ||
                        doc.getDocumentType() == DocumentRemoteServer.TypeDocument.preconto.getNumericType() ||
                        doc.getDocumentType() == DocumentRemoteServer.TypeDocument.prelievo.getNumericType() ||
                        doc.getDocumentType() == DocumentRemoteServer.TypeDocument.versamento.getNumericType() ||
                        doc.getDocumentType() == DocumentRemoteServer.TypeDocument.ricevuta_fiscale.getNumericType() ||
                        doc.getDocumentType() == DocumentRemoteServer.TypeDocument.buonoSconto.getNumericType() ||
                        doc.getDocumentType() == DocumentRemoteServer.TypeDocument.storno_righe.getNumericType() ||
                        doc.getDocumentType() == DocumentRemoteServer.TypeDocument.reso.getNumericType() ||
                        doc.getDocumentType() == DocumentRemoteServer.TypeDocument.annullo.getNumericType() ||
                        doc.getDocumentType() == DocumentRemoteServer.TypeDocument.documento_solo_monopolio.getNumericType())) {

                    //Do NOT send this document
                    return;
                }
            } catch (Exception e) {
                // JSON that cannot be parsed into a DocumentRemoteServer is dropped without
                // queuing or restarting the service.
                return;
            }
            try {
                ContentValues valori = new ContentValues();
                java.util.Date today = new java.util.Date();
                String dateString = Converti.dateToString(today);
                dateString += ":00";
                rsData.jsonData = FilterEmoji.removeEmojiAndSymbolFromString(rsData.jsonData);
                valori.put("pausa", Converti.booleToString(false));
                valori.put("document", rsData.jsonData);
                // The enum ordinal is stored, so reordering RemoteSpoolData operation types
                // changes how existing rows are read back.
                valori.put("documentType", rsData.operationType.ordinal());
                valori.put("deleted", "FALSE");
                valori.put("spoolDate", dateString);
                if (rsData.remoteDocument != null && rsData.remoteDocument.getLocalId() != null)
                    valori.put("localId", rsData.remoteDocument.getLocalId());
                // This is an ordinal as well, so the order of spool types must stay stable.
                valori.put("spoolType", rsData.spoolType.ordinal());
                db.insert("remote_spool", null, valori);
                PrintManagerRemoteSpool.getInstance(null).restartService();
            } catch (Exception e) {

            }
        } else if (config.dematerialized_ticket) {
            // When transmission is off, nothing is queued, but the spool service is still
            // restarted for dematerialized tickets.
            PrintManagerRemoteSpool.getInstance(null).restartService();
        }
    }

    public void updateRemoteSpoolDeletedStatus(long id, boolean isDeleted) {
        try {
            ContentValues valori = new ContentValues();
            valori.put("deleted", Converti.booleToString(isDeleted));
            db.update("remote_spool", valori, "id=" + id, null);
        } catch (Exception e) {
        }
    }

    public void updateRemoteSpool(long id, RemoteSpoolData rsData) {
        try {
            ContentValues valori = new ContentValues();
            valori.put("document", rsData.jsonData);
            db.update("remote_spool", valori, "id=" + id, null);
        } catch (Exception e) {
        }
    }

    public void writeSpool(DatiStampante dati, PrinterDriver.ComandiStampante comandi) {
        try {
            ContentValues valori = new ContentValues();
            // Pretty-printed JSON. updateSpool writes stampa in the same format.
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            String json = gson.toJson(dati);
            valori.put("stampa", json);
            // The command is stored both as an ordinal and as JSON in descrizione. Reordering
            // ComandiStampante constants changes the meaning of the stored ordinal.
            valori.put("commando", comandi.ordinal());
            valori.put("pausa", Converti.booleToString(false));
            json = gson.toJson(comandi);
            valori.put("descrizione", json);
            db.insert("spool", null, valori);
        } catch (Exception e) {
        }
    }

    public void updateSpool(long id, DatiStampante dati) {
        try {
            ContentValues valori = new ContentValues();
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            String json = gson.toJson(dati);
            valori.put("stampa", json);
            db.update("spool", valori, "id=" + id, null);
        } catch (Exception e) {
        }
    }

    public void updatePositionAZPageReal(List<Articoli> articoli) {
        // Positions are 1-based in list order. Three items get 1, 2 and 3.
        for (int i = 0; i < articoli.size(); i++) {
            ContentValues valori = new ContentValues();
            valori.put("PosizioneArticolo", i + 1);
            db.update("cassa_articoli", valori, "ID_Cassa_Articoli=" + articoli.get(i).ID_Cassa_Articoli, null);
        }
    }

    public void updatePositionZAPage(int idPagina, int idReparto) {
        // Same as updatePositionAZPage, except that it passes 2 instead of 1 to getArticoli.
        List<Articoli> a = getArticoli(idPagina, idReparto, null, false, true, 2);
        updatePositionAZPageReal(a);
    }

    public void updatePositionAZPage(int idPagina, int idReparto) {
        List<Articoli> a = getArticoli(idPagina, idReparto, null, false, true, 1);
        updatePositionAZPageReal(a);
    }

    public void updatePosizioneArticoliPagina(LinkedList<Articoli> articoli) {
        // A null or empty list leaves the page untouched.
        if (articoli == null || articoli.size() < 1) return;
        Articoli art = articoli.getFirst();
        // The first item's page and sub-article select the stored rows that this list replaces, so
        // every item is expected to share them.
        LinkedList<Articoli> articoliDB = getArticoli(art.fk_Pagina, art.fk_Sotto_Articolo);
        int pos = 0;
        for (Articoli articolo : articoli) {
            pos++;
            ContentValues valori = new ContentValues();
            valori.put("fk_Pagina", articolo.fk_Pagina);
            valori.put("fk_Sotto_Articolo", articolo.fk_Sotto_Articolo);
            valori.put("Articolo", articolo.ID_Articoli);
            valori.put("ColoreLayout", articolo.ColoreLayout);
            valori.put("ColoreTestoLayout", articolo.ColoreTestoLayout);
            // The position follows the order of the given list, starting at 1.
            valori.put("PosizioneArticolo", pos);
            valori.put("come_sotto_pagina", Converti.booleToString(articolo.come_sotto_pagina));
            valori.put("comemenu", Converti.booleToString(articolo.comemenu));
            if (articolo.come_sotto_pagina) {
                valori.put("AliasSottoArticolo", articolo.Descrizione);
            } else {
                valori.put("AliasSottoArticolo", "");
            }
            // A positive ID_Cassa_Articoli means the row exists. Otherwise a row is inserted and
            // its new id is written back into the item.
            if (articolo.ID_Cassa_Articoli > 0) {
                // a sub-page item missing from the stored page is inserted, every other one is updated
                boolean update = true;
                if (articolo.come_sotto_pagina) {
                    boolean found = false;
                    for (Articoli art1 : articoliDB) {
                        if (art1.ID_Cassa_Articoli == articolo.ID_Cassa_Articoli) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        // Adding the new row to the stored list lets the removal loop below take
                        // it out again, so the cleanup at the end does not delete it.
                        articoliDB.add(articolo);
                        // This insert keeps the item's existing ID_Cassa_Articoli instead of
                        // letting the table assign one.
                        valori.put("ID_Cassa_Articoli", articolo.ID_Cassa_Articoli);
                        articolo.ID_Cassa_Articoli = (int) db.insert("cassa_articoli", null, valori);
                        update = false;
                    }
                }
                if (update) {
                    db.update("cassa_articoli", valori, "ID_Cassa_Articoli=" + articolo.ID_Cassa_Articoli, null);
                }
                Articoli remove = null;
                for (Articoli art1 : articoliDB) {
                    if (art1.ID_Cassa_Articoli == articolo.ID_Cassa_Articoli) {
                        remove = art1;
                        break;
                    }
                }
                // When no stored row matched, remove is null and LinkedList.remove(null) changes
                // nothing.
                articoliDB.remove(remove);
            } else {
                articolo.ID_Cassa_Articoli = (int) db.insert("cassa_articoli", null, valori);
            }
        }
        // items left over are no longer on the page
        for (Articoli art1 : articoliDB) {
            deleteCassaArticolo(art1);
        }
    }

    public void updatePosizionePagina(LinkedList<Pagine> pagine) {
        int pos = 0;
        for (Pagine pagina : pagine) {
            {
                pos++;
                ContentValues valori = new ContentValues();
                valori.put("PosizionePagina", pos);
                db.update("cassa_pagine", valori, "ID_Pagina=" + pagina.ID_Pagina, null);
            }

        }
    }

    public void updateTerminal_request_list(TerminalRequestBaseItem trb) {
        // serial_num is stored as a hex string. "or replace" swaps out any existing row that
        // conflicts on a unique key.
        String insertSQL = String.format("INSERT or replace into terminal_request_list (serial_num, checksum, dtime, seq_counter) VALUES ('%s', '%s', '%s', %d)",
                TerminalUtils.byteArrayToHexString(trb.serial_num), String.valueOf(trb.checksum), String.valueOf(trb.dtime), trb.seq_counter);
        try {
            db.execSQL(insertSQL);
        } catch (Exception e) {

        }
    }

    public void updateFloatingBt(int idBtBegin, int idBtEnd) {
        ContentValues valori = new ContentValues();
        // Name holds the button id as text, so every row named idBtBegin is renamed to idBtEnd.
        valori.put("Name", "" + idBtEnd);
        db.update("floatingbt", valori, "Name=" + idBtBegin, null);
    }

    public void updateFloatingByIndex(int index, KeepUpTools.TOOLSID tsid) {
        Cursor rc;
        // Only four floating buttons fit. A fifth row in floatingbt would overflow ids while the
        // loop fills it.
        int[] ids = new int[4];
        rc = db.rawQuery("SELECT ID_FloatBT FROM floatingbt", null);
        {
            int pos = 0;
            // On an empty table the loop is skipped and ids stays all zero, so the update below
            // targets ID_FloatBT=0.
            rc.moveToFirst();
            while (!rc.isAfterLast()) {
                ids[pos] = rc.getInt(0);
                rc.moveToNext();
                pos++;
            }
            if (!rc.isClosed()) {
                rc.close();
            }
        }
        ContentValues valori = new ContentValues();
        valori.put("Name", tsid.name() + "");
        // index is 1-based: index 1 updates the first row read, ids[0].
        db.update("floatingbt", valori, "ID_FloatBT=" + ids[index - 1], null);
    }

    public void updateDeliveraOrderJson(int idTavoli, String json_extra_data) {
        ContentValues valori = new ContentValues();
        valori.put("JsonExtraData", json_extra_data);
        db.update("tavoli", valori, "ID_Tavoli=" + idTavoli, null);

    }

    public void updateTablesStatus(int idTable, int isTableOpen, String MacLocker) {
        // Closing with id -1 reopens every table and clears all lock holders at once.
        if (idTable == -1 && isTableOpen == 0) {
            ContentValues valori = new ContentValues();
            valori.put("isOpen", "" + isTableOpen);
            valori.put("MacLocker", "");
            db.update("tavoli", valori, null, null);
        } else {
            ContentValues valori = new ContentValues();
            valori.put("isOpen", "" + isTableOpen);
            // Closing a table always clears its lock holder. Opening it records MacLocker.
            if (isTableOpen == 0) {
                valori.put("MacLocker", "");
            } else {
                valori.put("MacLocker", MacLocker);
            }
            db.update("tavoli", valori, "ID_Tavoli=" + idTable, null);
        }
    }

    public void updateTableName(int tavolo, String descrizione) {
        // The description is stored in PosizioneX_V.
        db.execSQL("UPDATE tavoli SET PosizioneX_V=? WHERE ID_Tavoli = " + tavolo, new String[]{descrizione});
    }

    public void updateTableOraSegue(int tavolo, String OraSegue) {
        ContentValues valori = new ContentValues();
        valori.put("OraSegue", OraSegue);
        db.update("tavoli", valori, "ID_Tavoli=" + tavolo, null);
    }

    public void updatePageLayout(Pagine p, int dim) {
        if (p.ID_Pagina > 0) {
            ContentValues valori = new ContentValues();
            valori.put("dim", dim);
            db.update("cassa_pagine", valori, "ID_Pagina=" + p.ID_Pagina, null);
        } else {
            // negative page ids refer to departments
            int id = -p.ID_Pagina;
            ContentValues valori = new ContentValues();
            valori.put("dim", dim);
            db.update("reparti", valori, "ID_Reparti=" + id, null);
        }
    }



    public void updateKitchenMonitorPreferences(String key, String value) {
        String sql = "";
        // MySQL writes to preferences and binds value twice for the upsert. SQLite writes to
        // kitchenmonitor_preferences instead.
        if (StaticState.dbmysql) {
            sql = "INSERT  into preferences (Chiave, Valore) VALUES (?, ?) ";
            sql += " ON DUPLICATE KEY UPDATE Valore = ? ";
            db.execSQL(sql, new String[]{key, value, value});
        } else {
            sql = "INSERT or replace into kitchenmonitor_preferences (Chiave, Valore) VALUES (?, ?)";
            db.execSQL(sql, new String[]{key, value});
        }
    }

    public void updatePreferencesProgressiveCounters(String key, String value) {
        // The three progressive counters are only written when reset to "0". Any other value for
        // them is ignored, and other keys are always written.
        if (key.equals("ProgrScontrino")) {
            if (!value.equals("0")) return;
        } else if (key.equals("ProgrPreconto")) {
            if (!value.equals("0")) return;
        } else if (key.equals("ProgrFattura")) {
            if (!value.equals("0")) return;
        }
        updatePreferences(key, value);
    }

    public void updatePreferences(String key, String value) {
        key.equals("config_device");
        String sql = "";
        if (StaticState.dbmysql) {
            sql = "INSERT  into preferences (Chiave, Valore) VALUES (?, ?) ";
            sql += " ON DUPLICATE KEY UPDATE Valore = ? ";
            db.execSQL(sql, new String[]{key, value, value});
        } else {
            sql = "INSERT or replace into preferences (Chiave, Valore) VALUES (?, ?)";
            db.execSQL(sql, new String[]{key, value});
        }
        // keep the in-memory settings in sync with the stored value
        if (StaticState.Impostazioni != null) {
            try {
                Class classePreferences = ImpostazioniFields.class;
                Field f;
                // key must match a public field of ImpostazioniFields. If it does not, the error
                // is logged, and the value stored above is kept.
                f = classePreferences.getField(key);
                Class tipoVariabile = f.getType();
                String nomeTipo = tipoVariabile.getName();

                // Fields of any type not listed here are stored in the table but not updated in
                // memory.
                if (nomeTipo.equals("boolean")) {
                    f.set(StaticState.Impostazioni, Converti.stringToBool(value));

                } else if (nomeTipo.equals("java.lang.String")) {
                    f.set(StaticState.Impostazioni, value);

                } else if (nomeTipo.equals("int")) {
                    // An empty string sets 0. A non-numeric value throws, which the catch below
                    // logs, and the setting stays unchanged.
                    f.set(StaticState.Impostazioni, value.equals("") ? 0 : Integer.parseInt(value));

                } else if (nomeTipo.equals("double")) {
                    f.set(StaticState.Impostazioni, value.equals("") ? (double) 0 : Converti.stringToDouble(value));

                } else if (nomeTipo.equals("float")) {
                    f.set(StaticState.Impostazioni, value.equals("") ? (float) 0 : (float) Converti.stringToDouble(value));

                }
            } catch (NoSuchFieldException e) {
                Log.e("PosA", "FIELD CONFIG ERROR " + key, e);
            } catch (Exception e) {
                Log.e("PosA", "FIELD CONFIG ERROR " + key, e);
            }

        }
    }

    public void updateMonopolioEsenzione(ArticoloMonopoli am, int esenzioneSelezionata) {

        ContentValues valori = new ContentValues();
        valori.put("Esenzione", esenzioneSelezionata);
        db.update("monopolio", valori, "ID_monopolio=?", new String[]{String.valueOf(am.getID())});
    }

    public void updateMonopolioMono(ArticoloMonopoli am) {

        ContentValues valori = new ContentValues();
        valori.put("DescrConf", am.getDescrizioneConfezione());
        valori.put("DescrCat", am.getDescrizioneCategoria());
        valori.put("Prezzo1", am.getPrezzo1());
        valori.put("PrezzoKg", am.getPrezzoKg());
        valori.put("Descr", am.getDescrizione());
        valori.put("Codice", am.getCodice());
        valori.put("QuantitaMinima", am.getQuantitaMinima());
        valori.put("QuantitaMinimaOrdine", am.getQuantitaMinimaOrdine());
        valori.put("QuantitaObiettivo", am.getQuantitaObiettivo());
        valori.put("Giacenza", am.getGiacenza());
        valori.put("Barcode1", am.getBarcode1());
        valori.put("Barcode2", am.getBarcode2());
        valori.put("Barcode3", am.getBarcode3());
        valori.put("Deleted", Converti.booleToString(am.getDeleted()));
        valori.put("Preferred", Converti.booleToString(am.getPreferred()));
        valori.put("Peso", am.getPeso());
        valori.put("Tipo", am.getTipo());
        valori.put("Sfondo", am.sfondo);
        valori.put("ColoreTesto", am.coloreTesto);
        valori.put("Esenzione", am.getEsenzione());
        db.update("monopolio", valori, "ID_monopolio=?", new String[]{String.valueOf(am.getID())});
    }

    public void updateMonopolioRow(ItemsServer am) {
        updateMonopolioRow(am, true);
    }

    public void updateMonopolioUserRow(ItemsServer am) {
        ContentValues valori = new ContentValues();

        // a barcode is stored only when cleared or not used by any other item
        if (am.getBarcode1().isEmpty() || (getMonopolioBarcode(0, am.getBarcode1(), am.getCodice(), true) == 0 && getUniqueBarcode(am.getBarcode1())))
            valori.put("Barcode1", am.getBarcode1());
        if (am.getBarcode2().isEmpty() || (getMonopolioBarcode(1, am.getBarcode2(), am.getCodice(), true) == 0 && getUniqueBarcode(am.getBarcode2())))
            valori.put("Barcode2", am.getBarcode2());
        if (am.getBarcode3().isEmpty() || (getMonopolioBarcode(2, am.getBarcode3(), am.getCodice(), true) == 0 && getUniqueBarcode(am.getBarcode3())))
            valori.put("Barcode3", am.getBarcode3());
        // A value containing "-" anywhere, such as "-3", is skipped and the stored quantity is
        // kept.
        if (!am.getGiacenza().contains("-")) {
            valori.put("Giacenza", am.getGiacenza());
        }

        if (!am.getQuantitaMinima().contains("-")) {
            valori.put("QuantitaMinima", am.getQuantitaMinima());
        }
        valori.put("Actived", Converti.booleToString(am.getActivated()));
        valori.put("Preferred", Converti.booleToString(am.getPreferred()));
        if (!am.getQuantitaMinimaOrdine().contains("-")) {
            valori.put("QuantitaMinimaOrdine", am.getQuantitaMinimaOrdine());
        }

        if (!am.getQuantitaObiettivo().contains("-")) {
            valori.put("QuantitaObiettivo", am.getQuantitaObiettivo());
        }
        // A null or empty background leaves the stored colour unchanged.
        if (am.getSfondo() != null && !am.getSfondo().equals("")) {
            valori.put("Sfondo", am.getSfondo());
        }
        if (!am.getColoreTesto().equals(""))
            valori.put("ColoreTesto", am.getColoreTesto());
        // Rows are matched by Codice, not by ID_monopolio as in the other monopolio updates.
        db.update("monopolio", valori, "Codice=?", new String[]{String.valueOf(am.getCodice())});
    }

    public void updateMonopolioSetting(String value, String tipo) {
        ContentValues valori = new ContentValues();
        valori.put("Value", value);
        db.update("monopoliosettings", valori, "Tipo=?", new String[]{String.valueOf(tipo)});
    }

    public final void addTavoliParentColumns() {
        // These run once. Adding a column that already exists is an SQL error.
        db.execSQL("alter table tavoli add column ID_parent VARCHAR DEFAULT '0';");
        db.execSQL("alter table tavoli add column ViewOrder INTEGER DEFAULT '';");
    }

    public final void insertCustomTicketPreferences() {
        // The insert has no column list, so it relies on preferences having exactly two columns,
        // key then value.
        db.execSQL("insert into preferences values('customTicketPrinterInfo', '0')");
        db.execSQL("insert into preferences values('customTicketTableInfo', '0')");
        db.execSQL("insert into preferences values('customTicketServiceInfo', '0')");
        db.execSQL("insert into preferences values('customTicketOperatorInfo', '0')");
        db.execSQL("insert into preferences values('customTicketMachineInfo', '0')");
    }

}
