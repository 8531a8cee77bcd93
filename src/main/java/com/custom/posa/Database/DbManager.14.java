package com.custom.posa.Database;
import android.content.res.Resources;
import com.custom.posa.ArchiviGrattaActivityNew;
import com.custom.posa.ControlApplication;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.ArticoliMonopolioType;
import com.custom.posa.dao.RigaGraficoStatistica;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

public class DbManager  {
	
	public DbWrapper db;
	
	/**
	 * Builds one chart row per customer with the total collected over all payment types for the
	 * given documents, range and suspended state.
	 */
	public LinkedList <RigaGraficoStatistica> StatGraficoFatturatoRiscosso(Calendar DataDalla,Calendar DataDalle,String TipiDocumenti,Resources r,boolean Sospeso){
		LinkedList <RigaGraficoStatistica>lista = new LinkedList <RigaGraficoStatistica>();
		
		// Only ",'fattura_buoni_pasto'" with its leading comma is removed, so the entry is dropped
		// only when it is not first in the list.
		TipiDocumenti=TipiDocumenti.replace(new StringBuilder().append(",'").append(Scontrino.TipoDocumento.fattura_buoni_pasto.toString()).append("'").toString() ,"");
		
		String query = Scontrino.TipoDocumento.fattura_buoni_pasto.toString();
		
		if (StaticState.UsaOraSuStat){
    		// With UsaOraSuStat the range compares to the minute, otherwise to the day; both
    		// bounds are inclusive, and the parameter builder below must match the chosen format.
    		query = "SELECT c.ID_Clienti, c.RagioneSociale, COUNT(s.ID_StoricoConti), SUM(p.CarteDiCredito), SUM(p.Bancomat),SUM(p.Contanti), SUM(p.Credito+p.CreditoFatture+p.CreditoServizi),SUM(p.BUONIPASTO),SUM(p.sconto_a_pagare),SUM(p.custom_pay) " + 
					"FROM storicoconti s LEFT JOIN clienti c ON s.ID_Cliente = c.ID_Clienti " + 
					"JOIN pagamenti p ON s.ID_Pagamenti = p.ID_Pagamenti "
					+ "WHERE s.Documento  in("+TipiDocumenti+")  and strftime('%Y-%m-%d %H:%M', Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', Data)<=strftime('%Y-%m-%d %H:%M',@a)";
		
    	}else{
    		query = "SELECT c.ID_Clienti, c.RagioneSociale, COUNT(s.ID_StoricoConti), SUM(p.CarteDiCredito), SUM(p.Bancomat),SUM(p.Contanti), SUM(p.Credito+p.CreditoFatture+p.CreditoServizi),SUM(p.BUONIPASTO),SUM(p.sconto_a_pagare),SUM(p.custom_pay) " + 
					"FROM storicoconti s LEFT JOIN clienti c ON s.ID_Cliente = c.ID_Clienti " + 
					"JOIN pagamenti p ON s.ID_Pagamenti = p.ID_Pagamenti "
					+ "WHERE s.Documento  in("+TipiDocumenti+")  and strftime('%Y-%m-%d', Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', Data)<=strftime('%Y-%m-%d',@a)";
    	}
		
			if(Sospeso){
				// sospeso is stored as the text 'TRUE' or 'FALSE', not as a number.
				query=query+" AND s.sospeso='TRUE'";
			}else
				query=query+" AND s.sospeso='FALSE'";	
		
		// The LEFT JOIN keeps documents without a customer; they collapse into one group whose ID
		// and RagioneSociale are null.
		query=query+" GROUP BY c.ID_Clienti";
		
		Cursor rs = null;
		try {
		rs = db.rawQuery(query, StaticState.UsaOraSuStat?getStatRangeDateTimeParams(DataDalla, DataDalle):getStatRangeParams(DataDalla, DataDalle));
		}catch (final Exception e){
			e.printStackTrace();
		}
		rs.moveToFirst();

		while (!rs.isAfterLast()) {
			RigaGraficoStatistica rg = new RigaGraficoStatistica();
			rg.Id = rs.getInt(0);
			rg.Descrizione = rs.getString(1);
			// Columns 3 to 8 are read as doubles, while custom_pay (column 9) is read as a long
			// and scaled with longToRelativeDouble at precision 2.
			double importo=rs.getDouble(3)+rs.getDouble(4)+rs.getDouble(5)+rs.getDouble(6)+rs.getDouble(7)
					+rs.getDouble(8)+Converti.longToRelativeDouble(rs.getLong(9), 2);
			rg.Importo = Converti.ArrotondaDifettoDouble(importo);
			// The customer-less group is shown under the generic credit label; named customers
			// appear only with a nonzero document count.
			if (rg.Descrizione == null && rs.getDouble(2)!=0) {
				rg.Descrizione = r.getString(R.string.credito_generico);
				rg.Quantita = Double.parseDouble(rs.getString(2));
				lista.add(rg);
			}else if(rg.Descrizione!=null && rs.getInt(2)!=0){
				rg.Quantita = Double.parseDouble(rs.getString(2));
				lista.add(rg);
			}
			rs.moveToNext();
		}
		
		if (!rs.isClosed())
		{  
			rs.close();
		}
				
		return lista;
	}

	
	/**
	 * Builds chart rows per payment type, then appends preconto, prelievo, liquidVincitaMono,
	 * versamento and monopoly rows in that order; with GroupByOra each row also carries its hour.
	 */
	public LinkedList<RigaGraficoStatistica> StatGraficoFatturatoTotale(Calendar DataDalla,Calendar DataDalle,String [] DescrizioniPagamenti,boolean GroupByOra,String TipoDocumento,Resources r){
		boolean aggiungiPreconto=false;
		if(TipoDocumento.contains(Scontrino.TipoDocumento.preconto.toString()))
			aggiungiPreconto=true;
		// preconto is taken out of the IN list and summed by its own query further down; the
		// replace only matches ",'preconto'" with its leading comma.
		TipoDocumento=TipoDocumento.replace(new StringBuilder().append(",'").append(Scontrino.TipoDocumento.preconto.toString()).append("'").toString(), "");
		LinkedList<RigaGraficoStatistica> lista = new LinkedList<RigaGraficoStatistica>();
		String query;
		if(GroupByOra){
			query = "SELECT  SUM(p.CarteDiCredito), SUM(p.Bancomat),SUM(p.Contanti), SUM(p.Credito+p.CreditoServizi+p.CreditoFatture),SUM(s.ImportoTotaleIVA1-(p.ChipCard*0.01)),SUM(p.BUONIPASTO),SUM(p.satispay),SUM(p.sisalpay),SUM(p.pagamento_bonifico),SUM(p.postepay),SUM(p.rounded), SUM(p.sconto_a_pagare), SUM(p.custom_pay)  ,strftime ('%H',s.data) ora ";
		}else
			query = "SELECT  SUM(p.CarteDiCredito), SUM(p.Bancomat),SUM(p.Contanti), SUM(p.Credito+p.CreditoServizi+p.CreditoFatture),SUM(s.ImportoTotaleIVA1-(p.ChipCard*0.01)),SUM(p.BUONIPASTO),SUM(p.satispay),SUM(p.sisalpay),SUM(p.pagamento_bonifico),SUM(p.postepay),SUM(p.rounded), SUM(p.sconto_a_pagare), SUM(p.custom_pay) ";
		
		if (StaticState.UsaOraSuStat){
    		// Reversed documents are excluded: stornato must be null or 'FALSE' in any case.
    		query = query+" FROM storicoconti s JOIN pagamenti p ON s.ID_Pagamenti = p.ID_Pagamenti  WHERE (stornato is null or UPPER(stornato) = 'FALSE') and  Documento  in("+TipoDocumento+") and strftime('%Y-%m-%d %H:%M', s.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', s.Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
		
    	}else{
    		query = query+" FROM storicoconti s JOIN pagamenti p ON s.ID_Pagamenti = p.ID_Pagamenti  WHERE (stornato is null or UPPER(stornato) = 'FALSE') and  Documento  in("+TipoDocumento+") and strftime('%Y-%m-%d', s.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@a) ";
    	}
		if(GroupByOra){
			// ora is the two-digit '%H' text, so ordering as text matches numeric hour order.
			query=query+" group  by strftime ('%H',s.Data) order by ora ";
		}
		Cursor rs = db.rawQuery(query,  StaticState.UsaOraSuStat?getStatRangeDateTimeParams(DataDalla, DataDalle):getStatRangeParams(DataDalla, DataDalle));
		
		rs.moveToFirst();
		while (!rs.isAfterLast()) {
			// Cursor columns map to DescrizioniPagamenti indices 0,1,2,3 then 5→7, 6→11, 7→12,
			// 8→13, 9→14, 10→15, 11→16, 12→18, so the array needs at least 19 entries. Column 13
			// holds the hour only when GroupByOra is set.
			if (rs.getDouble(0)!=0){
				RigaGraficoStatistica rg = new RigaGraficoStatistica();
				rg.Descrizione = DescrizioniPagamenti[0];
				rg.Importo = rs.getDouble(0);
				if(GroupByOra){
					rg.FasciaOraria= rs.getString(13);
				}
				lista.add(rg);
			}
			if (rs.getDouble(1)!=0){
				RigaGraficoStatistica rg = new RigaGraficoStatistica();
				rg.Descrizione = DescrizioniPagamenti[1];
				rg.Importo = rs.getDouble(1);
				if(GroupByOra){
					rg.FasciaOraria= rs.getString(13);
				}
				lista.add(rg);
			}
			if (rs.getDouble(2)!=0){
				RigaGraficoStatistica rg = new RigaGraficoStatistica();
				rg.Descrizione = DescrizioniPagamenti[2];
				rg.Importo = rs.getDouble(2);
				if(GroupByOra){
					rg.FasciaOraria= rs.getString(13);
				}
				lista.add(rg);
			}
			if (rs.getDouble(3)!=0){
				RigaGraficoStatistica rg = new RigaGraficoStatistica();
				rg.Descrizione = DescrizioniPagamenti[3];
				rg.Importo = rs.getDouble(3);
				if(GroupByOra){
					rg.FasciaOraria= rs.getString(13);
				}
				lista.add(rg);
			}
			if (rs.getDouble(5)!=0){
				RigaGraficoStatistica rg = new RigaGraficoStatistica();
				rg.Descrizione = DescrizioniPagamenti[7];
				rg.Importo = rs.getDouble(5);
				if(GroupByOra){
					rg.FasciaOraria= rs.getString(13);
				}
				lista.add(rg);
			}
			if (rs.getDouble(6)!=0){
				RigaGraficoStatistica rg = new RigaGraficoStatistica();
				rg.Descrizione = DescrizioniPagamenti[11];
				rg.Importo = rs.getDouble(6);
				if(GroupByOra){
					rg.FasciaOraria= rs.getString(13);
				}
				lista.add(rg);
			}
			if (rs.getDouble(7)!=0){
				RigaGraficoStatistica rg = new RigaGraficoStatistica();
				rg.Descrizione = DescrizioniPagamenti[12];
				rg.Importo = rs.getDouble(7);
				if(GroupByOra){
					rg.FasciaOraria= rs.getString(13);
				}
				lista.add(rg);
			}
			if (rs.getDouble(8)!=0){
				RigaGraficoStatistica rg = new RigaGraficoStatistica();
				rg.Descrizione = DescrizioniPagamenti[13];
				rg.Importo = rs.getDouble(8);
				if(GroupByOra){
					rg.FasciaOraria= rs.getString(13);
				}
				lista.add(rg);
			}
			if (rs.getDouble(9)!=0){
				RigaGraficoStatistica rg = new RigaGraficoStatistica();
				rg.Descrizione = DescrizioniPagamenti[14];
				rg.Importo = rs.getDouble(9);
				if(GroupByOra){
					rg.FasciaOraria= rs.getString(13);
				}
				lista.add(rg);
			}
			if (rs.getDouble(10)!=0){
				RigaGraficoStatistica rg = new RigaGraficoStatistica();
				rg.Descrizione = DescrizioniPagamenti[15];
				rg.Importo = rs.getDouble(10);
				if(GroupByOra){
					rg.FasciaOraria= rs.getString(13);
				}
				lista.add(rg);
			}
			
			if (rs.getDouble(11)!=0){
				RigaGraficoStatistica rg = new RigaGraficoStatistica();
				rg.Descrizione = DescrizioniPagamenti[16];
				rg.Importo = rs.getDouble(11);
				if(GroupByOra){
					rg.FasciaOraria= rs.getString(13);
				}
				lista.add(rg);
			}
			
			
			// custom_pay is stored as a long and converted with precision 2, unlike the other
			// amounts.
			if (rs.getLong(12)!=0){
				RigaGraficoStatistica rg = new RigaGraficoStatistica();
				rg.Descrizione = DescrizioniPagamenti[18];
				rg.Importo = Converti.longToRelativeDouble(rs.getLong(12), 2);
				if(GroupByOra){
					rg.FasciaOraria= rs.getString(13);
				}
				lista.add(rg);
			}
			
			rs.moveToNext();
		}
		
		if (!rs.isClosed())
		{  
			rs.close();
		}
		
		
		query= "select sum(ImportoTotaleIVA1),ImportoTotaleIVA1  ,strftime ('%H',s.data) ora ";
		if(aggiungiPreconto)
		{	
			if(GroupByOra){
				query = "select sum(ImportoTotaleIVA1),ImportoTotaleIVA1  ,strftime ('%H',s.data) ora ";
			}else
				query = "select sum(ImportoTotaleIVA1),ImportoTotaleIVA1 ";
			
			if (StaticState.UsaOraSuStat){
	    		query = query+" FROM storicoconti s JOIN pagamenti p ON s.ID_Pagamenti = p.ID_Pagamenti  WHERE (stornato is null or UPPER(stornato) = 'FALSE') and  Documento ='"+Scontrino.TipoDocumento.preconto
	    				+"' and strftime('%Y-%m-%d %H:%M', s.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', s.Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
	    	}else{
	    		query = query+" FROM storicoconti s JOIN pagamenti p ON s.ID_Pagamenti = p.ID_Pagamenti  WHERE (stornato is null or UPPER(stornato) = 'FALSE') and  Documento  ='"+Scontrino.TipoDocumento.preconto
	    				+"' and strftime('%Y-%m-%d', s.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@a) ";
	    	}
			if(GroupByOra){
				query=query+" group  by strftime ('%H',s.data) order by ora ";
			}
			// The preconto total is labelled with DescrizioniPagamenti[8].
			Cursor rsPreconto = db.rawQuery(query, StaticState.UsaOraSuStat?getStatRangeDateTimeParams(DataDalla, DataDalle):getStatRangeParams(DataDalla, DataDalle));
		
			 rsPreconto.moveToFirst();
			 
			 if(!rsPreconto.isAfterLast()){
				double prelievo=rsPreconto.getDouble(0);
				if (prelievo!=0){
					RigaGraficoStatistica rg = new RigaGraficoStatistica();
							rg.Descrizione = DescrizioniPagamenti[8];
							rg.Importo = prelievo;
							if(GroupByOra){
								rg.FasciaOraria= rsPreconto.getString(2);
							}
							lista.add(rg);
				}
			 }
			 
			 
			 if (!rsPreconto.isClosed())
				{  
					rsPreconto.close();
				}
		}
		 
		if(GroupByOra){
			query= "select sum(ImportoTotaleIVA1),ImportoTotaleIVA1  ,strftime ('%H',s.data) ora ";
		}else
			query= "select sum(ImportoTotaleIVA1),ImportoTotaleIVA1 ";
		
		
		if (StaticState.UsaOraSuStat){
    		// The prelievo and versamento queries apply no stornato filter, unlike the payment
    		// query above.
    		query = query+" FROM storicoconti s   WHERE   Documento  ='"+Scontrino.TipoDocumento.prelievo
    				+"' and strftime('%Y-%m-%d %H:%M', s.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', s.Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
    	}else{
    		query = query+" FROM storicoconti s   WHERE   Documento  ='"+Scontrino.TipoDocumento.prelievo
    				+"' and strftime('%Y-%m-%d', s.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@a) ";
    	}
		
		
		// Withdrawals whose causale is liquidVincitaMono are excluded here and reported separately
		// below. The match is against the resource string, so stored causali must equal the
		// current locale's text.
		query=query+" AND CausaleMagazzino != '"+ ControlApplication.getAppContext().getString(R.string.liquidVincitaMono)+"' ";
		
		if(GroupByOra){
			query=query+" group  by strftime ('%H',s.data) order by ora ";
		}
		 Cursor rsPrelievo = db.rawQuery(query, StaticState.UsaOraSuStat?getStatRangeDateTimeParams(DataDalla, DataDalle):getStatRangeParams(DataDalla, DataDalle));
		
		 rsPrelievo.moveToFirst();
		 
		 if(!rsPrelievo.isAfterLast()){
			double prelievo=rsPrelievo.getDouble(0);
			if (prelievo!=0){
				RigaGraficoStatistica rg = new RigaGraficoStatistica();
						// General withdrawals are labelled with DescrizioniPagamenti[5].
						rg.Descrizione = DescrizioniPagamenti[5];
						rg.Importo = prelievo;
						if(GroupByOra){
							rg.FasciaOraria= rsPrelievo.getString(2);
						}
						lista.add(rg);
			}
		 }
		 
		 
		 if (!rsPrelievo.isClosed())
			{  
				rsPrelievo.close();
			}
		 
		 
		 
		 if(GroupByOra){
				// The sum is selected twice so that the hour lands at column 2, the index every
				// grouped cursor in this method reads.
				query="select SUM(ImportoTotaleIVA1)  , sum(ImportoTotaleIVA1),strftime ('%H',s.data) ora ";
			}else
				query="select SUM(ImportoTotaleIVA1) ";
			
			
			if (StaticState.UsaOraSuStat){
	    		query = query+" FROM storicoconti s   WHERE   Documento  ='"+Scontrino.TipoDocumento.prelievo
	    				+"' and strftime('%Y-%m-%d %H:%M', s.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', s.Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
	    	}else{
	    		query = query+" FROM storicoconti s   WHERE   Documento  ='"+Scontrino.TipoDocumento.prelievo
	    				+"' and strftime('%Y-%m-%d', s.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@a) ";
	    	}
			
			query=query+" AND CausaleMagazzino = '"+ControlApplication.getAppContext().getString(R.string.liquidVincitaMono)+"'";
			
			if(GroupByOra){
				query=query+" group  by strftime ('%H',s.data) order by ora ";
				 // Grouped by hour, every hour row is added; ungrouped, the single total row is
				 // used.
				 rsPrelievo = db.rawQuery(query,  StaticState.UsaOraSuStat?getStatRangeDateTimeParams(DataDalla, DataDalle):getStatRangeParams(DataDalla, DataDalle));
				 String des = ControlApplication.getAppContext().getString(R.string.liquidVincitaMono);
				 rsPrelievo.moveToFirst();
					while (!rsPrelievo.isAfterLast()) {
							if (rsPrelievo.getDouble(0)!=0){
								RigaGraficoStatistica rg = new RigaGraficoStatistica();
										rg.Descrizione = des;
										rg.Importo = rsPrelievo.getDouble(0);
										if(GroupByOra){
											rg.FasciaOraria= rsPrelievo.getString(2);
										}
										lista.add(rg);
							}
							
							rsPrelievo.moveToNext();
					}
					if (!rsPrelievo.isClosed())
						{  
							rsPrelievo.close();
						}
			}else{
				 rsPrelievo = db.rawQuery(query, StaticState.UsaOraSuStat?getStatRangeDateTimeParams(DataDalla, DataDalle):getStatRangeParams(DataDalla, DataDalle));
				 rsPrelievo.moveToFirst();
				 
				 if(!rsPrelievo.isAfterLast()){
					double prelievo=rsPrelievo.getDouble(0);
					if (prelievo!=0){
						RigaGraficoStatistica rg = new RigaGraficoStatistica();
								rg.Descrizione = ControlApplication.getAppContext().getString(R.string.liquidVincitaMono);
								rg.Importo = prelievo;
								lista.add(rg);
					}
				 }
				 
				 
				 if (!rsPrelievo.isClosed())
					{  
						rsPrelievo.close();
					}
			}
	
			
		
			
			if(!GroupByOra){
				query= "select sum(ImportoTotaleIVA1),ImportoTotaleIVA1 ";
			}else
				query= "select sum(ImportoTotaleIVA1),ImportoTotaleIVA1  ,strftime ('%H',s.data) ora ";
			if (StaticState.UsaOraSuStat){
	    		query = query+" FROM storicoconti s   WHERE   Documento  ='"+Scontrino.TipoDocumento.versamento
	    				+"' and strftime('%Y-%m-%d %H:%M', s.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', s.Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
	    	}else{
	    		query = query+" FROM storicoconti s   WHERE   Documento  ='"+Scontrino.TipoDocumento.versamento
	    				+"' and strftime('%Y-%m-%d', s.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', s.Data)<=strftime('%Y-%m-%d',@a) ";
	    	}
			if(GroupByOra){
				query=query+" group  by strftime ('%H',s.data) order by ora ";
			}
			
			 Cursor rsVersamento = db.rawQuery(query,  StaticState.UsaOraSuStat?getStatRangeDateTimeParams(DataDalla, DataDalle):getStatRangeParams(DataDalla, DataDalle));
			
			 rsVersamento.moveToFirst();
			 
			 if(!rsVersamento.isAfterLast()){
				 double versamento=rsVersamento.getDouble(0);
					// Only a positive versamento total is shown, under DescrizioniPagamenti[6].
					if (versamento>0 && versamento!=0){
						RigaGraficoStatistica rg = new RigaGraficoStatistica();
								rg.Descrizione = DescrizioniPagamenti[6];
								rg.Importo = versamento;
								if(GroupByOra){
									rg.FasciaOraria= rsVersamento.getString(2);
								}
								lista.add(rg);
					}
			 }
			 
			 if (!rsVersamento.isClosed())
				{  
					rsVersamento.close();
				}
				
			query = "SELECT SUM (prezzostampato *quantita) totale,  ID_Tipo ";
			if(GroupByOra)
				query+=" ,strftime ('%H',d.data) ora ";
			query+= "FROM dettaglistoricomonopoli d ";
			// Only monopoly detail rows with a negative ID_StoricoConti are summed.
			query=query+"WHERE ID_StoricoConti < 0";
			 
			 
			 if (StaticState.UsaOraSuStat){
		    	  query = query+" AND strftime('%Y-%m-%d %H:%M', d.Data)>=strftime('%Y-%m-%d %H:%M',@da) AND strftime('%Y-%m-%d %H:%M', d.Data)<=strftime('%Y-%m-%d %H:%M',@a) ";
				}else{
					query = query+" AND strftime('%Y-%m-%d', d.Data)>=strftime('%Y-%m-%d',@da) AND strftime('%Y-%m-%d', d.Data)<=strftime('%Y-%m-%d',@a) ";
				}
			 
			if(GroupByOra){
				// Grouping by ID_Tipo yields one total per type, and per hour when GroupByOra is
				// set.
				query=query+" group  by ID_Tipo, strftime ('%H',d.Data) order by ora ";
			}else
				query=query+" group  by ID_Tipo";
			
			 
			 Cursor rsContiOpziSport = db.rawQuery(query,  StaticState.UsaOraSuStat?getStatRangeDateTimeParams(DataDalla, DataDalle):getStatRangeParams(DataDalla, DataDalle));
			 ArrayList<ArticoliMonopolioType> array=ArchiviGrattaActivityNew.getMonopolioType(r);
			 
			 rsContiOpziSport.moveToFirst();
				while (!rsContiOpziSport.isAfterLast()) {
						if (rsContiOpziSport.getDouble(0)!=0){
							
							// ID_Tipo 0 is labelled with DescrizioniPagamenti[9]. Rows with a
							// negative ID_Tipo match neither branch and are skipped.
							if(rsContiOpziSport.getInt(1)==0){
								RigaGraficoStatistica rg = new RigaGraficoStatistica();
								rg.Descrizione =  DescrizioniPagamenti[9];
								rg.Importo = rsContiOpziSport.getDouble(0);
								
								if(GroupByOra){
									rg.FasciaOraria= rsContiOpziSport.getString(2);
								}
								lista.add(rg);
							}else if(rsContiOpziSport.getInt(1)>=1){//Se non è 0  deve essere un tipo monopolio
								RigaGraficoStatistica rg = new RigaGraficoStatistica();
								 // Types are 1-based against the getMonopolioType list, e.g.
								 // ID_Tipo 3 reads array.get(2).
								 String nomeMonopolio=array.get(rsContiOpziSport.getInt(1)-1).getDesc();
								rg.Descrizione = nomeMonopolio;
								rg.Importo = rsContiOpziSport.getDouble(0);
								if(GroupByOra){
									rg.FasciaOraria= rsContiOpziSport.getString(2);
								}
								lista.add(rg);
							}
						}
						
						rsContiOpziSport.moveToNext();
				}
				if (!rsContiOpziSport.isClosed())
				{  
					rsContiOpziSport.close();
				}

			return lista;
	}
}
