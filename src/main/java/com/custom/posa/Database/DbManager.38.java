package com.custom.posa.Database;

import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.BuoniPasto;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.Reparti;
import com.custom.posa.utils.Converti;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DbManager { 	

	public DbWrapper db;
	
	/**
	 * Loads articles with their reparto and iva data, sorted by ID or by case-insensitive
	 * description. The cursor reads below use column positions, so the select list and the getXxx
	 * indexes must change together.
	 */
	public List<Articoli> getArchivioArticoliCatRepMenu(int menu, boolean includeDeleted, int filter, boolean includeLinks, boolean onlyCoperti, boolean  sortById, boolean filterByReparto, boolean isMenuComposition){
		HashMap<Integer, ArchiviBase> reparti = null;
		HashMap<Integer, ArchiviBase> categorie = null;
		
		if(includeLinks){
			reparti = convertiArchivioInHashMap(getArchivioReparti(true));
			categorie = convertiArchivioInHashMap(getArchivioCategorie(true, null));
		}
		
		List<Articoli> result = new ArrayList<>();		
	
		String selectQuery = "select   articoli.ID_Articoli,articoli.Descrizione,articoli.Categoria,articoli.Prezzo1,articoli.Prezzo2,articoli.Prezzo3,articoli.Prezzo4,articoli.PrezzoAsporto,articoli.IVA,articoli.Reparto,articoli.QuantitaMinima, "
							 + " articoli.Giacenza,articoli.UnitaDiMisura,articoli.CodiceArticoloFornitore,articoli.ModuloComandaPersonalizzata,articoli.LottoRiordinoNumerico, "     
							 + " articoli.NonDisponibile,articoli.Preferred,articoli.NonVediSuConto,articoli.NoVenditaPrezzoZero,articoli.CodiceCambioListino, "     
							 + " articoli.NumeroListino,articoli.UsaComeCoperto,articoli.Bis,articoli.Tris,articoli.DescrizioneLibera,articoli.PermettiSconto, "     
							 + " articoli.NumPezziConfezione,articoli.PesoUnitario,articoli.VediDescrizione,articoli.IsMenuFisso,articoli.CotturaObbligatoria,"
							 + " articoli.AggioFisso,articoli.FotoPath, articoli.Deleted, articoli.Colore, articoli.ColoreTesto,articoli.RepartoAsporto,"  
							 + " articoli.NoSendTo,articoli.Wineemotion, " 
							 + " iva.Valore,iva.Esenzione, iva.id_iva, articoli.Delivera, articoli.DeliveraArtIcon,articoli.ModuloComandaAsSecondCenter, providerCode, lastPriceAcq, "
				             + " TipoMisura, ValoreMisura, isMenuComp "	
							 + " from articoli left outer join reparti on articoli.Reparto = reparti.ID_reparti "
							 + " left outer join iva on reparti.NumeroAssegnato = iva.id_iva";

		// The leading "1=1" lets every optional filter below start with " and". Fixed-menu
		// articles and the article whose ID equals menu are always left out.
		selectQuery = selectQuery + " where 1=1 and articoli.IsMenuFisso=" + "'FALSE' and articoli.ID_Articoli!='"+ menu + "'";

		if (!includeDeleted){
			selectQuery = selectQuery + " and UPPER(articoli.Deleted) = 'FALSE' ";
		}

		// A filter of zero or less applies no reparto or categoria restriction. filterByReparto
		// chooses which of the two columns is matched.
		if (filter > 0) {
			if(filterByReparto)
				selectQuery = selectQuery + " and articoli.Reparto = " + filter + " ";
			else
				selectQuery = selectQuery + " and articoli.Categoria = " + filter + " ";
		}
		
		if (onlyCoperti) {
			selectQuery = selectQuery + " and UPPER(articoli.UsaComeCoperto) ='TRUE' ";
		}

		// Only articles whose isMenuComp is '1' are returned for a menu composition. Otherwise
		// only those with '0' are returned.
		if (!isMenuComposition){
			selectQuery = selectQuery + " and isMenuComp='0' ";
		} else {
			selectQuery = selectQuery + " and isMenuComp='1' ";
		}

		if (sortById){
			selectQuery = selectQuery + " order by articoli.ID_Articoli ";
		} else {
			selectQuery = selectQuery + " order by UPPER(articoli.Descrizione) ";
		}						

		Cursor cursor = db.rawQuery(selectQuery,null);
		
		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {					
			Articoli art = new Articoli();
			
			art.ID_Articoli = cursor.getInt(0);
			art.Descrizione = cursor.getString(1);
			art.Categoria = cursor.getInt(2);
			art.Prezzo1 = cursor.getDouble(3);
			art.Prezzo2 = cursor.getDouble(4);
			art.Prezzo3 = cursor.getDouble(5);
			art.Prezzo4 = cursor.getDouble(6);
			art.PrezzoAsporto = cursor.getDouble(7);
			// This first IVA value is overwritten by iva.Valore when the join finds a row, and by
			// the reparto's Aliquota when includeLinks finds the reparto. The last assignment
			// wins, so keep that order.
			art.IVA = cursor.getDouble(8);
			art.Reparto = cursor.getInt(9);
			art.QuantitaMinima = cursor.getDouble(10);
			art.Giacenza = cursor.getDouble(11);
			art.UnitaDiMisura = cursor.getString(12);
			art.CodiceArticoloFornitore = cursor.getString(13);
			art.ModuloComandaPersonalizzata = cursor.getInt(14);
			art.LottoRiordinoNumerico = cursor.getString(15);
			art.NonDisponibile = Converti.stringToBool(cursor.getString(16));
			art.Preferred = Converti.intToBool(cursor.getInt(17));
			art.NonVediSuConto = Converti.stringToBool(cursor.getString(18));
			art.NoVenditaPrezzoZero= Converti.stringToBool(cursor.getString(19));
			art.CodiceCambioListino = Converti.stringToBool(cursor.getString(20));
			art.NumeroListino = cursor.getInt(21);
			art.UsaComeCoperto = Converti.stringToBool(cursor.getString(22));
			art.Bis = Converti.stringToBool(cursor.getString(23));
			art.Tris = Converti.stringToBool(cursor.getString(24));
			art.DescrizioneLibera = Converti.stringToBool(cursor.getString(25));
			art.PermettiSconto = Converti.stringToBool(cursor.getString(26));
			art.NumPezziConfezione = cursor.getInt(27);
			art.PesoUnitario = cursor.getDouble(28);
			art.NonVediDescrizione = Converti.stringToBool(cursor.getString(29));
			art.IsMenuFisso = Converti.stringToBool(cursor.getString(30));
			art.CotturaObbligatoria = Converti.stringToBool(cursor.getString(31));
			art.AggioFisso = cursor.getDouble(32);
			art.FotoPath = cursor.getString(33);
			art.Deleted = Converti.stringToBool(cursor.getString(34));
			art.Colore = cursor.getString(35);
			art.ColoreTesto = cursor.getString(36);
			art.Reparto_asporto = cursor.getInt(37);
			art.NoSendTo = Converti.stringToBool(cursor.getString(38));
			art.Wineemotion = Converti.stringToBool(cursor.getString(39));

			// iva columns are null when the reparto has no linked iva
			if(!cursor.isNull(40)){
				art.IVA = cursor.getInt(40);
				art.IVAEsenzione = cursor.getString(41);
				art.IVAIdECR = cursor.getInt(42);				
			}
			art.setDelivera(Converti.stringToBoolExcludeNull(cursor.getString(43)));
			art.setDeliveraArtIcon(cursor.getString(44));
			art.ModuloComandaAsSecondCenter = Converti.stringToBoolExcludeNull(cursor.getString(45));
			art.providerAlphaCode = cursor.getString(46);
			// A null providerCode becomes an empty string, so callers never see null here.
			if(art.providerAlphaCode == null){
				art.providerAlphaCode = "";
			}
			art.priceLastAcq = cursor.getDouble(47);
			art.setTipoMisura(cursor.getInt(48));
			art.setValoreMisura(cursor.getLong(49));
			// Only the value 1 counts as a menu component. Any other number reads as false.
			art.setMenuComp(cursor.getInt(50)==1? true: false);

			// The reparti and categorie maps are built only when includeLinks is true. Every
			// lookup on them must stay inside this branch, or it will hit a null map.
			if(includeLinks){
				if(art.Reparto_asporto > 0){
					art.reparto_asporto_data = (Reparti)reparti.get(art.Reparto_asporto);
				}
				// Reparto values of zero or less mean no reparto. An ID missing from the map
				// leaves reparto_data null and keeps the IVA read from the join.
				if(art.Reparto>0){	
					Reparti rep = (Reparti)reparti.get(art.Reparto);
					art.reparto_data = rep;
					if(rep != null){
						art.IVA = rep.Aliquota;
						art.IVAEsenzione = rep.CodiceEsenzione;
						art.IVAIdECR = rep.NumeroAssegnato;						
					}
				}					
				
				if(art.Categoria>0){
					art.categoria_data = (Categorie)categorie.get(art.Categoria);
				}			
			}
			
			result.add(art);
			cursor.moveToNext();
		}				
		
		// The cursor is closed only on the normal path. An exception while reading rows leaves it
		// open.
		if (!cursor.isClosed())
			cursor.close();		
					
		return result;
		
	}

	/**
	 * Same as getArchivioArticoliCatRepMenu but without the iva join, and fixed-menu articles are
	 * not excluded. NoSendTo and the iva columns are not selected, so from Wineemotion on the
	 * indexes are lower: Wineemotion is 38 here, 39 in the other method.
	 */
	public List<Articoli> getArchivioArticoliCatRepNoIva(boolean includeDeleted, int filter, boolean includeLinks, boolean onlyCoperti, boolean  sortById, boolean filterByReparto, boolean isMenuComposition){
		HashMap<Integer, ArchiviBase> reparti = null;
		HashMap<Integer, ArchiviBase> categorie = null;

		if(includeLinks){
			reparti = convertiArchivioInHashMap(getArchivioReparti(true));
			categorie = convertiArchivioInHashMap(getArchivioCategorie(true, null));
		}

		List<Articoli> result = new ArrayList<>();

		String selectQuery = "select   articoli.ID_Articoli,articoli.Descrizione,articoli.Categoria,articoli.Prezzo1,articoli.Prezzo2,articoli.Prezzo3,articoli.Prezzo4,articoli.PrezzoAsporto,articoli.IVA,articoli.Reparto,articoli.QuantitaMinima, "
				+ " articoli.Giacenza,articoli.UnitaDiMisura,articoli.CodiceArticoloFornitore,articoli.ModuloComandaPersonalizzata,articoli.LottoRiordinoNumerico, "
				+ " articoli.NonDisponibile,articoli.Preferred,articoli.NonVediSuConto,articoli.NoVenditaPrezzoZero,articoli.CodiceCambioListino, "
				+ " articoli.NumeroListino,articoli.UsaComeCoperto,articoli.Bis,articoli.Tris,articoli.DescrizioneLibera,articoli.PermettiSconto, "
				+ " articoli.NumPezziConfezione,articoli.PesoUnitario,articoli.VediDescrizione,articoli.IsMenuFisso,articoli.CotturaObbligatoria,"
				+ " articoli.AggioFisso,articoli.FotoPath, articoli.Deleted, articoli.Colore, articoli.ColoreTesto,articoli.RepartoAsporto,"
				+ "articoli.Wineemotion,articoli.Delivera,articoli.DeliveraArtIcon,articoli.ModuloComandaAsSecondCenter, providerCode, lastPriceAcq, "
				+ " TipoMisura, ValoreMisura, isMenuComp "
				+ " from articoli left outer join reparti on articoli.Reparto = reparti.ID_reparti";

		selectQuery = selectQuery + " where 1=1 ";

		if (!includeDeleted){
			selectQuery = selectQuery + " and UPPER(articoli.Deleted) = 'FALSE' ";
		}

		if (filter > 0) {
			if(filterByReparto)
				selectQuery = selectQuery + " and articoli.Reparto = " + filter + " ";
			else
				selectQuery = selectQuery + " and articoli.Categoria = " + filter + " ";
		}

		if (onlyCoperti) {
			selectQuery = selectQuery + " and UPPER(articoli.UsaComeCoperto) ='TRUE' ";
		}

		if (!isMenuComposition){
			selectQuery = selectQuery + " and isMenuComp='0' ";
		} else {
			selectQuery = selectQuery + " and isMenuComp='0' ";
		}

		if (sortById){
			selectQuery = selectQuery + " order by articoli.ID_Articoli ";
		} else {
			selectQuery = selectQuery + " order by UPPER(articoli.Descrizione) ";
		}

		Cursor cursor = db.rawQuery(selectQuery,null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Articoli art = new Articoli();

			art.ID_Articoli = cursor.getInt(0);
			art.Descrizione = cursor.getString(1);
			art.Categoria = cursor.getInt(2);
			art.Prezzo1 = cursor.getDouble(3);
			art.Prezzo2 = cursor.getDouble(4);
			art.Prezzo3 = cursor.getDouble(5);
			art.Prezzo4 = cursor.getDouble(6);
			art.PrezzoAsporto = cursor.getDouble(7);
			art.IVA = cursor.getDouble(8);
			art.Reparto = cursor.getInt(9);
			art.QuantitaMinima = cursor.getDouble(10);
			art.Giacenza = cursor.getDouble(11);
			art.UnitaDiMisura = cursor.getString(12);
			art.CodiceArticoloFornitore = cursor.getString(13);
			art.ModuloComandaPersonalizzata = cursor.getInt(14);
			art.LottoRiordinoNumerico = cursor.getString(15);
			art.NonDisponibile = Converti.stringToBool(cursor.getString(16));
			art.Preferred = Converti.intToBool(cursor.getInt(17));
			art.NonVediSuConto = Converti.stringToBool(cursor.getString(18));
			art.NoVenditaPrezzoZero= Converti.stringToBool(cursor.getString(19));
			art.CodiceCambioListino = Converti.stringToBool(cursor.getString(20));
			art.NumeroListino = cursor.getInt(21);
			art.UsaComeCoperto = Converti.stringToBool(cursor.getString(22));
			art.Bis = Converti.stringToBool(cursor.getString(23));
			art.Tris = Converti.stringToBool(cursor.getString(24));
			art.DescrizioneLibera = Converti.stringToBool(cursor.getString(25));
			art.PermettiSconto = Converti.stringToBool(cursor.getString(26));
			art.NumPezziConfezione = cursor.getInt(27);
			art.PesoUnitario = cursor.getDouble(28);
			art.NonVediDescrizione = Converti.stringToBool(cursor.getString(29));
			art.IsMenuFisso = Converti.stringToBool(cursor.getString(30));
			art.CotturaObbligatoria = Converti.stringToBool(cursor.getString(31));
			art.AggioFisso = cursor.getDouble(32);
			art.FotoPath = cursor.getString(33);
			art.Deleted = Converti.stringToBool(cursor.getString(34));
			art.Colore = cursor.getString(35);
			art.ColoreTesto = cursor.getString(36);
			art.Reparto_asporto = cursor.getInt(37);
			art.Wineemotion = Converti.stringToBool(cursor.getString(38));
			art.setDelivera(Converti.stringToBoolExcludeNull(cursor.getString(39)));
			art.setDeliveraArtIcon(cursor.getString(40));
			art.ModuloComandaAsSecondCenter = Converti.stringToBoolExcludeNull(cursor.getString(41));
			art.providerAlphaCode = cursor.getString(42);
			if(art.providerAlphaCode == null){
				art.providerAlphaCode = "";
			}
			art.priceLastAcq = cursor.getDouble(43);
			art.setTipoMisura(cursor.getInt(44));
			art.setValoreMisura(cursor.getLong(45));
			art.setMenuComp(cursor.getInt(46)==1? true: false);
			if(includeLinks){
				if(art.Reparto_asporto > 0){
					art.reparto_asporto_data = (Reparti)reparti.get(art.Reparto_asporto);
				}
				if(art.Reparto>0){
					// The reparto is fetched with a separate query for each article instead of
					// from the reparti map. A list of N articles with a reparto runs N extra
					// queries.
					Reparti rep = getArchivioRepartiByIdNoIva(art.Reparto);
					art.reparto_data = rep;
					if(rep != null){
						art.IVA = rep.Aliquota;
						art.IVAEsenzione = rep.CodiceEsenzione;
						art.IVAIdECR = rep.NumeroAssegnato;
					}
				}

				if(art.Categoria>0){
					art.categoria_data = (Categorie)categorie.get(art.Categoria);
				}
			}
			// Fixed-menu articles load their component articles with one extra query each.
			if(art.IsMenuFisso) {
				art.articoli_menu = getArticoliMenu(art.ID_Articoli);
			}

				result.add(art);
			cursor.moveToNext();
		}

		if (!cursor.isClosed())
			cursor.close();

		return result;

	}
	
	/**
	 * Reads meal-voucher companies into Cliente objects. The company ID goes into ID_Clienti. A
	 * null id returns every company that passes the deleted filter.
	 */
	public List<Cliente> getArchivioAziendeBP(boolean includeDeleted, Integer id, boolean sortById){
		List<Cliente> result = new ArrayList<>();
		String selectQuery = "select ID_aziendebuonipasto,RagioneSociale,CodiceFiscale,PartitaIVA,Indirizzo,Comune,Provincia,CAP,Sconto, Deleted,colore,coloretesto,fotopath" 
								+ " from aziendebuonipasto ";
		selectQuery = selectQuery + " where 1=1 ";
		String[] whereClause = null;
		
		if (id != null) {
			// The single @ID_aziende placeholder is bound from whereClause. whereClause stays null
			// when no id is given, so this placeholder must only be added together with it.
			selectQuery = selectQuery + " and ID_Aziendebuonipasto = @ID_aziende";
			whereClause = new String[1];
			whereClause[0] = String.valueOf(id);
		}
		
		if (!includeDeleted)
			selectQuery = selectQuery + " and UPPER(Deleted) = 'FALSE' ";
		
		if (sortById){
			selectQuery = selectQuery + " order by ID_aziendebuonipasto";
		} else {
			selectQuery = selectQuery + " order by UPPER(RagioneSociale)";
		}
		
		Cursor cursor = db.rawQuery(selectQuery,whereClause);
	
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {		
			Cliente cl = new Cliente();
			cl.ID_Clienti = cursor.getInt(0);
			cl.RagioneSociale = cursor.getString(1);
			cl.CodiceFiscale = cursor.getString(2);
			cl.PartitaIVA = cursor.getString(3);
			cl.Indirizzo = cursor.getString(4);
			cl.Comune = cursor.getString(5);
			cl.Provincia = cursor.getString(6);
			cl.CAP=cursor.getString(7);
			cl.Sconto=cursor.getDouble(8);
			cl.Deleted = Converti.stringToBool(cursor.getString(9));
			cl.Colore = cursor.getString(10);
			cl.ColoreTesto = cursor.getString(11);
			cl.FotoPath = cursor.getString(12);
			result.add(cl);
			cursor.moveToNext();
		}
		if (!cursor.isClosed())
			cursor.close();
		return result;
	}

	/**
	 * Uses false for the third argument of the three-argument overload.
	 */
	public List<BuoniPasto> getArchivioBuoniPasto(boolean includeDeleted, int idAzienda){
		return getArchivioBuoniPasto(includeDeleted, idAzienda, false);
	}
	
	public List<Cliente> getArchivioClienti(boolean includeDeleted, Integer id, boolean sortById){
		return getArchivioClienti(includeDeleted, id, false, null);
	}
	
	
}
