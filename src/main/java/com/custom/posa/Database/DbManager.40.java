package com.custom.posa.Database;

import com.custom.fidelity.dao.FidelityHistory;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.ArticoloMonopoli;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.ItemsServer;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.dao.StampantiSale;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.delivera.DeliveraOrderRI;
import com.custom.posa.utils.Converti;
import com.custom.reader.dao.Transaction;
import com.google.gson.Gson;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DbManager {
	public DbWrapper db;
	public List<StampantiSale> getCategDeptPrinter(int deptId) {
		return getCategDeptPrinter(0, deptId);
	}
	public ArrayList<FidelityHistory> getCustomerFidelityHistory(int customerId, byte[] fidelityId) {
		ArrayList<FidelityHistory> fidelityHistories = new ArrayList<FidelityHistory>();
		String sql = "SELECT ID_Clienti, ID_Operatori, fidelity_id, op_date, op_type, enc_data FROM fidelity_history " +
						"WHERE fidelity_id=x'" + Converti.byteArrayToReadableHexString(fidelityId) + "' ";
		if (customerId != 0)
			sql += " AND ID_Clienti='" + customerId + "' ";
		sql += " ORDER BY op_date DESC LIMIT 3";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		if (cursor.innerCursor.getCount() == 0) {
			sql = "SELECT ID_Clienti, ID_Operatori, fidelity_id, op_date, op_type, enc_data FROM fidelity_history " +
					"WHERE fidelity_id=x'" + Converti.byteArrayToReadableHexString(fidelityId) + "'";
			sql += " ORDER BY op_date DESC LIMIT 3";
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
		}
		while (!cursor.isAfterLast()) {
			FidelityHistory fh = new FidelityHistory();
			fh.setCustomerId(cursor.getInt(0));
			fh.setOperatoreId(cursor.getInt(1));
			fh.setFidelityId(cursor.getBlob(2));
			fh.setOperationDate(cursor.getLong(3));
			fh.setOperationType(Transaction.OPERATION_TYPE.valueOf(cursor.getString(4)));
			fh.setEncriptedData(cursor.getBlob(5));
			cursor.moveToNext();
			fidelityHistories.add(fh);
		}
		if (!cursor.isClosed())
			cursor.close();
		return fidelityHistories;
	}
	public ArrayList<MenuSection> getMenuSections(int id, int idSection) {
		ArrayList<MenuSection> menuSectionsList = new ArrayList<MenuSection>();
		String sql = "select * from menu_sections sec left join menu_arts art on sec.Id=art.Id_section where sec.Id_articolo = '" + String.valueOf(id) + "' ";
		if (idSection > 0)
			sql += " and sec.Id = '" + idSection + "' ";
		sql += " order by sec.Id, art.Position";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		int oldSection = 0;
		while (!cursor.isAfterLast()) {
			int actualSectionId = cursor.getInt(0);
			if (actualSectionId != oldSection) {
				oldSection = actualSectionId;
				menuSectionsList.add(new MenuSection(actualSectionId, (cursor.getInt(2) == 1)));
			}
			int itemId = cursor.getInt(5);
			if (itemId > 0) {
				Articoli art = getArticolo(itemId);
				art.setPositionInMenu(cursor.getInt(6));
				art.setPriceExtraMenu(cursor.getInt(7));
				menuSectionsList.get(menuSectionsList.size() - 1).getListArts().add(art);
			}
			cursor.moveToNext();
		}
		if (!cursor.isClosed())
			cursor.close();
		return menuSectionsList;
	}
	/**
	 * <b>getMonopolio</b><br>
	 * Funzione per caricare una porzione del monopolio articoli.<br>
	 * 
	 * @param monopolio_where
	 *            filtro
	 * @param nPagine
	 *            numero di pagine
	 * @param pag
	 *            pagina da visualizzare
	 * @param order_dataset_field
	 *            campo oggetto da ordinare
	 * @param ascending
	 *            true se l'ordine e' ascendente altrimenti false
	 * @param codiceABarre
	 *            codice a barre cercato
	 * @param siDelivera
	 *            tipo articoli
	 * @param isFilteredDeleted
	 *            true per escludere gli articoli con flag cancellato
	 */
	public ArrayList<ItemsServer> getMonopolio(String monopolio_where, int nPagine, int pag, String order_dataset_field, boolean ascending, String codiceABarre, int siDelivera, boolean isFilteredDeleted) {
		ArrayList<ItemsServer> dataset = new ArrayList<ItemsServer>();
		String sql;
		if (isFilteredDeleted) {
			sql = "select * from monopolio where 1=1 and (UPPER(Deleted) = 'FALSE' or Deleted is null)";
		} else {
			sql = "select * from monopolio where 1=1 ";
		}
		if (monopolio_where != null && !monopolio_where.equals("")) {
			sql += " and Codice='" + monopolio_where.replace("'", "''") + "'";
		}
		if (codiceABarre != null) {
			try {
				codiceABarre = codiceABarre.trim();
				codiceABarre = codiceABarre.replaceAll(" ", "");
				codiceABarre = codiceABarre.replace("'", "''");
				if (!codiceABarre.equals("")) {
					sql += " and (" + "Barcode1='" + codiceABarre + "' OR Barcode2='" + codiceABarre + "' OR Barcode3='" + codiceABarre + "')";
				}
			} catch (Exception e) {
				sql = sql + "";
			}
		}
		if (siDelivera >= 0) {
			sql += " and Tipo=" + siDelivera;
		}
		// ----------------------- ORDER BY
		if (order_dataset_field != null && !order_dataset_field.equals("")) {
			if (ascending) {
				sql += " order by " + order_dataset_field + " ASC";
			} else {
				sql += " order by " + order_dataset_field + " DESC";
			}
		}
		int non = -1;
		int articoliPerPagina = 0;
		if (nPagine >= 0 && pag >= 0) {
			non = getMonopolioSize(null);
			articoliPerPagina = non / nPagine;
		}
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		int cnt = 0;
		while (!cursor.isAfterLast()) {
			if (non == -1 || (cnt >= (articoliPerPagina * pag) && cnt < (articoliPerPagina * (pag + 1)))) {
				ItemsServer dummyArt = new ItemsServer();
				dummyArt.setID(cursor.getInt(0));
				dummyArt.setType(cursor.getInt(1));
				dummyArt.setCodice(cursor.getString(2));
				dummyArt.setDenominazione(cursor.getString(3));
				dummyArt.setCategoria(cursor.getString(4));
				dummyArt.setPackageDescription(cursor.getString(5));
				dummyArt.setPrezzoU(cursor.getString(6));
				dummyArt.setPrezzoKG(cursor.getString(7));
				dummyArt.setQuantitaMinima(cursor.getString(8));
				dummyArt.setGiacenza(cursor.getString(9));
				dummyArt.setBarcode1(cursor.getString(10));
				dummyArt.setBarcode2(cursor.getString(11));
				dummyArt.setBarcode3(cursor.getString(12));
				dummyArt.setActivated(Converti.stringToBool(cursor.getString(13)));
				dummyArt.setPreferred(Converti.stringToBool(cursor.getString(14)));
				dummyArt.setPeso(cursor.getString(16));
				dummyArt.setQuantitaMinimaOrdine(cursor.getString(17));
				dummyArt.setQuantitaObiettivo(cursor.getString(18));
				dummyArt.setSfondo(cursor.getString(19));
				dummyArt.setColoreTesto(cursor.getString(20));
				dataset.add(dummyArt);
			}
			cnt++;
			cursor.moveToNext();
		}
		if (!cursor.isClosed())
			cursor.close();
		return dataset;
	}

	public int getMonopolioBarcode(int nCodeBar, String codice_barre, String exceptionCodice, boolean isFilteredDeleted) {
		if (codice_barre.equals("")) {
			return 0;
		}
		int articoliTrovati = 0;
		String[] barcode = { "Barcode1", "Barcode2", "Barcode3" };
		String sql = "select count(Codice) from monopolio where ";
		sql += barcode[nCodeBar] + "='" + codice_barre.replace("'", "''") + "' and Codice!='"
				+ (exceptionCodice == null ? null : exceptionCodice.replace("'", "''")) + "'";
		if (isFilteredDeleted) {
			sql += " and (UPPER(Deleted) = 'FALSE' or Deleted is null)";
		}
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			articoliTrovati = cursor.getInt(0);
			cursor.moveToNext();
		}
		if (!cursor.isClosed())
			cursor.close();
		if (getArticoloByBarcode(codice_barre) != null) {
			articoliTrovati++;
		}
		return articoliTrovati;
	}

	public ArticoloMonopoli getMonopolioByID(int ID, String exceptionCodice) {
		return getMonopolioByID(ID, exceptionCodice, false);
	}

	/**
	 * <b>getTavoli</b><br>
	 * Funzione per caricare in memoria i tavoli di una sala (se idSala è -1 li
	 * prende tutti).<br>
	 * Torna LinkedList di Tavoli.
	 * 
	 * @param idSala
	 *            id della sala
	 */
	public LinkedList<Tavolo> getTavoli(int idSala, String isDelivera, boolean isFilteredDeleted) {
		LinkedList<Tavolo> tavoli = new LinkedList<Tavolo>();
		String deleteSql;
		if (!isFilteredDeleted)
			deleteSql = " UPPER(t.Deleted) = 'TRUE' ";
		else
			deleteSql = " UPPER(t.Deleted) = 'FALSE' ";

		String isDeliveraSql;
		String orderDeliveraSql = "";
		if (isDelivera != null) {
			isDeliveraSql = " t.isDelivera='TRUE' " + isDelivera + " ";
			if (isFilteredDeleted)
				deleteSql = "";
			else
				deleteSql = " UPPER(t.Deleted) = 'FALSE' and ";
			orderDeliveraSql = " t.deliveraFrom, ";
		} else {
			isDeliveraSql = " and t.isDelivera='FALSE' ";
		}

		String conditions = "@Sala";
		Cursor cursor;
		if (idSala == -1) {
			String sql = "SELECT t.ID_Tavoli, t.Sala, s.Descrizione,  t.Descrizione, t.Cliente,ClienteTMP,  t.Unito, t.OraAperturaTavolo, t.OraSegue, t.Importo, t.PAX, t.PostiDisponibili, t.Larghezza,  t.Lunghezza,  t.AngoloRotazione, t.PosizioneX, t.PosizioneY, t.PosizioneX_V, t.PosizioneY_V, t.Colore, t.Deleted,  t.CodiceAzienda, t.ID_parent, t.ViewOrder, t.isDelivera, t.jsonExtraData, t.deliveraFrom, t.deliveraTo, t.deliveraShippingType " +
						"FROM  tavoli t INNER JOIN sale s ON t.Sala = s.ID_Sale  where " + deleteSql + " " + isDeliveraSql + " order by " + orderDeliveraSql + " ViewOrder, ID_Tavoli";
			cursor = db.rawQuery(sql, null);
		} else {
			String sql = "SELECT t.ID_Tavoli, t.Sala, s.Descrizione, t.Descrizione, t.Cliente, t.ClienteTMP, t.Unito, t.OraAperturaTavolo, t.OraSegue, t.Importo, t.PAX, t.PostiDisponibili, Larghezza,  t.Lunghezza,  t.AngoloRotazione, t.PosizioneX, t.PosizioneY, t.PosizioneX_V, t.PosizioneY_V, t.Colore, t.Deleted,  t.CodiceAzienda, t.ID_parent, t.ViewOrder, t.isDelivera, t.jsonExtraData, t.deliveraFrom, t.deliveraTo, t.deliveraShippingType " +
					"FROM tavoli t INNER JOIN sale s ON t.Sala = s.ID_Sale where " + deleteSql + " " + isDeliveraSql + " and t.Sala = " + conditions
					+ "  order by " + orderDeliveraSql + " ViewOrder, ID_Tavoli";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(idSala) });
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Tavolo tmp = new Tavolo();
			tmp.setID_Tavoli(cursor.getInt(0));
			tmp.setSala(cursor.getInt(1));
			tmp.setNomeSala(cursor.getString(2));
			tmp.setDescrizione(cursor.getString(3));
			int idCliente = cursor.getInt(4);
			String clienteTmp = cursor.getString(5);
			if (idCliente > 0) {
				tmp.setCliente(getCliente(idCliente));
			} else if (clienteTmp != null && !clienteTmp.trim().equals("")) {
				Cliente cliente = new Cliente();
				cliente.RagioneSociale = clienteTmp;
				tmp.setCliente(cliente);
			}
			tmp.setUnito(Converti.stringToBool(cursor.getString(6)));
			SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				tmp.setOraAperturaTavolo(dateformat2.parse(cursor.getString(7)));
			} catch (ParseException e1) {
				tmp.setOraAperturaTavolo(Converti.dbDateToDate(cursor.getString(8)));
			}
			try {
				tmp.setOraSegue(dateformat2.parse(cursor.getString(8)));
			} catch (ParseException e1) {
				tmp.setOraSegue(Converti.dbDateToDate(cursor.getString(9)));
			}
			tmp.setImporto(Converti.stringToDouble(cursor.getString(9)));
			tmp.setPAX(cursor.getInt(10));
			tmp.setPostiDisponibili(cursor.getInt(11));
			tmp.setLarghezza(cursor.getInt(12));
			tmp.setLunghezza(cursor.getInt(13));
			tmp.setAngoloRotazione(cursor.getInt(14));
			tmp.setPosizioneX(cursor.getInt(15));
			tmp.setPosizioneY(cursor.getInt(16));
			tmp.setPosizioneX_V(cursor.getString(17));
			tmp.setPosizioneY_V(cursor.getInt(18));
			tmp.setColore(cursor.getString(19));
			tmp.setDeleted(Converti.stringToBool(cursor.getString(20)));
			tmp.setCodiceAzienda(cursor.getString(21));
			String parentId = cursor.getString(22);
			tmp.ID_parent = Integer.parseInt(parentId.equals("") ? "0" : parentId);
			tmp.setIdParent(Integer.parseInt(parentId.equals("") ? "0" : parentId));
			tmp.setDelivera(Converti.stringToBool(cursor.getString(24)));
			tmp.setJsonExtraData(cursor.getString(25));
			if (tmp.getJsonExtraData() != null && !tmp.getJsonExtraData().isEmpty()) {
				Gson g = new Gson();
				tmp.setDeliveraOrder(g.fromJson(tmp.getJsonExtraData(), DeliveraOrderRI.class));
			}
			tmp.setDeliveraFrom(Converti.dbDateToDate(cursor.getString(26)));
			tmp.setDeliveraTo(Converti.dbDateToDate(cursor.getString(27)));
			String shippingType = cursor.getString(28);
			if (shippingType != null && !shippingType.equals(""))
				tmp.setDeliveraShippingType(Integer.parseInt(shippingType));
			else
				tmp.setDeliveraShippingType(0);
			tavoli.add(tmp);
			cursor.moveToNext();
		}
		if (!cursor.isClosed())
			cursor.close();
		return tavoli;
	}
	/**
	 * <b>getTavolo</b><br>
	 * Funzione per ritornare un tavolo per id.<br>
	 * Torna un Tavolo.
	 * 
	 * @param idTavolo
	 *            id del tavolo
	 */
	public Tavolo getTavolo(int idTavolo, boolean isFilteredDeleted) {
		return getTavolo(idTavolo, isFilteredDeleted, null);
	}
}
