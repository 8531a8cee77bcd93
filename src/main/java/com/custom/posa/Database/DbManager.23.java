package com.custom.posa.Database;

import android.content.ContentValues;
import com.custom.android.terminal.TerminalRequestBaseItem;
import com.custom.android.terminal.dao.TerminalUtils;
import com.custom.posa.CustomValueListObj;
import com.custom.posa.FloatingButton;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.ComboData;
import com.custom.posa.dao.Iva;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.dao.Pagine;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.StoricoConti;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class DbManager {
    public DbWrapper db;

    /**
     * Returns null for any id of 0 or below without querying. When several documents match, the
     * last one in the list is returned.
     */
    public StoricoConti cercaPreconto(int id_preconto) {
        StoricoConti result = null;
        if (id_preconto <= 0)
            return null;

        // Quoted document-type value passed to cercaDocumeti as its extra filter.
        StringBuilder additionalFilter = new StringBuilder("'");
        additionalFilter.append(Scontrino.TipoDocumento.preconto).append("'");

        LinkedList<StoricoConti> listT2 = cercaDocumeti(null, null, null, additionalFilter.toString(), null, id_preconto, false);
        if ((listT2 != null) && (listT2.size() > 0)) {
            result = listT2.get(listT2.size() - 1);
        }
        // ritorna
        return result;
    }

    /**
     * Tables that have at least one open item in a category flagged to close the bill. Each table
     * number appears once, and the flag is matched case-insensitively.
     */
    public List<Integer> cercaTavoliInChiusura() {
        List<Integer> results = new ArrayList<Integer>();
        Cursor t = db.rawQuery(
                "select distinct tavolo from contiaperti c" +
                        "\tinner join articoli a on a.id_articoli = c.id_articoli" +
                        " inner join categorie cat on a.categoria = cat.id_categorie " +
                        "where UPPER(cat.categoriachiusuraconto)='TRUE'", null);
        // On an empty result the cursor is already after the last row, so the loop is skipped and
        // an empty list is returned.
        t.moveToFirst();
        while (!t.isAfterLast()) {
            results.add(t.getInt(0));
            t.moveToNext();
        }
        if (!t.isClosed()) {
            t.close();
        }

        return results;
    }

    public LinkedList<StoricoConti> cercaUltimiDocStorico() {
        // Builds a quoted, comma-separated list of three document types, each written as 'type'
        // with commas between them.
        StringBuilder additional_filter = new StringBuilder("'");
        additional_filter.append(Scontrino.TipoDocumento.scontrino).append("','");
        additional_filter.append(Scontrino.TipoDocumento.fattura).append("','");
        additional_filter.append(Scontrino.TipoDocumento.scontrino_dematerializzato).append("'");
        return cercaDocumeti(null, null, null, additional_filter.toString(), null, 0, true);
    }

    /**
     * Positions are 1-based and follow list order, so a list of three pages stores 1, 2 and 3.
     */
    public void changeAllPosizioniPagina(LinkedList<Pagine> pages) {
        int i;
        for(i=0; i< pages.size(); i++){
            ContentValues cv=new ContentValues();
            cv.put("PosizionePagina", i+1);
            db.update("cassa_pagine", cv, "ID_Pagina=" + pages.get(i).ID_Pagina, null);
        }
    }

    public void changeColor(int tavolo, String newColor){
        ContentValues cv=new ContentValues();
        cv.put("Colore", newColor);
        db.update("tavoli", cv, "ID_Tavoli=" + tavolo, null);
    }

    /**
     * First article that is not bis, tris, ingredient, fixed menu or deleted, or 0 when there is
     * none. IsIngrediente counts as unset whether it holds the text 'NULL' or SQL null.
     */
    public int checkFidelityCardItem() {
        int result = 0;
        Cursor t = db.rawQuery("SELECT ID_Articoli FROM articoli WHERE UPPER(Bis) = 'FALSE' AND "
                + "UPPER(Tris) = 'FALSE' AND (UPPER(IsIngrediente) = 'NULL' OR "
                + "IsIngrediente IS NULL) AND UPPER(IsMenuFisso) = 'FALSE'"
                + " AND UPPER(Deleted) = 'FALSE' LIMIT 1", null);
        t.moveToFirst();
        while (!t.isAfterLast()) {
            result = t.getInt(0);
            t.moveToNext();
        }
        if (!t.isClosed())
            t.close();
        return result;
    }

    /**
     * Returns true when any floating-button row was inserted or updated.
     */
    public boolean checkFloatingBt(List<String> prefIds, int length) {
        boolean result = false;
        // A length above 3 wipes the table and writes the four default buttons in slots 0 to 3.
        if (length > 3) {
            db.delete("floatingbt", null, null);

            insertFloatingBt(FloatingButton.getFloatingBt0(0));
            insertFloatingBt(FloatingButton.getFloatingBt1(1));
            insertFloatingBt(FloatingButton.getFloatingBt2(2));
            insertFloatingBt(FloatingButton.getFloatingBt3(3));
        } else {
            if (prefIds.size() != 4) {
                if (prefIds.size() < 4) {
                    insertFloatingBt(FloatingButton.getFloatingBt3(3));
                } else if (prefIds.size() < 3) {
                    insertFloatingBt(FloatingButton.getFloatingBt2(2));
                    insertFloatingBt(FloatingButton.getFloatingBt3(3));
                } else if (prefIds.size() < 2) {
                    insertFloatingBt(FloatingButton.getFloatingBt1(1));
                    insertFloatingBt(FloatingButton.getFloatingBt2(2));
                    insertFloatingBt(FloatingButton.getFloatingBt3(3));
                } else {
                    insertFloatingBt(FloatingButton.getFloatingBt0(0));
                    insertFloatingBt(FloatingButton.getFloatingBt1(1));
                    insertFloatingBt(FloatingButton.getFloatingBt2(2));
                    insertFloatingBt(FloatingButton.getFloatingBt3(3));
                }
                result = true;
            }

            // Each stored id that does not match its slot's default is rewritten. A non-numeric id
            // makes Integer.parseInt throw. Only indices 0 to 3 are handled.
            for (int i = 0; i < prefIds.size(); i++) {
                if (!FloatingButton.checkID(i, prefIds.get(i))) {
                    if (i == 0) {
                        updateFloatingBt(FloatingButton.getFloatingBt0(0),
                                Integer.parseInt(prefIds.get(i)));
                    }
                    if (i == 1) {
                        updateFloatingBt(FloatingButton.getFloatingBt1(1),
                                Integer.parseInt(prefIds.get(i)));
                    }
                    if (i == 2) {
                        updateFloatingBt(FloatingButton.getFloatingBt2(2),
                                Integer.parseInt(prefIds.get(i)));
                    }
                    if (i == 3) {
                        updateFloatingBt(FloatingButton.getFloatingBt3(3),
                                Integer.parseInt(prefIds.get(i)));
                    }
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Counts preference rows with the key VoidTableTimer. A failing query also returns 0, so 0
     * covers both a missing key and a missing table.
     */
    public int checkUpgradeVersion121() {
        int res = 0;
        Cursor t;
        try {
            t = db.rawQuery("select * from preferences where Chiave='VoidTableTimer'", null);
        } catch (Exception e) {
            return res;
        }
        t.moveToFirst();
        while (!t.isAfterLast()) {
            res++;
            t.moveToNext();
        }
        if (!t.isClosed()) {
            t.close();
        }
        return res;
    }

    public boolean containsArticoliDelivera(){
        boolean result = false;
        Cursor t = db.rawQuery("select * from articoli where Delivera='TRUE'", null);
        t.moveToFirst();
        while(!t.isAfterLast()){
            result = true;
            t.moveToNext();
        }
        if (!t.isClosed()) {
            t.close();
        }
        return result;
    }

    /**
     * Items sharing an ID overwrite earlier ones, so the last item with a given ID wins.
     */
    public HashMap<Integer, ArchiviBase> convertiArchivioInHashMap(List<? extends ArchiviBase> lista) {
        HashMap<Integer, ArchiviBase> elementi = new HashMap<Integer, ArchiviBase>();
        for (ArchiviBase item : lista)
            elementi.put(item.getID(), item);
        return elementi;
    }

    /**
     * Counts suspended documents of the given type for the customer that still carry credit, dated
     * on or before the given day.
     */
    public int countScontriniSospesiClienteFiltrati(int idCliente, Scontrino.TipoDocumento tipodoc, Calendar filtro_finoA) {
        int count = 0;
        Formatter objFor = new Formatter();
        // %tF gives the ISO form yyyy-MM-dd. This matches the strftime('%Y-%m-%d') on the other
        // side, so the comparison is by day and includes the day itself.
        String finoA_str = objFor.format("%tF", filtro_finoA).toString();

        // Bound in array order to @ID_Cliente, @tipodoc and @finoA.
        String[] ID_Cliente = {String.valueOf(idCliente), tipodoc.toString(), finoA_str};
        Cursor t = db.rawQuery("select  COUNT (ID_StoricoConti)  from storicoconti s  "
                + " inner join pagamenti p on p.ID_Pagamenti = s.ID_Pagamenti "
                + " inner join clienti c on c.ID_Clienti = s.Cliente "
                + " where UPPER(SOSPESO) = 'TRUE' and (p.Credito+p.CreditoServizi+p.CreditoFatture) > 0.0"
                + " and s.ID_Cliente = @ID_Cliente and s.Documento = @tipodoc "
                + " AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@finoA) ", ID_Cliente);
        t.moveToFirst();
        while (!t.isAfterLast()) {
            count = t.getInt(0);
            t.moveToNext();
        }
        if (!t.isClosed()) {
            t.close();
        }
        // ritorna
        return count;
    }

    /**
     * Categories outside IDs 3 to 10 and operator 1 are kept.
     */
    public void deleteAllArchive() {
        db.execSQL("delete from articoli;");
        db.execSQL("delete from cassa_articoli;");
        db.execSQL("delete from categorie where ID_Categorie >= 3 and ID_Categorie <= 10;");
        db.execSQL("delete from iva;");
        db.execSQL("delete from operatori where ID_Operatori != 1;");
    }

    public void deleteArtsFromMenu(MenuSection menu, int id_articolo){
        deleteArtsFromMenu(menu, id_articolo, -1);
    }

    /**
     * Both deletes run in one transaction. If either throws, setTransactionSuccessful is skipped
     * and neither delete is committed.
     */
    public void deleteDeliveraOrders(int tavolo) {
        try {
            db.beginTransaction();
            db.delete("contiaperti", "Tavolo = @tavolo", new String[]{String.valueOf(tavolo)});
            db.delete("tavoli", "ID_Tavoli = @ID_Tavoli", new String[]{String.valueOf(tavolo)});
            db.setTransactionSuccessful();
        } catch (Exception err) {
            db.rollback();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Element 0 selects receipts, 1 the remote spool and 2 backup files. The result is a string
     * resource id. Any exception is only printed, and the method then reports success.
     */
    public int deleteExtraData(String dateFrom, String dateTo, List<ComboData> elements) {
        try {
            if ((elements != null) && (elements.size() > 0)) {
                if (elements.get(0).isChecked()) {
                    // elimina gli scontrini
                    db.delete("dettaglistoricoconti", "ID_StoricoConti in (select ID_StoricoConti from storicoconti where Data>=@dateFrom and Data<=@dateTo)",
                            new String[]{dateFrom, dateTo});
                    db.delete("pagamenti", "ID_Pagamenti in (select ID_Pagamenti from storicoconti where Data>=@dateFrom and Data<=@dateTo)",
                            new String[]{dateFrom, dateTo});
                    db.delete("storicoconti", "Data>=@dateFrom and Data<=@dateTo", new String[]{dateFrom, dateTo});
                    // elimina gli articoli monopoli
                    db.delete("dettaglistoricomonopoli", "Data>=@dateFrom and Data<=@dateTo", new String[]{dateFrom, dateTo});
                }
            }
            if ((elements != null) && (elements.size() > 1)) {
                // elimina lo spool
                if (elements.get(1).isChecked()) {
                    db.delete("remote_spool", "deleted='TRUE' and spoolDate>=@dateFrom and spoolDate<=@dateTo", new String[]{dateFrom, dateTo});
                }
            }
            if ((elements != null) && (elements.size() > 2)) {
                // elimina i backup
                if (elements.get(2).isChecked()) {
                    //elimina i backup da cartella
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date fromVal = sdf.parse(dateFrom);
                    Date toVal = sdf.parse(dateTo);
                    // This check runs after receipts and spool have already been deleted, so they
                    // are not restored when the range is rejected.
                    if(toVal.before(fromVal))
                        return R.string.date_no_valid;
                    File directory = new File(Costanti.external_path + "/posa_backup/");
                    // If the backup folder does not exist, nothing is deleted and success is
                    // returned.
                    if (directory.isDirectory()){
                        String[] dbFiles = directory.list();
                        if(dbFiles.length == 0)
                            return R.string.backup_no_present;
                        int removeElement = 0;
                        for (int i = 0; i < dbFiles.length; i++) {
                            // Get the file
                            File file = new File(directory, dbFiles[i]);
                            CustomValueListObj cvlo = new CustomValueListObj(file.getName(), false);
                            // The modification time is formatted to a day and parsed back, which
                            // drops the time. A file written at any hour of the end day still
                            // falls inside the range.
                            cvlo.realData = sdf.format(new Date(file.lastModified()));
                            Date controlVal = sdf.parse(cvlo.realData);
                            // Names starting with "CLOUD - " or "posa_" are never deleted here.
                            if(!cvlo.stringPart.startsWith("CLOUD - ")
                                && !cvlo.stringPart.startsWith("posa_")) {
                                if ((controlVal.equals(fromVal) || controlVal.after(fromVal))
                                        && (controlVal.equals(toVal) || controlVal.before(toVal))) {
                                    file.delete();
                                    removeElement++;
                                }
                            }
                        }
                        if(removeElement == 0)
                            return R.string.backup_no_present;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return R.string.KitchenMonitor_Operation_OK;
    }

    public void deleteFromTerminal_request_list(List<TerminalRequestBaseItem> toRemove) {
        for (int i = 0; i < toRemove.size(); i++) {
            // Rows are keyed by the hex string of the serial number. A failed delete is ignored so
            // the remaining items are still processed.
            String remoteID = TerminalUtils.byteArrayToHexString(toRemove.get(i).serial_num);
            try {
                db.delete("terminal_request_list", "serial_num = @ID", new String[]{remoteID});
            } catch (Exception err) {}
        }
    }

    public void deleteMenuSection(Articoli art) {
        deleteMenuSection(art, -1);
    }

    public void deleteOldPdfDocument(){
        Calendar beforeTime = Calendar.getInstance();
        // Cutoff is three days back. Only type-1 spool rows already flagged deleted and dated
        // strictly before it are removed.
        beforeTime.add(Calendar.DAY_OF_MONTH, -3);
        beforeTime.set(Calendar.HOUR, 0);
        beforeTime.set(Calendar.MINUTE, 0);

        String data = Converti.dateToString(beforeTime.getTime());
        // The comparison is textual, so the cutoff must have the same layout as spoolDate.
        data += ":00";

        String query = "DELETE FROM ";
        query = query + "remote_spool WHERE "
                + "spoolType = 1 AND "
                + "deleted = 'TRUE' AND "
                + "spoolDate < '"
                + data + "'";

        db.execSQL(query);
    }

    public void deletePageLaut(int idPage){
        // Articles on the page are removed before the page row itself.
        for(Articoli a: getArticoli(idPage,0))
            deleteCassaArticolo(a);
        db.delete("cassa_pagine", "ID_Pagina = @ID_Pagina", new String[]{ String.valueOf(idPage) });
    }

    public void deleteRemoteSpool() {
        try {
            db.execSQL("delete from remote_spool");
            // Also resets the id counter so new rows start again from 1. MySQL keeps it on the
            // table, while SQLite keeps it in sqlite_sequence. Errors are ignored.
            if (StaticState.dbmysql)
                db.execSQL("alter table remote_spool auto_increment = 1;");
            else
                db.execSQL("delete from sqlite_sequence where name='remote_spool';");
        } catch (Exception err) {}
    }

    public void deleteSpool() {
        try {
            db.execSQL("delete from spool");
            if (StaticState.dbmysql)
                db.execSQL("alter table spool auto_increment = 1;");
            else
                db.execSQL("delete from sqlite_sequence where name='spool';");
        } catch (Exception err) {}
    }

    public void deleteSubPageLaut(int idPage, int idSubPage){
        // The sub page is itself a cassa_articoli row, removed by its ID after its articles.
        for(Articoli a: getArticoli(idPage, idSubPage, null, false, true))
            deleteCassaArticolo(a);
        db.delete("cassa_articoli", "ID_Cassa_Articoli = @ID_Pagina", new String[]{ String.valueOf(idSubPage) });
    }
    
    public void editMenuSection(MenuSection menuSection) {
        ContentValues cv = new ContentValues();
        // Only the mandatory flag is written, stored as 1 or 0.
        cv.put("Mandatory", menuSection.isMandatory()? 1:0);
        db.update("menu_sections", cv, "Id=" + menuSection.getId(), null);
    }
    
    public int existColumn(String table, String columnName){
        int result = 0;
        // Any exception yields 0.
        try {
            String sqlCmd = "select '"+columnName+"' from FROM " + table;
            Cursor t = db.rawQuery(sqlCmd, null);

            t.moveToFirst();
            int count = 0;
            while (!t.isAfterLast()) {
                count++;
                t.moveToNext();
            }
            result = count;
        } catch (Exception err) {}
        return result;
    }

    /**
     * Number of preference rows with this key, so 0 means the key is absent.
     */
    public int existPref(String pref) {
        int res = 0;
        String sqlCmd = "select * from preferences where Chiave=@Chiave";
        Cursor t = db.rawQuery(sqlCmd, new String[]{pref});

        t.moveToFirst();
        while (!t.isAfterLast()) {
            res++;
            t.moveToNext();
        }
        return res;
    }

    public void fillCatDataArchivioReparti(List<Reparti> listareparti) {
        for (int i = 0; i < listareparti.size(); i++)
            fillCatDataArchivioReparto(listareparti.get(i));
    }

    public void fillCatDataArchivioReparto(Reparti reparto) {
        if (reparto != null) {
            // Cleared first so a stale link does not survive when the lookup finds nothing.
            reparto.iohelp_Categoria_data = null;

            // trova categoria collegata al reparto
            Categorie cat = getArchivioCategorieById(reparto.Categoria);
            if (cat != null)
                reparto.iohelp_Categoria_data = cat;
        }
    }
    
    public void fillDataArchivioReparti(List<Reparti> listareparti) {
        for (int i = 0; i < listareparti.size(); i++)
            fillDataArchivioReparto(listareparti.get(i));
    }

    public void fillDataArchivioReparto(Reparti reparto) {
        if (reparto != null) {
            // All links are cleared first so failed lookups leave null rather than old data.
            reparto.iohelp_Categoria_data = null;
            reparto.iohelp_CategoriaVarianti_data = null;
            reparto.iohelp_iva_data = null;
            reparto.iohelp_RepartoParent_data = null;

            // trova categoria collegata al reparto
            Categorie cat = getArchivioCategorieById(reparto.Categoria);
            if (cat != null)
                reparto.iohelp_Categoria_data = cat;

            // trova categoria delle varianti collegata al reparto
            Categorie std = getArchivioCategorieById(reparto.CategoriaVarianti);
            if (std != null)
                reparto.iohelp_CategoriaVarianti_data = std;

            // trova iva collegata al reparto
            Iva iva = getIva(reparto.NumeroAssegnato);
            if (iva != null)
                reparto.iohelp_iva_data = iva;

            // trova reparto parent collegato al reparto
            if (reparto.RepartoParent > 0) {
                Reparti repParent = getArchivioRepartiById(reparto.RepartoParent);
                if (repParent != null)
                    reparto.iohelp_RepartoParent_data = repParent;
            }
        }
    }
	
	/* crea le tabelle per l'invio dello spool ad un server FTP */
    public final void createFtpTables() {
        // Plain CREATE TABLE, so running this a second time fails because the table already
        // exists. Status defaults to -1.
        String sqlCreateFTPRemoteSpool = "CREATE TABLE ftp_remote_spool (";
        sqlCreateFTPRemoteSpool += "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ";
        sqlCreateFTPRemoteSpool += "documentName varchar, ";
        sqlCreateFTPRemoteSpool += "documentBody varchar, ";
        sqlCreateFTPRemoteSpool += "creationDate varchar, ";
        sqlCreateFTPRemoteSpool += "sendingDate varchar, ";
        sqlCreateFTPRemoteSpool += "status INTEGER NOT NULL DEFAULT -1, ";
        sqlCreateFTPRemoteSpool += "deleted varchar 'FALSE' );";
        db.execSQL(sqlCreateFTPRemoteSpool);

        // Seeds the FTP preferences with transfer disabled. Each insert assumes preferences has
        // exactly two columns, key and value.
        db.execSQL("insert into preferences values('FTPTransferEnabled', 'FALSE')");
        db.execSQL("insert into preferences values('FTPHost', '192.168.0.1')");
        db.execSQL("insert into preferences values('FTPUsername', 'admin')");
        db.execSQL("insert into preferences values('FTPPassword', 'admin')");
        db.execSQL("insert into preferences values('FTPPort', '21')");
    }
}
