package com.custom.posa.Database;

import com.custom.android.terminal.dao.TerminalClerk;
import com.custom.android.terminal.dao.TerminalTable;
import com.custom.android.terminal.dao.TerminalTableStatus;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.StatoTavolo;
import com.custom.posa.dao.StatoTavoloLocked;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.spool.SpoolData;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.List;

public class DbManager {
    public DbWrapper db;


    public List<SpoolData> getStampaBili(int limit) {

        String sql = "";
        sql = "select id, stampa, commando from spool where pausa == '"
                + Converti.booleToString(false) + "' order by id LIMIT " + limit;
        Cursor cursor = db.rawQuery(sql, null);
        List<SpoolData> stampe = new LinkedList<SpoolData>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Gson gson = new Gson();
            SpoolData sd = new SpoolData();
            sd.id = cursor.getInt(0);

            //se il parsing fallisce datiStampante resta null
            try {
                sd.datiStampante = gson.fromJson(cursor.getString(1), DatiStampante.class);
            } catch (Exception ex) {
                sd.datiStampante = null;
            }

            sd.comandiStampante = PrinterDriver.ComandiStampante.values()[cursor
                    .getInt(2)];

            stampe.add(sd);

            cursor.moveToNext();
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return stampe;
    }

    public SpoolData getStampaBiliId(int id) {

        SpoolData sd = null;
        Gson gson = null;
        int cnt = 0;

        String sql = "select id, substr(stampa, 0, " + 1000000 + ")"
                + ", commando from spool ";
        sql += " where  ( ( pausa == '" + Converti.booleToString(false)
                + "'  ) AND (id = '" + String.valueOf(id) + "') )";

        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        int commandi;
        if (!cursor.isAfterLast()) {
            gson = new Gson();
            sd = new SpoolData();
            sd.id = cursor.getInt(0);
            commandi = cursor.getInt(2);

            //legge dalla tabella solo la prima parte della stringa json
            String stmp = cursor.getString(1);

            //controlla se il json è completo
            if (stmp.charAt(stmp.length() - 1) == '}') {
                //è pieno dalla tabella
            } else {
                //il json continua oltre il primo blocco e quindi entra in loop ciclico
                int iterazione = 1;
                do {
                    if (sd.datiStampante != null) break;

                    while (stmp.charAt(stmp.length() - 1) != '}') {
                        //legge il blocco successivo della colonna stampa
                        sql = "select id, substr(stampa, "
                                + (iterazione * 1000000)
                                + ", " + 1000000 + ")"
                                + ", commando from spool ";
                        sql += " where  ( ( pausa == '"
                                + Converti.booleToString(false) + "'  )"
                                + " AND (id = '" + id + "') )";
                        cursor = db.rawQuery(sql, null);
                        cursor.moveToFirst();
                        stmp += cursor.getString(1);
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                        iterazione++;
                    }

                    try {
                        sd.datiStampante = gson.fromJson(stmp,
                                DatiStampante.class);
                    } catch (Exception ex) {
                        sd.datiStampante = null;
                    }
                    ++cnt;
                } while (cnt < 200); //fine del loop ciclico, limite di sicurezza sui tentativi
            }
            try {
                sd.datiStampante = gson.fromJson(stmp, DatiStampante.class);
            } catch (Exception ex) {
                sd.datiStampante = null;
            }
            sd.comandiStampante = PrinterDriver.ComandiStampante.values()[commandi];
        }
        if (!(cursor == null)) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return sd;
    }

    public List<Integer> getStampaBiliIdList() {
        String sql = "select id from spool where pausa == '"
                + Converti.booleToString(false) + "' order by id";

        Cursor cursor = db.rawQuery(sql, null);
        List<Integer> ids = new LinkedList<Integer>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            ids.add(cursor.getInt(0));
            cursor.moveToNext();
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return ids;
    }

    public int getStampaBiliLength() {
        String sql = "select  count(*) from spool ";

        sql += " where pausa == '" + Converti.booleToString(false) + "'";

        Cursor cursor = db.rawQuery(sql, null);
        int size = 0;

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            try {
                size = cursor.getInt(0);
            } catch (Exception ex) {
            }
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return size;
    }

    public String[] getStatRangeDateTimeParams(Calendar dateFrom,
                                               Calendar dateTo) {
        String params[] = {"", ""};
        Formatter fFrom = new Formatter();
        String df = fFrom.format("%tF", dateFrom).toString().concat(" ");
        fFrom.close();
        df = df.concat(new Formatter().format("%tR", dateFrom).toString());
        params[0] = df;

        Formatter fTo = new Formatter();
        String dt = fTo.format("%tF", dateTo).toString().concat(" ");
        fTo.close();
        dt = dt.concat(new Formatter().format("%tR", dateTo).toString());
        params[1] = dt;
        return params;
    }


    public String[] getStatRangeParams(Calendar dateFrom, Calendar dateTo) {
        String params[] = {"", ""};
        String df = new Formatter().format("%tF", dateFrom).toString();
        params[0] = df;

        String dt = new Formatter().format("%tF", dateTo).toString();
        params[1] = dt;
        return params;
    }

    public String[] getStatRangeParamsFinoA(Calendar dateFrom) {
        String params[] = {""};
        String df = new Formatter().format("%tF", dateFrom).toString();
        params[0] = df;
        return params;
    }

    public LinkedList<StatoTavolo> getStatoTavoli() {

        LinkedList<StatoTavolo> retorno = new LinkedList<StatoTavolo>();
        String sql = "";
        sql = "SELECT ID_StatoTavoli,Descrizione,Colore FROM  statotavoli where ID_StatoTavoli in (1,2,3,4,5) ";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            StatoTavolo item = new StatoTavolo();
            item.setID_StatoTavoli(cursor.getInt(0));
            item.setDescrizione(cursor.getString(1));
            item.setColore(cursor.getString(2));
            retorno.add(item);
            cursor.moveToNext();

        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return retorno;
    }

    public int getSubIvaByCliID(int id) {

        int retorno = 0;
        String sql = "";
        sql = "SELECT IDSubIva from clienti WHERE " + "ID_Clienti" + " = "
                + String.valueOf(id);
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            retorno = cursor.getInt(0);
            break;
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return retorno;
    }

    public int getSubIvaByDeptID(int id) {

        int retorno = 0;
        String sql = "";
        sql = "SELECT subIva from reparti WHERE " + "ID_Reparti" + " = "
                + String.valueOf(id);
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            retorno = cursor.getInt(0);
            break;
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return retorno;
    }

    public StatoTavoloLocked getTableLockedStatusById(int ID) {

        StatoTavoloLocked item = null;
        String sql = "";
        sql = "select t.isOpen,t.MacLocker from tavoli t ";
        sql += " where  ( UPPER(t.Deleted) = 'FALSE' )";
        sql += " and t.ID_Tavoli = '" + String.valueOf(ID) + "'";

        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {

            item = new StatoTavoloLocked();
            int status = cursor.getInt(0);
            String MacLocker = cursor.getString(1);

            item.setID(ID);
            item.setStatus(status);
            item.setLocker(MacLocker);

            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return item;
    }

    public ArrayList<Integer> getTableRowID(String tableName) {

        String sql = "";
        sql = "select * from " + tableName;
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<Integer> retorno = new ArrayList<Integer>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            retorno.add(cursor.getInt(0));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return retorno;
    }


    public ArrayList<String> getTableRowVal(String tableName, String select,
                                            String where, String condName) {

        String sql = "";
        sql = "select " + select + " from " + tableName + " where " + where
                + " " + condName + "";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<String> retorno = new ArrayList<String>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            retorno.add(cursor.getString(0));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return retorno;
    }

    public ArrayList<String> getTableRowsName(String tableName) {

        String sql = "";
        sql = "PRAGMA table_info('" + quoteLiteral(tableName) + "')";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<String> retorno = new ArrayList<String>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            retorno.add(cursor.getString(1));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return retorno;
    }

    public int getTableRowsNum(String tableName) {

        String sql = "";
        sql = "PRAGMA table_info('" + quoteLiteral(tableName) + "')";
        Cursor cursor = db.rawQuery(sql, null);
        int retorno = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            retorno = cursor.getInt(0);
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return retorno;
    }

    public List<StatoTavoloLocked> getTablesLocked() {

        List<StatoTavoloLocked> retorno = new ArrayList<StatoTavoloLocked>();
        String sql = "";

        sql = "select t.ID_Tavoli,t.MacLocker from tavoli t ";
        sql += " where  ( UPPER(t.Deleted) = 'FALSE' )";
        sql += " and t.isOpen = '1'";

        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            StatoTavoloLocked item = new StatoTavoloLocked();
            int ID = cursor.getInt(0);
            String MacLocker = cursor.getString(1);

            item.setID(ID);
            item.setStatus(1);
            item.setLocker(MacLocker);

            retorno.add(item);
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return retorno;
    }

    public ArrayList<String> getTablesName() {

        String sql = "";
        sql = "SELECT name FROM sqlite_master WHERE type = 'table' AND name != 'android_metadata' "
                + "AND name != 'sqlite_sequence'";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<String> retorno = new ArrayList<String>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            retorno.add(cursor.getString(0));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return retorno;
    }

    public int getTablesNumber() {

        String sql = "";
        sql = "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name != 'android_metadata' "
                + "AND name != 'sqlite_sequence'";
        Cursor cursor = db.rawQuery(sql, null);
        int retorno = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            retorno = cursor.getInt(0);
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return retorno;
    }

    public List<Integer> getTablesStatus() {

        List<Integer> retorno = new ArrayList<Integer>();
        String sql = "";

        sql = "select t.ID_Tavoli from tavoli t ";
        sql += " where  ( UPPER(t.Deleted) = 'FALSE' )";
        sql += " and t.isOpen = '1'";

        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            retorno.add(cursor.getInt(0));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return retorno;

    }

    public boolean getTablesStatusBusy(int tableNumber) {

        String sql = "";
        sql = "select t.isOpen from tavoli t ";
        sql += " where  ( UPPER(t.Deleted) = 'FALSE' )";
        sql += " and t.ID_Tavoli = '" + String.valueOf(tableNumber) + "'";

        Cursor cursor = db.rawQuery(sql, null);
        int retorno = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            retorno = cursor.getInt(0);
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return (retorno == 1);
    }

    public LinkedList<Tavolo> getTavoli(int sala) {
        return getTavoli(sala, null, true);
    }

    public String[] getTavoliChildDesc(int parent, int sala) {
        ArrayList<String> retorno = new ArrayList<String>();
        String sql = "";
        Cursor cursor;
        // sala == -1: nessun filtro sulla sala
        if (sala == -1) {
            sql = "SELECT t.Descrizione FROM  tavoli t INNER JOIN sale s ON t.Sala = s.ID_Sale  where UPPER(t.Deleted) = 'FALSE' and ID_parent='"
                    + parent + "' order by ViewOrder, ID_Tavoli";
            cursor = db.rawQuery(sql, null);
        } else {
            sql = "SELECT t.Descrizione FROM tavoli t INNER JOIN sale s ON t.Sala = s.ID_Sale where UPPER(t.Deleted) = 'FALSE' and t.Sala = @Sala and ID_parent='"
                    + parent + "'  order by ViewOrder, ID_Tavoli";
            String[] args = {String.valueOf(sala)};
            cursor = db.rawQuery(sql, args);
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            retorno.add(cursor.getString(0));
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return retorno.toArray(new String[retorno.size()]);
    }


    public LinkedList<Tavolo> getTavoliDelivera(String dataFrom, String dataTo) {
        String filtriAggDelivera = " and t.deliveraFrom>'" + quoteLiteral(dataFrom) + "' and t.deliveraFrom<'" + quoteLiteral(dataTo) + "' ";
        return getTavoli(1, filtriAggDelivera, true);
    }

    public Tavolo getTavolo(int tavolo) {
        return getTavolo(tavolo, true, null);
    }

    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public List<TerminalClerk> getTerminal_4OPER() {
        List<TerminalClerk> retorno = new ArrayList<TerminalClerk>();

        String sql = "";
        sql = "select ID_Operatori,Nome,Password,Comande,SuperUser,ChiusuraConto,Storni,EstrattoConto from operatori ";
        sql += " where ( ";
        sql += "( UPPER(Deleted) = 'FALSE' ) ";
        sql += "and ";
        sql += " ( UPPER(Comande) == 'TRUE' ) ";
        sql += ")";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            //in questa cornice carico i camerieri abilitati alle comande in memoria

            TerminalClerk TOp = new TerminalClerk();
            TOp.permissionFlag = 0;
            TOp.Id = cursor.getInt(0);
            TOp.Description = cursor.getString(1);
            TOp.Password = cursor.getString(2);
            TOp.permissionFlag += cursor.getString(3).toUpperCase().equals("TRUE") ? 1 : 0;
            String SUper = cursor.getString(4);
            String ChiusC = cursor.getString(5);
            TOp.permissionFlag += SUper.toUpperCase().equals("TRUE") ? 2 : 0;
            TOp.permissionFlag += (SUper.toUpperCase().equals("TRUE") || ChiusC.toUpperCase().equals("TRUE")) ? 4 : 0;
            String Storn = cursor.getString(6);
            TOp.permissionFlag += (SUper.toUpperCase().equals("TRUE") || Storn.toUpperCase().equals("TRUE")) ? 8 : 0;
            String EstConto = cursor.getString(7);
            TOp.permissionFlag += (SUper.toUpperCase().equals("TRUE") || EstConto.toUpperCase().equals("TRUE")) ? 16 : 0;

            retorno.add(TOp);
            cursor.moveToNext();
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return retorno;
    }

    public List<TerminalTable> getTerminal_4TAVP() {
        List<TerminalTable> retorno = new ArrayList<TerminalTable>();
        String sql = "";
        if (StaticState.Impostazioni.Delivera_ePrintManager) {
            sql = "select ID_Tavoli,Sala,Descrizione,ViewOrder, PosizioneX_V, isDelivera from tavoli ";
            sql += " where  ( UPPER(Deleted) = 'FALSE')";
        } else {
            sql = "select ID_Tavoli,Sala,Descrizione,ViewOrder, PosizioneX_V, isDelivera from tavoli ";
            sql += " where  ( UPPER(Deleted) = 'FALSE' AND UPPER(isDelivera) = 'FALSE' )";

        }
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TerminalTable TTav = new TerminalTable();
            TTav.Id = cursor.getInt(0);
            TTav.Room = cursor.getInt(1);
            TTav.Description = cursor.getString(2);
            TTav.ViewOrder = cursor.getInt(3);
            TTav.Nome = cursor.getString(4);
            // i tavoli delivera vanno nella sala 999
            if (Converti.stringToBool(cursor.getString(5))) TTav.Room = 999;
            if (StaticState.Impostazioni.ChiediNomeTavolo && !TTav.Nome.isEmpty() && !TTav.Nome.equals("0"))
                TTav.Description = TTav.Nome;
            retorno.add(TTav);
            cursor.moveToNext();
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return retorno;

    }


    public List<TerminalTableStatus> getTerminal_4TAVS() {
        List<TerminalTableStatus> retorno = new ArrayList<TerminalTableStatus>();

        String sql = "";

        sql = "select t.ID_Tavoli, t.Sala, t.Descrizione, t.PAX, t.Importo, t.OraAperturaTavolo, s.ID_StatoTavoli, t.PosizioneX_V from tavoli t inner join statotavoli s ON t.Colore=s.Colore ";
        sql += " where  ( UPPER(t.Deleted) = 'FALSE' )";

        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TerminalTableStatus TTav = new TerminalTableStatus();
            TTav.Id = cursor.getInt(0);
            TTav.Room = cursor.getInt(1);
            TTav.Description = cursor.getString(2);
            TTav.Pax = cursor.getInt(3);
            TTav.Amount = cursor.getDouble(4);
            String dateString = cursor.getString(5);
            DateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = null;
            try {
                d = dff.parse(dateString);
            } catch (ParseException e) {
                d = Converti.dbDateToDate(cursor.getString(6));
                e.printStackTrace();
            }
            TTav.Occupied = cursor.getInt(6);
            TTav.Nome = cursor.getString(7);
            retorno.add(TTav);
            cursor.moveToNext();
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return retorno;
    }

}
