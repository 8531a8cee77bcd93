package com.custom.posa.Database;

import android.content.ContentValues;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.DocumentRemoteServer;
import com.custom.posa.dao.MobileDev;
import com.custom.posa.dao.Pagine;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.remotespool.RemoteSpoolData;
import com.custom.posa.utils.Converti;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DbManager {

	public DbWrapper db;

    // Values stored in remote_spool.pausa, keyed by status code
    public static final HashMap<Integer, String> statusLabels = new HashMap<Integer, String>() {{
        put(0, Converti.booleToString(false));
        put(1, Converti.booleToString(true));
        put(2, "TIMEOUT");
    }};

	public final void addRemotePreferencesAndSplitPaymentColumn () {
		db.execSQL("insert into preferences values('RemoteDataIB_desc', '')");
		db.execSQL("insert into preferences values('RemoteDataIBAN_desc', '')");
		db.execSQL("insert into preferences values('RemoteDataBIC_desc', '')");
		db.execSQL("insert into preferences values('RemoteDataSendTicket', 'FALSE')");
		// SQLite rejects adding a column that already exists, so this runs only once per database.
		db.execSQL("alter table clienti add column SplitPaymentFlag INTEGER DEFAULT '0';");
	}

	public boolean macAlreadySet(String mac) {
		String query = "select  count(*) from mobiledev where Mac=?";
		Cursor cur1 = db.rawQuery(query, new String[] {mac});
		cur1.moveToFirst();
		int retVal = 0;
		// No row or a failed read counts as not set.
		if (!cur1.isAfterLast()) {
			try {
				retVal = cur1.getInt(0);
			} catch (Exception ex) {
			}
		}
        if (!cur1.isClosed()) cur1.close();
        return retVal > 0;
	}

	public final void createMenuAndMobileDevTables () {
		db.execSQL("CREATE TABLE 'menu' (" +
				"'ID_Menu'\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
				"'fk_Menu_Articolo'\tINTEGER NOT NULL," +
				"'Articolo'\tINTEGER NOT NULL," +
				"'ColoreLayout'\tVARCHAR," +
				"'ColoreTestoLayout'\tVARCHAR," +
				"'PosizioneArticolo'\tINTEGER);");

		db.execSQL("CREATE TABLE 'mobiledev' (" +
				"'ID_mobiledev'\tINTEGER PRIMARY KEY AUTOINCREMENT," +
				"'Nome'\tVARCHAR," +
				"'Mac'\tVARCHAR," +
				"'Altro'\tVARCHAR);");
	}

	public final void addNoSendToArticoliColumn () {
		db.execSQL("alter table articoli add column NoSendTo VARCHAR DEFAULT FALSE;");
		// Rows that already exist are set explicitly to the text 'FALSE'.
		db.execSQL("update articoli set NoSendTo='FALSE';");
	}

    public String padLeft(String s, int n) {
        // A width of 0 returns the string unchanged, because "%1$0s" is not a valid format. Longer
        // strings are never cut: padLeft("ab", 5) gives "   ab".
        if (n==0) return s;
        return String.format("%1$" + n + "s", s);
    }

    public String padRight(String s, int n) {
        if (n==0) return s;
        return String.format("%1$-" + n + "s", s);
    }

    public void recordEmptyChsOperation(String desc, int value, int operator_id)
    {
        Date now = new Date();
        long timeMilliseconds = now.getTime();
        // The stored time is shifted back by StaticState.DateMillisDiff; an offset of 60000
        // records the operation one minute earlier.
        long offset = StaticState.DateMillisDiff;
        Date newTime = new Date();
        newTime.setTime(timeMilliseconds - offset);

        String data = Converti.dateToString(newTime);
        ContentValues valori = new ContentValues();
        valori.put("desc_type", desc);
        valori.put("value", String.valueOf(value));
        // Operations written here always carry type "1".
        valori.put("operation_type", "1");
        valori.put("operator_id", "" + operator_id);
        valori.put("data", data);

        db.insert("solvitec_chs", null,
                valori);
    }

    public void resetRemotePendingTimeout () {
    	try {
            ContentValues valori = new ContentValues ();
            valori.put("pausa", Converti.booleToString(false));

            // entries timed out more than 30 minutes ago are released again
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MINUTE, -30);
            // spoolDate is compared as text, so the threshold has to be laid out like the stored
            // spoolDate values.
            String thresholdDate = Converti.dateToString(cal.getTime()) + ":00";

            db.update("remote_spool",
                    valori,
                    "pausa='" + statusLabels.get(2) + "' AND spoolDate<='" + thresholdDate + "'", null);
        } catch (Exception ex){
        }
    }
    
    /**
     * Releases every paused or timed-out entry, whatever its age.
     */
    public void resetRemoteSpoolStatus () {
    	try {
            ContentValues valori = new ContentValues ();
            valori.put("pausa", Converti.booleToString(false));

            db.update("remote_spool",
                    valori,
                    "pausa='" + statusLabels.get(1) + "'" + " OR pausa='" + statusLabels.get(2) + "'", null);
        } catch (Exception ex){
        }
    }

	public void rimouviBuonoPasto (long idDoc)
	{
		db.delete("dettaglibuonipasto", "ID_dettaglibuonipasto=" + idDoc, null);
	}

    public void rimouviDocSospeso (long idDoc)
    {
        ContentValues valori = new ContentValues();

        db.delete("storicoconti", "ID_StoricoConti=" + idDoc, new String[]{});
    }

    /**
     * Clears the suspended flag, links the document to the highest storicoconti id and queues the
     * matching remote updates.
     */
    public void rimouviSospeso (long idDoc)
	{
		ContentValues valori = new ContentValues();

		valori.put("Sospeso", Converti.booleToString(false));
		db.update("storicoconti", valori,
				"ID_StoricoConti=" + idDoc, null);

        String query1 = "select max(id_storicoconti) from storicoconti";
        Cursor cur1 = db.rawQuery(query1, null);
        cur1.moveToFirst();
        int latestStoricoContiId = 0;
        if (!cur1.isAfterLast()) {
            latestStoricoContiId = cur1.getInt(0);
        }
        if (!cur1.isClosed()) cur1.close();
        // A result of 0, including an empty table, skips the link and its remote update; the
        // suspended-status update below is always queued.
        if (latestStoricoContiId != 0) {
            valori = new ContentValues();

            valori.put("id_fattura_riepilogo", Integer.valueOf(latestStoricoContiId));
            db.update("storicoconti", valori,
                    "ID_StoricoConti=" + idDoc, null);

            DocumentRemoteServer docRem = new DocumentRemoteServer();
            docRem.setLocalId((int) idDoc);
            docRem.setDelayedBillingId("" + latestStoricoContiId);
            RemoteSpoolData rs = new RemoteSpoolData(RemoteSpoolData.ServerOperationType.UPDATE_DELAYED_BILLING_ID, docRem);
            writeRemoteSpool(rs);
        }

        DocumentRemoteServer docRem = new DocumentRemoteServer();
        docRem.setLocalId((int)idDoc);
        docRem.setSuspendedForDelayedBilling(Boolean.FALSE);
        RemoteSpoolData rs = new RemoteSpoolData(RemoteSpoolData.ServerOperationType.UPDATE_SUSPENDED_STATUS, docRem);
        writeRemoteSpool(rs);
	}

    public final void insertDefaultPagina() {
        int prefPaginaId = getPrefPaginaId();
        // The default page is added only when getPrefPaginaId returns 0.
        if (prefPaginaId == 0) {
            db.execSQL("insert into cassa_pagine values(null, 'Pref', '0', '1', '2')");
        }
    }

    public void saveAllDataDb () {
        Cursor cur = db.rawQuery("PRAGMA journal_mode", null);
        cur.moveToFirst();
        if (!cur.isAfterLast()) {
            String journalMode = cur.getString(0);
            if (journalMode.toLowerCase().equals("wal")) {
                Cursor cur1 = db.rawQuery("PRAGMA wal_checkpoint", null);
                cur1.moveToFirst();
                if (!cur1.isAfterLast()) {
                    int oblocked = cur1.getInt(0);
                    int ologs = cur1.getInt(1);
                    int ocheckpointed = cur1.getInt(2);
                }
                db.rawQuery("PRAGMA wal_checkpoint(TRUNCATE)", null);
                cur = db.rawQuery("PRAGMA wal_checkpoint", null);
                cur.moveToFirst();
                if (!cur.isAfterLast()) {
                    int blocked = cur.getInt(0);
                    int logs = cur.getInt(1);
                    int checkpointed = cur.getInt(2);
                }
            }
        }
        cur.close();
    }
    
    /**
     * Renumbers ViewOrder depth-first: each table gets the next number, then its children
     * recursively, and the next free number is returned. Starting at 5 with children A (child A1)
     * and B gives A=5, A1=6, B=7 and returns 8.
     */
    public int searchTavoliChild (int parentId, int selectedSaleId, int viewOrder) {
    	
    	Cursor c;
    	Tavolo tav;

        if (selectedSaleId == -1) {
            String query = "SELECT t.ID_Tavoli, t.ID_parent, t.ViewOrder";
            query += " FROM  tavoli t";
            query += " INNER JOIN sale s";
            query += " ON t.Sala = s.ID_Sale ";
            query += " where UPPER(t.Deleted) = 'FALSE' and ID_parent='" + parentId + "' order by ViewOrder, ID_Tavoli";
            c = db.rawQuery(query, null);
        } else {
            String query = "SELECT t.ID_Tavoli, t.ID_parent, t.ViewOrder";
            query += " FROM tavoli t";
            query += " INNER JOIN sale s";
            query += " ON t.Sala = s.ID_Sale";

            query += " where UPPER(t.Deleted) = 'FALSE' and t.Sala = @Sala";
            query += " and ID_parent='" + parentId + "' ";

            query += " order by ViewOrder, ID_Tavoli";
            c = db.rawQuery(query, new String[] {String.valueOf(selectedSaleId)});
        }

        c.moveToFirst();
        while (c.isAfterLast() == false) {

            tav = new Tavolo();
            int id = c.getInt(0);

            //get the parent id, an empty value counts as 0
            String temp = c.getString(1);
            // An empty parent id is read as 0, so such rows are treated as top-level.
            if (temp.equals("")) temp = "0";
            int parent = Integer.parseInt(temp);

            //get ViewOrder as an int value
            int viewOrderPrec = c.getInt(2);

            /*in questo caso aggiorna il viewOrder */
            ContentValues valori = new ContentValues();
            valori.put("ViewOrder", viewOrder);

            db.update("tavoli", valori, "ID_Tavoli=" + id, null);

            viewOrder ++;
            viewOrder = searchTavoliChild(id, selectedSaleId, viewOrder);

            c.moveToNext();
        }
        if (!c.isClosed()) c.close();
        
    	return viewOrder;
    }
    
	public int selectPageLayout (Pagine pag) {
		int layout = 0;
		String query;
		// Positive ids read cassa_pagine; zero or negative ids are negated and read from reparti,
		// so -3 reads department 3. No row gives layout 0.
		if (pag.ID_Pagina > 0) {
			query = "select dim from cassa_pagine where ID_Pagina = '" + pag.ID_Pagina + "'";
		} else {
			// non-positive ids refer to a department
			query = "select dim from reparti where ID_Reparti = '" + (-pag.ID_Pagina) + "'";
		}
		Cursor cur = db.rawQuery(query, null);
		cur.moveToFirst();
		if (!cur.isAfterLast()) layout = cur.getInt(0);
        if (!cur.isClosed()) cur.close();
        
        return layout;
	}
	
	public void setArticoliMenu (Articoli art, List<Articoli> menuArt) {
		// A null or empty list leaves the existing menu untouched; otherwise the old rows are
		// deleted and replaced, with positions starting at 1.
		if (menuArt != null && menuArt.size() >= 1) {
			int posizione = 0;
			deleteArticoloMenuID(art.ID_Articoli);
			for (Articoli item : menuArt) {
				ContentValues valori = new ContentValues();
		        valori.put("fk_Menu_Articolo", art.ID_Articoli);
				valori.put("Articolo", item.ID_Articoli);
				valori.put("ColoreLayout", item.ColoreLayout);
				valori.put("ColoreTestoLayout", item.ColoreTestoLayout);
				posizione ++;
				valori.put("PosizioneArticolo", posizione);
				db.insert("menu", null, valori);
			}
		}
	}
	
	public void setConnectionMacAddress (MobileDev mob) {
		ContentValues valori = new ContentValues();
		valori.put("Nome", mob.getNome());
		valori.put("Mac", mob.getMac());
		valori.put("Altro", mob.getAltro());
		valori.put("Ip", mob.getIp());
		valori.put("Abilitato", Converti.booleToString(mob.getAbilitato()));
		valori.put("kuo_vc", mob.getKuoVc());
		// An id of 0 or less inserts a new device row, any positive id updates that row.
		if (mob.getID() > 0) {
			db.update("mobiledev", valori, "ID_mobiledev=" + mob.getID(), null);
		} else {
			/*in questo caso devo inserire nella mobiledev*/
			db.insert("mobiledev", null, valori);		
		}
	}	
}
