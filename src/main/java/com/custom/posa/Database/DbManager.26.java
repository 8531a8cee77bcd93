package com.custom.posa.Database;
import com.custom.fidelity.dao.FidelityHistory;
import com.custom.posa.CustomValueListObj;
import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.BuoniPasto;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.MobileDev;
import com.custom.posa.dao.Pagine;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.StampantiSale;
import com.custom.posa.delivera.DeliveraOrderRI;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;
import com.google.gson.Gson;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("unused")
public class DbManager
{
	public  DbWrapper db =  null;
	
	@SuppressWarnings("resource")
	public List<Articoli> getArticoloDeliveraAddPrice()
	{
		List<Articoli> lista = new ArrayList<Articoli>();
		Cursor cursor;
		 String sql="";
		
		// Departments and categories are loaded once into maps, so each row is resolved without
		// another query.
		HashMap<Integer, ArchiviBase> hMaprep = convertiArchivioInHashMap(getArchivioReparti(true));
		HashMap<Integer, ArchiviBase> hMapcat = convertiArchivioInHashMap(getArchivioCategorie(true, null));
		
		
		sql =  " select   "					
				+ " articoli.ID_Articoli," 
				+ " articoli.Descrizione," 
				+ " VarianteNegPrezzo," 
				+ " articoli.Categoria," 
				+ " articoli.Prezzo1," 
				+ " articoli.Prezzo2," 
				+ " articoli.Prezzo3,"
				+ " articoli.Prezzo4,"
				+ " articoli.PrezzoAsporto,"
				+ " articoli.IVA," 
				+ " articoli.Reparto,"
				+ " articoli.QuantitaMinima," 
				+ " articoli.Giacenza," 
				+ " articoli.UnitaDiMisura,"				
				+ " articoli.CodiceArticoloFornitore," 
				+ " articoli.ModuloComandaPersonalizzata,"
				+ " articoli.LottoRiordinoNumerico,"
				+ " articoli.NonDisponibile,"
				+ " articoli.Preferred,"
				+ " articoli.NonVediSuConto,"
				+ " articoli.NoVenditaPrezzoZero,"
				+ " articoli.CodiceCambioListino,"
				+ " articoli.NumeroListino,"
				+ " articoli.UsaComeCoperto,"
				+ " articoli.Bis,"
				+ " articoli.Tris,"
				+ " articoli.DescrizioneLibera,"
				+ " articoli.PermettiSconto,"
				+ " articoli.NumPezziConfezione,"
				+ " articoli.PesoUnitario,"
				+ " articoli.VediDescrizione,"
				+ " articoli.IsMenuFisso,"
				+ " articoli.CotturaObbligatoria,"
				+ " articoli.AggioFisso,"
				+ " articoli.FotoPath,"
				+ " articoli.Deleted,"
				+ " articoli.Colore,"
				+ " articoli.ColoreTesto,"
				+ " articoli.RepartoAsporto,"
				+ " articoli.NoSendTo, "
				+ " iva.Valore,"
				+ " iva.Esenzione,"
				+ " iva.id_iva,"
				+ " articoli.Barcode,"
				+ " articoli.Wineemotion,"
					+ " articoli.Delivera,"
					+ " articoli.DeliveraArtIcon,"
				+ " articoli.ModuloComandaAsSecondCenter, providerCode, lastPriceAcq, articoli.PrezzoVarNegativa"
			+ ", TipoMisura, ValoreMisura, isMenuComp ";
		sql += " from articoli left outer join reparti on articoli.Reparto = reparti.ID_reparti ";
		 
			
		sql += " left outer join iva on reparti.NumeroAssegnato = iva.id_iva";
				    
		// The value is upper-cased before comparing, so any casing of TRUE matches. A null
		// DeliveraAddPrice never does.
		sql += " where 1=1 and UPPER(DeliveraAddPrice) = 'TRUE' ";
		
		
		sql +=" order by UPPER(articoli.Descrizione) ";			
		cursor = db.rawQuery(sql, null);

		cursor.moveToFirst();

		while (cursor.isAfterLast() == false)
		{
			Articoli a = new Articoli();
			a.ID_Articoli = cursor.getInt(0);			
			a.Descrizione = cursor.getString(1);
			a.VarianteNeg = Converti.stringToBool(cursor.getString(2));
			a.Categoria  =  cursor.getInt(3);
			a.Prezzo1 = cursor.getDouble(4);
			a.Prezzo2 = cursor.getDouble(5);
			a.Prezzo3 = cursor.getDouble(6);
			a.Prezzo4 = cursor.getDouble(7);
			a.PrezzoAsporto = cursor.getDouble(8);
			a.IVA = cursor.getDouble(9);
			a.Reparto = cursor.getInt(10);
			a.QuantitaMinima = cursor.getDouble(11); 
			a.Giacenza	= cursor.getDouble(12);
			a.UnitaDiMisura = cursor.getString(13);
			a.CodiceArticoloFornitore = cursor.getString(14);
			a.ModuloComandaPersonalizzata	= cursor.getInt(15);	
			a.LottoRiordinoNumerico  = cursor.getString(16);	
			a.NonDisponibile  = Converti.stringToBool(cursor.getString(17));
			a.Preferred = Converti.intToBool(cursor.getInt(18));
			a.NonVediSuConto = Converti.stringToBool(cursor.getString(19));
			a.NoVenditaPrezzoZero = Converti.stringToBool(cursor.getString(20));
			a.CodiceCambioListino	= Converti.stringToBool(cursor.getString(21));	
			a.NumeroListino    = cursor.getInt(22);
			a.UsaComeCoperto  = Converti.stringToBool(cursor.getString(23));
			a.Bis      = Converti.stringToBool(cursor.getString(24));
			a.Tris  = Converti.stringToBool(cursor.getString(25));
			a.DescrizioneLibera = Converti.stringToBool(cursor.getString(26));
			a.PermettiSconto  = Converti.stringToBool(cursor.getString(27));
			a.NumPezziConfezione = cursor.getInt(28);	
			a.PesoUnitario = cursor.getDouble(29);
			a.NonVediDescrizione = Converti.stringToBool(cursor.getString(30));
			a.IsMenuFisso  = Converti.stringToBool(cursor.getString(31));	
			a.CotturaObbligatoria  = Converti.stringToBool(cursor.getString(32));
			a.AggioFisso  = cursor.getDouble(33);
			a.FotoPath  = cursor.getString(34);
			a.Deleted  =  Converti.stringToBool(cursor.getString(35));	
			a.Colore = cursor.getString(36);
			a.ColoreTesto= cursor.getString(37);
			a.Reparto_asporto = cursor.getInt(38);
			a.NoSendTo = Converti.stringToBool(cursor.getString(39));
			
			 // The iva columns are null when the left joins find no match. In that case IVA keeps
			 // the articoli.IVA value read from column 9.
			 if (!cursor.isNull(40)){
				      a.IVA= cursor.getInt(40);
				      a.IVAEsenzione = cursor.getString(41);		
				      a.IVAIdECR = cursor.getInt(42);
			 }
			 
			 a.Barcode = cursor.getString(43);
			 a.Wineemotion = Converti.stringToBool(cursor.getString(44));
			 a.setDelivera(Converti.stringToBoolExcludeNull(cursor.getString(45)));
			 a.setDeliveraArtIcon(cursor.getString(46));
			 a.ModuloComandaAsSecondCenter = Converti.stringToBoolExcludeNull(cursor.getString(47));
			 a.providerAlphaCode = cursor.getString(48);
			 // Callers always get an empty string here, never null.
			 if (a.providerAlphaCode == null){
				 a.providerAlphaCode = "";
			 }
			a.priceLastAcq = cursor.getDouble(49);
			a.PrezzoVarNegativa = cursor.getDouble(50);
			a.setTipoMisura( cursor.getInt (51));
			a.setValoreMisura(cursor.getLong(52));
			// The flag is true only when the stored value is exactly 1.
			a.setMenuComp (cursor.getInt (53)==1);
			// reparto asporto
			if (a.Reparto_asporto>0)
				a.reparto_asporto_data=(Reparti)hMaprep.get(a.Reparto_asporto);
			// The department from the in-memory map runs after the joined iva columns, so its
			// Aliquota, CodiceEsenzione and NumeroAssegnato win whenever the department is found.
			// The joined values stay only when it is missing from the map.
			if (a.Reparto>0)
			{
				a.reparto_data=(Reparti)hMaprep.get(a.Reparto);
				if (a.reparto_data!=null)
				{
					a.IVA= a.reparto_data.Aliquota;
				    a.IVAEsenzione= a.reparto_data.CodiceEsenzione;
				    a.IVAIdECR = a.reparto_data.NumeroAssegnato;
				}
			}
			
		    if(a.Categoria >0) 	a.categoria_data = (Categorie )hMapcat.get(a.Categoria);
		    // Each fixed-menu article runs one more query for its menu items.
		    if(a.IsMenuFisso)	a.articoli_menu =  getArticoliMenu(a.ID_Articoli);
		    
			lista.add(a);			
			
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

		return lista;
	}
	
		/**
		 * Rows are walked in ascending ID_Menu order and each overwrites the count, so the highest
		 * matching ID is returned. Returns 0 when none matches.
		 */
		public int getArticoloMenuID(int fk_Menu_Articolo,int  Articolo	)
		{
			int countM = 0; 
			String SQLQuery = "select ID_Menu from menu ";			
			SQLQuery += " where fk_Menu_Articolo = @fk_Menu_Articolo ";
			SQLQuery += " and Articolo = @Articolo ";		
			
			
			SQLQuery +=" order by ID_Menu ";
			
			Cursor cursor = db.rawQuery(SQLQuery,  new String[]  { String.valueOf(fk_Menu_Articolo), String.valueOf(Articolo)});
			cursor.moveToFirst();

			while (cursor.isAfterLast() == false)
			{
				countM=cursor.getInt(0);
				cursor.moveToNext();
			}
			if (!cursor.isClosed())
			{
				cursor.close();
			}
			return countM;			
		}	
		
	/**
	 * Only the last row in ID_ContiAperti order sets the result, because each pass overwrites
	 * resu. numCoperto is matched against Tavolo. Returns 0 when no row matches.
	 */
	public double getArticoloPrice (int numCoperto, long ID_Articoli, int TipoPrezzo)
	{

		String SQLQuery = "select Quantita, contiaperti.Prezzo  from contiaperti ";
		SQLQuery += " left outer join articoli on contiaperti.ID_Articoli = articoli.ID_Articoli";
		SQLQuery += " where Tavolo = @numTav";
		SQLQuery += " and contiaperti.ID_Articoli = @idPlu";

		SQLQuery +=" order by ID_ContiAperti ";
		double resu =0;
		double tmpQ = 0;
		 double tmpP = 0;
		Cursor cursor = db.rawQuery(SQLQuery, new String[] { String.valueOf(numCoperto), String.valueOf(ID_Articoli)});

		cursor.moveToFirst();

		while (cursor.isAfterLast() == false)
		{
			tmpQ =  cursor.getDouble(0);
			// price times TipoPrezzo when the quantity does not exceed it, otherwise the single price
			double tmpM = TipoPrezzo;
 
			// With TipoPrezzo 3, quantity 2 and price 1.5 the result is 4.5. With quantity 4 it is
			// 1.5, and with TipoPrezzo 0 it is always the single row price.
			if (tmpQ<=TipoPrezzo && TipoPrezzo!=0)
			{
				tmpP = cursor.getDouble(1);
			}
			else
			{
				tmpP = cursor.getDouble(1);
				tmpM = 1;
			}
			resu =  tmpP * tmpM;
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

		return resu;
	}
	
	
	public Cliente  getAziendaBp(int ID_Cliente)
	{	
		// IDs below 1 return null without querying. A valid ID with no matching row also gives
		// null.
		if (ID_Cliente < 1)	return null;
		List<Cliente>   lista =  getArchivioAziendeBP(false, ID_Cliente);
		Cliente ar = null;
		if (lista.size() >0)
			ar = lista.get(0);		
		return ar;
	}
	

	public List<BuoniPasto> getBuoniPasto(long ID_Riga)
	{
		List<BuoniPasto> lista = new ArrayList<BuoniPasto>();

		
		String SQLQuery   =  " Select  " 				
				+ " b.descrizione," 
				+ " b.id_buoniPasto," 
				+ " b.aziendaemettitrice," 
				+ " d.Importo from "
				+ " buonipasto b inner join  dettaglibuonipasto d on d.ID_buonopasto = b.ID_buonipasto"
				+ " inner join aziendebuonipasto a on a.id_aziendebuonipasto= b.aziendaemettitrice"
				+ " where d.id_pagamento = @ID_riga ";				
		
		
		
		SQLQuery +=" order by UPPER(d.ID_dettaglibuonipasto) ";

		
		Cursor cursor = db.rawQuery(SQLQuery, new String[] { String.valueOf(ID_Riga)});
		cursor.moveToFirst();
 
		while (cursor.isAfterLast() == false)
		{
			 
			BuoniPasto ar = new BuoniPasto();
			ar.Descrizione = cursor.getString(0);
			ar.ID_Articoli = cursor.getInt(1);
			ar.Azienda= cursor.getInt(2);
			ar.Prezzo1= cursor.getDouble(3);		 
			lista.add(ar);
			cursor.moveToNext();
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}

		return lista;		
	}  
	
	
	public List<StampantiSale> getCategDeptPrinter() {

		return getCategDeptPrinter(0,0);
	}
	
	
	public int getCategoriaIstrCucina()
	{
		// Returns the first category flagged as ingredient, or 0 when there is none.
		List<Categorie>  lista = getArchivioCategorie(false," and UPPER(CategoriaIngrediente) = 'TRUE' ");		
		Categorie cat = null;
		if (lista!=null && lista.size()>0)
		{
		    cat = lista.get(0);
			return cat.ID_Categorie;  
		}
		else
			return 0;
		 
	}
	
	
	public Cliente getCliente(int ID_Cliente)
	{	
		// IDs below 1 return null without querying. A valid ID with no matching row also gives
		// null.
		if (ID_Cliente < 1)	return null;
		List<Cliente>   lista =  getArchivioClienti(false, ID_Cliente);
		Cliente cl = null;
		if (lista.size() >0)
			cl = lista.get(0);		
		return cl;
	}
	
	/**
	 * macaddress must not be null. An empty string lists every enabled device, and a failing query
	 * yields an empty list.
	 */
	public LinkedList<MobileDev> getConnectionMacAddress(String macaddress){
		Cursor cursor =  null;
		LinkedList<MobileDev> lista = new   LinkedList<>();

		String sql = "select ID_mobiledev, Nome, Mac, Altro, Ip, kuo_vc from mobiledev where Abilitato='TRUE'";
		if (!macaddress.equals(""))
		{
			// quotes doubled so the value stays a single SQL string literal
			sql= sql+" and Mac='" +macaddress.replace("'", "''")+"'";
		}

		try
		{
			cursor = db.rawQuery(sql, null);
		}
		catch (Exception ex)
		{
			return lista;
		}
		
		cursor.moveToFirst();

		while (cursor.isAfterLast() == false)
		{
			MobileDev md = new MobileDev();
			md.setID(cursor.getInt(0));
			md.setNome(cursor.getString(1));
			md.setMac(cursor.getString(2));
			md.setAltro(cursor.getString(3));
			md.setIp(cursor.getString(4)); 
			md.setKuoVc(cursor.getInt(5)); 
			lista.add(md);
			cursor.moveToNext();
		}
		
		if (!cursor.isClosed()) {
			cursor.close();
		}

		return lista; 
	}	 
	
	public int getConnectionMacAddressCount(String macaddress){
		int count = 0;
		Cursor cursor =  null;
		String sql = "select  count(*) from mobiledev where Abilitato='TRUE'";
		
		cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		if (cursor.isAfterLast() == false)
		{
			try{
				count = cursor.getInt(0);
			}catch (Exception ex){}			 
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}

		return count;
	}	  
	
	
	/**
	 * Counts cover articles other than ID_Articoli. A null Deleted counts as not deleted.
	 */
	public int getCopertiCount(int ID_Articoli)
	{	
		String sql = "select count(*) from articoli where ";
		sql+=" (ID_Articoli <> "+Integer.toString(ID_Articoli)+")";				
		sql+= " AND (UPPER(Deleted) = 'FALSE' or Deleted is null) ";
		sql+= " AND UPPER(UsaComeCoperto) = 'TRUE' ";
		
		Cursor cursor =  null;
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			int count=0;
			if (cursor.isAfterLast() == false)
			{
				try
				{
					count = cursor.getInt(0);
				}
				catch (Exception ex){}			 
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}		 
		return  count;
	}
	 
	
	/**
	 * Da and A must be yyyy-MM-dd, otherwise ParseException propagates. Both bounds are inclusive.
	 * A missing directory gives 0.
	 */
	public long getCountBackupDataBaseInternal(String Da, String A) throws ParseException  
	{
		long count=0;
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		
		Date date_da = df.parse(Da);
		Date date_a = df.parse(A);
		
		String path_log = Costanti.external_path + "/posa_backup/";
		File directory = new File(path_log);
		if (directory.isDirectory()){
			String[] children = directory.list();
				for (int i = 0; i < children.length; i++){
					 File szFile = new File(directory, children[i]);
					 CustomValueListObj cvlist = new  CustomValueListObj(szFile.getName(), false);
					 // Formatting and re-parsing cuts the modification time to midnight, so a file
					 // touched at any hour on day A still counts.
					 cvlist.realData = df.format(new Date(szFile.lastModified()));
					 Date datasql =df.parse(cvlist.realData);
					 // Files whose names start with these prefixes are never counted.
					 if ((cvlist.stringPart.startsWith("CLOUD - ")) || (cvlist.stringPart.startsWith("posa_")))	continue;

					 if (
							 		(datasql.equals(date_da) || datasql.after(date_da)) &&
							 		(datasql.equals(date_a) || datasql.before(date_a))
							 	)			
						count +=1 ;
				}
				if (count>0) return count;
		}			 
		return 0;	
	}
	
	
	/**
	 * If either bound is null, the filter is dropped, arrayStat stays null, and every row is
	 * counted.
	 */
	public int getCountLogCancellazioneDati(Calendar Da, Calendar A){
		int count=0;
		Cursor cursor=null;
		String arrayStat[] = null;
		String sql = "select  count(*) from cancellazioni ";				
		// data stat in
        if (Da!=null && A!=null)
        {
			arrayStat = getStatRangeDateTimeParams(Da, A);
			// Both ends are compared at minute precision and are inclusive.
			sql += " WHERE strftime('%Y-%m-%d %H:%M', Data_Cancellazione)>=strftime('%Y-%m-%d %H:%M',@da)  AND strftime('%Y-%m-%d %H:%M', Data_Cancellazione)<=strftime('%Y-%m-%d %H:%M',@a)";
        }
		cursor = db.rawQuery(sql, arrayStat);
		
		cursor.moveToFirst();			 
		if (cursor.isAfterLast() == false)
		{
			try{
				count = cursor.getInt(0);
			}catch (Exception ex){}
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}	
		return count;	
	}
	public long getCountRemoteSpool(String da, String a){
		long count=0;
		Cursor cursor=null;			
		// Only rows whose deleted equals TRUE in that exact case are counted. The bounds are
		// inclusive and compared as stored.
		String sql = "select count(*) from remote_spool where deleted='TRUE' and spoolDate>=@da and spoolDate<=@a;";				
		cursor = db.rawQuery(sql, new String[] { da, a });
		
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false)
		{
			count = cursor.getLong(0);
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}	
		return count;	
	}
	public long getCountStoricoConti(String da,String a){
		
		
		long count=0;
		Cursor cursor=null;			
		// Both bounds are inclusive. They are compared against Data as stored, so they must use
		// the same format.
		String sql = "select count(*) from storicoconti where Data>=@da and Data<=@a";				
		cursor = db.rawQuery(sql, new String[] { da, a });
		
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false)
		{
			count = cursor.getLong(0);
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}	
		return count;		
	}

	public long getCountStoricoStorni(String da,String a){
		long count=0;
		Cursor cursor=null;			
		// Both bounds are inclusive. They are compared against Data as stored, so they must use
		// the same format.
		String sql = "select count(*) from storicostorni where Data>=@da and Data<=@a";				
		cursor = db.rawQuery(sql, new String[] { da, a });
		
		cursor.moveToFirst();

		while (cursor.isAfterLast() == false)
		{
			count = cursor.getLong(0);
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return count;	
	}
	
	
	public ArrayList<FidelityHistory> getCustomerFidelityHistory(int customerID){
		return  getCustomerFidelityHistory(customerID, null);
	}
	 
	/**
	 * Returns the value of the last matching row. Returns 0 when the key is absent or the query
	 * throws.
	 */
	public int getDailyTip() {
		int daily_tip=0;
		Cursor cursor=null;			
		String sql =  "select Valore from preferences where Chiave='DailyTip'";	
		try
		{
			cursor = db.rawQuery(sql, null);
		}
		catch (Exception ex) {	return 0;  }
		
		cursor.moveToFirst();

		while (cursor.isAfterLast() == false)
		{
			new Pagine();		
			daily_tip =  cursor.getInt(0);
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return daily_tip;
	}

	public ArrayList<DeliveraOrderRI> getDeliveraNewOrder(int table_id){
		ArrayList<DeliveraOrderRI> orders=new ArrayList<>();
		Cursor cursor=null;
		// Grouping by Tavolo yields at most one row. The table appears only while it has
		// open-account rows.
		String sql = "select tavoli.JsonExtraData, tavoli.ID_Tavoli from contiaperti join tavoli on tavoli.ID_Tavoli=contiaperti.Tavolo where tavoli.ID_Tavoli='"+table_id+"' group by contiaperti.Tavolo";
		cursor =  db.rawQuery(sql, null);
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false)
		{
			// JsonExtraData is parsed with Gson into a DeliveraOrderRI before the table id is set
			// on it.
			DeliveraOrderRI order=new Gson().fromJson(cursor.getString(0), DeliveraOrderRI.class);
			order.setTable_id(cursor.getInt(1));
			orders.add(order);
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return orders;
	}	

}
