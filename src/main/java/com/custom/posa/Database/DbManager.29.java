package com.custom.posa.Database;

import com.custom.posa.dao.ArticoloMonopoli;
import com.custom.posa.dao.FTPSpoolData;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.Pagamento;
import com.custom.posa.dao.Pagine;
import com.custom.posa.dao.Reparti;
import com.custom.posa.utils.Converti;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads POS data through db with raw SQL. Every method opens a cursor, walks it from the first row
 * until isAfterLast, closes it, and returns a default or empty value when no row matches.
 */
public class DbManager {
	/**
	 * Must be set before any method is called, because every query goes through it.
	 */
	public DbWrapper db;
	
	/**
	 * 
	 * @param Tipo
	 *            = tipo di MONOPOLIO; da 101 in su vengono letti tutti i tipi &gt;= 1
	 * @param activeOnly
	 *            = esclude gli articoli cancellati
	 * 
	 * @return
	 *         <li>LinkedList<com.custom.posa.dao.ArticoloMonopoli></li>
	 */
	public LinkedList<ArticoloMonopoli> getMonopolioByType(int Tipo, boolean activeOnly) {
		Cursor cursor;
		LinkedList<ArticoloMonopoli> articoliMonopolio = new LinkedList<ArticoloMonopoli>();
		String query = "select * from monopolio where Tipo = '" + Tipo + "'";
		
		/**
		 * Da 101 in su la query non usa l'uguaglianza ma un >=1
		 */
		
		if (Tipo >= 101) {
			// The whole query is replaced, so Tipo 101 or 205 both read every row with Tipo 1 and
			// up.
			query = "select * from monopolio where Tipo >= '1'";
		}
		if (activeOnly) {
			// A null Deleted counts as active, the same as 'FALSE' in any case.
			query += "and (UPPER(Deleted) = 'FALSE' or Deleted is null)";
		}
		
		cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ArticoloMonopoli articoliMonopolio1 = new ArticoloMonopoli();
			// Indexes follow the column order of monopolio as returned by select *, from 0 to 21.
			// Reordering or inserting table columns shifts every field after the change.
			articoliMonopolio1.setID(cursor.getInt(0));
			articoliMonopolio1.setTipo(cursor.getInt(1));
			articoliMonopolio1.setCodice(cursor.getString(2));
			articoliMonopolio1.setDescrizione(cursor.getString(3));
			articoliMonopolio1.setDescrizioneCategoria(cursor.getString(4));
			articoliMonopolio1
					.setDescrizioneConfezione(cursor.getString(5));
			articoliMonopolio1.setPrezzo1(Converti.stringToDouble(cursor
					.getString(6)));
			articoliMonopolio1.setPrezzoKg(Converti.stringToDouble(cursor
					.getString(7)));
			articoliMonopolio1.setQuantitaMinima(Converti.stringToDouble(cursor
					.getString(8)));
			articoliMonopolio1.setGiacenza(Converti.stringToDouble(cursor
					.getString(9)));
			articoliMonopolio1.setBarcode1(cursor.getString(10));
			articoliMonopolio1.setBarcode2(cursor.getString(11));
			articoliMonopolio1.setBarcode3(cursor.getString(12));
			articoliMonopolio1
					.setActived(Converti.stringToBool(cursor.getString(13)));
			articoliMonopolio1
					.setPreferred(Converti.stringToBool(cursor.getString(14)));
			articoliMonopolio1
					.setDeleted(Converti.stringToBool(cursor.getString(15)));
			articoliMonopolio1.setPeso(Converti.stringToDouble(cursor
					.getString(16)));
			articoliMonopolio1
					.setQuantitaMinimaOrdine(Converti.stringToDouble(cursor
							.getString(17)));
			articoliMonopolio1.setQuantitaObiettivo(Converti
					.stringToDouble(cursor.getString(18)));
			articoliMonopolio1.setSfondo(cursor.getString(19));
			articoliMonopolio1.setColoreTesto(cursor.getString(20));
            articoliMonopolio1.setEsenzione(cursor.getInt(21));
			articoliMonopolio.add(articoliMonopolio1);
			cursor.moveToNext();
		}
		if (!cursor.isClosed())
			cursor.close();
		return articoliMonopolio;
	}
	
	public List<String> getMonopolioCategories() {
		
		Cursor cursor;
		List<String> strs = new ArrayList<String>();
		
		String query = "select DISTINCT DescrCat from monopolio";
		
		cursor = this.db.rawQuery(query, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			
			String str = cursor.getString(0);
			// Skips null, empty and the literal text "null", so each returned category has some
			// text.
			if (str != null && !str.isEmpty() && !str.equalsIgnoreCase("null"))
				strs.add(str);
			cursor.moveToNext();
			
		}

		if (!cursor.isClosed())
			cursor.close();

		return strs;
		
	}
	
	/**
	 * 
	 * @param Tipo
	 *            filtro sul Tipo delle impostazioni; se vuoto le legge tutte
	 * @return i valori delle impostazioni, esclusa VendiTastiera
	 */
	public ArrayList<String> getMonopolioSettings(String Tipo) {
		ArrayList<String> settings = new ArrayList<String>();
		Cursor cursor;
		String query = "SELECT * from monopoliosettings";
		String[] param = null;
		// A null or empty Tipo reads every row of monopoliosettings.
		if (Tipo != null && !Tipo.equals("")) {
			query += " where Tipo=@Tipo";
			param = new String[] { Tipo };
		}
		cursor = this.db.rawQuery(query, param);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// Only column 2 values are returned, in row order. Rows whose column 1 is
			// VendiTastiera are left out.
			if(!cursor.getString(1).equals("VendiTastiera")){settings.add(cursor.getString(2));}
			cursor.moveToNext();
		}
		if (!cursor.isClosed())
			cursor.close();
		return settings;
	}

	/**
	 * 
	 * @param _Codice
	 *            : è il Codice del monopolio
	 * @return il numero totale di articoli con lo stesso codice
	 */
	public int getMonopolioSize(String _Codice) {
		String query = "select count(Codice) from monopolio";
		int count = 0;
		Cursor cursor;
		String[] param = null;
		// A null or empty code counts every row of monopolio.
		if (_Codice != null && !_Codice.equals("")) {
			query += " where Codice=@Codice";
			param = new String[] { _Codice };
		}

		cursor = this.db.rawQuery(query, param);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// count(...) yields a single row, so the loop reads it once.
			count = cursor.getInt(0);
			cursor.moveToNext();
		}
		if (!cursor.isClosed())
			cursor.close();
		return count;
	}
	
	public int getMonopolioSizeByType(int type, boolean activeOnly) {
		String table ="select count(*) from monopolio where ";
		String query = table + "Tipo = '" + type + "'";
		
		// A type of 1 or more is a lower bound: type 3 counts Tipo 3, 4, 5 and up. Only 0 or
		// negative values use equality.
		if (type >= 1)
			query = table + "Tipo >= '" + type + "'";
		if (activeOnly) {
			query += "and (UPPER(Deleted) = 'FALSE' or Deleted is null)";
		}

		int count = 0;
		Cursor cursor;

		cursor = this.db.rawQuery(query, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			count = cursor.getInt(0);
			cursor.moveToNext();
		}
		if (!cursor.isClosed())
			cursor.close();
		return count;
	}
	
	public int getMonopolioSizeDen(String _Descr) {
		String query = "select count(Codice) from monopolio";
		int count = 0;
		Cursor cursor;
		String[] param = null;
		if (_Descr != null && !_Descr.equals("")) {
			query += " where Descr=@Descr";
			param = new String[] { _Descr };
		}

		cursor = this.db.rawQuery(query, param);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			count = cursor.getInt(0);
			cursor.moveToNext();
		}
		if (!cursor.isClosed())
			cursor.close();
		return count;
	}
	
	public int getMonopolioSizePreferred(int TipoAltro) {
		String query = "select count(Codice) from monopolio where ";
		int count = 0;
		Cursor cursor;
		
		// A negative TipoAltro counts every Tipo above zero.
		if (TipoAltro < 0) {
			query += " Tipo > 0 ";
		} else {
			query += " Tipo = '" + TipoAltro + "' ";
		}
		// Unlike the activeOnly filters, this requires Deleted to be exactly 'FALSE', so rows with
		// a null Deleted are not counted.
		query += " and Preferred='TRUE' and Deleted='FALSE'";

		cursor = this.db.rawQuery(query, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			count = cursor.getInt(0);
			cursor.moveToNext();
		}
		if (!cursor.isClosed())
			cursor.close();

		return count;
	}
	
	public int getNSIvaID() {
		String query = "SELECT id_iva FROM iva WHERE UPPER(Readonly) = 'TRUE' AND Descrizione LIKE '%*NS%' ORDER BY Esenzione";
		Cursor cursor;
		int id = 0;
		
		cursor = this.db.rawQuery(query, null);
		cursor.moveToFirst();
		// The loop keeps the last row, so the id with the highest Esenzione wins. It returns 0
		// when none match.
		while (!cursor.isAfterLast()) {
			id = cursor.getInt(0);
			cursor.moveToNext();
		}
		if (!cursor.isClosed())
			cursor.close();
		
		return id;
	}
	
	public LinkedHashMap<String, String> getNomiStampanteConfigurate() {
		// Because of the ordering, keys compare as text: "Stampante_nome_10" comes before
		// "Stampante_nome_2".
		String query = "select \tChiave,Valore from preferences where Chiave like 'Stampante_nome_%' and Valore is not null and Valore != \"\" order by Chiave";
		Cursor cursor = this.db.rawQuery(query, null);
		LinkedHashMap<String, String> list = new LinkedHashMap<String, String>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// toglie il prefisso "Stampante_nome_" dalla chiave
			list.put(cursor.getString(0).substring(15),cursor.getString(1));
			cursor.moveToNext();
			
		}
		if (!cursor.isClosed())
			cursor.close();
		return list;
	}
	
	public Operatore getOperatoreByID(int OperatoreId, boolean includeDeleted) {
		Operatore operatore = new Operatore();
		String query = "select ID_Operatori,"
				+ " Nome,"
				+ " Password, "
				+ " Comande, "
				+ " Statistiche, "
				+ " EstrattoConto, "
				+ " Archivi, "
				+ " Prenotazioni, "
				+ " ChiusuraConto, "
				+ " SvuotaTavoli, "
				+ " VariazionePrezzi, "
				+ " ChiusuraGiornaliera, "
				+ " Acquisti, "
				+ " EditCassa, "
				+ " Utilita, "
				+ " Storni,"
				+ "Superuser,"
				+ "FotoPath,"
				+ "Deleted,"
				+ "cKWithDrawal,"
				+ "cKPayment,"
				+ "cKCashEmpty,"
				+ "cKTubeEmpty,"
				+ "Monopoli "
				+ " from operatori ";
		// When no row matches, a new Operatore with default fields is returned. If several rows
		// match, the last one read wins.
		query= query + (includeDeleted?" where ID_Operatori="+OperatoreId:" where UPPER(Deleted) = 'FALSE' and ID_Operatori="+OperatoreId)+" order by UPPER(Nome) ";
		Cursor cursor = this.db.rawQuery(query, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			operatore.IdOperatore = cursor.getInt(0);
			operatore.Nome = cursor.getString(1);
			operatore.Password = cursor.getString(2);
			operatore.Comande = Converti
					.stringToBool(cursor.getString(3));
			operatore.Statistiche = Converti.stringToBool(cursor
					.getString(4));
			operatore.EstrattoConto = Converti.stringToBool(cursor
					.getString(5));
			operatore.Archivi = Converti.stringToBool(cursor
					.getString(6));
			operatore.Prenotazioni = Converti.stringToBool(cursor
					.getString(7));
			operatore.ChiusuraConto = Converti.stringToBool(cursor
					.getString(8));
			operatore.SvuotaTavoli = Converti.stringToBool(cursor
					.getString(9));
			operatore.VariazionePrezzi = Converti.stringToBool(cursor
					.getString(10));
			operatore.ChiusuraGiornaliera = Converti
					.stringToBool(cursor.getString(11));
			operatore.Acquisti = Converti.stringToBool(cursor
					.getString(12));
			operatore.EditCassa = Converti.stringToBool(cursor
					.getString(13));
			operatore.Utilita = Converti.stringToBool(cursor
					.getString(14));
			operatore.Storni = Converti.stringToBool(cursor
					.getString(15));
			operatore.SuperUser = Converti.stringToBool(cursor
					.getString(16));
			operatore.FotoPath = cursor.getString(17);
			operatore.Deleted = Converti.stringToBool(cursor.getString(18));
			operatore.cKWithDrawal = Converti.stringToBool(cursor.getString(19));
			operatore.cKPayment = Converti.stringToBool(cursor.getString(20));
			operatore.cKStat = Converti.stringToBool(cursor.getString(21));
			operatore.cKTubeEmpty = Converti.stringToBool(cursor.getString(22));
			operatore.Monopoli = Converti.stringToBool(cursor.getString(23));
			cursor.moveToNext();
		}
		if (!cursor.isClosed())
			cursor.close();
		return operatore;
	}
	
	public LinkedList<Pagine> getPagine() {
		LinkedList<Pagine> pagine = new LinkedList<Pagine>();
		Cursor cursor;
		String query = "select ID_Pagina, ALIAS, PosizionePagina from cassa_pagine order by PosizionePagina";
		// If the query throws, an empty list is returned and no default page is created.
		try {
			cursor = this.db.rawQuery(query, null);
		} catch (Exception ex) {
			return pagine;
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Pagine pagina = new Pagine();
			pagina.ID_Pagina = cursor.getInt(0);
			pagina.Alias = cursor.getString(1);
			pagina.PosizionePagina = cursor.getInt(2);
			pagine.add(pagina);
			cursor.moveToNext();
		}
		if (!cursor.isClosed())
			cursor.close();
		// An empty table gets one preferred page 'Pref' at position 0. The recursive call then
		// reads it back, so callers always get at least one page when the table exists.
		if (pagine.size() <= 0) {
			db.execSQL("INSERT INTO cassa_pagine (Alias, PosizionePagina, preferred) VALUES ('Pref', 0, 1);");
			pagine = getPagine();
		}
		return pagine;
	}

	public List<FTPSpoolData> getPendingFTPData() {
		String dataliS = "select id, documentName, documentBody, creationDate from ftp_remote_spool "
				+ "where status = 0 and deleted <> '"
				+ Converti.booleToString(true)
				+ "' "
				+ "order by id ";
		Cursor cursor = this.db.rawQuery(dataliS, null);
		List<FTPSpoolData> r = new LinkedList<>();

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			FTPSpoolData data = new FTPSpoolData();
			data.Id = cursor.getInt(0);
			data.DocumentName = cursor.getString(1);
			data.DocumentBody = cursor.getString(2);
			data.CreationDate = cursor.getString(3);
			r.add(data);
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return r;
	}

	public int getPrefPaginaId() {
		int i = 0;
		Cursor rawQuery = this.db
				.rawQuery(
						"select ID_Pagina from cassa_pagine where Preferred = 1",
						null);
		rawQuery.moveToFirst();

		// Only the first preferred page is read. It returns 0 when no page is preferred.
		if (!rawQuery.isAfterLast()) {
			i = rawQuery.getInt(0);
		}
		if (!rawQuery.isClosed())
			rawQuery.close();

		return i;

	}
	
	public String getPreferences(String Chiave) {
		String query = "select \tChiave,Valore from preferences " +
				"where Chiave = @Chiave";
		String s=null;
		String [] param= {Chiave};
		Cursor cursor= db.rawQuery(query, param);
		cursor.moveToFirst();
		// Returns null when the key is absent. Only the first matching row is used.
		if (!cursor.isAfterLast()) {
			s=cursor.getString(1);
		}
		if (!cursor.isClosed())
			cursor.close();
		return s;
	}

	/**
	 * 
	 * @param mon
	 *            = è il numero del monitor di cucina
	 * @return ritorna hashMap con le preferenze del monitor di cucina
	 */
	public HashMap<String, String> getPreferencesKMByIndex(int mon) {
		HashMap<String, String> kitchenMonitor_pref = new HashMap<String, String>();
		String datali = "select \tChiave,Valore from kitchenmonitor_preferences where Chiave like '%_"
				+ mon + "'";
		Cursor cursorPref = db.rawQuery(datali, null);
		cursorPref.moveToFirst();

		while (!cursorPref.isAfterLast()) {
			// Keys keep their full name, including the monitor-number suffix.
			kitchenMonitor_pref.put(cursorPref.getString(0),
					cursorPref.getString(1));
			cursorPref.moveToNext();
		}
		if (!cursorPref.isClosed())
			cursorPref.close();

		return kitchenMonitor_pref;
	}

	public int getRemoteSpoolLength() {
		int spoolLength = 0;
		String remoteSpoolContQ = "select " + " count(*)"
				+ " from remote_spool" + " WHERE "
				+ " deleted <> '" + Converti.booleToString(true) + "'"
				+ " AND spoolType=0";
		Cursor remoteSpoolContdata = this.db.rawQuery(remoteSpoolContQ, null);
		remoteSpoolContdata.moveToFirst();
		if (!remoteSpoolContdata.isAfterLast()) {
			try {
				// If reading the count fails, the length stays 0.
				spoolLength = remoteSpoolContdata.getInt(0);
			} catch (Exception ex) {
				// in caso di errore la lunghezza resta 0
			}
		}
		if (!remoteSpoolContdata.isClosed())
			remoteSpoolContdata.close();
		return spoolLength;
	}

	public Reparti getRepartoCotture(boolean includeDeleted) {
		Reparti repartoCotture = null;
		String ssql = "select reparti.ID_Reparti,"
				+ "reparti.NumeroAssegnato,"
				+ "reparti.Descrizione," + "reparti.StampaTicket,"
				+ "reparti.NoStampaScontrino,"
				+ "reparti.StampaSeMisto," + "reparti.VediDescrizione,"
				+ "reparti.Deleted," + "reparti.Categoria,"
				+ "reparti.CategoriaVarianti,"
				+ "reparti.RepartoParent," + "reparti.Limite,"
				+ "reparti.type " + "from reparti "
				+ "inner join categorie " + "on "
				+ "reparti.Categoria = categorie.ID_Categorie";
		// Only departments in an ingredient category are considered. Only the first row is used,
		// and the method returns null when none exist.
		ssql = ssql + " where UPPER(categorie.CategoriaIngrediente) = 'TRUE' ";
		if (!includeDeleted){
			ssql = ssql + " and UPPER(reparti.Deleted) = 'FALSE' " ;
		}
		Cursor cursor = this.db.rawQuery(ssql, null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			repartoCotture = new Reparti();
			repartoCotture.ID_Reparti = cursor.getInt(0);
			repartoCotture.NumeroAssegnato = cursor.getInt(1);
			repartoCotture.Descrizione = cursor.getString(2);
			repartoCotture.StampaTicket = Converti.stringToBool(cursor
					.getString(3));
			repartoCotture.NoStampaScontrino = Converti
					.stringToBool(cursor.getString(4));
			repartoCotture.StampaSeMisto = Converti.stringToBool(cursor
					.getString(5));
			repartoCotture.VediDescrizione = Converti.stringToBool(cursor
					.getString(6));
			// No iva join here, so the rate and exemption code are fixed to 0 and "".
			repartoCotture.Aliquota = 0;
			repartoCotture.CodiceEsenzione = "";
			repartoCotture.Deleted = Converti.stringToBool(cursor
					.getString(7));
			repartoCotture.Categoria = cursor.getInt(8);
			repartoCotture.CategoriaVarianti = cursor.getInt(9);
			repartoCotture.RepartoParent = cursor.getInt(10);
			repartoCotture.Limite = cursor.getDouble(11);
			// The type column is used as an ordinal of TipoReparto. A value outside the enum range
			// throws ArrayIndexOutOfBoundsException.
			repartoCotture.tipoReparto = Reparti.TipoReparto.values()[cursor
					.getInt(12)];
		}
		if (!cursor.isClosed())
			cursor.close();

		return repartoCotture;
	}

	/**
	 * 
	 * @param numAssegnato
	 *            numero assegnato del reparto
	 * @return - return 0 in case of no result
	 */
	public int getRepartoIdbyNumAssegnato(String numAssegnato) {
		int RepartoID = 0;
		// Ottiene l'ID del reparto con il numero assegnato indicato;
		// un numero di una cifra viene preceduto da uno zero
		String query = "select ID_Reparti from reparti where numeroassegnato=@numeroassegnato";
		String numero;
		// numAssegnato must not be null. A single character gets a leading zero, so "5" becomes
		// "05", while "12" and "" are passed unchanged.
		if (numAssegnato.length() == 1) {
			numero = "0" + numAssegnato;
		} else {
			numero = numAssegnato;
		}
		String[] param = { numero };
		Cursor cursor = this.db.rawQuery(query, param);

		// A null cursor is treated as no match.
		if (cursor == null)
			return 0;

		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			RepartoID = cursor.getInt(0);
		}

		if (!cursor.isClosed())
			cursor.close();
		return RepartoID;
	}

	public Reparti getRepartoObjectByIva(double Iva) {
		Reparti categoria = new Reparti();
		String query = "select reparti.ID_Reparti,"
				+ "reparti.NumeroAssegnato,"
				+ "reparti.Descrizione,"
				+ "reparti.StampaTicket,"
				+ "reparti.NoStampaScontrino,"
				+ "reparti.StampaSeMisto,"
				+ "reparti.VediDescrizione,"
				+ "iva.Valore,"
				+ "iva.Esenzione,"
				+ "reparti.Deleted,"
				+ "reparti.Categoria,"
				+ "reparti.CategoriaVarianti,"
				+ "reparti.RepartoParent,"
				+ "reparti.type"
				+ " from reparti inner join iva on reparti.NumeroAssegnato = iva.id_iva";
				query+=" where UPPER(reparti.Deleted) = 'FALSE' AND iva.Valore = @Iva";
				// Casting to DECIMAL orders numbers numerically, so 2 comes before 10.
				query+=" order by CAST(reparti.NumeroAssegnato AS DECIMAL), UPPER(reparti.Descrizione) ";
				
		// The rate is truncated for the query: 22.5 is sent as "22".
		String[] param = { String.valueOf((int) Iva) };
		Cursor cursor = this.db.rawQuery(query, param);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			categoria.ID_Reparti = cursor.getInt(0);
			categoria.NumeroAssegnato = cursor.getInt(1);
			categoria.Descrizione = cursor.getString(2);
			categoria.StampaTicket = Converti.stringToBool(cursor
					.getString(3));
			categoria.NoStampaScontrino = Converti.stringToBool(cursor
					.getString(4));
			categoria.StampaSeMisto = Converti.stringToBool(cursor
					.getString(5));
			categoria.VediDescrizione = Converti.stringToBool(cursor
					.getString(6));
			categoria.Aliquota = cursor.getInt(7);
			categoria.CodiceEsenzione = cursor.getString(8);
			categoria.Deleted = Converti.stringToBool(cursor.getString(9));
			categoria.Categoria = cursor.getInt(10);
			categoria.CategoriaVarianti = cursor.getInt(11);
			categoria.RepartoParent = cursor.getInt(12);
			categoria.tipoReparto = Reparti.TipoReparto.values()[cursor.getInt(13)];

			// The int rate is compared with the double argument. A fractional Iva such as 22.5
			// never matches, so the loop runs to the end. Each non-matching row clears
			// NumeroAssegnato. The result then holds the last row's fields with NumeroAssegnato 0,
			// or a fresh Reparti if no row was found.
			if (categoria.Aliquota == Iva) {
				break;
			} else {
				categoria.NumeroAssegnato = 0;
			}
			cursor.moveToNext();
		}
		if (!cursor.isClosed())
			cursor.close();
		return categoria;
	}
	
	public Pagamento getRigaPagamenti(int ID_pagamenti) {
		Pagamento pagamento = new Pagamento();
		String query = "select  Contanti,BuoniPasto,CarteDICredito,Bancomat,Credito,CreditoServizi," +
				"CreditoFatture,satispay,sisalpay,pagamento_bonifico,sconto_a_pagare,postepay" +
				" from pagamenti "+
						" where ID_pagamenti = @id_pagamenti";
		String[] param = { String.valueOf(ID_pagamenti) };
		Cursor cursorPag = db.rawQuery(query, param);

		cursorPag.moveToFirst();
		while (!cursorPag.isAfterLast()) {

			pagamento.setContanti(Converti.stringToDouble(cursorPag
					.getString(0)));
			
			// The meal-voucher detail is loaded by a second lookup, only when the stored amount is
			// above zero.
			if (Converti.stringToDouble(cursorPag.getString(1)) > 0) {
				pagamento.setBuoni(getBuoniPasto(ID_pagamenti));
			}
			pagamento.setCredit_car(Converti.stringToDouble(cursorPag
					.getString(2)));
			pagamento.setDebit_cart(Converti.stringToDouble(cursorPag
					.getString(3)));
			pagamento.setNoincassoBeni(Converti.stringToDouble(cursorPag
					.getString(4)));
			pagamento.setNoincassoServizi(Converti.stringToDouble(cursorPag
					.getString(5)));
			pagamento.setNoincassoFatture(Converti.stringToDouble(cursorPag
					.getString(6)));
			pagamento.setPagamentoSatispay(Converti.stringToDouble(cursorPag
					.getString(7)));
			pagamento.setPagamentoSisalpay(Converti.stringToDouble(cursorPag
					.getString(8)));
			pagamento.setPagamentoBonifico(Converti.stringToDouble(cursorPag
					.getString(9)));
			pagamento.setPagamentoScontoAPagare(Converti.stringToDouble(cursorPag
					.getString(10)));
			pagamento.setPagamentoPostepay(Converti.stringToDouble(cursorPag
					.getString(11)));

			cursorPag.moveToNext();
		}
		if (!cursorPag.isClosed()) {
			cursorPag.close();
		}
		return pagamento;
	}
}
