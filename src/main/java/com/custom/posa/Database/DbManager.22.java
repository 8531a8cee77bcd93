package com.custom.posa.Database;

import android.content.ContentValues;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.StoricoConti;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.dao.U88Item;
import com.custom.posa.utils.Converti;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

public class DbManager {

	public DbWrapper db;

	public void azzeraStorico() {

		// Each table is emptied and then its auto-increment counter is reset, so new rows start
		// again from ID 1. MySQL resets through ALTER TABLE, and SQLite resets by removing the
		// table's row from sqlite_sequence.
		db.execSQL("delete from contiaperti;");
		if (StaticState.dbmysql)
			db.execSQL("alter table contiaperti auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='contiaperti';");

		db.execSQL("delete from dettaglistoricoconti;");
		if (StaticState.dbmysql)
			db.execSQL("alter table dettaglistoricoconti auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='dettaglistoricoconti';");

		db.execSQL("delete from storicostorni;");
		if (StaticState.dbmysql)
			db.execSQL("alter table storicostorni auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='storicostorni';");

		db.execSQL("delete from storicoconti;");
		if (StaticState.dbmysql)
			db.execSQL("alter table storicoconti auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='storicoconti';");

		db.execSQL("delete from pagamenti");
		if (StaticState.dbmysql)
			db.execSQL("alter table pagamenti auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='pagamenti';");

		db.execSQL("delete from dettaglibuonipasto");
		if (StaticState.dbmysql)
			db.execSQL("alter table dettaglibuonipasto auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='dettaglibuonipasto';");

		db.execSQL("delete from dettaglistoricomonopoli;");
		if (StaticState.dbmysql)
			db.execSQL("alter table dettaglistoricomonopoli auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='dettaglistoricomonopoli';");

		// Document numbering restarts at zero along with the history it refers to.
		updatePreferences("ProgressivoGenerale", "0");
		updatePreferences("ProgrScontrino", "0");
		updatePreferences("ProgrPreconto", "0");
		updatePreferences("ProgrNotaCredito", "0");
		updatePreferences("ProgrFatturaRiep", "0");

		// Logs the reset only after all deletes and counter resets have run.
		insertCancellazione("Storico");

	}

	/**
	 * Wipes all master data and then calls azzeraStorico, which repeats some of these deletes and
	 * also resets the document counters. Two cancellation entries are therefore written: "Storico"
	 * first, then "Azzeramento totale".
	 */
	public void azzerraDB() {
		db.execSQL("delete from categorie;");
		if (StaticState.dbmysql)
			db.execSQL("alter table categorie auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='categorie';");
		db.execSQL("delete from clienti;");
		if (StaticState.dbmysql)
			db.execSQL("alter table clienti auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='clienti';");
		db.execSQL("delete from sale;");
		if (StaticState.dbmysql)
			db.execSQL("alter table sale auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='sale';");
		db.execSQL("delete from operatori;");
		if (StaticState.dbmysql)
			db.execSQL("alter table operatori auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='operatori';");
		db.execSQL("delete from dettaglistoricoconti;");
		if (StaticState.dbmysql)
			db.execSQL("alter table dettaglistoricoconti auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='dettaglistoricoconti';");
		db.execSQL("delete from storicoconti;");
		if (StaticState.dbmysql)
			db.execSQL("alter table storicoconti auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='storicoconti';");
		db.execSQL("delete from contiaperti;");
		if (StaticState.dbmysql)
			db.execSQL("alter table contiaperti auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='contiaperti';");
		db.execSQL("delete from tavoli;");
		if (StaticState.dbmysql)
			db.execSQL("alter table tavoli auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='tavoli';");
		db.execSQL("delete from pagamenti;");
		if (StaticState.dbmysql)
			db.execSQL("alter table pagamenti auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='pagamenti';");

		db.execSQL("delete from cassa_pagine;");
		if (StaticState.dbmysql)
			db.execSQL("alter table cassa_pagine auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='cassa_pagine';");
		db.execSQL("delete from cassa_articoli;");
		if (StaticState.dbmysql)
			db.execSQL("alter table cassa_articoli auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='cassa_articoli';");
		db.execSQL("delete from articoli;");
		if (StaticState.dbmysql)
			db.execSQL("alter table articoli auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='articoli';");
		db.execSQL("delete from reparti");
		if (StaticState.dbmysql)
			db.execSQL("alter table reparti auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='reparti';");
		db.execSQL("delete from aziendebuonipasto");
		if (StaticState.dbmysql)
			db.execSQL("alter table aziendebuonipasto auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='aziendebuonipasto';");
		db.execSQL("delete from buonipasto");
		if (StaticState.dbmysql)
			db.execSQL("alter table buonipasto auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='buonipasto';");
		db.execSQL("delete from iva");
		if (StaticState.dbmysql)
			db.execSQL("alter table iva auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='iva';");
		db.execSQL("delete from monopolio;");
		if (StaticState.dbmysql)
			db.execSQL("alter table monopolio auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='monopolio';");
		db.execSQL("delete from dettaglistoricomonopoli;");
		if (StaticState.dbmysql)
			db.execSQL("alter table dettaglistoricomonopoli auto_increment = 1;");
		else
			db.execSQL("delete from sqlite_sequence where name='dettaglistoricomonopoli';");

		azzeraStorico();

		// A fresh database needs the preferred cash page and the default categories and
		// departments before it can be used.
		db.execSQL("INSERT INTO cassa_pagine (Alias, PosizionePagina, preferred) VALUES ('Pref', 0, 1);");
		insertDefaultCategoriesAndDepartment();

		// These values are read before setDefaultPreference so they can be written back
		// afterwards. This keeps the password, schema version, key and PLU font size across a full
		// reset.
		String pwd = getPreferences("PasswordProgramma");
		String dbver = getPreferences("dbver");
		String akey = getPreferences("AKey");
		String pluFontSize = getPreferences("pluFontSize");
		String tipoDev = getPreferences("config_device");
		int dev = 0;
		// If config_device is missing or not numeric, defaults are built for device type 0.
		try {
			dev = Integer.parseInt(tipoDev);
		} catch (final NumberFormatException e) {
		}
		setDefaultPreference(dev);
		updatePreferences("dbver", dbver);
		updatePreferences("PasswordProgramma", pwd);
		updatePreferences("AKey", akey);
		updatePreferences("pluFontSize", pluFontSize);

		insertCancellazione("Azzeramento totale");
	}

	/**
	 * Adds the config_device preference with value '0' and the in_testa column. Every existing
	 * department row is then set to 'FALSE' explicitly.
	 */
	public final void addInTestaColumn() {
		db.execSQL("insert into preferences values('config_device', '0')");
		db.execSQL("alter "
				+ "table reparti add column in_testa VARCHAR DEFAULT 'FALSE';");
		db.execSQL("update"
				+ " reparti set in_testa='FALSE';");
	}

	public ArrayList<U88Item> calculateU88ItemsLowStock() {
		ArrayList<U88Item> aiList = new ArrayList<U88Item>();
		// SELECT * is read by position (0, 2 to 9, 16, 17), so these indexes depend on the column
		// order of the monopolio table. Only Tipo 0 rows are considered.
		String sql = "SELECT * from monopolio "
				+ "WHERE QuantitaMinima IS NOT NULL AND QuantitaMinima != '' "
				+ "AND Giacenza IS NOT NULL AND Giacenza != '' and Tipo=0";
		Cursor cur = db.rawQuery(sql, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			U88Item item = new U88Item();
			item.setID(cur.getInt(0));
			item.setCodice(cur.getString(2));
			item.setDenominazione(cur.getString(3));
			item.setCategoria(cur.getString(4));
			item.setPackageDescription(cur.getString(5));
			item.setPrezzoU(cur.getString(6));
			item.setPrezzoKG(cur.getString(7));
			item.setQuantitaMinima(cur.getString(8));
			item.setGiacenza(cur.getString(9));
			item.setPesoU(cur.getString(16));
			String numPezzi = cur.getString(17);

			// A minimum or stock value that is not an integer counts as 0. A minimum of 0
			// therefore never flags an item.
			int minima = 0;
			try {
				minima = Integer.parseInt(item.getQuantitaMinima());
			} catch (Exception e) {
			}
			int giacenza = 0;
			try {
				giacenza = Integer.parseInt(item.getGiacenzaInt());
			} catch (Exception e) {
			}
			// An item is flagged when stock is at or below the minimum. For example, minimum 10
			// with stock 10 is included, and stock 11 is not.
			if ((minima > 0 && giacenza <= minima)) {
				item.setPezziU88(numPezzi);
				aiList.add(item);
			}
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return aiList;
	}

	public ArrayList<U88Item> calculateU88ItemsLowTarget(int ricavo) {

		ArrayList<U88Item> aiList = new ArrayList<U88Item>();
		// Unlike calculateU88ItemsLowStock, this query does not filter on Tipo, and it also reads
		// the reorder quantity from column 18.
		String sql = "SELECT * from monopolio "
				+ "WHERE QuantitaMinima IS NOT NULL AND QuantitaMinima != '' "
				+ "AND Giacenza IS NOT NULL AND Giacenza != ''";

		Cursor cur = db.rawQuery(sql, null);

		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			U88Item item = new U88Item();
			item.setID(cur.getInt(0));
			item.setCodice(cur.getString(2));
			item.setDenominazione(cur.getString(3));
			item.setCategoria(cur.getString(4));
			item.setPackageDescription(cur.getString(5));
			item.setPrezzoU(cur.getString(6));
			item.setPrezzoKG(cur.getString(7));
			item.setQuantitaMinima(cur.getString(8));
			item.setGiacenza(cur.getString(9));
			item.setPesoU(cur.getString(16));
			String numPezzi = cur.getString(17);
			String quantita_rifornamento = cur.getString(18);

			try {
				Integer.parseInt(item.getQuantitaMinima());
			} catch (Exception e) {
			}
			int giacenza = 0;
			try {
				giacenza = Integer.parseInt(item.getGiacenzaInt());
			} catch (Exception e) {
			}

			int quantita_ordine = 0;
			try {
				quantita_ordine = Integer.parseInt(quantita_rifornamento);
			} catch (Exception e) {
			}

			int pezziu88 = 0;
			try {
				pezziu88 = Integer.parseInt(numPezzi);
			} catch (Exception e) {
			}
			// The suggested quantity defaults to one package of pezziu88 pieces.
			int rifornamento = pezziu88;

			// When a package multiplier applies and ricavo packages still fall short of the
			// reorder quantity, that shortfall becomes the threshold. Example: pezziu88 5, ricavo
			// 3, reorder 20 gives 15 < 20, so the threshold is 5, the suggestion is 15, and the
			// item is flagged if stock is 5 or less. If 15 >= reorder, both values stay unchanged.
			if (pezziu88 > 0 && ricavo > 0) {
				if (pezziu88 * ricavo < quantita_ordine) {
					quantita_ordine = quantita_ordine - pezziu88 * ricavo;
					rifornamento = pezziu88 * ricavo;
				}

			}

			if ((quantita_ordine > 0 && giacenza <= quantita_ordine)) {
				item.setPezziU88(String.valueOf(rifornamento));
				aiList.add(item);
			}
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return aiList;
	}

	public void cambiaColoreTavolo(final int tavo, final String Colore) {

		ContentValues updateValues = new ContentValues();
		updateValues.put("Colore", Colore);

		db.update("tavoli", updateValues, "ID_Tavoli=" + tavo, null);
	}

	public void cancellaProgrPreconto() {

		try {
			db.beginTransaction();
			db.execSQL("update preferences set Valore = '0' where Chiave = 'ProgrPreconto'");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			db.rollback();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * Marks the spool row as deleted instead of removing it. Any error is swallowed, so the caller
	 * gets no failure signal.
	 */
	public void cancellaRemoteSpool(long id) {

		try {
			ContentValues updateValues = new ContentValues();
			updateValues.put("deleted", Converti.booleToString(true));
			db.update("remote_spool", updateValues, "id = " + id, null);

		} catch (Exception e) {

		}

	}

	/**
	 * Header, detail rows and the linked payment row are removed in one transaction, so a failure
	 * on any of them undoes all three. The @ placeholders are bound in the order of the argument
	 * array.
	 */
	public void cancellaStorico(final StoricoConti sc) {
		try {

			db.beginTransaction();
			db.delete("storicoconti", "ID_StoricoConti = @ID_StoricoConti", new String[]{String.valueOf(sc.ID_StoricoConti)});
			db.delete("dettaglistoricoconti", "ID_StoricoConti = @ID_StoricoConti", new String[]{String.valueOf(sc.ID_StoricoConti)});
			db.delete("pagamenti", "ID_Pagamenti = @ID_Pagamenti", new String[]{String.valueOf(sc.ID_Pagamenti)});

			db.setTransactionSuccessful();

		} catch (Exception e) {
			db.rollback();
		} finally {
			db.endTransaction();
		}

	}

	public void cancellaStoricoEstratti() {
		try {

			db.beginTransaction();
			// Detail rows must go first because their subquery finds IDs in storicoconti. Deleting
			// the headers first would leave the details unmatched.
			db.delete("dettaglistoricoconti",

			" id_storicoconti in (select id_storicoconti from storicoconti where documento ='" + Scontrino.TipoDocumento.preconto.toString() + "')",

			null);

			db.delete("storicoconti",

			"documento ='" + Scontrino.TipoDocumento.preconto.toString() + "'",

			null);

			// The preconto counter restarts together with the removal of all preconto documents.
			db.execSQL("update preferences set Valore = '0' where Chiave = 'ProgrPreconto'");

			db.setTransactionSuccessful();

		} catch (Exception e) {
			db.rollback();
		} finally {
			db.endTransaction();
		}
	}

	public LinkedList<StoricoConti> cercaDocumeti(final Calendar da, final Calendar a, final Cliente c,
												  final String docs, final Tavolo tavolo, final int progressivo, final boolean last2) {
		LinkedList<StoricoConti> storicoContiList = new LinkedList<StoricoConti>();

		// The total is the sum of every payment column. Nullable columns are coalesced to 0, and
		// ChipCard is scaled by 0.01, so 250 adds 2.50.
		final String select = "SELECT ID_StoricoConti,  NomeTavolo,  Data, " +

				"(p.contanti+p.credito+p.CreditoServizi+p.CreditoFatture+p.bancomat+p.cartedicredito+coalesce(p.satispay,0)+coalesce(p.sisalpay,0)+coalesce(p.postepay,0)+p.buonipasto+coalesce(p.pagamento_bonifico,0)+(p.ChipCard*0.01)+p.sconto_a_pagare), " +

				" Documento,  NProgressivo,  NomeCliente,s.ID_Pagamenti,Tavolo   ";

		// docs is inserted as-is into IN(...), so the caller must pass a ready, quoted,
		// comma-separated list of document types.
		String from = " FROM    storicoconti s  inner join pagamenti p  on  s.id_pagamenti=p.id_pagamenti  WHERE   Documento  in(" + docs + ") ";

		String where = "";

		String order = " order by data, documento ";

		String[] params = null;
		// Filters take precedence in this order: a positive progressivo ignores the dates, and a
		// date range applies only when both ends are set. last2 (the two newest by ID) applies
		// only when neither is given.
		if (progressivo > 0) {
			where += " and NProgressivo = @NProgressivo ";
			params = new String[]{String.valueOf(progressivo)};
		} else if (da == null || a == null) {
			if (last2) {
				order = " order by s.ID_StoricoConti desc limit 2 ";
			}
		} else {
			where += " and strftime('%Y-%m-%d', s.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@a) ";
			params = getStatRangeParams(da, a);
		}

		if (tavolo != null) {
			where += " and Tavolo = " + tavolo.ID_Tavoli + " ";
		}

		// A client filters only when its ID is positive.
		if (c != null && c.ID_Clienti > 0) {
			where += " and ID_Cliente = " + c.ID_Clienti + " ";
		}
		String sql = select + from + where + order;

		Cursor cursor = db.rawQuery(sql, params);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			StoricoConti sc = new StoricoConti();
			sc.ID_StoricoConti = cursor.getLong(0);
			sc.NomeTavolo = cursor.getString(1);
			sc.Data = Converti.dbDateToDate(cursor.getString(2));
			sc.ImportoTotaleIVA1 = cursor.getDouble(3);
			// valueOf throws if a stored Documento does not match a TipoDocumento constant.
			sc.Documento = Scontrino.TipoDocumento.valueOf(cursor.getString(4));
			sc.NProgressivo = cursor.getLong(5);
			sc.NomeCliente = cursor.getString(6);
			sc.ID_Pagamenti = cursor.getLong(7);
			sc.idTavolo = cursor.getInt(8);
			storicoContiList.add(sc);
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return storicoContiList;
	}

	/**
	 * The filters must stay in step with cercaDocumeti so that the count matches the list it
	 * sizes.
	 */
	public int cercaDocumetiLen(final Calendar da, final Calendar a, final Cliente c,
								final String docs, final Tavolo tavolo, final int progressivo, final boolean last2) {

		final String select = "SELECT count(ID_StoricoConti)   ";
		String from = " FROM    storicoconti s  inner join pagamenti p  on  s.id_pagamenti=p.id_pagamenti  WHERE   Documento  in(" + docs + ") ";

		String where = "";

		String order = " order by data, documento ";

		String[] params = null;
		if (progressivo > 0) {
			where += " and NProgressivo = @NProgressivo ";
			params = new String[]{String.valueOf(progressivo)};
		} else if (da == null || a == null) {
			if (last2) {
				order = " order by s.ID_StoricoConti desc limit 2 ";
			}
		} else {
			where += " and strftime('%Y-%m-%d', s.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@a) ";
			params = getStatRangeParams(da, a);
		}

		if (tavolo != null) {
			where += " and Tavolo = " + tavolo.ID_Tavoli + " ";
		}

		if (c != null && c.ID_Clienti > 0) {
			where += " and ID_Cliente = " + c.ID_Clienti + " ";
		}
		String sql = select + from + where + order;

		Cursor cursor = db.rawQuery(sql, params);
		cursor.moveToFirst();
		int val = 0;
		while (!cursor.isAfterLast()) {
			val = cursor.getInt(0);
			cursor.moveToNext();
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}
		return val;
	}

	/**
	 * Returns null when nothing matches. When several rows match, the last one read wins. This
	 * total sums fewer payment columns than cercaDocumeti's, so the two amounts can differ for the
	 * same document.
	 */
	public StoricoConti cercaDocumeto(final int progressivo, final int numchiusura) {

		final String sql = "SELECT ID_StoricoConti,  NomeTavolo,  Data, (p.contanti+p.credito+p.bancomat+p.cartedicredito+coalesce(p.satispay,0)+coalesce(p.sisalpay,0)+p.buonipasto+coalesce(p.pagamento_bonifico,0)), " +

				" Documento,  NProgressivo, NChiusura,  NomeCliente,s.ID_Pagamenti,Tavolo ";
		String from = "   FROM    storicoconti s  inner join pagamenti p  on  s.id_pagamenti=p.id_pagamenti  WHERE  NProgressivo = "
				+ progressivo + " AND NChiusura = " + numchiusura;

		Cursor cursor = db.rawQuery(sql + from, null);
		StoricoConti sc = null;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			sc = new StoricoConti();
			sc.ID_StoricoConti = cursor.getLong(0);
			sc.NomeTavolo = cursor.getString(1);
			sc.Data = Converti.dbDateToDate(cursor.getString(2));
			sc.ImportoTotaleIVA1 = cursor.getDouble(3);
			sc.Documento = Scontrino.TipoDocumento.valueOf(cursor.getString(4));
			sc.NProgressivo = cursor.getLong(5);
			// column 6 is NChiusura
			sc.NomeCliente = cursor.getString(7);
			sc.ID_Pagamenti = cursor.getLong(8);
			sc.idTavolo = cursor.getInt(9);

			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

		return sc;
	}

	/**
	 * Committed quantity is the sum over open accounts plus the lines on the parked receipt and
	 * the current receipt. IDs below 1 return 0.
	 */
	public int cercaGiacImpArt(final int idart) {
		if (idart < 1) {
			return 0;
		}
		int val = 0;
		final String[] subStr = new String[1];
		subStr[0] = String.valueOf(idart);

		Cursor cursor = db.rawQuery("" +

		"select \tsum(Quantita)" + " from contiaperti" +

		" where ID_Articoli = @ID_Articoli", subStr);

		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			val = cursor.getInt(0);
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

		if (StaticState.ScontrinoParcheggiato != null) {

			for (final RigaScontrino rs : StaticState.ScontrinoParcheggiato.Righe) {

				if (rs.IdArticolo == idart) {
					val += rs.Qta;
				}

				// A menu component adds 1 per occurrence regardless of the line's Qta. For
				// example, a menu line with Qta 3 containing the article adds only 1.
				if (rs.articoli_data != null) {
					if (rs.articoli_data.isMenuComp()) {
						for (final MenuSection ms : rs.articoli_data.getMenuSections()) {
							for (final Articoli a : ms.getListArts()) {
								if (a.ID_Articoli == idart) {
									val++;
								}
							}
						}
					}
				}
			}
		}
		if (StaticState.ScontrinoCorrente != null) {

			for (final RigaScontrino rs : StaticState.ScontrinoCorrente.Righe) {
				if (rs.IdArticolo == idart) {
					val += rs.Qta;
				}

				if (rs.articoli_data != null) {
					if (rs.articoli_data.isMenuComp()) {
						for (final MenuSection ms : rs.articoli_data.getMenuSections()) {
							for (final Articoli a : ms.getListArts()) {
								if (a.ID_Articoli == idart) {
									val++;
								}
							}
						}
					}
				}
			}
		}
		return val;
	}

	/**
	 * Counts only lines on the parked and current receipts, ignoring open accounts and menu
	 * components. Only negative IDs are rejected here, so ID 0 is still counted.
	 */
	public int cercaGiacImpArtMonop(final int idart) {
		if (idart < 0) {
			return 0;
		}
		int val = 0;

		if (StaticState.ScontrinoParcheggiato != null) {

			for (final RigaScontrino rs : StaticState.ScontrinoParcheggiato.Righe) {

				if (rs.IdArticolo == idart) {
					val += rs.Qta;
				}

			}
		}
		if (StaticState.ScontrinoCorrente != null) {

			for (final RigaScontrino rs : StaticState.ScontrinoCorrente.Righe) {
				if (rs.IdArticolo == idart) {
					val += rs.Qta;
				}

			}
		}

		return val;

	}

}
