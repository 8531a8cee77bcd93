package com.custom.posa.Database;
import android.content.res.Resources;
import com.custom.android.kmon.dao.Order;
import com.custom.android.kmon.dao.OrderChange;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.ArticoloMonopoli;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.ItemsServer;
import com.custom.posa.dao.MenuSection;
import com.custom.posa.dao.MobileDev;
import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.utils.Converti;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class DbManager{
	
	// database
	public DbWrapper db;
	
	/**
	 * Fills destArray with the kitchen monitor rows of table idTavolo, in entry order, grouping
	 * variants, bis/tris and menu contents under their article.
	 */
	public boolean getKitchenMonitorTable(List<Order> destArray, int idTavolo, int kitchenModuleToPrint)
	{
		String sql="select  contiaperti.ID_Articoli, contiaperti.Descrizione,   Quantita, contiaperti.Operatore, "
				+" contiaperti.NRUscita, contiaperti.Note, contiaperti.TipoRiga," 
				+" categorie.CategoriaVarianti, categorie.CategoriaIngrediente, categorie.ModuloComandaPrincipale," 
				+" articoli.ModuloComandaPersonalizzata, articoli.Bis, articoli.Tris, articoli.IsMenuFisso, articoli.UsaComeCoperto, categorie.StampaVociSoloSuStampanteRelativa, articoli.DescrizioneComande from contiaperti " 
				+" left outer join articoli on contiaperti.ID_Articoli = articoli.ID_Articoli " 
				+" LEFT JOIN categorie ON articoli.Categoria=categorie.ID_categorie " 
				+" where Tavolo = @numTav order by ID_ContiAperti";
		
		String[] params = {""+idTavolo};
		
		Cursor cursor = db.rawQuery(sql, params);
		
		cursor.moveToFirst();
		
		boolean somethingToPrint=false;
		
		int numBisTris=0;
		Order itemBisTris=null;
		
		while (!cursor.isAfterLast()) {
			
			Order item=new Order();
			item.setIDOriginal(cursor.getInt(0));
			String dscr=cursor.getString(1);
			if(dscr==null)
				dscr="";
			item.setDescription(dscr);
			item.setMultiplier(cursor.getInt(2));
			item.setIdOperator(cursor.getInt(3));
			
			// Se è un riga con i seguenti dati avvisa l'uscita
			int NRUscita=cursor.getInt(4);		
			// A row with an exit number is only an exit marker. It is added as is, without notes,
			// routing or grouping. It does not set somethingToPrint and does not replace the
			// current bis/tris anchor.
			if(NRUscita>0)
			{
				// Segna l'uscita
				item.setIsFollowCommand(true);
				destArray.add(item);
				
				cursor.moveToNext();
				continue;
			}
			
			String notes=cursor.getString(5);
			if(notes==null)
				notes="";
			item.setNote(notes);
			
			int iTipoRiga=cursor.getInt(6);
			// TipoRiga is read as an ordinal of RigaScontrino.TipoScontoRiga, so the stored
			// numbers must follow the enum order. A value outside 0..values().length-1 throws
			// ArrayIndexOutOfBoundsException and aborts the whole read.
			RigaScontrino.TipoScontoRiga enumTipoRiga=RigaScontrino.TipoScontoRiga.values()[iTipoRiga];
			
			// Tipo di riga
			if(enumTipoRiga!=RigaScontrino.TipoScontoRiga.NessunoSconto && enumTipoRiga!=RigaScontrino.TipoScontoRiga.NessunaMaggiorazione)
			{
				cursor.moveToNext();
				continue;
			}
			
			// Trova articoli compatti / ingredienti / modulo stampa principale
			OrderChange compactArticle=null;
			String varianti=cursor.getString(7);
			String ingredienti=cursor.getString(8);
			
			// Se è una variante mette sui campi compatti dell'item stesso
			if(varianti!=null && varianti.compareToIgnoreCase("TRUE")==0)
			{
				// yes it is variant
				compactArticle=new OrderChange();
				compactArticle.setIDOriginal(item.getIDOriginal());
				compactArticle.setDescription(item.getDescription());
				
				// If is negative
				if(notes.compareTo("negvar")==0)
					compactArticle.setIsNegative(true);
			}
			
			if(ingredienti!=null && ingredienti.compareToIgnoreCase("TRUE")==0)
			{
				// Non c'era variante e ora si deve creare
				if(compactArticle==null)
				{
					compactArticle=new OrderChange();
					compactArticle.setIDOriginal(item.getIDOriginal());
					compactArticle.setDescription(item.getDescription());
				}
				
				compactArticle.setIsCooking(true);
			}
			
			int modulePrintMain=(int)cursor.getInt(9);
			int modulePrintCustom=(int)cursor.getInt(10);
			
			// Se non è follow command deve fare la stampa delle modifiche, considera la stampanteRID principale
			boolean printHere=false;
			
			// Rows reach this point only with NRUscita <= 0. For a negative value no layout is set
			// here.
			if(NRUscita==0)
			{
				// A non-zero custom module on the article wins over the category's main module.
				// Only items routed to kitchenModuleToPrint get layout 0 and can make the method
				// return true.
				if((Categorie.getModuloComandaPrincipale_KitchenMonitor(modulePrintMain)==kitchenModuleToPrint
						&& modulePrintCustom==0)
						|| (modulePrintCustom!=0 && 
								Articoli.getModuloComandaPersonalizzata_KitchenMonitor(modulePrintCustom)==kitchenModuleToPrint))
				{
					// Stampa sulla stampante relativa ed è la stampante giusta
					item.setLayoutType(0);
					printHere=true;
				}
				else {
					// Deve ignorare gli articoli che non sono attribuiti a questa stampante
					item.setLayoutType(1);
				}
			}
			
			// Bis tris and future
			boolean is_Bis_=Converti.stringToBool(cursor.getString(11));
			boolean is_Tris_=Converti.stringToBool(cursor.getString(12));
			
			if(is_Bis_ || is_Tris_)
			{
				item.setIsBisTris(true);
			}
			
			int numBisTris_=is_Bis_ ? 2:(is_Tris_ ? 3:0);
			
			boolean isMenu=Converti.stringToBool(cursor.getString(13));
			boolean usaComeCoperto=Converti.stringToBool(cursor.getString(14));
			item.setUsaComeCoperto(usaComeCoperto);
			
			// Is a menu
			if(isMenu)
			{
				item.setIsMenu(true);
				
				List<Order> menuArray=item.MenuItems;
				
				String sqlMenu="select Articolo, a.Descrizione,  categorie.CategoriaVarianti, categorie.CategoriaIngrediente, categorie.ModuloComandaPrincipale, "+
						" a.ModuloComandaPersonalizzata, a.Bis, a.Tris, a.IsMenuFisso, a.UsaComeCoperto from menu l left outer join"+
						" articoli a on a.ID_Articoli = l.Articolo "+
						" LEFT JOIN categorie ON a.Categoria=categorie.ID_categorie"+ 
						" where "+
						" (UPPER(a.Deleted) = 'FALSE' or a.Deleted is null) "+
						" and fk_Menu_Articolo = @idreparto  order by PosizioneArticolo ";
				
				// params
				String[] paramsMenu=new String[1];
				paramsMenu[0]=""+item.getIDOriginal();
				
				Cursor cursor2=db.rawQuery(sqlMenu, paramsMenu);
				
				cursor2.moveToFirst();
				
				// Bis/tris interni al menu, separati da quelli della lista principale
				int subNumBisTris=0;
				Order subItemBisTris=null;
				
				boolean menuHasSomethingToPrint=false;
				
				while (!cursor2.isAfterLast()) {
					
					Order subitem=new Order();
					subitem.setIDOriginal(cursor2.getInt(0));
					String sub_dscr=cursor2.getString(1);
					if(sub_dscr==null)
						sub_dscr="";
					subitem.setDescription(sub_dscr);
					// Menu components are listed with quantity 1 and operator 0, whatever the
					// quantity of the menu row.
					subitem.setMultiplier(1);
					subitem.setIdOperator(0);
					
					// Trova articoli compatti / ingredienti / modulo stampa principale
					OrderChange subcompactArticle=null;
					String sub_varianti=cursor2.getString(2);
					String sub_ingredienti=cursor2.getString(3);
					
					// Se è una variante mette sui campi compatti dell'subitem stesso
					if(sub_varianti!=null && sub_varianti.compareToIgnoreCase("TRUE")==0)
					{
						// yes it is variant
						subcompactArticle=new OrderChange();
						subcompactArticle.setIDOriginal(subitem.getIDOriginal());
						subcompactArticle.setDescription(subitem.getDescription());
					}
					
					if(sub_ingredienti!=null && sub_ingredienti.compareToIgnoreCase("TRUE")==0)
					{
						// Non c'era variante e ora si deve creare
						if(subcompactArticle==null)
						{
							subcompactArticle=new OrderChange();
							subcompactArticle.setIDOriginal(subitem.getIDOriginal());
							subcompactArticle.setDescription(subitem.getDescription());
						}
						
						subcompactArticle.setIsCooking(true);
					}
					
					int sub_modulePrintMain=(int)cursor2.getInt(4);
					int sub_modulePrintCustom=(int)cursor2.getInt(5);
					
					// Considera la stampante principale o quella personalizzata dell'articolo
					boolean sub_printHere=false;
					
					if((Categorie.getModuloComandaPrincipale_KitchenMonitor(sub_modulePrintMain)==kitchenModuleToPrint
							&& sub_modulePrintCustom==0)
							|| (sub_modulePrintCustom!=0 && 
									Articoli.getModuloComandaPersonalizzata_KitchenMonitor(sub_modulePrintCustom)==kitchenModuleToPrint))
					{
						// Stampa sulla stampante relativa ed è la stampante giusta
						subitem.setLayoutType(0);
						sub_printHere=true;
					}
					else {
						// Deve ignorare gli articoli che non sono attribuiti a questa stampante
						subitem.setLayoutType(1);
					}

					// Bis tris and future
					is_Bis_=Converti.stringToBool(cursor2.getString(6));
					is_Tris_=Converti.stringToBool(cursor2.getString(7));
					
					if(is_Bis_ || is_Tris_)
					{
						subitem.setIsBisTris(true);
					}
					
					int subNumBisTris_=is_Bis_ ? 2:(is_Tris_ ? 3:0);
					
					boolean subIsMenu=Converti.stringToBool(cursor2.getString(8));
					boolean subUsaComeCoperto=Converti.stringToBool(cursor2.getString(9));
					subitem.setUsaComeCoperto(subUsaComeCoperto);

					// Controllo se inserire l'ultimo elemento in lista in bis/tris/quatris
					if(subItemBisTris!=null && subItemBisTris.getIsBisTris()
							&& subItemBisTris.BisTrisItems.size()<subNumBisTris)
					{
						subItemBisTris.BisTrisItems.add(subitem);
						
						if(sub_printHere)
							menuHasSomethingToPrint=true;
					}
					else
					{
						// E' una variante: va tra le modifiche dell'articolo precedente
						if(subcompactArticle!=null)
						{
							if(subItemBisTris!=null)
								subItemBisTris.Changes.add(subcompactArticle);
						}
						else
						{
							// Un articolo normaleN
							menuArray.add(subitem);
							
							subItemBisTris=subitem;
							subNumBisTris=subNumBisTris_;
							
							if(sub_printHere)
								menuHasSomethingToPrint=true;
						}
					}
					
					cursor2.moveToNext();
				}
				
				if(!cursor2.isClosed())
					cursor2.close();
				
				// A menu counts as printable if any of its components is routed here, even when
				// the menu article itself is not.
				if(menuHasSomethingToPrint)
				{
					// yes il menu ha qualcosa da stampare nel suo contenuto principale
					somethingToPrint=true;
				}
			}
			
				// Controllo se inserire l'ultimo elemento in lista in bis/tris/quatris
				if(item.getIsFollowCommand())
				{
					if(destArray!=null)
						destArray.add(item);
				}
				else if(itemBisTris!=null && itemBisTris.getIsBisTris()
					&& itemBisTris.BisTrisItems.size()<numBisTris)
				{
					itemBisTris.BisTrisItems.add(item);
					
					if(printHere)
						somethingToPrint=true;
				}
				else
				{
					// E' una variante: va tra le modifiche dell'articolo precedente
					if(compactArticle!=null)
					{
						if(itemBisTris!=null)
							itemBisTris.Changes.add(compactArticle);
					}
					else
					{
						// Un articolo normaleN
						if(destArray!=null)
							destArray.add(item);
						
						// This item is now the target for the following variant rows and bis/tris
						// members, so row order (ID_ContiAperti) decides what groups with what.
						itemBisTris=item;
						numBisTris=numBisTris_;
						
						if(printHere)
							somethingToPrint=true;
					}
				}

			

			try{
				// Options
				boolean stampaVociSoloSuStampanteRelativa=Converti.stringToBool(cursor.getString(15));
				
				if(stampaVociSoloSuStampanteRelativa){
					item.setLayoutType(3);
				}

			}catch (Exception e) {
				// ignorato
			}
			
			// Descrizione alternativa per le comande
			String descComande=cursor.getString(16);
			
			// The alternative description is applied last. Any OrderChange built above keeps the
			// original description, and only the item shown changes, and only when feature 100 is
			// enabled.
			if(SecureKeyClass.isEnabledFeatures(100))
			{				
				if(descComande!=null && !descComande.equals(""))
				{
					// desc trovata
					item.setDescription(descComande);
				}
			}
			
			cursor.moveToNext();
		}

		if(!cursor.isClosed())
			cursor.close();
		
		// True only if at least one normal or bis/tris item, or a menu component, is routed to
		// kitchenModuleToPrint.
		return somethingToPrint;
	}

	public int getLastTavolo()
	{
		String sql="select max(ID_Tavoli) from tavoli ";

		Cursor cursor = db.rawQuery(sql, null);

		cursor.moveToFirst();
		// Stays 0 when the query returns no row.
		int maxTavolo=0;

		while (!cursor.isAfterLast()) {

			maxTavolo=(int)cursor.getInt(0);

			cursor.moveToNext();
		}

		if(!cursor.isClosed())
			cursor.close();

		return maxTavolo;
	}
	
	public List<Cliente> getListaSospesi(Resources res, Calendar dateCalendarFinoA)
	{
		List<Cliente> listSospesi = new ArrayList<Cliente>();

		String sql = "select"
				+ " s.Cliente , C.RagioneSociale, SUM(p.Credito+p.CreditoFatture+p.CreditoServizi) Credito "
				+ " from storicoconti s "
				+ " inner join pagamenti p on p.ID_Pagamenti = s.ID_Pagamenti "
				+ " inner join clienti c on c.ID_Clienti = s.Cliente "
				+ " where UPPER(SOSPESO) = 'TRUE' and (p.Credito+p.CreditoServizi+p.CreditoFatture) > 0.0 "
				+ " AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@finoA)"
				+ " AND Documento='scontrino'"
				+ " group by s.Cliente order by UPPER(RagioneSociale)";

		String[] params=getStatRangeParamsFinoA(dateCalendarFinoA);

		Cursor cursor = db.rawQuery(sql, params);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			Cliente item=new Cliente();
			
			item.ID_Clienti=cursor.getInt(0);
			item.RagioneSociale=cursor.getString(1);
			// Sconto carries the summed open credit here, not a discount.
			item.Sconto=cursor.getDouble(2);

			listSospesi.add(item);

			cursor.moveToNext();
		}

		if(!cursor.isClosed())
			cursor.close();

		return listSospesi;
	}

	public List<Cliente> getListaSospesiBP(Calendar dateCalendarFinoA)
	{
		List<Cliente> listSospesi = new ArrayList<Cliente>();

		String sql="Select a.RagioneSociale, d.id_buonoPasto,b.aziendaemettitrice, SUM(d.Importo) BP from "
				+" dettaglibuonipasto d inner join buonipasto b on d.ID_buonopasto = b.ID_buonipasto"
				+" inner join aziendebuonipasto a on a.id_aziendebuonipasto= b.aziendaemettitrice"
				+" INNER JOIN pagamenti p ON     p.id_pagamenti=id_pagamento"
				+" INNER JOIN     storicoconti s ON     s.id_pagamenti=p.id_pagamenti"
				+" where d.IsFatturato = 'FALSE' "
				+" AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@finoA)"
				+" group by a.RAGIONESOCIALE order by UPPER(a.RagioneSociale)";

		String[] params=getStatRangeParamsFinoA(dateCalendarFinoA);

		Cursor cursor = db.rawQuery(sql, params);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			Cliente item=new Cliente();
			
			item.RagioneSociale=cursor.getString(0);
			// ID_Clienti carries the issuing company id, not a customer id.
			item.ID_Clienti=cursor.getInt(2);
			item.Sconto=0.0;//sconto memorizza il credito
					
			listSospesi.add(item);

			cursor.moveToNext();
		}

		if(!cursor.isClosed())
			cursor.close();

		return listSospesi;
	}
	
	public String getListiniPolicy(MobileDev mob)
	{
		String policy="";
		
		String sql="select ListiniPolicy from mobiledev where ID_mobiledev=@idMob";
		
		String[] params = {""+mob.getID()};
				
		Cursor cursor=null;
		
		try
		{
			cursor = db.rawQuery(sql, params);	
		}catch(Exception e){
			// A failing query gives an empty policy instead of an exception. With several rows the
			// last one wins.
			return policy;
		}

		cursor.moveToFirst();		

		while (!cursor.isAfterLast()) {
			
			policy=cursor.getString(0);

			cursor.moveToNext();
		}

		if(!cursor.isClosed())
			cursor.close();

		return policy;
	}
	
	public String getListiniPolicyByMAC(String mac)
	{
		String policy="";
		
		// String.valueOf turns a null mac into the text "null". Doubling single quotes keeps the
		// value inside the SQL literal.
		String sql="select ListiniPolicy from mobiledev where Mac='"+String.valueOf(mac).replace("'", "''")+"'";
				
		Cursor cursor=null;
		
		try
		{
			cursor = db.rawQuery(sql, null);	
		}catch(Exception e){
			return policy;
		}

		cursor.moveToFirst();		

		while (!cursor.isAfterLast()) {
			
			policy=cursor.getString(0);

			cursor.moveToNext();
		}

		if(!cursor.isClosed())
			cursor.close();

		return policy;
	}
	
	public ArrayList<MenuSection> getMenuSections(int idArticoloMenu)
	{
		return getMenuSections(idArticoloMenu, -1);
	}
	
	// Return active records
	public int getMonopolioActiveSize(String barcode)
	{
		String sql="select count(Codice) from monopolio where Actived='TRUE'";
		
		// A null or empty barcode counts every active record.
		if(barcode!=null && !barcode.equals(""))
			sql+=" and Codice='"+barcode.replace("'", "''")+"'";
		
		Cursor c=db.rawQuery(sql,null);
		
		c.moveToFirst();		

		int size=0;

		while (!c.isAfterLast()) {
		
			size=c.getInt(0);

			c.moveToNext();
		}

		if(!c.isClosed())
			c.close();
		
		return size;
	}
	
	public ArrayList<ItemsServer> getMonopolio(String barcode, int primo, int ultimo, int alwaysShowKeyboard)
	{
		return getMonopolio(barcode, primo, ultimo, null, false, null, alwaysShowKeyboard, true);
	}
	
	// articoli senza varianti
	public LinkedList<ArticoloMonopoli> getMonopolioArticoli(String filtroDescrizione, boolean filterIsLike, int alwaysShowKeyboard, boolean considerDeletedFlag)
	{
		LinkedList<ArticoloMonopoli> listArticoli=new LinkedList<ArticoloMonopoli>();
		
		String sql="select * from monopolio where 1=1";
		
		if(considerDeletedFlag)
			sql+=" and (UPPER(Deleted) = 'FALSE' or Deleted is null)";
		
		// Despite its name, filterIsLike restricts to preferred records.
		if(filterIsLike)
			sql+=" and Preferred='TRUE'";
		
		if(filtroDescrizione!=null)
			sql+=" and UPPER(Descr) like '%"+filtroDescrizione.replace("'", "''")+"%'";
		
		// Gestisci tipo
		if(alwaysShowKeyboard>=0 && alwaysShowKeyboard<101)
			sql+=" and Tipo="+alwaysShowKeyboard;
		else if(alwaysShowKeyboard==101)
			sql+=" and Tipo>=1";

		sql+=" order by Descr ";
		
		Cursor c=db.rawQuery(sql,null);
		
		c.moveToFirst();		

		while (!c.isAfterLast()) {
			
			ArticoloMonopoli articolo=new ArticoloMonopoli();
			// Columns are read by position from select *, so they depend on the column order of
			// the monopolio table.
			articolo.setID(c.getInt(0));
			articolo.setTipo(c.getInt(1));
			articolo.setCodice(c.getString(2));
			articolo.setDescrizione(c.getString(3));
			articolo.setDescrizioneCategoria(c.getString(4));
			articolo.setDescrizioneConfezione(c.getString(5));
			articolo.setPrezzo1(Converti.stringToDouble(c.getString(6)));
			articolo.setPrezzoKg(Converti.stringToDouble(c.getString(7)));
			articolo.setQuantitaMinima(Converti.stringToDouble(c.getString(8)));
			articolo.setGiacenza(Converti.stringToDouble(c.getString(9)));
			articolo.setBarcode1(c.getString(10));
			articolo.setBarcode2(c.getString(11));
			articolo.setBarcode3(c.getString(12));
			articolo.setActived(Converti.stringToBool(c.getString(13)));
			articolo.setPreferred(Converti.stringToBool(c.getString(14)));
			articolo.setDeleted(Converti.stringToBool(c.getString(15)));
			articolo.setPeso(Converti.stringToDouble(c.getString(16)));
			articolo.setQuantitaMinimaOrdine(Converti.stringToDouble(c.getString(17)));
			articolo.setQuantitaObiettivo(Converti.stringToDouble(c.getString(18)));

			articolo.setSfondo(c.getString(19));
			articolo.setColoreTesto(c.getString(20));

			listArticoli.add(articolo);

			c.moveToNext();
		}

		if(!c.isClosed())
			c.close();
		
		return listArticoli;
	}
	
	// articoli senza varianti
	public LinkedList<ArticoloMonopoli> getMonopolioArticoliForPagine(String filtroCodice, int primo, int ultimo, String sField, boolean ascending, String strBarcode,
			boolean filterIsLike, int alwaysShowKeyboard, boolean considerDeletedFlag)
	{	
		LinkedList<ArticoloMonopoli> listArticoli=new LinkedList<ArticoloMonopoli>();
		
		String sql="select * from monopolio where 1=1";
		
		if(considerDeletedFlag)
			sql+=" and (UPPER(Deleted) = 'FALSE' or Deleted is null)";
		
		if(filterIsLike)
			sql+=" and Preferred='TRUE'";
		
		if(filtroCodice!=null && !filtroCodice.equals(""))
			sql+=" and Codice='"+filtroCodice.replace("'", "''")+"'";

		if(strBarcode!=null && !strBarcode.equals(""))
		{
			// Cerca il barcode esatto su uno dei tre campi
			String barcodeValue=strBarcode.trim().toUpperCase().replace("'", "''");
			sql+=" and (UPPER(Barcode1)='"+barcodeValue+"' OR UPPER(Barcode2)='"+barcodeValue+"' OR UPPER(Barcode3)='"+barcodeValue+"')";
		}

		// Gestisci tipo
		if(alwaysShowKeyboard>=0 && alwaysShowKeyboard<101)
			sql+=" and Tipo="+alwaysShowKeyboard;
		else if(alwaysShowKeyboard==101)
			sql+=" and Tipo>=1";

		// Order by
		if(sField!=null && !sField.equals(""))
		{
			if(ascending)
				sql+=" order by "+quoteIdentifier(sField)+" ASC";
			else
				sql+=" order by "+quoteIdentifier(sField)+" DESC";
		}
		
		// -1: nessuna paginazione
		int size=-1;
		
		if(primo>=0 && ultimo>=0)
		{
			size=getMonopolioSize(null);	
			// primo is turned into a page length: size / primo. For example, 100 rows with primo
			// 10 give a page length of 10. Then ultimo 2 keeps rows 20 to 29. The size counts the
			// whole monopolio table, not the filtered rows. primo 0 throws ArithmeticException.
			primo = size / primo;
		}
		
		Cursor c=db.rawQuery(sql,null);
		
		c.moveToFirst();		

		int index=0;
		
		while (!c.isAfterLast()) {
			
			// Every row is still read from the cursor. Paging only skips building the object for
			// rows outside [primo*ultimo, primo*(ultimo+1)).
			if(!(size!=-1 && (index<(primo*ultimo) || index>=((ultimo+1)*primo))))
			{
				ArticoloMonopoli articolo=new ArticoloMonopoli();
				
				articolo.setID(c.getInt(0));
				articolo.setTipo(c.getInt(1));
				articolo.setCodice(c.getString(2));
				articolo.setDescrizione(c.getString(3));
				articolo.setDescrizioneCategoria(c.getString(4));
				articolo.setDescrizioneConfezione(c.getString(5));
				articolo.setPrezzo1(Converti.stringToDouble(c.getString(6)));
				articolo.setPrezzoKg(Converti.stringToDouble(c.getString(7)));
				articolo.setQuantitaMinima(Converti.stringToDouble(c.getString(8)));
				articolo.setGiacenza(Converti.stringToDouble(c.getString(9)));
				articolo.setBarcode1(c.getString(10));
				articolo.setBarcode2(c.getString(11));
				articolo.setBarcode3(c.getString(12));
				articolo.setActived(Converti.stringToBool(c.getString(13)));
				articolo.setPreferred(Converti.stringToBool(c.getString(14)));
				articolo.setDeleted(Converti.stringToBool(c.getString(15)));
				articolo.setPeso(Converti.stringToDouble(c.getString(16)));
				articolo.setQuantitaMinimaOrdine(Converti.stringToDouble(c.getString(17)));
				articolo.setQuantitaObiettivo(Converti.stringToDouble(c.getString(18)));
				
				articolo.setSfondo(c.getString(19));
				articolo.setColoreTesto(c.getString(20));
				
				articolo.setEsenzione(c.getInt(21));
				
				listArticoli.add(articolo);
			}

			index++;
			
			c.moveToNext();
		}

		if(!c.isClosed())
			c.close();
		
		return listArticoli;
	}
	
	/**
	 * Wraps a name as an SQL identifier, doubling embedded double quotes, so a sort field like
	 * Descr becomes "Descr" and cannot close the quoting.
	 */
	private static String quoteIdentifier(String identifier)
	{
		return "\""+identifier.replace("\"", "\"\"")+"\"";
	}
	
	public int getMonopolioBarcode(int indice, String name, String barcode)
	{
		return getMonopolioBarcode(indice, name, barcode, false);
	}
	
	public String getMonopolioBarcodeValue(int indice, String name)
	{
		// Gestione indice: Barcode1 se l'indice non è 2 o 3
		String sql="select Barcode1";
		
		if(indice==2)
			sql="select Barcode2";
		else if(indice==3)
			sql="select Barcode3";
		
		// Controllo codice
		sql+=" from monopolio where Codice='"+String.valueOf(name).replace("'", "''")+"'";
			
		Cursor c=db.rawQuery(sql,null);
		
		c.moveToFirst();		
		
		String barcode="";
		
		while (!c.isAfterLast()) {
			
			barcode=c.getString(0);
			
			c.moveToNext();
		}

		if(!c.isClosed())
			c.close();
					
		return barcode;
	}
	
	public ArticoloMonopoli getMonopolioByID(int articleID)
	{
		return getMonopolioByID(articleID, null, false);
	}
}
