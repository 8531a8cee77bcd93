package com.custom.posa.Database;

import android.content.res.Resources;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;

public class DbManager {
	public DbWrapper db;

	public LinkedList<RigaStatistica> StatFatturatoAnnulloFTP(Calendar da, Calendar a) {

		ArrayList<String[]> listaIdScontrini = new ArrayList<String[]>();

		LinkedList<RigaStatistica> righe = new LinkedList<RigaStatistica>();


		// DatiRiferimento is split into its first four and next four characters. The column
		// comments give the array order used below.
		String query = "SELECT substr(DatiRiferimento,1,4),"// 0 anno
				+ " substr(DatiRiferimento,5,4),"// 1 progressivo
				+ " NChiusura,"// 2 Chiusura
				+ " ImportoTotaleIVA1 "// 3 Importo
				+ " FROM storicoconti"
				+ " WHERE Documento = 'annullo' "
				+ " AND strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a) ";

		Cursor cursor = db.rawQuery(query,getStatRangeDateTimeParams(da,a));

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			String[] array = new String[] { cursor.getString(0),
					cursor.getString(1), cursor.getString(2),
					cursor.getString(3)

			};

			listaIdScontrini.add(array);

			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}


		// Comma-separated ID_StoricoConti values for the IN clause of the detail query.
		String list_id = "";
		for (int i = 0; i < listaIdScontrini.size(); i++) {
			int anno = 0;
			int progressivo = 0;
			int chiusura = 0;
			// al primo valore non numerico i successivi restano a 0
			try {
				anno = Integer.parseInt(listaIdScontrini.get(i)[0]);
				progressivo = Integer.parseInt(listaIdScontrini.get(i)[1]);
				chiusura = Integer.parseInt(listaIdScontrini.get(i)[2]);
			} catch (NumberFormatException e) {

			}
			// Only cancellations with no closure number, or one that is not a number, are resolved
			// to a receipt. The first four characters of DatiRiferimento are matched against
			// NChiusura and the next four against NProgressivo.
			if (chiusura == 0) {
				String sql = String.format(""
						+ "SELECT ID_StoricoConti FROM storicoconti "
						+ " WHERE NChiusura = %d  AND NProgressivo = %d "
						, anno,progressivo);

				Cursor c = db.rawQuery(sql, null);

				c.moveToFirst();
				// Only the first matching receipt is taken for each cancellation.
				if (!c.isAfterLast()) {
					if (list_id.length() > 0) {
						list_id = list_id + ",";
					}
					list_id = list_id + c.getString(0);

					c.moveToNext();
				}
				if (!c.isClosed()) {
					c.close();
				}
			}
		}

		int annullato = 0;
		int countAnnullato = 0;
		for (int i = 0; i < listaIdScontrini.size(); i++) {
			try {
				int prog = Integer.parseInt(listaIdScontrini.get(i)[2]);

				double importo = Double.parseDouble(listaIdScontrini.get(i)[3]);

				// Cancellations with a closure number are summed as integers with two implied
				// decimals. Rows whose closure or amount is not numeric are skipped.
				if (prog > 0) {
					annullato += Converti.doubleToAbsoluteInteger(importo, 2);

				countAnnullato++;
				}
			} catch (NumberFormatException e) {

			}
		}

		// With no resolved ids the IN list is empty. SQLite accepts that and returns no rows, so
		// only the fallback row below is produced.
		query = "select Count(DISTINCT ID_Storicoconti), SUM(Prezzo), ClienteTMP from dettaglistoricoconti where ID_SToricoConti IN (%s)";
		query = String.format(query, list_id);
		query = query + " AND articoloordinato > 0 and documento = 'scontrino'";
		query = query + " group by ClienteTMP";

		cursor = db.rawQuery(query, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			double quant = cursor.getDouble(0);
			double imp = cursor.getDouble(1);
			// Concatenating with "" turns a NULL ClienteTMP into the text "null", so the indexOf
			// checks below never see null.
			String desc = "" + cursor.getString(2);

			righe.add(new RigaStatistica(desc, quant, imp, 0, 0));

			cursor.moveToNext();
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}


		boolean trovato = false;
		// The cancellation totals go into the first group, in query order, whose ClienteTMP
		// contains neither "PROMO" nor "SOMM". The list is sorted only afterwards.
		for (int i = 0; i < righe.size(); i++) {
			RigaStatistica riga = righe.get(i);
			if (riga.Descrizione.indexOf("PROMO") != -1
					|| riga.Descrizione.indexOf("SOMM") != -1) {
				continue;
			}
			trovato = true;
			riga.Importo += Converti.integerToRelativeDouble(annullato, 2);
			// The count is scaled by 100 so it goes through the same two-decimal conversion as the
			// amount, e.g. 3 cancellations become 300, then 3.0.
			riga.Quantita += Converti.integerToRelativeDouble(countAnnullato * 100, 2);

			break;
		}

		// If no group qualifies, the totals go into a row with an empty description. This row is
		// added even when no cancellation was counted.
		if (!trovato) {
			righe.add(new RigaStatistica("", Converti.integerToRelativeDouble(countAnnullato * 100, 2), Converti.integerToRelativeDouble(annullato, 2), 0.0, 0.0));
		}


		Collections.sort(righe);

		return righe;
	}


	public LinkedList<RigaStatistica> StatFatturatoDaRiscosso(Calendar da,
			Calendar a, String tipoTabella, Resources res, boolean daRiscuotere) {

		LinkedList<RigaStatistica> righe = new LinkedList<RigaStatistica>();

		// esclude le fatture buoni pasto dai documenti
		String replace = ",'" + Scontrino.TipoDocumento.fattura_buoni_pasto + "'";

		// Only an occurrence preceded by a comma is removed, so a fattura_buoni_pasto at the start
		// of tipoTabella stays in the list.
		String typeTable = tipoTabella.replace(replace, "");
		String buoni = Scontrino.TipoDocumento.fattura_buoni_pasto.toString();;

		String query;

		// With UsaOraSuStat the range is compared to the minute with date-time parameters.
		// Otherwise only the day is compared.
		if (StaticState.UsaOraSuStat) {

			query = "SELECT c.ID_Clienti, c.RagioneSociale, "
					+ "COUNT(s.ID_StoricoConti), "
					+ "SUM(p.CarteDiCredito), "
					+ "SUM(p.Bancomat),"
					+ "SUM(p.Contanti), "
					+ "SUM(p.Credito+p.CreditoServizi+p.CreditoFatture)," 
					+ "SUM(p.BUONIPASTO)," 
					+ "SUM(p.sconto_a_pagare)," //sconto
					+ "SUM(p.custom_pay) "
					+ "FROM storicoconti s "
					+ "LEFT JOIN clienti c ON s.ID_Cliente = c.ID_Clienti "
					+ "JOIN pagamenti p " + "ON s.ID_Pagamenti = p.ID_Pagamenti "
					+ "WHERE s.Documento "
					+ " in(" + typeTable
					+ ") "
					+ " and strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a)";

		} else {
			query = "SELECT c.ID_Clienti, c.RagioneSociale, "
					+ "COUNT(s.ID_StoricoConti), "
					+ "SUM(p.CarteDiCredito), "
					+ "SUM(p.Bancomat),"
					+ "SUM(p.Contanti), "
					+ "SUM(p.Credito+p.CreditoFatture+p.CreditoServizi)," 
					+ "SUM(p.BUONIPASTO)," 
					+ "SUM(p.sconto_a_pagare)," //sconto
					+ "SUM(p.custom_pay) "
					+ "FROM storicoconti s "
					+ "LEFT JOIN clienti c ON s.ID_Cliente = c.ID_Clienti "
					+ "JOIN pagamenti p " + "ON s.ID_Pagamenti = p.ID_Pagamenti "
					+ "WHERE s.Documento "
					+ " in(" + typeTable
					+ ") "
					+ " and strftime('%Y-%m-%d', Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', Data)<=strftime('%Y-%m-%d',@a)";
		}
		 // sospeso is compared as the text 'TRUE' or 'FALSE'.
		 query += daRiscuotere ? " AND s.sospeso='TRUE'" : " AND s.sospeso='FALSE'";
		 // Because of the LEFT JOIN, all documents without a client fall into one group with NULL
		 // client columns.
		 query +=" GROUP BY c.ID_Clienti";

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(query,
					StaticState.UsaOraSuStat ? getStatRangeDateTimeParams(da, a) : getStatRangeParams(da, a));
		} catch (Exception e) {
			e.printStackTrace();
		}

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			RigaStatistica riga = new RigaStatistica();

			riga.Id = cursor.getInt(0);
			riga.Descrizione = cursor.getString(1);
			// Columns 3 to 8 are card, bancomat, cash, the three credit kinds, meal vouchers and
			// discount. custom_pay is read as a long with two implied decimals.
			double credito = cursor.getDouble(3) + cursor.getDouble(4)
					+ cursor.getDouble(5) + cursor.getDouble(6)
					+ cursor.getDouble(7);
			credito += cursor.getDouble(8); //sconto
			credito += Converti.longToRelativeDouble(cursor.getLong(9), 2); //custom_pay
			double arrotondato = Converti.ArrotondaDifettoDouble(credito);
			riga.Importo = arrotondato;


			// senza cliente: riga del credito generico
			if ((riga.Descrizione == null) && (cursor.getDouble(2) != 0)) {
				riga.Descrizione = res.getString(R.string.credito_generico);
				riga.Quantita = Double.parseDouble(cursor.getString(2));
				righe.add(riga);
			} else {
				// con cliente: riga con il nome del cliente
				if ((riga.Descrizione != null) && (cursor.getInt(2) != 0)) {
					riga.Quantita = Double.parseDouble(cursor.getString(2));
					righe.add(riga);
				}
			}

			cursor.moveToNext();

		}

		if (!cursor.isClosed()) {
			cursor.close();
		}

		return righe;
	}

	public LinkedList<RigaStatistica> StatFatturatoDaRiscuotere(Calendar da,
			Calendar a, String tipoTabella, Resources res) {
		return StatFatturatoDaRiscuotere(da, a, tipoTabella, res, true);
	}

	// questo tiene conto del buono pasto effettivo
	public LinkedList<RigaStatistica> StatFatturatoDaRiscuotereSimple(Calendar da,
			Calendar a, String tipoTabella, Resources res) {

		LinkedList<RigaStatistica> righe = new LinkedList<RigaStatistica>();

		// esclude le fatture buoni pasto dai documenti
		String replace = ",'" + Scontrino.TipoDocumento.fattura_buoni_pasto + "'";

		String typeTable = tipoTabella.replace(replace, "");
		String buoni = Scontrino.TipoDocumento.fattura_buoni_pasto.toString();;

		String query;
		if (StaticState.UsaOraSuStat) {

			// coalesce keeps a NULL pagamento_bonifico from turning the whole sum for a row into
			// NULL, in both branches.
			query = "SELECT c.ID_Clienti, c.RagioneSociale, "
					+ "SUM(p.Credito+p.CreditoFatture+p.CreditoServizi + P.BUONIPASTO + coalesce(p.pagamento_bonifico,0)), "
					+ "COUNT(s.ID_StoricoConti) "
					+ "FROM storicoconti s "
					+ "LEFT JOIN clienti c ON s.ID_Cliente = c.ID_Clienti "
					+ "JOIN pagamenti p " + "ON s.ID_Pagamenti = p.ID_Pagamenti "
					+ "WHERE Documento "
					+ " in(" + typeTable + ") "
					+ " and strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a) "

					+ "AND s.sospeso='TRUE' GROUP BY c.ID_Clienti";
		} else {
			query = "SELECT c.ID_Clienti, c.RagioneSociale, "
					+ "SUM(p.Credito+p.CreditoFatture+p.CreditoServizi + P.BUONIPASTO + coalesce(p.pagamento_bonifico,0)), "
					+ "COUNT(s.ID_StoricoConti) "
					+ "FROM storicoconti s "
					+ "LEFT JOIN clienti c ON s.ID_Cliente = c.ID_Clienti "
					+ "JOIN pagamenti p " + "ON s.ID_Pagamenti = p.ID_Pagamenti "
					+ "WHERE Documento "
					+ " in(" + typeTable + ") "
					+ " and strftime('%Y-%m-%d', Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', Data)<=strftime('%Y-%m-%d',@a) "

					+ "AND s.sospeso='TRUE' GROUP BY c.ID_Clienti";
		}

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(query,
					StaticState.UsaOraSuStat ? getStatRangeDateTimeParams(da, a) : getStatRangeParams(da, a));
		} catch (Exception e) {
			e.printStackTrace();
		}

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			RigaStatistica riga = new RigaStatistica();

			// Every client group gives a row with the same label. Groups whose rounded total is
			// not positive are dropped.
			riga.Descrizione = res.getString(R.string.totale_non_riscosso);
			riga.Importo = Converti.ArrotondaDifettoDouble(cursor.getDouble(2));


			if (riga.Importo > 0) {
				righe.add(riga);
			}

			cursor.moveToNext();

		}

		if (!cursor.isClosed()) {
			cursor.close();
		}

		return righe;
	}

	public LinkedList<RigaStatistica> StatFatturatoFTP(Calendar da,
			Calendar a) {

		LinkedList<RigaStatistica> righe = new LinkedList<RigaStatistica>();

		// Quantity is divided by qta_divisione when it is above 1, e.g. 6 with qta_divisione 3
		// counts as 2. The range always uses minute precision, whatever UsaOraSuStat is.
		String query = "select ClienteTMP,"
				+ " SUM(prezzonettoscontato *quantita) totale,"
				+ " SUM("
				+ "  CASE    "
				+ " WHEN qta_divisione>1     THEN Quantita/qta_divisione"
				+ "     ELSE Quantita " + " END " + ")  from dettaglistoricoconti"
				+ " WHERE Documento in('scontrino','fattura','ricevuta_fiscale') and ArticoloOrdinato > 0"
				+ " and strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a) "
				+ " ";
		query = query + " GROUP BY ClienteTMP";

		Cursor cursor = db.rawQuery(query, getStatRangeDateTimeParams(da,a));

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			RigaStatistica riga = new RigaStatistica();

			riga.Descrizione = ""+cursor.getString(0);
			riga.Importo = Converti.ArrotondaDifettoDouble(cursor.getDouble(1));
			riga.Quantita = Double.parseDouble(cursor.getString(2));

			righe.add(riga);

			cursor.moveToNext();
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}

		Collections.sort(righe);

		return righe;
	}


}
