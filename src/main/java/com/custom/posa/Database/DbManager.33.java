package com.custom.posa.Database;

import android.content.ContentValues;
import android.content.Context;
import com.custom.android.kmon.utils.KMonSpoolItem;
import com.custom.android.terminal.TerminalRequestBaseItem;
import com.custom.android.terminal.dao.TerminalBaseOrderItem;
import com.custom.android.terminal.dao.TerminalDirectPayment;
import com.custom.android.terminal.dao.TerminalPayment;
import com.custom.android.terminal.dao.TerminalSubPage;
import com.custom.android.terminal.dao.TerminalSubPagePlu;
import com.custom.android.terminal.dao.TerminalTableItem;
import com.custom.android.terminal.dao.TerminalTableStatus;
import com.custom.android.terminal.dao.TerminalUtils;
import com.custom.posa.FloatingButton;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.ArticoloMonopoli;
import com.custom.posa.dao.ItemsServer;
import com.custom.posa.dao.Pagine;
import com.custom.posa.dao.StampantiSale;
import com.custom.posa.dao.U88ModelloOrdine;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DbManager {

    public DbWrapper db;

    public List<TerminalSubPagePlu> getTerminal_SPLU() {
        ArrayList<TerminalSubPagePlu> String_list = new ArrayList<>();
        String query = "SELECT articoli.ID_Articoli, fk_Sotto_Articolo AS ID_SottoPG " +
                "FROM articoli " +
                "LEFT JOIN cassa_articoli ON Articolo = ID_Articoli  " +
                "WHERE fk_Sotto_Articolo != 0";
        Cursor cursor = db.rawQuery(query, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            TerminalSubPagePlu spplu = new TerminalSubPagePlu();
            spplu.setId_plu(cursor.getInt(0));
            spplu.setId_subpage(cursor.getInt(1));
            String_list.add(spplu);
        }
        if (!cursor.isClosed())
            cursor.close();
        return String_list;
    }

    /**
     * Returns null when no live table has this id.
     */
    public TerminalTableStatus getTerminal_STV(int code) {


        String select = "select ID_Tavoli,Sala,Descrizione,PAX,Importo,OraAperturaTavolo from tavoli ";
        // UPPER makes 'false', 'False' and 'FALSE' all count as not deleted. SQLite numbers @name
        // parameters in order of first appearance, so args[0] binds to @num.
        String where = " where  ( ( UPPER(Deleted) = 'FALSE' ) AND (ID_Tavoli = @num) )";
        String[] args = new String[1];
        args[0] = String.valueOf(code);
        String _query = select + where;
        Cursor cursor = db.rawQuery(_query, args);
        cursor.moveToFirst(); // Move to first row
        TerminalTableStatus tts = null;
        if (!cursor.isAfterLast()) {
            tts = new TerminalTableStatus();
            tts.Id = cursor.getInt(0);
            tts.Room = cursor.getInt(1);
            tts.Description = cursor.getString(2);
            tts.Pax = cursor.getInt(3);
            tts.Amount = cursor.getDouble(4);
            DateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date date = null;

            try {
                date = formatter.parse(cursor.getString(5));
            } catch (ParseException e) {
                date = Converti.dbDateToDate(cursor.getString(6));
                e.printStackTrace();
            }
            // Date.getYear() counts from 1900, so only an opening time after 1900 marks the table
            // occupied. For example, "1899-12-30 00:00:00" gives -1 and "1900-01-01 00:00:00"
            // gives 0, and both leave Occupied at 0.
            if (date != null && date.getYear() > 0)
                tts.Occupied = 1;
            else
                tts.Occupied = 0;
        }
// closing connection
        if (!cursor.isClosed())
            cursor.close();
        return tts;
    }

    public List<TerminalSubPage> getTerminal_SUPG() {
        ArrayList<TerminalSubPage> String_list = new ArrayList<>();
        String query = "SELECT ID_Cassa_Articoli as ID_Sottopagina, AliasSottoArticolo as Desc_Sottopagina, fk_Pagina as ID_Pagina, fk_Sotto_Articolo as ID_SSubpage " +
                "FROM cassa_articoli " +
                "LEFT JOIN cassa_pagine ON ID_Pagina = ID_Cassa_Articoli " +
                "WHERE come_sotto_pagina = 'TRUE'";
        Cursor cursor = db.rawQuery(query, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            TerminalSubPage sp = new TerminalSubPage();
            sp.setId_sottopg(cursor.getInt(0));
            sp.setDesc(cursor.getString(1));
            sp.setId_pagina(cursor.getInt(2));
            sp.setId_ssottopg(cursor.getInt(3));
            String_list.add(sp);
        }
        if (!cursor.isClosed())
            cursor.close();
        return String_list;
    }

    /**
     * serial_num is stored as a hex string, while checksum and dtime are stored as decimal text.
     * Any row that fails to parse is left out of the result.
     */
    public List<TerminalRequestBaseItem> getTerminal_request_list() {
        ArrayList<TerminalRequestBaseItem> String_list = new ArrayList<>();
        String query = "select  serial_num, checksum, dtime, seq_counter   from terminal_request_list ";
        Cursor cursor = db.rawQuery(query, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            TerminalRequestBaseItem terminalRequestBaseItem = null;
            try {
                byte[] serial_num = TerminalUtils.hexStringToByteArray(cursor.getString(0));
                long checksum = Long.parseLong(cursor.getString(1));
                long dtime = Long.parseLong(cursor.getString(2));
                int seq_counter = cursor.getInt(3);
                terminalRequestBaseItem = new TerminalRequestBaseItem(serial_num, seq_counter, checksum, dtime);
            } catch (Exception ex) {
            }
            if (terminalRequestBaseItem != null)
                String_list.add(terminalRequestBaseItem);
        }
        if (!cursor.isClosed())
            cursor.close();
        return String_list;
    }

    /**
     * Rows come back in Id order. A row with a non-numeric dtime, malformed JSON or a NULL text
     * column is skipped silently rather than failing the whole list.
     */
    public List<TerminalTableItem> getTerminal_table_spool_list() {
        ArrayList<TerminalTableItem> String_list = new ArrayList<>();
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String query = "select  Id, TableId, SrcTableId, Clerk, dtime, orders, isPayment, noPrint, isDirectPayment, isDelivera, jsonExtraData   from terminal_table_spool order by Id ";
        Cursor cursor = db.rawQuery(query, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            TerminalTableItem terminalTableItem = null;
            try {
                terminalTableItem = new TerminalTableItem();
                terminalTableItem.Id = cursor.getInt(0);
                terminalTableItem.Table = cursor.getInt(1);
                terminalTableItem.SrcTable = cursor.getInt(2);
                terminalTableItem.Clerk = cursor.getInt(3);
                terminalTableItem.dtime = Long.parseLong(cursor.getString(4));
                terminalTableItem.setListFromArray(gson.fromJson(cursor.getString(5), TerminalBaseOrderItem[].class));
                String in_isPayment = cursor.getString(6);
                // Gson writes a null payment as the text "null", and fromJson turns that text back
                // into null. The empty-string check covers rows that hold "" instead. A NULL
                // column makes equals throw, and the catch then drops the row.
                if (!in_isPayment.equals(""))
                    terminalTableItem.isPayment = gson.fromJson(in_isPayment, TerminalPayment.class);
                else
                    terminalTableItem.isPayment = null;
                terminalTableItem.setNoPrint(Converti.stringToBoolExcludeNull(cursor.getString(7)));
                String in_isDirectPayment = cursor.getString(8);
                if (!in_isDirectPayment.equals(""))
                    terminalTableItem.isDirectPayment = gson.fromJson(in_isDirectPayment, TerminalDirectPayment.class);
                else
                    terminalTableItem.isDirectPayment = null;
                terminalTableItem.setDelivera(Converti.stringToBoolExcludeNull(cursor.getString(9)));
                terminalTableItem.setJsonExtraData(cursor.getString(10));
            } catch (Exception ex) {
                terminalTableItem = null;
            }
            if (terminalTableItem != null)
                String_list.add(terminalTableItem);
        }
        if (!cursor.isClosed())
            cursor.close();
        return String_list;
    }

    public double getTotSala(int idSala) {

        Cursor cursor;
        // An idSala of -1 totals every room. Because of the inner join, only tables whose Sala
        // matches a row in sale are counted.
        if (idSala == -1) {
            cursor = db.rawQuery("SELECT sum(t.Importo) " +
                            " FROM  tavoli t " +
                            "INNER JOIN sale s " +
                            "ON t.Sala = s.ID_Sale " +
                            " where UPPER(t.Deleted) = 'FALSE'"
                    , null);
        } else {
            String query = "SELECT sum(t.Importo) " +
                    "FROM tavoli t " +
                    "INNER JOIN sale s " +
                    "ON t.Sala = s.ID_Sale " +
                    "where UPPER(t.Deleted) = 'FALSE' and t.Sala = @Sala";
            String[] args = new String[1];
            args[0] = String.valueOf(idSala);
            cursor = db.rawQuery(query, args);
        }
        cursor.moveToFirst(); // Move to first row
        double tot = 0;
        // SUM yields exactly one row, so this loop runs once.
        while (!cursor.isAfterLast()) {
            tot = tot + Converti.stringToDouble(cursor.getString(0));
            cursor.moveToNext();
        }

// closing connection
        if (!cursor.isClosed())
            cursor.close();
        return tot;
    }

    /**
     * Returns true when no article that is not deleted already uses this barcode. A NULL Deleted
     * counts as not deleted.
     */
    public boolean getUniqueBarcode(String barcode) {
        String query = "select * from articoli a where " +
                " (UPPER(Deleted) = 'FALSE'" +
                " or Deleted is null) " +
                " and Barcode = @barcode ";
        String[] args = new String[1];
        args[0] = String.valueOf(barcode);
        Cursor cursor = db.rawQuery(query, args);
        int i = 0;
        cursor.moveToFirst(); // Move to first row
        while (!cursor.isAfterLast()) {
            i++;
            cursor.moveToNext();
        }

        if (!cursor.isClosed())
            cursor.close();
        return (i == 0);
    }

    public void initApp(Context context) {
        // Same as the two-argument form with false.
        initApp(context, false);
    }

    public void insertAllArticoliPagina(LinkedList<Articoli> articoliList) {
        int j = 0;
        if (articoliList != null && articoliList.size() >= 1) {
            for (Articoli itemPagina : articoliList) {
                ContentValues values = new ContentValues();
                values.put("fk_Pagina", itemPagina.fk_Pagina);
                values.put("fk_Sotto_Articolo", itemPagina.fk_Sotto_Articolo);
                values.put("Articolo", itemPagina.ID_Articoli);
                values.put("ColoreLayout", itemPagina.ColoreLayout);
                values.put("ColoreTestoLayout", itemPagina.ColoreTestoLayout);
                // Positions run 1..n in list order. Each generated row id is written back into its
                // item.
                values.put("PosizioneArticolo", ++j);
                values.put("come_sotto_pagina", Converti.booleToString(itemPagina.come_sotto_pagina));
                values.put("comemenu", Converti.booleToString(itemPagina.comemenu));

                // Only a sub-article shown as a sub-page takes its description as alias.
                if (itemPagina.come_sotto_pagina) {   // Se imposto il sottoarticolo come sottopagina prendo come alias la descrizione
                    values.put("AliasSottoArticolo", itemPagina.Descrizione);
                } else {
                    values.put("AliasSottoArticolo", "");
                }
                // Inserting Row
                itemPagina.ID_Cassa_Articoli = (int) db.insert("cassa_articoli", null, values);
            }
        }
    }

    public void insertArticoloInPagina(Articoli articoli, int itemPaginaId) {
        // The article goes after the current highest position on the page. For example, a maximum
        // of 7 gives the new row position 8.
        int maxPosArtInPagina = getMaxPosizioneArticolo(itemPaginaId);
        int lastPosArticolo = ++maxPosArtInPagina;

        ContentValues values = new ContentValues();
        values.put("fk_Pagina", itemPaginaId);
        values.put("fk_Sotto_Articolo", 0);
        values.put("Articolo", articoli.ID_Articoli);
        values.put("ColoreLayout", "");
        values.put("ColoreTestoLayout", "");
        values.put("PosizioneArticolo", lastPosArticolo);
        values.put("come_sotto_pagina", Converti.booleToString(false));
        values.put("comemenu", Converti.booleToString(false));
        values.put("AliasSottoArticolo", "");

        // Inserting Row
        articoli.ID_Cassa_Articoli = (int) db.insert("cassa_articoli", null, values);
    }

    public void insertFloatingBt(int bId) {

        ContentValues values = new ContentValues();
        // The button name is its id as text, and the button starts visible.
        values.put("Name", "" + bId);
        values.put("FrontVisible", "1");
        // Inserting Row
        db.insert("floatingbt", null, values);
    }

    public void insertIMonopolioSetting(String value, String tipo) {
        // Single quotes are doubled so the values cannot break out of the SQL literals
        String s = "insert into monopoliosettings ('Tipo','Value') values('"
                + String.valueOf(tipo).replace("'", "''") + "', '"
                + String.valueOf(value).replace("'", "''") + "')";
        db.execSQL(s);
    }

    public boolean insertInTerminal_table_spool(TerminalTableItem terminalTableItem) {
        boolean result = false;
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        TerminalBaseOrderItem[] tboiArray = terminalTableItem.getArrayFromList();
        String in_json1 = gson.toJson(tboiArray);
        String in_json2 = gson.toJson(terminalTableItem.isPayment);
        String in_json4 = gson.toJson(terminalTableItem.isDirectPayment);
        String in_json5 = Converti.booleToString(terminalTableItem.isDelivera());
        // A null extra-data string is stored as the text "null" and read back as that text, not as
        // null.
        String in_json6 = terminalTableItem.getJsonExtraData();
        Object[] objsArray = new Object[10];
        objsArray[0] = terminalTableItem.Table;
        objsArray[1] = terminalTableItem.SrcTable;
        objsArray[2] = terminalTableItem.Clerk;
        objsArray[3] = String.valueOf(terminalTableItem.dtime);
        objsArray[4] = in_json1;
        objsArray[5] = in_json2;
        objsArray[6] = terminalTableItem.getNoPrint();
        objsArray[7] = in_json4;
        objsArray[8] = in_json5;
        objsArray[9] = in_json6;
        // These names pair index for index with objsArray. Reordering one without the other shifts
        // values into the wrong columns. Id is left out of the insert.
        String[] columns = {"TableId", "SrcTableId", "Clerk", "dtime", "orders", "isPayment", "noPrint", "isDirectPayment", "isDelivera", "jsonExtraData"};
        try {
            result = db.insert("terminal_table_spool", null, toContentValues(columns, objsArray)) != -1;
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }

    public boolean insertIntoKMonSpool(KMonSpoolItem kMonSpoolItem) {
        ContentValues values = new ContentValues();
        values.put("Mac", kMonSpoolItem.getMac());
        values.put("Ip", kMonSpoolItem.getIp());
        values.put("Request", kMonSpoolItem.getRequest());

        String Dtime = String.valueOf(kMonSpoolItem.getDtime());
        values.put("Dtime", Dtime);
        // The row id from insert is narrowed to int and stored on the item. The method returns
        // true whatever insert returned.
        int insertResult = (int) db.insert("komspool", null, values);
        kMonSpoolItem.setId(insertResult);
        return true;
    }

    public boolean insertMonopolioMono(ArticoloMonopoli articoloMonopoli) {

        boolean b = false;
        Object[] objsArray = new Object[21];
        objsArray[0] = articoloMonopoli.getCodice();          // Codice
        objsArray[1] = articoloMonopoli.getDescrizione();          // Descrizione
        objsArray[2] = articoloMonopoli.getDescrizioneCategoria();          // DescrizioneCategoria
        objsArray[3] = articoloMonopoli.getDescrizioneConfezione();          // DescrizioneConfezione
        objsArray[4] = articoloMonopoli.getPrezzo1();          // Prezzo1
        objsArray[5] = articoloMonopoli.getPrezzoKg();          // PrezzoKg
        objsArray[6] = articoloMonopoli.getQuantitaMinima();          // QuantitaMinima
        objsArray[7] = articoloMonopoli.getGiacenza();          // Giacenza
        objsArray[8] = articoloMonopoli.getBarcode1();          // Barcode1
        objsArray[9] = articoloMonopoli.getBarcode2();          // Barcode2
        objsArray[10] = articoloMonopoli.getBarcode3();          // Barcode3

        // A monopoly article read from a single item starts inactive and not deleted. Only
        // Preferred comes from the item.
        objsArray[11] = "FALSE";          // Actived
        objsArray[12] = Converti.booleToString(articoloMonopoli.getPreferred());          // Preferred
        objsArray[13] = "FALSE";          // Deleted
        objsArray[14] = articoloMonopoli.getPeso();          // Peso
        objsArray[15] = articoloMonopoli.getTipo();          // Tipo
        objsArray[16] = articoloMonopoli.getQuantitaMinimaOrdine();          // QuantitaMinimaOrdine
        objsArray[17] = articoloMonopoli.getQuantitaObiettivo();          // QuantitaObiettivo
        objsArray[18] = articoloMonopoli.sfondo;          // Sfondo
        objsArray[19] = articoloMonopoli.coloreTesto;          // ColoreTesto
        objsArray[20] = articoloMonopoli.getEsenzione();
        String[] columns = {"Codice", "Descr", "DescrCat", "DescrConf", "Prezzo1", "PrezzoKg", "QuantitaMinima", "Giacenza", "Barcode1", "Barcode2", "Barcode3", "Actived", "Preferred", "Deleted", "Peso", "Tipo", "QuantitaMinimaOrdine", "QuantitaObiettivo", "Sfondo", "ColoreTesto", "Esenzione"};
        try {
            b = db.insert("monopolio", null, toContentValues(columns, objsArray)) != -1;
        } catch (Exception ex) {
            b = false;
        }
        return b;
    }

    public boolean insertMonopolioRow(ItemsServer itemsServer) {

        boolean b = false;
        Object[] objsArray = new Object[16];
        objsArray[0] = itemsServer.getCodice();          // Codice
        objsArray[1] = itemsServer.getDenominazione();          // Descrizione
        objsArray[2] = itemsServer.getCategoria();          // DescrizioneCategoria
        objsArray[3] = itemsServer.getPackageDescription();          // DescrizioneConfezione
        objsArray[4] = itemsServer.getPrezzoU();          // Prezzo1
        objsArray[5] = itemsServer.getPrezzoKG();          // PrezzoKg
        // A server row starts with zero minimum quantity and stock, and is not preferred, active
        // or deleted. The last five monopolio columns are left to the table defaults.
        objsArray[6] = "0";          // QuantitaMinima
        objsArray[7] = "0";          // Giacenza
        objsArray[8] = itemsServer.getBarcode1();          // Barcode1
        objsArray[9] = itemsServer.getBarcode2();          // Barcode2
        objsArray[10] = itemsServer.getBarcode3();          // Barcode3
        objsArray[11] = "FALSE";          // Actived
        objsArray[12] = "FALSE";          // Preferred
        objsArray[13] = "FALSE";          // Deleted
        objsArray[14] = itemsServer.getPeso();          // Peso
        objsArray[15] = itemsServer.getType();          // Tipo
        String[] columns = {"Codice", "Descr", "DescrCat", "DescrConf", "Prezzo1", "PrezzoKg", "QuantitaMinima", "Giacenza", "Barcode1", "Barcode2", "Barcode3", "Actived", "Preferred", "Deleted", "Peso", "Tipo"};
        try {
            b = db.insert("monopolio", null, toContentValues(columns, objsArray)) != -1;
        } catch (Exception ex) {
            b = false;
        }
        return b;
    }

    private static ContentValues toContentValues(String[] columns, Object[] objs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            // Every value is stored as text through String.valueOf. A null becomes the four-letter
            // string "null" and an int becomes its decimal digits. columns and objs are paired by
            // index, so objs must be at least as long as columns.
            values.put(columns[i], String.valueOf(objs[i]));
        }
        return values;
    }

    public void insertPagina(Pagine pagina) {
        ContentValues values = new ContentValues();
        values.put("PosizionePagina", pagina.PosizionePagina);
        values.put("Alias", pagina.Alias);
        // Inserting Row
        pagina.ID_Pagina = (int) db.insert("cassa_pagine", null, values);
    }

    /**
     * The lookup finds every cassa_articoli row placing this article on a page with Preferred = 1.
     * The WHERE on cassa_pagine makes the outer join act as an inner one.
     */
    public void insertUpdateArticoloInPrefPagina(Articoli newarticoli) {
        ArrayList<Integer> list_artPrefPages_id = new ArrayList<>();
        Cursor cursorArtPrefPages;
        String query = "select  cassa_articoli.ID_Cassa_Articoli  from cassa_articoli ";
        query += "left outer join cassa_pagine on cassa_articoli.fk_Pagina =  ";
        query += "cassa_pagine.ID_Pagina ";
        query += " where cassa_pagine.Preferred  = 1 ";
        query += " and cassa_articoli.Articolo = " + newarticoli.ID_Articoli;
        cursorArtPrefPages = db.rawQuery(query, null);
        for (cursorArtPrefPages.moveToFirst(); !cursorArtPrefPages.isAfterLast(); cursorArtPrefPages
                .moveToNext()) {
            list_artPrefPages_id.add(cursorArtPrefPages.getInt(0));
        }
        if (!cursorArtPrefPages.isAfterLast()) {
            int cursorArtPrefPage = cursorArtPrefPages.getInt(0);
        }
        if (!cursorArtPrefPages.isClosed())
            cursorArtPrefPages.close();

        // A live preferred article is appended only if it is on no preferred page yet. If it is
        // already present, nothing changes. A deleted or non-preferred article is removed from
        // every preferred page instead.
        if (!newarticoli.Deleted && newarticoli.Preferred) {

            if (list_artPrefPages_id.size() == 0) {

                int loadPrefPagina = getPrefPaginaId();
                // An id of 0 means no preferred page is set, so the article is not placed
                // anywhere.
                if (loadPrefPagina != 0) {  // significa che hanno impostato una pagina preferita
                    int maxPosArtInPagina = getMaxPosizioneArticolo(loadPrefPagina);
                    int lastPosArticolo = ++maxPosArtInPagina;
                    // Creating ContentValues
                    ContentValues values = new ContentValues();
                    values.put("fk_Pagina", loadPrefPagina);
                    values.put("fk_Sotto_Articolo", 0);
                    values.put("Articolo", newarticoli.ID_Articoli);
                    values.put("ColoreLayout", "");
                    values.put("ColoreTestoLayout", "");
                    values.put("PosizioneArticolo", lastPosArticolo);
                    values.put("come_sotto_pagina", Converti.booleToString(false));
                    values.put("comemenu", Converti.booleToString(false));
                    values.put("AliasSottoArticolo", "");
                    // Inserting Row
                    newarticoli.ID_Cassa_Articoli = (int) db.insert("cassa_articoli", null, values);
                }
            }
        } else {
            if (list_artPrefPages_id.size() > 0) {  // devo eliminare gli articoli dalle pagine

                for (int i = 0; i < list_artPrefPages_id.size(); i++) {
                    int ID_Cassa_Articoli = list_artPrefPages_id.get(i);
                    if (ID_Cassa_Articoli > 0) {
                        db.delete("cassa_articoli",
                                "ID_Cassa_Articoli = @ID_Cassa_Articoli",
                                new String[]{String.valueOf(ID_Cassa_Articoli)});
                    }
                }
            }
        }
    }

    public StampantiSale insertUpdateCategDeptPrinter(StampantiSale stampantiSale) {
        ContentValues values = new ContentValues();
        // An Id above 0 means the association already exists. Printer id 0 deletes it, and any
        // other printer id updates it. Otherwise a new row is inserted and its row id is written
        // back into the same object, which is returned.
        if (stampantiSale.getId() > 0) {  // Significa che e' un update
            if (stampantiSale.getIdPrinter() == 0) { // l'associazione e' da eliminare
                db.delete("categDept", "Id = " + stampantiSale.getId(), null);
            } else {
                values.put("Id_sala", stampantiSale.getIdSala());
                values.put("Id_reparto", stampantiSale.getIdReparto());
                values.put("Id_stampante", stampantiSale.getIdPrinter());
                db.update("categDept", values, "Id = " + stampantiSale.getId(), null);
            }
        } else {
            values.put("Id_sala", stampantiSale.getIdSala());
            values.put("Id_reparto", stampantiSale.getIdReparto());
            values.put("Id_stampante", stampantiSale.getIdPrinter());
            int insertResult = (int) db.insert("categDept", null, values);
            stampantiSale.setId(insertResult);
        }
        return stampantiSale;
    }

    public void insertu88storico(U88ModelloOrdine u88OrdineScalato) {
        // A null order or a null row array writes nothing. An empty array also writes nothing.
        if (u88OrdineScalato == null || u88OrdineScalato.righeOrdine == null)
            return;

        Date date = new Date();
        // Every row of one order gets the same timestamp: the current time shifted back by
        // StaticState.DateMillisDiff.
        long currentime = date.getTime() - StaticState.DateMillisDiff;
        date.setTime(currentime);
        String datastring = Converti.dateToString(date);

        for (int i = 0; i < u88OrdineScalato.righeOrdine.length; i++) {
            ContentValues values = new ContentValues();

            values.put("CodiceCliente", u88OrdineScalato.getCodiceCliente());
            values.put("NumeroOrdine", u88OrdineScalato.getNumeroOrdine());
            values.put("Data", datastring);
            values.put("CodiceAAMS", u88OrdineScalato.righeOrdine[i].getCodice());
            values.put("Quantita", u88OrdineScalato.righeOrdine[i].getPesoU88()
                    .replace(",", "")
                    .replace(".", ""));
            values.put("Descrizione", u88OrdineScalato.righeOrdine[i].getDenominazione());
// Inserting Row
            db.insert("storicou88", null, values);
        }

    }

    /**
     * The art alias is the menu article itself, and ma.Id_articolo is the article listed inside
     * it. The result is true if this article appears in any section of a menu whose article has
     * Deleted exactly 'FALSE'.
     */
    public boolean isArtMenu(int articoloID) {
        String Sql = "SELECT ma.Id_articolo "
                + " FROM "
                + "articoli AS art "
                + " JOIN menu_sections AS ms ON ms.Id_articolo = art.ID_Articoli "
                + " JOIN menu_arts AS ma ON ma.Id_section = ms.Id "
                + " WHERE art.deleted = 'FALSE' AND ma.Id_articolo = " + articoloID;
        Cursor cursorPage = db.rawQuery(Sql, null);
        // The cursor is closed before the early return on the first row.
        for (cursorPage.moveToFirst(); !cursorPage.isAfterLast(); cursorPage.moveToNext()) {
            if (!cursorPage.isClosed()) {
                cursorPage.close();
            }
            return true;
        }
        if (!cursorPage.isClosed()) {
            cursorPage.close();
        }
        return false;
    }

    /**
     * Returns the first column of the last matching row, or 0 when the article is not yet in that
     * section.
     */
    public int isMenuAlreadyIn(int idArticolo, int idMenuSection) {
        String sql = "select * from menu_arts where Id_section='" + idMenuSection + "' and Id_articolo='" + idArticolo + "'";
        Cursor cursorPage = db.rawQuery(sql, null);
        int idup = 0;
        for (cursorPage.moveToFirst(); !cursorPage.isAfterLast(); cursorPage.moveToNext()) {
            idup = cursorPage.getInt(0);
        }
        if (!cursorPage.isClosed()) {
            cursorPage.close();
        }
        return idup;
    }

    /**
     * CREATE TABLE without IF NOT EXISTS fails if floatingbt already exists, so this runs once per
     * database. It seeds four visible buttons.
     */
    public final void createFloatingBtTable() {
        String createFloatingBTOn = "CREATE TABLE 'floatingbt' " +
                "('ID_FloatBT'\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "'Name' VARCHAR," +
                "'FrontVisible'\tINTEGER);";
        db.execSQL(createFloatingBTOn);
        db.execSQL("insert into floatingbt ('Name','FrontVisible') values('" + FloatingButton.getFloatingBt0(0) + "', '1')");
        db.execSQL("insert into floatingbt ('Name','FrontVisible') values('" + FloatingButton.getFloatingBt1(1) + "', '1')");
        db.execSQL("insert into floatingbt ('Name','FrontVisible') values('" + FloatingButton.getFloatingBt2(2) + "', '1')");
        db.execSQL("insert into floatingbt ('Name','FrontVisible') values('" + FloatingButton.getFloatingBt3(3) + "', '1')");

    }

    /**
     * SQLite rejects ADD COLUMN when the column already exists, so this can run only once per
     * database. The updates then set '2' explicitly on every existing row.
     */
    public final void addDimColumns(){
        String sql = "alter table cassa_pagine add column dim " +
                "VARCHAR DEFAULT 2;";
        db.execSQL(sql);
        sql ="update cassa_pagine set dim='2';";
        db.execSQL(sql);
        sql = "alter table reparti add column dim " +
                "VARCHAR DEFAULT 2;";
        db.execSQL(sql);
        sql ="update reparti set dim='2';";
        db.execSQL(sql);
    }
}
