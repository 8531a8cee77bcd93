package com.custom.posa.Database;

import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.utils.Converti;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds SQL text and runs it through db, turning each cursor row into a dao object. Every method
 * closes its cursor before returning.
 */
public class DbManager {

	public DbWrapper db;

	/**
	 * ID is appended to the SQL as an int, so only a number reaches the query text.
	 */
	public Tavolo getArchivioTavoloByID(int ID) {
		Tavolo records = new Tavolo();
		String query = "";

		query = "select ID_Tavoli,Descrizione,PostiDisponibili,Deleted from tavoli ";
		query = query + " where ID_Tavoli = " + ID + " ";

		Cursor c = db.rawQuery(query, null);

		// If no row matches, the fresh Tavolo comes back with default field values. If several
		// rows match, the last one read wins.
		c.moveToFirst();
		while (!c.isAfterLast()) {

			records.ID_Tavoli = c.getInt(0);
			records.Descrizione = c.getString(1);
			records.PostiDisponibili = c.getInt(2);
			records.Deleted = Converti.stringToBool(c.getString(3));

			c.moveToNext();
		}
		if (!c.isClosed()) {
			c.close();
		}
		return records;
	}

/**
 * Delegates with fixed values for the three remaining parameters.
 */
public LinkedList<Articoli> getArticoli(int articoloMenu) {
    return getArticoli(articoloMenu, 0,null,false);
}

/**
 * Delegates with false for the extra flag.
 */
public LinkedList<Articoli> getArticoliForPagineByIDReparto(int ID) {
        return getArticoliForPagineByIDReparto(ID, false);
}

/**
 * type 1 counts page rows in cassa_articoli and type 2 counts articoli. Any other type runs no
 * query and returns 0.
 */
public int getArticoliForPagineSize(int ID, int type){

    String articoliquery = null;

    String[] whereArgs=new String[1];
    // whereArgs[0] is set only when the query carries @id. With ID 0 or below it stays null and
    // every matching row is counted.
    if(type ==1) {
        // with an ID only the articles of that page are counted
        if (ID > 0) {
            whereArgs[0] = String.valueOf(ID);
            // Rows whose Deleted or DeliveraAddPrice is null count as not deleted and not an
            // add-price row, same as 'FALSE' in any letter case.
            articoliquery = "select count(*) from cassa_articoli l left outer join articoli a on a.ID_Articoli = l.Articolo where  (UPPER(Deleted) = 'FALSE' or Deleted is null) and (UPPER(DeliveraAddPrice) = 'FALSE' or DeliveraAddPrice is null) ";
            articoliquery += " and fk_pagina = @id ";
        } else {
            articoliquery = "select count(*) from cassa_articoli l left outer join articoli a on a.ID_Articoli = l.Articolo where  (UPPER(Deleted) = 'FALSE' or Deleted is null) and (UPPER(DeliveraAddPrice) = 'FALSE' or DeliveraAddPrice is null) ";

        }
    }else if(type ==2) {

        if (ID > 0) {
            whereArgs[0]=String.valueOf(ID);
            articoliquery = "select count(*) from articoli where  (UPPER(Deleted) = 'FALSE' or Deleted is null) and (UPPER(DeliveraAddPrice) = 'FALSE' or DeliveraAddPrice is null) ";
            articoliquery += " and Reparto = @id ";
        } else {
            articoliquery = "select count(*) from articoli where  (UPPER(Deleted) = 'FALSE' or Deleted is null) and (UPPER(DeliveraAddPrice) = 'FALSE' or DeliveraAddPrice is null) ";

        }
    }

    int maxRecords = 0;

    if (articoliquery != null) {

            Cursor recordsx = db.rawQuery(articoliquery, whereArgs);

            recordsx.moveToFirst();
            // count(*) gives one row, so maxRecords ends as that count.
            while (!recordsx.isAfterLast()) {

                maxRecords = recordsx.getInt(0);
                recordsx.moveToNext();
            }
            if (!recordsx.isClosed()) {
                recordsx.close();
            }
    }

    return maxRecords;
}

/**
 * Returns the articles linked to one menu, ordered by PosizioneArticolo.
 */
public LinkedList<Articoli> getArticoliInMenu(int fk_Menu_Articolo) {

    LinkedList<Articoli> records = new LinkedList<Articoli>();

    String[] whereArgs=new String[1];
    whereArgs[0]=String.valueOf(fk_Menu_Articolo);
    String query = "";

    // The column order here fixes every index read below. Adding or moving a column means
    // renumbering all later c.get calls.
    query = "select articolo, Descrizione,a.Reparto,a.Categoria, a.Colore, a.ColoreTesto,  Prezzo1, Prezzo2, Prezzo3, Prezzo4,PrezzoAsporto  ,FotoPath,  QuantitaMinima,Giacenza,UnitaDiMisura,ModuloComandaPersonalizzata,NonDisponibile,a.Preferred,NonVediSuConto,NoVenditaPrezzoZero,CodiceCambioListino, NumeroListino,UsaComeCoperto,Bis,Tris,DescrizioneLibera,PermettiSconto,   VediDescrizione,IsMenuFisso,CotturaObbligatoria,RepartoAsporto, a.Barcode, a.DescrizioneComande,a.Wineemotion,a.Delivera,a.DeliveraArtIcon, a.ModuloComandaAsSecondCenter, providerCode, lastPriceAcq, " +
            " TipoMisura, ValoreMisura, isMenuComp from menu l left outer join articoli a on a.ID_Articoli = l.Articolo where  (UPPER(Deleted) = 'FALSE' or Deleted is null)";

    query = query
            + "  and fk_Menu_Articolo = @id_current ";

    String orderby = " order by PosizioneArticolo ";

    query += orderby;

    // Departments and categories are loaded once, before the loop, so each row is resolved by an
    // in-memory lookup.
    List<Reparti> listReparti= getArchivioReparti(Boolean.TRUE);
    HashMap<Integer,ArchiviBase> repartiHashMap=convertiArchivioInHashMap(listReparti);
    List<Categorie> listCategorie=getArchivioCategorie(Boolean.TRUE,null);
    HashMap<Integer,ArchiviBase> categorieHashMap=convertiArchivioInHashMap(listCategorie);

    Cursor c = db.rawQuery(query, whereArgs);

    c.moveToFirst();
    while (!c.isAfterLast()) {

        Articoli records_row = new Articoli();

        records_row.ID_Articoli = c.getInt(0);
        records_row.Descrizione = c.getString(1);

        records_row.Reparto = c.getInt(2);
        records_row.Categoria = c.getInt(3);
        records_row.Colore = c.getString(4);
        records_row.ColoreTesto = c.getString(5);

        records_row.Prezzo1 = c.getDouble(6);
        records_row.Prezzo2 = c.getDouble(7);
        records_row.Prezzo3 = c.getDouble(8);
        records_row.Prezzo4 = c.getDouble(9);
        records_row.PrezzoAsporto= c.getDouble(10);

        records_row.FotoPath = c.getString(11);

        records_row.QuantitaMinima = c.getDouble(12);
        records_row.Giacenza = c.getDouble(13);
        records_row.UnitaDiMisura = c.getString(14);
        records_row.ModuloComandaPersonalizzata = c.getInt(15);
        records_row.NonDisponibile = Converti.stringToBoolExcludeNull(c.getString(16));
        records_row.Preferred = Converti.intToBool(c.getInt(17));
        records_row.NonVediSuConto = Converti.stringToBoolExcludeNull(c.getString(18));
        records_row.NoVenditaPrezzoZero = Converti.stringToBoolExcludeNull(c.getString(19));
        records_row.CodiceCambioListino = Converti.stringToBoolExcludeNull(c.getString(20));
        records_row.NumeroListino = c.getInt(21);

        records_row.UsaComeCoperto = Converti.stringToBoolExcludeNull(c.getString(22));
        records_row.Bis = Converti.stringToBoolExcludeNull(c.getString(23));
        records_row.Tris = Converti.stringToBoolExcludeNull(c.getString(24));

        records_row.DescrizioneLibera = Converti.stringToBoolExcludeNull(c.getString(25));
        records_row.PermettiSconto = Converti.stringToBoolExcludeNull(c.getString(26));
        records_row.NonVediDescrizione = Converti.stringToBoolExcludeNull(c.getString(27));

        records_row.IsMenuFisso = Converti.stringToBoolExcludeNull(c.getString(28));
        records_row.CotturaObbligatoria = Converti.stringToBoolExcludeNull(c.getString(29));
        records_row.Reparto_asporto = c.getInt(30);
        records_row.Barcode = c.getString(31);
        records_row.DescrizioneComande = c.getString(32);
        records_row.Wineemotion = Converti.stringToBoolExcludeNull(c.getString(33));

        records_row.setDelivera(Converti.stringToBoolExcludeNull(c.getString(34)));
        records_row.setDeliveraArtIcon(c.getString(35));

        records_row.ModuloComandaAsSecondCenter = Converti.stringToBoolExcludeNull(c.getString(36));

        records_row.providerAlphaCode = c.getString(37);
        // A null provider code becomes an empty string, so callers never see null here.
        if(records_row.providerAlphaCode == null)records_row.providerAlphaCode ="";

        records_row.priceLastAcq = c.getDouble(38);

        records_row.setTipoMisura(c.getInt(39));
        records_row.setValoreMisura(c.getLong(40));
        // Only the value 1 marks a menu component. Any other value, including 0, gives false.
        records_row.setMenuComp(c.getInt(41)== 1 ? true :false);

        // A department id of 0 or below means none is set. An id missing from the map leaves the
        // data field null.
        if (records_row.Reparto_asporto > 0) {
            records_row.reparto_asporto_data = (Reparti) repartiHashMap.get(records_row.Reparto_asporto);
        }

        if (records_row.Reparto > 0) {
            records_row.reparto_data = (Reparti) repartiHashMap.get(records_row.Reparto);
            // Tax rate, exemption code and register number are taken from the department only when
            // it is found. Otherwise they keep their defaults.
            if(records_row.reparto_data != null){
                records_row.IVA = records_row.reparto_data.Aliquota;
                records_row. IVAEsenzione=records_row.reparto_data.CodiceEsenzione;
                records_row.IVAIdECR= records_row.reparto_data.NumeroAssegnato;
            }
        }

        if (records_row.Categoria > 0) {
            records_row.categoria_data = (Categorie) categorieHashMap.get(records_row.Categoria);
        }

        // a fixed menu also carries its own items
        if (records_row.IsMenuFisso) {
            // getArticoliMenu never looks inside its own items, so nesting stops one level down.
            // Each fixed menu reloads departments and categories while this cursor is still open.
            records_row.articoli_menu = getArticoliMenu(records_row.ID_Articoli);
        }

        records.add(records_row);



        c.moveToNext();
    }
    if (!c.isClosed()) {
        c.close();
    }

    return records;
}

/**
 * Returns the items of one fixed menu with the same filters as getArticoliInMenu. Its column list
 * is longer, so its indices differ from there.
 */
public LinkedList<Articoli> getArticoliMenu(int idArticolo) {

        LinkedList<Articoli> records = new LinkedList<Articoli>();

        String[] whereArgs=new String[1];
        whereArgs[0]=String.valueOf(idArticolo);

        String query = "";

        // Columns added here but not in getArticoliInMenu are VarianteNegPrezzo at 2,
        // PosizioneArticolo at 5, the two layout colours at 8 and 9, fk_Menu_Articolo at 16 and
        // PrezzoVarNegativa at 44. Later indices shift by that many places.
        query = "select articolo, Descrizione, a.VarianteNegPrezzo,a.Reparto,a.Categoria, PosizioneArticolo, a.Colore, a.ColoreTesto,l.ColoreLayout,l.ColoreTestoLayout,  Prezzo1, Prezzo2, Prezzo3, Prezzo4,PrezzoAsporto  ,FotoPath,fk_Menu_Articolo,  QuantitaMinima,Giacenza,UnitaDiMisura,ModuloComandaPersonalizzata,NonDisponibile,a.Preferred,NonVediSuConto,NoVenditaPrezzoZero,CodiceCambioListino, NumeroListino,UsaComeCoperto,Bis,Tris,DescrizioneLibera,PermettiSconto,   VediDescrizione,IsMenuFisso,CotturaObbligatoria,RepartoAsporto,a.Barcode, a.DescrizioneComande,a.Wineemotion,a.Delivera,a.DeliveraArtIcon,a.ModuloComandaAsSecondCenter, providerCode, lastPriceAcq, a.PrezzoVarNegativa, " +
                " TipoMisura, ValoreMisura, isMenuComp from menu l left outer join articoli a on a.ID_Articoli = l.Articolo where  (UPPER(Deleted) = 'FALSE' or Deleted is null)";

        query = query
                + "  and fk_Menu_Articolo = @idreparto ";

        String orderby = " order by PosizioneArticolo ";

        query += orderby;
        Articoli records_row = null;

    // Department and category maps are rebuilt on every call, including each call made for a fixed
    // menu in getArticoliInMenu.
    List<Reparti> listReparti= getArchivioReparti(Boolean.TRUE);
    HashMap<Integer,ArchiviBase> repartiHashMap=convertiArchivioInHashMap(listReparti);
    List<Categorie> listCategorie=getArchivioCategorie(Boolean.TRUE,null);
    HashMap<Integer,ArchiviBase> categorieHashMap=convertiArchivioInHashMap(listCategorie);



    Cursor c = db.rawQuery(query, whereArgs);

        c.moveToFirst();
        while (!c.isAfterLast()) {
        // A new object per row keeps each list entry separate, even though the variable is
        // declared outside the loop.
        records_row = new Articoli();

            records_row.ID_Articoli = c.getInt(0);
            records_row.Descrizione = c.getString(1);
            records_row.VarianteNeg = Converti.stringToBool(c.getString(2));

            records_row.Reparto = c.getInt(3);
            records_row.Categoria = c.getInt(4);
            records_row.PosizioneArticolo = c.getInt(5);

            records_row.Colore = c.getString(6);
            records_row.ColoreTesto = c.getString(7);

            records_row.ColoreLayout = c.getString(8);
            records_row.ColoreTestoLayout = c.getString(9);

            records_row.Prezzo1 = c.getDouble(10);
            records_row.Prezzo2 = c.getDouble(11);
            records_row.Prezzo3 = c.getDouble(12);
            records_row.Prezzo4 = c.getDouble(13);

            records_row.PrezzoAsporto = c.getDouble(14);

            records_row.FotoPath = c.getString(15);

            // The menu's own article id is stored as fk_Sotto_Articolo on each item.
            records_row.fk_Sotto_Articolo = c.getInt(16);

            records_row.QuantitaMinima = c.getDouble(17);
            records_row.Giacenza = c.getDouble(18);
            records_row.UnitaDiMisura = c.getString(19);
            records_row.ModuloComandaPersonalizzata = c.getInt(20);
            records_row.NonDisponibile = Converti.stringToBoolExcludeNull(c.getString(21));
            records_row.Preferred = Converti.intToBool(c.getInt(22));
            records_row.NonVediSuConto = Converti.stringToBoolExcludeNull(c.getString(23));
            records_row.NoVenditaPrezzoZero = Converti.stringToBoolExcludeNull(c.getString(24));
            records_row.CodiceCambioListino = Converti.stringToBoolExcludeNull(c.getString(25));
            records_row.NumeroListino = c.getInt(26);

            records_row.UsaComeCoperto= Converti.stringToBoolExcludeNull(c.getString(27));
            records_row.Bis= Converti.stringToBoolExcludeNull(c.getString(28));
            records_row.Tris= Converti.stringToBoolExcludeNull(c.getString(29));

            records_row.DescrizioneLibera = Converti.stringToBoolExcludeNull(c.getString(30));
            records_row.PermettiSconto = Converti.stringToBoolExcludeNull(c.getString(31));
            records_row.NonVediDescrizione = Converti.stringToBoolExcludeNull(c.getString(32));

            records_row.IsMenuFisso = Converti.stringToBoolExcludeNull(c.getString(33));
            records_row.CotturaObbligatoria = Converti.stringToBoolExcludeNull(c.getString(34));

            records_row.Reparto_asporto=c.getInt(35);
            records_row.Barcode = c.getString(36);
            records_row.DescrizioneComande = c.getString(37);
            records_row.Wineemotion = Converti.stringToBoolExcludeNull(c.getString(38));

            records_row.setDelivera(Converti.stringToBoolExcludeNull(c.getString(39)));
            records_row.setDeliveraArtIcon(c.getString(40));

            records_row.ModuloComandaAsSecondCenter =Converti.stringToBoolExcludeNull(c.getString(41));

            records_row.providerAlphaCode = c.getString(42);
            if(records_row.providerAlphaCode == null)records_row.providerAlphaCode ="";

            records_row.priceLastAcq = c.getDouble(43);

            records_row.PrezzoVarNegativa = c.getDouble(44);

            records_row.setTipoMisura(c.getInt(45));
            records_row.setValoreMisura(c.getLong(46));
            records_row.setMenuComp(c.getInt(47)== 1 ? true :false);

            if (records_row.Reparto_asporto > 0) {
                records_row.reparto_asporto_data = (Reparti) repartiHashMap.get(records_row.Reparto_asporto);
            }

            if (records_row.Reparto > 0) {
                records_row.reparto_data = (Reparti) repartiHashMap.get(records_row.Reparto);
                if(records_row.reparto_data != null){
                    records_row.IVA = records_row.reparto_data.Aliquota;
                    records_row. IVAEsenzione=records_row.reparto_data.CodiceEsenzione;
                    records_row.IVAIdECR= records_row.reparto_data.NumeroAssegnato;
                }
            }

            if (records_row.Categoria > 0) {
                records_row.categoria_data = (Categorie) categorieHashMap.get(records_row.Categoria);
            }

            records.add(records_row);
            c.moveToNext();

        }
        if (!c.isClosed()) {
            c.close();
        }

        return records;

}

/**
 * Delegates with false for the extra flag.
 */
public LinkedList<Articoli> getArticoliREPARTI(int fk_Reparto, String deliRepartId) {

        return getArticoliREPARTI(fk_Reparto, deliRepartId, false);

}
public Articoli getArticolo(int ID, boolean withMenuItem) {

        return getArticolo(ID, "", withMenuItem);

}

}
