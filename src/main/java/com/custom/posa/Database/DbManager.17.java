package com.custom.posa.Database;

import android.content.res.Resources;
import android.database.DatabaseUtils;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.dao.Scontrino.TipoDocumento;
import com.custom.posa.utils.Converti;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import unnamed.PrinterMessageUtils;
import unnamed.DatePickerButtonListener;
import unnamed.StringAppender;

public class DbManager
{
	public DbWrapper db;

	
	//riporta le statistiche in base all'iva, e permette selezionare i tipi di documento
	public LinkedList<RigaStatistica> StatIva(Calendar da, Calendar a,String TipiDocumento,int documentototale)
	{
		// Column order matters: the loop reads 0 as IvaStorica, 2 as quantity, 3 as
		// imponibile_spalmato and 5 as Documento. The CASE takes each line's pre-tax amount and
		// removes the share of the receipt paid with meal vouchers. It also removes the credit
		// share, but only when a customer is set. Invoices are never scaled. Example: 122 at 22%
		// is 100 pre-tax; vouchers of 50 on an ImportoTotaleIVA1 of 200 are 25%, so 75 remains.
		String SQL="SELECT "
				+"  IvaStorica, "
				+"  SUM(d.Prezzonettoscontato *quantita) totale, "
				+"  SUM(Quantita), "
				+"  SUM( "
				+"      CASE "
				+"          WHEN ((p.Credito<>0.0 AND s.cliente>0) AND p.BuoniPasto<>0.0) AND d.Documento<>'" + TipoDocumento.fattura +"'"
				+"          \tTHEN ( d.prezzonettoscontato *quantita / ((100 + IvaStorica)/100) )/100* (100- ((p.Credito+p.buonipasto) *100.0/ s.ImportoTotaleIVA1)) "
				+"          WHEN ((p.Credito<>0.0 AND (s.cliente IS NULL OR s.cliente <= 0)) AND p.BuoniPasto<>0.0) AND d.Documento<>'" + TipoDocumento.fattura +"'"
				+"          \tTHEN ( d.prezzonettoscontato *quantita / ((100 + IvaStorica)/100) )/100* (100- ((p.buonipasto) *100.0/ s.ImportoTotaleIVA1)) "
				+"          WHEN ((p.Credito IS NULL OR p.Credito = 0.0) AND p.BuoniPasto<>0.0) AND d.Documento<>'" + TipoDocumento.fattura +"'"
				+"          \tTHEN ( d.prezzonettoscontato *quantita / ((100 + IvaStorica)/100) )/100* (100- ((p.buonipasto) *100.0/ s.ImportoTotaleIVA1)) "
				+"          WHEN ((p.Credito<>0.0 AND s.cliente>0) AND (p.BuoniPasto IS NULL OR p.BuoniPasto = 0.0)) AND d.Documento<>'" + TipoDocumento.fattura +"'"
				+"          \tTHEN ( d.prezzonettoscontato *quantita / ((100 + IvaStorica)/100) )/100* (100- ((p.Credito) *100.0/ s.ImportoTotaleIVA1)) "
				+"          ELSE d.prezzonettoscontato *quantita / ((100 + IvaStorica)/100) "
				+"      END"
				+" ) imponibile_spalmato, "
				+" (  CASE  WHEN s.cliente>0  THEN p.contanti+p.CarteDICredito+ p.bancomat+coalesce(p.satispay,0)+coalesce(p.sisalpay,0)+coalesce(p.pagamento_bonifico,0)+coalesce(p.postepay,0)  ELSE p.contanti+p.CarteDICredito+ p.bancomat+p.credito+coalesce(p.satispay,0)+coalesce(p.sisalpay,0)+coalesce(p.pagamento_bonifico,0)+coalesce(p.postepay,0)  END) totale_stat, "
				+"d.Documento "
				+" FROM "
				+"  \tdettaglistoricoconti d "
				+" JOIN   storicoconti s "
				+" ON   "
				+"\td.id_storicoconti = s.id_storicoconti "
				+" JOIN    pagamenti p "
				+" ON "
				+"   s.id_pagamenti=p.id_pagamenti "
				+" LEFT JOIN    articoli a "
				+" ON "
				+"   d.ArticoloOrdinato = a.ID_Articoli "
				+" WHERE "
				+"   d.tiporiga=0 "
				+" AND d.Documento IN("+  TipiDocumento +")"
				;
		if(StaticState.UsaOraSuStat)
			SQL +=" AND strftime('%Y-%m-%d %H:%M', d.Data)>=strftime('%Y-%m-%d %H:%M',@da) "
				+" AND strftime('%Y-%m-%d %H:%M', d.Data)<=strftime('%Y-%m-%d %H:%M',@a) "
				+" AND d.articoloordinato >0 "
				+" OR  d.descrizione='Coupon' "
				+" GROUP BY "
				+"   IvaStorica, d.Documento"
				;
		else //default senza ora nella where
			SQL +=" AND strftime('%Y-%m-%d', d.Data)>=strftime('%Y-%m-%d',@da) "
				+" AND strftime('%Y-%m-%d', d.Data)<=strftime('%Y-%m-%d',@a) "
				+" AND d.articoloordinato >0 "
				+" OR  d.descrizione='Coupon' "
				+" GROUP BY "
				+"   IvaStorica, d.Documento "
				;
			
		LinkedHashMap<String, RigaStatistica> righeStatistiche= new LinkedHashMap<String, RigaStatistica>();
		// The parameter set must follow the same flag as the strftime format above, so that @da
		// and @a are compared at the same precision as d.Data.
		Cursor cursor=db.rawQuery(SQL,StaticState.UsaOraSuStat? getStatRangeDateTimeParams(da, a) : getStatRangeParams(da, a));
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast())
		{	
			RigaStatistica rigaTMP= new RigaStatistica();
			rigaTMP.Date=cursor.getString(0);
			rigaTMP.Descrizione=cursor.getString(0)+" %";
			//sommo l'iva
			rigaTMP.Importo=((cursor.getDouble(3)*((cursor.getDouble(0)/100)+1)));
			rigaTMP.Quantita=Double.parseDouble((cursor.isNull(2)? "0":cursor.getString(2) ));
			rigaTMP.Gruppo=cursor.getString(5).replaceAll("\\s+","").toUpperCase();
			
			double imponibilespalmato=cursor.getDouble(4);
			
			
			if( rigaTMP.Importo != 0) {
				// Rows are keyed by rate and document type, so each document type keeps its own
				// row per rate. Rows with a zero amount are dropped.
				righeStatistiche.put(cursor.getString(0)+"|"+cursor.getString(5),rigaTMP);
			}
			cursor.moveToNext();
		}
		if(!cursor.isClosed())
			cursor.close();
		
		// calcolo il totale
		int totale=0;
		// The total is summed in cents. Keys containing the annullo or reso type names are left
		// out of the total but stay in the list.
		for(Map.Entry<String, RigaStatistica> riga: righeStatistiche.entrySet())
			
			if(((riga.getKey().contains(TipoDocumento.annullo.toString()))|| riga.getKey().contains(TipoDocumento.reso.toString() )))
			{
				//annulli e resi non entrano nel totale
			}
			else
				totale=(int) (totale+ Converti.doubleToAbsoluteInteger(riga.getValue().Importo,2));
		
			LinkedList<RigaStatistica> RigaStatistiche_OUT = new LinkedList<RigaStatistica>();
			// When the total is zero the method returns null rather than an empty list, so callers
			// must check for null.
			if (totale==0)
			{
				RigaStatistiche_OUT=null;
	
			}
			else
			{
				RigaStatistiche_OUT.addAll(righeStatistiche.values());
			}
			
			//alla fine normalizzo sul totale, dando il resto alla prima statistica
			if(RigaStatistiche_OUT!=null)
			{
				Collections.sort(RigaStatistiche_OUT);
				// A gap of up to 5 cents against documentototale is charged to the first row after
				// sorting, so that the rows add up to the document total. Larger gaps are left as
				// they are.
				if(totale!=documentototale)
				{
					int differenza = totale - documentototale;
					//se la differenza totale è tra +-5 centesimi
					if( Math.abs(differenza) <=5)
					{ 
						//Restituisco il resto alla prima riga
						long ImportoConverti=Converti.doubleToAbsoluteInteger(RigaStatistiche_OUT.get(0).Importo,2);
						RigaStatistiche_OUT.get(0).Importo=Converti.longToRelativeDouble(ImportoConverti - differenza,2);
					}
				}
				for(int i=0;i<RigaStatistiche_OUT.size();i++)
				{	
					long ImportoConverti=Converti.doubleToAbsoluteInteger(RigaStatistiche_OUT.get(i).Importo,2);
										
					double ivad =0;
					try{
						// Date holds the VAT rate read from column 0. A rate that does not parse
						// counts as 0, so the whole amount becomes taxable with no VAT.
						ivad=Double.parseDouble(RigaStatistiche_OUT.get(i).Date);
					}
					catch (NumberFormatException e)
					{
						//nel caso non riesca a convertirla va a 0
					}
					
					
					long ivalong=   Converti.doubleToAbsoluteInteger(ivad, 2);			
					if(ivalong != 0)
					{
						// The rate is in hundredths of a percent. Example: 122.00 at 22% gives
						// 12200 × 10000 / 12200 = 10000 cents taxable and 2200 cents VAT. Integer
						// division truncates, so any rounding cent ends up in the VAT.
						long imponibile = Math.abs(ImportoConverti *10000)  / (ivalong + 10000);
						long iva = ImportoConverti - imponibile;
		
						//correggo l'imponibile e l'importo dell'iva
						ImportoConverti = imponibile;
						RigaStatistiche_OUT.get(i).Iva=Converti.integerToRelativeDouble((int) iva,2);	
					}	else {
						RigaStatistiche_OUT.get(i).Iva=Converti.integerToRelativeDouble(0,2);	
						}	
						
					//Sistemo l'imponibile
					
					RigaStatistiche_OUT.get(i).Imponibile=Converti.integerToRelativeDouble((int) ImportoConverti,2);
		
				}
			}
			
		return RigaStatistiche_OUT;
	}
	
	
	//statistiche sull'iva
	public LinkedList<RigaStatistica> StatIvaSimple(Calendar da, Calendar a,String TipiDocumento)
	{
		StringBuilder SQLAGGBuilder = new StringBuilder(",'");
		String SQLAGG=		PrinterMessageUtils.replaceDocumentTag(TipoDocumento.fattura_riepilogativa, SQLAGGBuilder, "'", TipiDocumento, "");

		LinkedList<RigaStatistica> LinkHashSt= new LinkedList<RigaStatistica>();
	
		// In the time branch column 1 sums the printed price. In the date-only branch it is
		// rebuilt from the net price and the rate.
		String SQL =StaticState.UsaOraSuStat? 
				//uso l'ora
				"SELECT IvaStorica,   SUM(d.prezzostampato * quantita)  iva, SUM(Quantita),SUM(d.prezzonettoscontato) imponibile,SUM(D.PREZZOSTAMPATO-d.prezzonettoscontato) iva  FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli   WHERE d.tiporiga=0 and Documento  in(" +SQLAGG+   ")"
				+ " and strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a) and d.articoloordinato >0" +
				" or d.descrizione="+ DatabaseUtils.sqlEscapeString(String.valueOf(StaticState.Impostazioni.DescriLineaTiket)) +" "+
				" group by IvaStorica      ":
				//non uso l'ora
				"SELECT IvaStorica,   SUM(d.Prezzonettoscontato * ((100 + IvaStorica)/100))  iva, SUM(Quantita),SUM(d.prezzonettoscontato) imponibile,SUM(D.PREZZOSTAMPATO-d.prezzonettoscontato) iva  FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli   WHERE d.tiporiga=0 and Documento  in(" +SQLAGG+   ")"
				+ " and strftime('%Y-%m-%d', Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', Data)<=strftime('%Y-%m-%d',@a) and d.articoloordinato >0 " +
				" or d.descrizione="+ DatabaseUtils.sqlEscapeString(String.valueOf(StaticState.Impostazioni.DescriLineaTiket)) +" "+
				" group by IvaStorica      ";
		
		
		Cursor cursor=db.rawQuery(SQL,StaticState.UsaOraSuStat? getStatRangeDateTimeParams(da, a) : getStatRangeParams(da, a));
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			RigaStatistica statTMP= new RigaStatistica();
			// The description shows quantity, rate and the VAT share, computed as column 1 minus
			// the net amount in column 3.
			statTMP.Descrizione= padRight(cursor.getString(2), 3,' ')+" X "+ padLeft(cursor.getString(0), 4,' ') +" % = "+ padRight(Converti.ArrotondaEccesso(cursor.getDouble(1)-cursor.getDouble(3)), 7, ' ');
			statTMP.Importo=cursor.getDouble(1); 
			LinkHashSt.add(statTMP);
			cursor.moveToNext();
		}
		
		if(!cursor.isClosed())
			cursor.close();
		
		return LinkHashSt;
	}
	
	
	public LinkedList<RigaStatistica> StatMagazzino(Calendar da, Calendar a,String TipoDocumenti,int TipoFilto){
		LinkedList<RigaStatistica> MagazzinoStatistica= new LinkedList<RigaStatistica>();
		String SQL ="select a.Descrizione, a.QuantitaMinima, a.Giacenza from articoli a where Deleted = 'FALSE' AND (select CategoriaIngrediente from categorie where  ID_Categorie=a.Categoria) = 'FALSE' order by a.ID_Articoli";
		
		Cursor cursor=db.rawQuery(SQL,null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			// Imponibile carries the minimum quantity and Importo the stock. Filter 1 keeps
			// articles that have a minimum set, filter 2 keeps those below it, and any other
			// filter value gives an empty list.
			RigaStatistica ElemTMP=new RigaStatistica();
			ElemTMP.Descrizione=cursor.getString(0);
			ElemTMP.Imponibile=cursor.getDouble(1);
			ElemTMP.Importo=cursor.getDouble(2);
		
			if(TipoFilto==0)
				MagazzinoStatistica.add(ElemTMP);
			else
				if(TipoFilto==1 && ElemTMP.Imponibile!=0)
					MagazzinoStatistica.add(ElemTMP);
			else if(TipoFilto==2 && ElemTMP.Imponibile!=0 && ElemTMP.Importo< ElemTMP.Imponibile)
				MagazzinoStatistica.add(ElemTMP);
			
			cursor.moveToNext();
		}
		if(!cursor.isClosed())
			cursor.close();
		
		return MagazzinoStatistica;
	}
	

	
	
	
	public LinkedList<RigaStatistica> StatMaggiorazioni(Calendar da, Calendar a,Reparti rep,boolean PerOra,String tipidocumento){
		LinkedList<RigaStatistica> MagliorazioniStatistica= new LinkedList<RigaStatistica>();
		String quantitaDocumento= "";
		
	
		String SQL =(PerOra? // se faccio la statistica per orario
				("SELECT a.Reparto,c.descrizione, SUM(ROUND(d.Prezzo,2)*quantita) as lordo, sum(PrezzoNettoScontato *Quantita) as scontato, "
						+ " (quantita) AS quantita  ,strftime ('%H',d.data) ora ")://default
				"SELECT a.Reparto,c.descrizione, SUM(ROUND(d.Prezzo,2)*quantita) as lordo, sum(PrezzoNettoScontato *Quantita) as scontato, " +
				" (quantita) AS quantita ")
	  			;
		
		SQL+=( StaticState.UsaOraSuStat? //uso l'ora
				" FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti WHERE d.ArticoloOrdinato > 0 and Documento  in(" +tipidocumento+   ")"
				+ " and strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a) ":
				//default
				" FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join categorie c on a.Reparto = c.ID_Reparti WHERE d.ArticoloOrdinato > 0 and Documento  in(" +tipidocumento+   ")"
				+ " and strftime('%Y-%m-%d', Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', Data)<=strftime('%Y-%m-%d',@a) ")
				;
				
		String repartiIds="";
	
		// se è stato scelto un reparto in particolare
		
		if(rep!=null&&rep.ID_Reparti>0)
		{
			repartiIds = getRepartiIdsString(rep.ID_Reparti);
	
			// reparti
			SQL += " and a.Reparto in ("+ repartiIds+" )";

		}
		// solo righe articolo con prezzo maggiorato
		SQL +=" AND tiporiga=0 AND d.Note NOT LIKE '%negvar%' AND CAST(prezzonettoscontato AS DECIMAL) > CAST(d.prezzo AS DECIMAL) GROUP BY a.Reparto"; 
		
		// raggruppamento per fascia oraria
		if(PerOra)
				SQL+=" ,strftime('%H',d.data) order by ora , a.Reparto ";
		
		Cursor cursor=db.rawQuery(SQL,StaticState.UsaOraSuStat? getStatRangeDateTimeParams(da, a) : getStatRangeParams(da, a));
		cursor.moveToFirst();
		int TotaleMaggiorazioni=0;
		while(!cursor.isAfterLast())
		{
			RigaStatistica rigaStatistica = new RigaStatistica();
			rigaStatistica.Id=cursor.getInt(0);
			if(!PerOra)
				rigaStatistica.Descrizione=cursor.getString(1);
			else
				rigaStatistica.Descrizione="H:"+cursor.getString(5)+" - "+cursor.getString(1);
			
			//maggiorazioni totali
			long TotTMP=((Converti.doubleToAbsoluteInteger(cursor.getDouble(3),2)-Converti.doubleToAbsoluteInteger(cursor.getDouble(2),2)));
			
			
			// The surcharge per department is the discounted amount minus the gross amount, in
			// cents. Every row counts toward this total, even a row that is not listed below.
			TotaleMaggiorazioni=(int) (TotaleMaggiorazioni+TotTMP);
			
			rigaStatistica.Importo=Converti.longToRelativeDouble(TotTMP,2);
			quantitaDocumento = cursor.getString(4);
			rigaStatistica.Quantita = Double.parseDouble(quantitaDocumento);
			
			// Only positive surcharges are listed.
			if(rigaStatistica.Importo>0)
				MagliorazioniStatistica.add(rigaStatistica);
				
			cursor.moveToNext();
		}
		
		if(!cursor.isClosed())
			cursor.close();
	
		//controllo le maggiorazioni reali in database
		SQL ="SELECT SUM(ABS(d.Prezzo)) as MaggiorazioneReale "
			+" FROM dettaglistoricoconti d "
			+" WHERE tiporiga in(6,7,8,9) and Documento  in(" +tipidocumento+   ")"
			+" and strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
				
		
		

		// This query sums the surcharge rows (tiporiga 6 to 9) as absolute amounts in cents. It is
		// the reference the per-department total is matched against.
		cursor=db.rawQuery(SQL,StaticState.UsaOraSuStat? getStatRangeDateTimeParams(da, a) : getStatRangeParams(da, a));
		cursor.moveToFirst();
		int maggiorazioniReali=0;
		while(!cursor.isAfterLast())
		{
			//maggiorazioni totali
			maggiorazioniReali=(int) (maggiorazioniReali+(Converti.doubleToAbsoluteInteger(cursor.getDouble(0),2)));
			cursor.moveToNext();
		}
		
		if(!cursor.isClosed())
			cursor.close();
		
		//se per arrotondamento c'è sfasamento
		if(TotaleMaggiorazioni!=maggiorazioniReali)
		{
			if(MagliorazioniStatistica.size()>0)
			{
				// The gap is added to the first listed row only when it is within 5 cents. If no
				// row was listed, the gap is dropped.
				int sfasamento= maggiorazioniReali-TotaleMaggiorazioni;
				//accollo alla maggiorazione in testa
				if(Math.abs(sfasamento) <=5 )
				{
					long impTMP=Converti.doubleToAbsoluteInteger(MagliorazioniStatistica.get(0).Importo,2);
					MagliorazioniStatistica.get(0).Importo=Converti.longToRelativeDouble(impTMP+sfasamento,2);
				}
			}
			
			
		}

				
		return(MagliorazioniStatistica);
	}
	
	//riassunto statistica maggiorazioni
	public LinkedList<RigaStatistica> StatMaggiorazioniSimple(Calendar da, Calendar a,Categorie cat,boolean PerOra,String tipidocumento, Resources res)
	{
		
		LinkedList<RigaStatistica> MagliorazioniStatisticaSimple= new LinkedList<RigaStatistica>();

		
		//esempio (103 * (20 + 100) / 100.0) - 73
		String SQL = StaticState.UsaOraSuStat? "SELECT SUM((PrezzoNettoStorico * (IvaStorica + 100) / 100.0*Quantita) -(prezzonettoscontato * Quantita )) AS sconto " +
				" FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti WHERE d.ArticoloOrdinato > 0 and Documento  in(" +tipidocumento+   ")"
				+ " and strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a) ":
					//default
				"SELECT SUM((PrezzoNettoStorico * (IvaStorica + 100) / 100.0*Quantita) -(prezzonettoscontato * Quantita )) AS sconto " +
				" FROM dettaglistoricoconti d left join articoli a on d.ArticoloOrdinato = a.ID_Articoli join reparti c on a.Reparto = c.ID_Reparti WHERE d.ArticoloOrdinato > 0 and Documento  in(" +tipidocumento+   ")"
			 	+ " and strftime('%Y-%m-%d', Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', Data)<=strftime('%Y-%m-%d',@a) "
				;	

		// Only article lines priced above their historical net price count.
		SQL += "AND tiporiga=0 and prezzonettoscontato>Prezzonettostorico";
		Cursor cursor=db.rawQuery(SQL,StaticState.UsaOraSuStat? getStatRangeDateTimeParams(da, a) : getStatRangeParams(da, a));
		cursor.moveToFirst();
	
		
		// An aggregate without GROUP BY yields exactly one row, so the list always holds one
		// entry.
		while(!cursor.isAfterLast())
		{
			RigaStatistica rigaStatistica = new RigaStatistica();
			rigaStatistica.Descrizione=res.getString(R.string.totale_maggiorazioni);
			// The sign is flipped so the surcharge shows as a positive amount.
			rigaStatistica.Importo=Converti.arrotonda(cursor.getDouble(0)*(-1));
	
			MagliorazioniStatisticaSimple.add(rigaStatistica);
				
			cursor.moveToNext();
		}
		
		if(!cursor.isClosed())
			cursor.close();
	
				
		return(MagliorazioniStatisticaSimple);
	}
	
	//reso per articolo
	
	public LinkedList<RigaStatistica> StatResoPerArticolo(Calendar da, Calendar a,boolean PerOra,String tipidocumento){
		LinkedList<RigaStatistica> RigaStatistiche_OUT= new LinkedList<RigaStatistica>();
		
		StringBuilder SQLAGGBuilder = new StringBuilder(",'");
		String SQLAGG=		PrinterMessageUtils.replaceDocumentTag(TipoDocumento.fattura_riepilogativa, SQLAGGBuilder, "'", tipidocumento, "");
		StringBuilder SQLAGGBuilder1 = new StringBuilder(",'");
		 // The second tag replacement runs on the result of the first, so the document list
		 // carries both changes.
		 SQLAGG=		PrinterMessageUtils.replaceDocumentTag(TipoDocumento.fattura_buoni_pasto, SQLAGGBuilder1, "'", SQLAGG, "");

		
		String SQL= StringAppender.concat((PerOra?
						"SELECT ArticoloOrdinato, d.Descrizione, SUM (prezzostampato * quantita) totale,  SUM( Quantita) ,strftime ('%H',d.data) ora ":
							"SELECT ArticoloOrdinato, d.Descrizione, SUM (prezzostampato * quantita) totale,  SUM( Quantita)")
							, " FROM dettaglistoricoconti d "
							)
							;
		
		SQL += StaticState.UsaOraSuStat?
				" WHERE d.tiporiga = 0   and d.Documento  in(" +SQLAGG+   ")"
						+ " and strftime('%Y-%m-%d %H:%M', d.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', d.Data)<=strftime('%Y-%m-%d %H:%M',@a) ":
							" WHERE d.tiporiga = 0  and d.Documento  in(" +SQLAGG+   ")"
							+ " and strftime('%Y-%m-%d', d.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', d.Data)<=strftime('%Y-%m-%d',@a) "
							;
		
	
		SQL+=" GROUP BY ArticoloOrdinato";
		String ORDERBY="";
	

		// With PerOra the grouping and the ordering both add the hour, and column 4 then holds the
		// hour read in the loop.
		if(PerOra)
		{	
			SQL+= " ,strftime ('%H',d.data)   ";
			//con ora
			ORDERBY +=" ora , d.Descrizione ";
		}
		//ordinamento
		
		if(!ORDERBY.equals(""))
			SQL= DatePickerButtonListener.concatThree(SQL," order by ", ORDERBY);
			
		Cursor cursor=db.rawQuery(SQL,StaticState.UsaOraSuStat? getStatRangeDateTimeParams(da, a) : getStatRangeParams(da, a));
		cursor.moveToFirst();
		while( !cursor.isAfterLast())
		{
			RigaStatistica statTMP= new RigaStatistica();
			statTMP.Id=cursor.getInt(0);
			if(!PerOra)
				statTMP.Descrizione=cursor.getString(1);
			else
				statTMP.Descrizione="H:"+cursor.getString(4)+" - "+cursor.getString(1);
			
			// The amount is rounded down, and only positive amounts are kept.
			statTMP.Importo=Converti.ArrotondaDifettoDouble(cursor.getDouble(2));
			String QUANTITA = cursor.getString(3);
			statTMP.Quantita=Double.parseDouble(QUANTITA);
			
			
			if(statTMP.Importo>0)
				RigaStatistiche_OUT.add(statTMP);
	
			cursor.moveToNext();
		}
		
		if(!cursor.isClosed())
			cursor.close();


		return RigaStatistiche_OUT;
	}
	
	
}
