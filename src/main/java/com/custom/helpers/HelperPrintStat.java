/*
 * Builds sales and cash statistics for a date range and sends them to the printer as a Scontrino.
 * StampaStat does the core work: it picks a DbManager query by the TipoStat code and trims the
 * document-type filter, a quoted comma-separated string. It then sorts and prunes grouped rows,
 * formats the date range and hands the result to PrintManager. calcolaTotaleTeorico and its IVA
 * variant sum selected payment rows into a reference total that several queries receive. Chiusura
 * and MacroReport build their own filter and drive StampaStat; MacroReport prints each enabled
 * report in turn and, for the cash device, blocks on the static lock until a callback sets
 * responded.
 */
package com.custom.helpers;

import android.app.Activity;
import android.content.res.Resources;

import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.Custom_Toast;
import com.custom.posa.Database.DbManager;
import com.custom.posa.OpenProgressBar;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.dao.SolviTecStat;
import com.custom.posa.dao.SolviTecStatItem;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.RigaStatistica;
import com.custom.posa.dao.RigheStatistiche;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.Scontrino.TipoDocumento;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Formatter;
import java.util.LinkedList;

import unnamed.PrinterConnectionAlert;
import unnamed.BuilderAppender;
import unnamed.DatePickerButtonListener;
import unnamed.KeyboardHelper;
import unnamed.ReceiptLineUtils;
import unnamed.StringAppender;
import unnamed.StringBuilderFactory;

public class HelperPrintStat {
	
	/**
	 * Static, so it is shared by every instance; MacroReport assigns a new Object before each
	 * cash-device request, and the wait and both callbacks synchronize on it.
	 */
	public static Object lock;
	/**
	 * MacroReport sets it to false before the cash-device request and either callback sets it to
	 * true; the wait loop in MacroReport ends only once it is true.
	 */
	public boolean responded=false;
	/**
	 * These two fields give the range MacroReport prints; StampaStat itself uses the dates passed
	 * as parameters, not these fields.
	 */
	public Calendar dateFrom;
	public Calendar dateTo; 
	/**
	 * Supplies Resources, the application context for toasts, the PrintManager instance and the UI
	 * thread used by the error callback.
	 */
	public Activity activity;
	/**
	 * Passed unchanged to every PrintManager print call made by StampaStat.
	 */
	public StampanteListener printerListener;

	/**
	 * Only stores its arguments; nothing is queried or printed until StampaStat or MacroReport is
	 * called.
	 */
	public HelperPrintStat(Activity act, Calendar from, Calendar to,StampanteListener stList){
		
		dateFrom=from;
		dateTo=to;
		activity=act;
		printerListener=stList;
		
	}
	
	/**
	 * Shorthand with stampaMacro false and sottoScortaInt 0; hasPreconto reaches the full overload
	 * as isStampaGiornoFiscale, which feeds the theoretical totals and the Scontrino preconto
	 * flag.
	 */
	public void StampaStat(int TipoStat,Calendar dateFrom, Calendar dateTo,boolean usaZeroseoDatePersonalizzate,int IsNumrep, String InTipoDoc, Reparti reparto, Operatore operatore, Operatore cassiere,Resources rs, boolean  hasPreconto){
		StampaStat(TipoStat, dateFrom, dateTo, usaZeroseoDatePersonalizzate, IsNumrep, InTipoDoc, reparto, operatore, cassiere, rs, false, 0, hasPreconto); 
				
	}

	/**
	 * metodo di calcolo del totale teorico cassetto
	 * @param dateFrom
	 * @param dateTo
	 * @param usaZeroseoDatePersonalizzate
	 * @param rs
	 * @param hasPreconto
	 * @param dbManager
	 * @return
	 */
	public int calcolaTotaleTeorico(Calendar dateFrom, Calendar dateTo, boolean usaZeroseoDatePersonalizzate, Resources rs,boolean hasPreconto,DbManager dbManager) {
	

		// Running sum of the converted Importo of matching rows; a row adds at most once because
		// the tests below form an else-if chain.
		int totaleIncasso=0;
		// Builds the document-type filter from scontrino, fattura and ricevuta_fiscale; the
		// replace calls below expect quoted names joined by commas, such as ,'buonoSconto'.
		StringBuilder sb2 = StringBuilderFactory.create("'");

		DatePickerButtonListener.appendDocumentType(TipoDocumento.scontrino,sb2,"','");
		DatePickerButtonListener.appendDocumentType(TipoDocumento.fattura,sb2,"','");
		String inTipoDoc=KeyboardHelper.appendDocumentTypeAndGet(TipoDocumento.ricevuta_fiscale,sb2,"'");

		// With hasPreconto the preconto type joins the filter, and preconto rows also become
		// countable in the loop below.
		if(hasPreconto) {
			StringBuilder sb3 = BuilderAppender.start(inTipoDoc, ",'");
			inTipoDoc=KeyboardHelper.appendDocumentTypeAndGet(TipoDocumento.preconto,sb3,"'");
		}

		// Removes buonoSconto and fattura_riepilogativa entries if present; the patterns include
		// the leading comma, so only entries after the first are matched.
		inTipoDoc=inTipoDoc.replace(",'buonoSconto'", "");
		inTipoDoc=inTipoDoc.replace(",'fattura_riepilogativa'", "");

		// Labels passed to StatFatturatoTotale; the loop tests rows by index (0 to 3, 7, 8, 11,
		// 12), so moving an entry changes which rows count.
		String[] arrayDescrizione=new String[19];
		arrayDescrizione[0]=StaticState.Impostazioni.Des_CartaCredito;
		arrayDescrizione[1]=StaticState.Impostazioni.Des_CartaDebito;
		arrayDescrizione[2]=StaticState.Impostazioni.Des_Contanti;
		arrayDescrizione[3]=StaticState.Impostazioni.Des_Credito;
		arrayDescrizione[4]=rs.getString(R.string.Totale);
		arrayDescrizione[5]=rs.getString(R.string.prelievo);
		arrayDescrizione[6]=rs.getString(R.string.versamento);
		arrayDescrizione[7]=StaticState.Impostazioni.Des_BuoniPasto;
		arrayDescrizione[8]=rs.getString(R.string.PRECONTO);
		arrayDescrizione[9]=rs.getString(R.string.stat_tabacchi);
		arrayDescrizione[10]=rs.getString(R.string.monopoli_gratta);
		arrayDescrizione[11]=rs.getString(R.string.satispay_desc);
		arrayDescrizione[12]=rs.getString(R.string.sisalpay_desc);
		arrayDescrizione[13]=rs.getString(R.string.bonifico_desc);
		arrayDescrizione[14]=rs.getString(R.string.postepay);
		arrayDescrizione[15]=rs.getString(R.string.rounding_desc);
		arrayDescrizione[16]=rs.getString(R.string.sconto_a_pagare);
		arrayDescrizione[17]=rs.getString(R.string.Fidelity);
		arrayDescrizione[18]=rs.getString(R.string.custom_pay);


		// The last argument is the grouping flag that stat_totale passes as usaRagruppamento; here
		// it is always false.
		LinkedList<RigaStatistica> listaStat= dbManager.StatFatturatoTotale(dateFrom, dateTo, arrayDescrizione, usaZeroseoDatePersonalizzate,inTipoDoc,rs, false);

		for(int i=0;i<listaStat.size();i++){	
			// Rows whose Descrizione contains Des_CartaCredito, Des_CartaDebito, Des_Contanti,
			// Des_Credito or Des_BuoniPasto are added; String.contains also matches a label inside
			// longer text. Totale, prelievo and versamento rows never add.
			if(listaStat.get(i).Descrizione.contains(arrayDescrizione[0]) || listaStat.get(i).Descrizione.contains(arrayDescrizione[1]) ||  listaStat.get(i).Descrizione.contains(arrayDescrizione[2]) ||  listaStat.get(i).Descrizione.contains(arrayDescrizione[3]) ||  listaStat.get(i).Descrizione.contains(arrayDescrizione[7])){
				totaleIncasso+=Converti.doubleToAbsoluteInteger(listaStat.get(i).Importo,2);

			}else if(hasPreconto && listaStat.get(i).Descrizione.contains(arrayDescrizione[8])){
				// PRECONTO rows add only when hasPreconto is set; otherwise they fall through and
				// add nothing.
				totaleIncasso+=Converti.doubleToAbsoluteInteger(listaStat.get(i).Importo,2);
			} else if(
					listaStat.get(i).Descrizione.contains(arrayDescrizione[11]) ||
					listaStat.get(i).Descrizione.contains(arrayDescrizione[12]) 

					){

				// satispay_desc and sisalpay_desc rows also add; bonifico, postepay, rounding,
				// sconto_a_pagare, Fidelity, custom_pay, tabacchi and gratta rows are left out.
				totaleIncasso+=Converti.doubleToAbsoluteInteger(listaStat.get(i).Importo,2);
			}

		}


		return totaleIncasso;

	}

	/**
	 * Works like calcolaTotaleTeorico, except that its label array has 18 entries, without
	 * custom_pay, and Des_BuoniPasto rows (index 7) are not added; StampaStat uses it only for
	 * stat_iva.
	 */
	public int calcolaTotaleTeoricoIVA(Calendar dateFrom, Calendar dateTo, boolean usaZeroseoDatePersonalizzate, Resources rs,boolean hasPreconto,DbManager dbManager) {
			
		int totaleIncasso=0;
		StringBuilder sb2 = StringBuilderFactory.create("'");
		
		DatePickerButtonListener.appendDocumentType(TipoDocumento.scontrino,sb2,"','");
		DatePickerButtonListener.appendDocumentType(TipoDocumento.fattura,sb2,"','");
		String inTipoDoc=KeyboardHelper.appendDocumentTypeAndGet(TipoDocumento.ricevuta_fiscale,sb2,"'");
		
		if(hasPreconto) {
			StringBuilder sb3 = BuilderAppender.start(inTipoDoc, ",'");
			inTipoDoc=KeyboardHelper.appendDocumentTypeAndGet(TipoDocumento.preconto,sb3,"'");
		}
		
		inTipoDoc=inTipoDoc.replace(",'buonoSconto'", "");
		inTipoDoc=inTipoDoc.replace(",'fattura_riepilogativa'", "");
		
		// Positions 0 to 17 hold the same labels as in calcolaTotaleTeorico, so the index tests
		// refer to the same descriptions.
		String[] arrayDescrizione=new String[18];
		arrayDescrizione[0]=StaticState.Impostazioni.Des_CartaCredito;
		arrayDescrizione[1]=StaticState.Impostazioni.Des_CartaDebito;
		arrayDescrizione[2]=StaticState.Impostazioni.Des_Contanti;
		arrayDescrizione[3]=StaticState.Impostazioni.Des_Credito;
		arrayDescrizione[4]=rs.getString(R.string.Totale);
		arrayDescrizione[5]=rs.getString(R.string.prelievo);
		arrayDescrizione[6]=rs.getString(R.string.versamento);
		arrayDescrizione[7]=StaticState.Impostazioni.Des_BuoniPasto;
		arrayDescrizione[8]=rs.getString(R.string.PRECONTO);
		arrayDescrizione[9]=rs.getString(R.string.stat_tabacchi);
		arrayDescrizione[10]=rs.getString(R.string.monopoli_gratta);
		arrayDescrizione[11]=rs.getString(R.string.satispay_desc);
		arrayDescrizione[12]=rs.getString(R.string.sisalpay_desc);
		arrayDescrizione[13]=rs.getString(R.string.bonifico_desc);
		arrayDescrizione[14]=rs.getString(R.string.postepay);
		arrayDescrizione[15]=rs.getString(R.string.rounding_desc);
		arrayDescrizione[16]=rs.getString(R.string.sconto_a_pagare);
		arrayDescrizione[17]=rs.getString(R.string.Fidelity);


		LinkedList<RigaStatistica> listaStat= dbManager.StatFatturatoTotale(dateFrom, dateTo, arrayDescrizione, usaZeroseoDatePersonalizzate, inTipoDoc, rs, false);

		for(int i=0;i<listaStat.size();i++){	
			// Same first test as calcolaTotaleTeorico minus index 7, so meal-voucher rows stay out
			// of this total.
			if(listaStat.get(i).Descrizione.contains(arrayDescrizione[0]) || listaStat.get(i).Descrizione.contains(arrayDescrizione[1]) ||  listaStat.get(i).Descrizione.contains(arrayDescrizione[3]) ||  listaStat.get(i).Descrizione.contains(arrayDescrizione[2])){
				totaleIncasso+=Converti.doubleToAbsoluteInteger(listaStat.get(i).Importo,2);

			}else if(hasPreconto && listaStat.get(i).Descrizione.contains(arrayDescrizione[8])){
				totaleIncasso+=Converti.doubleToAbsoluteInteger(listaStat.get(i).Importo,2);
			}else if(
					listaStat.get(i).Descrizione.contains(arrayDescrizione[11]) ||
					listaStat.get(i).Descrizione.contains(arrayDescrizione[12]) 

					){

				totaleIncasso+=Converti.doubleToAbsoluteInteger(listaStat.get(i).Importo,2);
			}

		}
		


		return totaleIncasso;

	}
	
	/**
	 * Shorthand that keeps stampaMacro and fixes sottoScortaInt to 0.
	 */
	public void StampaStat(int TipoStat,Calendar dateFrom, Calendar dateTo,boolean usaZeroseoDatePersonalizzate,int IsNumrep, String InTipoDoc, Reparti reparto, Operatore operatore, Operatore cassiere,Resources rs, boolean  stampaMacro, boolean hasPreconto){
			StampaStat(TipoStat, dateFrom, dateTo, usaZeroseoDatePersonalizzate, IsNumrep, InTipoDoc, reparto, operatore, cassiere, rs, stampaMacro, 0, hasPreconto);
	}
	
	/**
	 * TipoStat is 100 (closing), 200 (reading) or the R.string id of a report. sottoScortaInt
	 * matters only for stat_magazzino, and for the SolviTec types InTipoDoc carries JSON instead
	 * of a filter. reparto, operatore and cassiere are read only by the branches that use them, so
	 * null is acceptable for 100 and 200.
	 */
	public void StampaStat(int TipoStat,Calendar dateFrom, Calendar dateTo, boolean usaZeroseoDatePersonalizzate,int IsNumrep, String InTipoDoc, Reparti reparto, Operatore operatore, Operatore cassiere, Resources rs, boolean stampaMacro, int sottoScortaInt,boolean isStampaGiornoFiscale){
		
		// i buoni pasto restano solo per iva, maggiorazioni e sconti
		if(TipoStat!=R.string.stat_iva && TipoStat!=R.string.stat_maggiorazioni && TipoStat!=R.string.stat_sconti){
			// For every other type the meal-voucher invoice entry leaves the filter; as with the
			// other replaces, only an entry preceded by a comma is removed.
			InTipoDoc=InTipoDoc.replace(",'fattura_buoni_pasto'", "");
		}
		
		// One connection serves every query below, including the calcolaTotaleTeorico calls that
		// receive it, so those calls must stay before mDb.close().
		DbManager mDb=new DbManager();
		RigheStatistiche righeStat=new RigheStatistiche();
		
		// Counted before branching and stored on the Scontrino later, whatever the report type.
		int cancellazioni=mDb.getCountLogCancellazioneDati(dateFrom, dateTo);
		
		// Codes 100 and 200 use the same 14 labels, without tabacchi, gratta, sconto_a_pagare,
		// Fidelity or custom_pay, and differ only in StatChiusura's boolean, which is true for
		// 100.
		if(TipoStat==100){ //CHIUSURA
			righeStat.Descrizione=rs.getString(R.string.chiusure);
			String[] arrayDescrizione=new String[14];
			arrayDescrizione[0]=StaticState.Impostazioni.Des_CartaCredito;
			arrayDescrizione[1]=StaticState.Impostazioni.Des_CartaDebito;
			arrayDescrizione[2]=StaticState.Impostazioni.Des_Contanti;
			arrayDescrizione[3]=StaticState.Impostazioni.Des_Credito;
			arrayDescrizione[4]=rs.getString(R.string.Totale);
			arrayDescrizione[5]=rs.getString(R.string.prelievo);
			arrayDescrizione[6]=rs.getString(R.string.versamento);
			arrayDescrizione[7]=StaticState.Impostazioni.Des_BuoniPasto;
			arrayDescrizione[8]=rs.getString(R.string.PRECONTO);
			arrayDescrizione[9]=rs.getString(R.string.satispay_desc);
			arrayDescrizione[10]=rs.getString(R.string.sisalpay_desc);
			arrayDescrizione[11]=rs.getString(R.string.bonifico_desc);
			arrayDescrizione[12]=rs.getString(R.string.postepay);
			arrayDescrizione[13]=rs.getString(R.string.rounding_desc);
			
			righeStat.Righe= mDb.StatChiusura(dateFrom, dateTo, arrayDescrizione, usaZeroseoDatePersonalizzate,InTipoDoc,true, rs);
		}else if(TipoStat==200){ //LETTURE
			righeStat.Descrizione=rs.getString(R.string.letture);
			String[] arrayDescrizione=new String[14];
			arrayDescrizione[0]=StaticState.Impostazioni.Des_CartaCredito;
			arrayDescrizione[1]=StaticState.Impostazioni.Des_CartaDebito;
			arrayDescrizione[2]=StaticState.Impostazioni.Des_Contanti;
			arrayDescrizione[3]=StaticState.Impostazioni.Des_Credito;
			arrayDescrizione[4]=rs.getString(R.string.Totale);
			arrayDescrizione[5]=rs.getString(R.string.prelievo);
			arrayDescrizione[6]=rs.getString(R.string.versamento);
			arrayDescrizione[7]=StaticState.Impostazioni.Des_BuoniPasto;
			arrayDescrizione[8]=rs.getString(R.string.PRECONTO);
			arrayDescrizione[9]=rs.getString(R.string.satispay_desc);
			arrayDescrizione[10]=rs.getString(R.string.sisalpay_desc);
			arrayDescrizione[11]=rs.getString(R.string.bonifico_desc);
			arrayDescrizione[12]=rs.getString(R.string.postepay);
			arrayDescrizione[13]=rs.getString(R.string.rounding_desc);
			
			righeStat.Righe= mDb.StatChiusura(dateFrom, dateTo, arrayDescrizione,usaZeroseoDatePersonalizzate ,InTipoDoc, false, rs);
	
		}else if(TipoStat==R.string.stat_per_reparto || TipoStat==R.string.stat_per_categoria){ //PER Reparto
			righeStat.Descrizione=rs.getString(R.string.title_StatVendutoCategorie);
			// Only an ID_Reparti above zero appends the department's Descrizione to the title.
			if(reparto.ID_Reparti>0){
				righeStat.Descrizione+=" "+reparto.Descrizione;

				
			}
			righeStat.usaRagruppamento=false;
			// Any IsNumrep above zero turns on grouping, which triggers the sort and pruning after
			// the queries.
			if(IsNumrep>0) {
				righeStat.usaRagruppamento=true;
				
			}
			// The theoretical total is computed on the still-open mDb, with isStampaGiornoFiscale
			// as its hasPreconto flag.
			righeStat.Righe=mDb.StatFatturatoPerRep(dateFrom, dateTo, reparto, usaZeroseoDatePersonalizzate,IsNumrep,InTipoDoc, calcolaTotaleTeorico(dateFrom, dateTo, usaZeroseoDatePersonalizzate, rs,isStampaGiornoFiscale,mDb));
		}else if(TipoStat==R.string.stat_per_articolo){
			righeStat.Descrizione=rs.getString(R.string.title_StatVendutoArticolo);
			if(reparto.ID_Reparti>0){
				righeStat.Descrizione+=" "+reparto.Descrizione;
			}
			
			if(operatore.IdOperatore>0){
				righeStat.Descrizione+=" "+operatore.Nome;
			}
			
			righeStat.usaRagruppamento=false;
			if(IsNumrep>0) {
				righeStat.usaRagruppamento=true;	
			}
			
			
		 // Local copy without buonoSconto for this query only; InTipoDoc itself is left unchanged.
		 String inTipoDoc=InTipoDoc.replace(",'buonoSconto'", "");
			
			righeStat.Righe=mDb.StatFatturatoPerArticolo(dateFrom, dateTo,reparto, operatore, usaZeroseoDatePersonalizzate,IsNumrep,inTipoDoc, calcolaTotaleTeorico(dateFrom, dateTo, usaZeroseoDatePersonalizzate, rs,isStampaGiornoFiscale,mDb));
		}else if (TipoStat==R.string.stat_fidelity_rechard){
			righeStat.Descrizione=rs.getString(R.string.stat_fidelity_rechard);
			// Fidelity recharges take only the dates, operatore and the custom-dates flag;
			// InTipoDoc and reparto are not used.
			righeStat.Righe=mDb.StatRicaricheFidelity(dateFrom, dateTo, operatore, usaZeroseoDatePersonalizzate);
		}else if(TipoStat==R.string.stat_per_operatore){ //PER Operatore
			righeStat.Descrizione=rs.getString(R.string.title_StatVendutoOperatore);
			if(operatore.IdOperatore>0){
				righeStat.Descrizione+=" "+operatore.Nome;
			}
			// Same buonoSconto removal and theoretical total as the per-article report.
			righeStat.Righe=mDb.StatFatturatoPerOperatore(dateFrom, dateTo, operatore, usaZeroseoDatePersonalizzate,InTipoDoc.replace(",'buonoSconto'", ""), calcolaTotaleTeorico(dateFrom, dateTo, usaZeroseoDatePersonalizzate, rs,isStampaGiornoFiscale,mDb));
		
		}else if(TipoStat==R.string.stat_totale){ //TOTALE
			righeStat.Descrizione=rs.getString(R.string.title_StatVendutoTotale);
			// Same 19 labels, in the same order, as in calcolaTotaleTeorico.
			String[] arrayDescrizione=new String[19];
			arrayDescrizione[0]=StaticState.Impostazioni.Des_CartaCredito;
			arrayDescrizione[1]=StaticState.Impostazioni.Des_CartaDebito;
			arrayDescrizione[2]=StaticState.Impostazioni.Des_Contanti;
			arrayDescrizione[3]=StaticState.Impostazioni.Des_Credito;
			arrayDescrizione[4]=rs.getString(R.string.Totale);
			arrayDescrizione[5]=rs.getString(R.string.prelievo);
			arrayDescrizione[6]=rs.getString(R.string.versamento);
			arrayDescrizione[7]=StaticState.Impostazioni.Des_BuoniPasto;
			arrayDescrizione[8]=rs.getString(R.string.PRECONTO);
			arrayDescrizione[9]=rs.getString(R.string.stat_tabacchi);
			arrayDescrizione[10]=rs.getString(R.string.monopoli_gratta);
			arrayDescrizione[11]=rs.getString(R.string.satispay_desc);
			arrayDescrizione[12]=rs.getString(R.string.sisalpay_desc);
			arrayDescrizione[13]=rs.getString(R.string.bonifico_desc);
			arrayDescrizione[14]=rs.getString(R.string.postepay);
			arrayDescrizione[15]=rs.getString(R.string.rounding_desc);
			arrayDescrizione[16]=rs.getString(R.string.sconto_a_pagare);
			arrayDescrizione[17]=rs.getString(R.string.Fidelity);
			arrayDescrizione[18]=rs.getString(R.string.custom_pay);
			
			righeStat.usaRagruppamento=false;
			// Grouping needs IsNumrep above zero and no custom dates; for example IsNumrep 2 with
			// usaZeroseoDatePersonalizzate true leaves it off. The flag also reaches
			// StatFatturatoTotale as its last argument.
			if(IsNumrep>0 && !usaZeroseoDatePersonalizzate) {
				righeStat.usaRagruppamento=true;
				
			}
			
			righeStat.Righe= mDb.StatFatturatoTotale(dateFrom, dateTo, arrayDescrizione,usaZeroseoDatePersonalizzate, InTipoDoc.replace(",'fattura_riepilogativa'", ""),rs,righeStat.usaRagruppamento);
			
		}else if(TipoStat==R.string.stat_totale_dettaglio){ //TOTALE DETTAGLIO
			righeStat.Descrizione=rs.getString(R.string.title_StatVendutoTotaleDettaglio);
			// Both buonoSconto and fattura_riepilogativa are removed from the filter for the
			// detailed total.
			righeStat.Righe=mDb.StatFatturatoTotaleDettaglio(dateFrom, dateTo, usaZeroseoDatePersonalizzate, InTipoDoc.replace(",'buonoSconto'", "").replace(",'fattura_riepilogativa'", ""), rs);
			
		}
		else if(TipoStat==R.string.stat_riscosso){ //RISCOSSO
			righeStat.Descrizione=rs.getString(R.string.title_StatVendutoRiscosso);
			// Ignores InTipoDoc: the collected report always queries only the
			// fattura_riepilogativa type.
			righeStat.Righe=mDb.StatFatturatoDaRiscosso(dateFrom, dateTo, "'fattura_riepilogativa'",rs,false);
			
			
		}else if(TipoStat==R.string.stat_da_riscuotere){ //DA RISCUOTERE
			righeStat.Descrizione=rs.getString(R.string.title_StatVendutoSospesi);
			// Uses InTipoDoc as received, apart from the meal-voucher entry possibly removed at
			// the top.
			righeStat.Righe=mDb.StatFatturatoDaRiscuotere(dateFrom, dateTo, InTipoDoc,rs);
		}else if (TipoStat==R.string.stat_u88){
			righeStat.Descrizione=rs.getString(R.string.title_StatU88Tabacchi);
			// The title takes the cashier's name, but the query receives only the two dates.
			if(cassiere.IdOperatore>0){
				righeStat.Descrizione+=" "+cassiere.Nome;
			}
			righeStat.Righe=mDb.StatU88Tabacchi(dateFrom, dateTo);
		}else if(TipoStat==R.string.stat_per_cassiere){ //PER cassiere
			righeStat.Descrizione=rs.getString(R.string.title_StatVendutoCassiere);
			if(cassiere.IdOperatore>0){
				righeStat.Descrizione+=" "+cassiere.Nome;
			}
			// Cashier rows are always grouped, whatever IsNumrep is.
			righeStat.usaRagruppamento=true;
			righeStat.Righe=mDb.StatFatturatoPerCassiere(dateFrom, dateTo, cassiere, usaZeroseoDatePersonalizzate,InTipoDoc.replace(",'buonoSconto'", ""));
		}else if(TipoStat==R.string.stat_tabacchi){ //TABACCHI
			righeStat.Descrizione=rs.getString(R.string.summary_StatVendutoMono);
			if(cassiere.IdOperatore>0){
				righeStat.Descrizione+=" "+cassiere.Nome;
			}
			// Three entries leave the filter here, and IsNumrep goes to StatTabacchi as an
			// argument rather than setting usaRagruppamento.
			righeStat.Righe=mDb.StatTabacchi(dateFrom, dateTo, operatore, usaZeroseoDatePersonalizzate,InTipoDoc.replace(",'buonoSconto'", "").replace(",'fattura_riepilogativa'", "").replace(",'fattura_buoni_pasto'", ""),IsNumrep,rs);
		}else if(TipoStat==R.string.stat_per_cliente){ //PER cliente
			righeStat.Descrizione=rs.getString(R.string.title_StatVendutoCliente);
			righeStat.Righe=mDb.StatFatturatoPerCliente(dateFrom, dateTo, usaZeroseoDatePersonalizzate,InTipoDoc.replace(",'buonoSconto'", ""), calcolaTotaleTeorico(dateFrom, dateTo, usaZeroseoDatePersonalizzate, rs,isStampaGiornoFiscale,mDb));
		}else if(TipoStat==R.string.stat_sconti){ //SCONTI
			righeStat.Descrizione=rs.getString(R.string.title_StatVendutoSconti);
			if(reparto.ID_Reparti>0){
				righeStat.Descrizione+=" "+reparto.Descrizione;
			}
			
			// Sconti and maggiorazioni receive InTipoDoc with fattura_buoni_pasto still in it,
			// because the removal at the top skips these types.
			righeStat.Righe=mDb.StatSconti(dateFrom, dateTo,reparto, usaZeroseoDatePersonalizzate,InTipoDoc);
		}else if(TipoStat==R.string.stat_maggiorazioni){ //PER MAGGIORAZIONI
			righeStat.Descrizione=rs.getString(R.string.title_StatVendutoMaggiorazioni);
			if(reparto.ID_Reparti>0){
				righeStat.Descrizione+=" "+reparto.Descrizione;
			}
			
			righeStat.Righe=mDb.StatMaggiorazioni(dateFrom, dateTo,reparto, usaZeroseoDatePersonalizzate,InTipoDoc);	
		} else if(TipoStat==R.string.stat_totale_storni){ //PER STAT STORNI
			// Storni are always grouped; the query receives neither InTipoDoc nor reparto.
			righeStat.usaRagruppamento=true;
			righeStat.Descrizione=rs.getString(R.string.title_StatStorni);
			if(operatore.IdOperatore>0){
				righeStat.Descrizione+=" "+operatore.Nome;
			}
			
			righeStat.Righe=mDb.StatStorni(dateFrom, dateTo,operatore, usaZeroseoDatePersonalizzate);
			
		}else if(TipoStat==R.string.stat_reso){ //RESO ARTICOLI
			righeStat.Descrizione=rs.getString(R.string.title_StatResoArticolo);
			righeStat.usaRagruppamento=IsNumrep>0;
			// Builds a separate filter holding only the reso type, so InTipoDoc is not used here.
			StringBuilder sb = StringBuilderFactory.create("'");
			righeStat.Righe=mDb.StatResoPerArticolo(dateFrom, dateTo, usaZeroseoDatePersonalizzate, KeyboardHelper.appendDocumentTypeAndGet(TipoDocumento.reso, sb, "'"));
		}else if(TipoStat==R.string.stat_iva){//
			// stat_iva builds a filter with only the fattura type, forces grouping off and passes
			// the total from calcolaTotaleTeoricoIVA.
			StringBuilder sb = StringBuilderFactory.create("'");

			String inTipoDoc = KeyboardHelper.appendDocumentTypeAndGet(TipoDocumento.fattura, sb, "'");
			righeStat.usaRagruppamento=false;
			righeStat.Descrizione=rs.getString(R.string.title_StatVendutoIva);
			righeStat.Righe=mDb.StatIva(dateFrom, dateTo,inTipoDoc,calcolaTotaleTeoricoIVA(dateFrom, dateTo, usaZeroseoDatePersonalizzate, rs,isStampaGiornoFiscale,mDb));	
		}else if(TipoStat==R.string.solvitec_title_empty){//
			righeStat.Descrizione=rs.getString(R.string.solvitec_title_empty);
			if(cassiere.IdOperatore>0){
				righeStat.Descrizione+=" "+cassiere.Nome;
			}	
			righeStat.Righe=mDb.StatSvuotamentiCassetto(dateFrom, dateTo,operatore);
		}else if(TipoStat==R.string.stat_magazzino){//
			righeStat.Descrizione=rs.getString(R.string.stat_magazzino);
			
			// Value 1 adds the articoliMovimentati suffix and 2 adds articoliSottoscorta; any
			// other value keeps the plain title, and the same value goes to StatMagazzino.
			if(sottoScortaInt==1){
				righeStat.Descrizione += " "+rs.getString(R.string.articoliMovimentati);
			} else  if(sottoScortaInt==2){
				righeStat.Descrizione += " "+rs.getString(R.string.articoliSottoscorta);
			}
			
			righeStat.Righe=mDb.StatMagazzino(dateFrom, dateTo,InTipoDoc,sottoScortaInt);
			
		} else if(TipoStat==R.string.stat_emptycashkeeper || TipoStat==R.string.stat_solvitec || TipoStat==R.string.stat_solvitec_tot || TipoStat==R.string.stat_solvitec_box ){//
			// The four cash-device types differ only in their title; their rows come from the JSON
			// in InTipoDoc, not from the database.
			if (TipoStat==R.string.stat_solvitec) {
				
				// Model CHS gets title_StatSolviTec and any other model gets the chs_custom title;
				// the box report follows the same rule.
				if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS) {
					righeStat.Descrizione=rs.getString(R.string.title_StatSolviTec);
				} else {
					righeStat.Descrizione=rs.getString(R.string.title_StatSolviTec_chs_custom);
				}
				
			} else if (TipoStat==R.string.stat_solvitec_tot) {
				righeStat.Descrizione=rs.getString(R.string.stat_solvitec_tot);
			} else if (TipoStat==R.string.stat_solvitec_box) {
				if (SolviTecWrapper.getSolviTecModel() == SolviTecWrapper.SolviTecModelEnum.CHS) {
					righeStat.Descrizione=rs.getString(R.string.title_StatSolviTec_box);
				} else {
					righeStat.Descrizione=rs.getString(R.string.title_StatSolviTec_box_chs_custom);
				}
				
				
			} else  if (TipoStat==R.string.stat_emptycashkeeper) {
				righeStat.Descrizione=rs.getString(R.string.title_StatSolviTec_empty);	
			}
			
			// A fresh list is needed because rows are added one by one from the parsed data.
			righeStat.Righe = new LinkedList<RigaStatistica>();
			// in questo caso InTipoDoc contiene il JSON dei dati del solvitec
			SolviTecStat mCash = ReceiptLineUtils.parseJsonGson(InTipoDoc, SolviTecStat.class);
			
			// Integer.parseInt and Double.parseDouble throw NumberFormatException if an item's
			// piece count or total is not a plain number.
			for (int i = 0; i < mCash.getData().size(); i++) {
				
				RigaStatistica mRiga = new RigaStatistica();
				SolviTecStatItem mCashItem = mCash.getData().get(i);
				
				mRiga.Descrizione = mCashItem.getValueMoney();
				mRiga.Quantita = Integer.parseInt(mCashItem.getNumberPiece());
				mRiga.Importo = Double.parseDouble(mCashItem.getValueTot());
				
				// Denominations with zero or fewer pieces are skipped; for example, items with 0,
				// 3 and 0 pieces yield a single row.
				if(mRiga.Quantita > 0){
					righeStat.Righe.add(mRiga);
				}

			}
			
		}
		
		// Closed before printing; the progressive-number lookups below open their own DbManager.
		mDb.close();
		
		
		
		if(righeStat.usaRagruppamento){
			if(righeStat.Righe != null && righeStat.Righe.size()>0){
				// Sorting puts rows of the same Gruppo next to each other; GruppoComparator calls
				// compareToIgnoreCase on Gruppo, so grouped rows need a non-null Gruppo.
				Collections.sort(righeStat.Righe,new GruppoComparator());
				
				// le righe dei monopoli non vengono raggruppate
				for(int i=0;i< righeStat.Righe.size();i++){
					String tempStr = righeStat.Righe.get(i).Gruppo;
					if(tempStr != null){
						RigaStatistica mRigaStatTemp = righeStat.Righe.get(i);
						// After sorting, rows whose Gruppo equals the tabacchi or monopoli_gratta
						// label are dropped from the grouped report.
						if(tempStr.equals(rs.getString(R.string.stat_tabacchi)) ||  tempStr.equals(rs.getString(R.string.monopoli_gratta))){
							righeStat.Righe.remove(mRigaStatTemp);
							// remove shifts later rows left, so i steps back to re-check the same
							// index; with Gruppo values A, tabacchi, tabacchi, B, index 1 is
							// removed twice and A, B remain.
							i--;
						}
					}
				}

			}
		}
		
		// Filled below in one of two formats, and only when rows were found.
		String dataDa="";
		String dataA="";
		
		//controllo se ho trovato dati
		if(righeStat.Righe !=null && righeStat.Righe.size()>=1){
			// A null or empty list skips to the final else, which only shows the no-data toast;
			// otherwise the first row is checked for the single-row no-data case.
			RigaStatistica row=righeStat.Righe.get(0);
			
			try{	
				if(righeStat.Righe.size()==1){
					// A single row counts as no data when its Descrizione is null or equals the
					// literal string Totale with Importo 0; the progress bar is then closed and
					// nothing prints.
					if(row.Descrizione == null || (row.Descrizione.equals("Totale") && row.Importo==0)){
						Custom_Toast.makeText(activity.getApplicationContext(), rs.getString(R.string.nessun_dato_trovato_per_la_selezione_effettuata), 2000).show();
						 
						OpenProgressBar.close();
						return;
					}
				}
			} catch (Exception e) {
				// Any exception in this check also closes the progress bar and abandons the print.
				OpenProgressBar.close();
				 
				return;
			}

	
			// With UsaOraSuStat each bound prints as %tF, a space and %tR, that is an ISO
			// year-month-day followed by 24-hour hours:minutes; otherwise only the %tF date is
			// used.
			if(StaticState.UsaOraSuStat==true){
				Formatter formatterDa=new Formatter();
				dataDa=formatterDa.format("%tF",dateFrom).toString().concat(" ");
				formatterDa.close();
				dataDa=StringAppender.concat(dataDa, PrinterConnectionAlert.format(new Formatter(),"%tR",new Object[]{dateFrom}));
				Formatter formatterA=new Formatter();
				dataA=formatterA.format("%tF",dateTo).toString().concat(" ");
				formatterA.close();
				dataA=StringAppender.concat(dataA, PrinterConnectionAlert.format(new Formatter(),"%tR",new Object[]{dateTo}));
			}else{
				dataDa=PrinterConnectionAlert.format(new Formatter(),"%tF",new Object[]{dateFrom});
				dataA=PrinterConnectionAlert.format(new Formatter(),"%tF",new Object[]{dateTo});
			}
			
			righeStat.From=dataDa;
			righeStat.To=dataA;
			
	
			// The report becomes the only statistic of a new Scontrino, which also carries the
			// preconto flag, the cancellation count and TipoStat.
			Scontrino scontrino=new Scontrino();
			LinkedList<RigheStatistiche> l=new LinkedList<RigheStatistiche>();
			l.add(righeStat);
			scontrino.setStatistiche(l);
			scontrino.setStatisticeHasPreconto(isStampaGiornoFiscale);
			scontrino.setStatisticheCancellazioniNumber(cancellazioni);
			
			scontrino.setStatisticheTipo(TipoStat);
			
	        DbManager mDb1=new DbManager();	      
	        // The default progressive number comes from the sales counter; closings and readings
	        // replace it below with the reset counter.
	        int iBook_Progr1=mDb1.GetNextProgrVenduto();
	        mDb1.close();
	        scontrino.setProgressivoScontrino(iBook_Progr1);
	        
			PrintManager mPrintManager=PrintManager.getInstance(activity);
			DatiStampante datiStampante= new DatiStampante();
			
			datiStampante.ip=StaticState.Impostazioni.Indirizzo_Ecr;
			datiStampante.porta=StaticState.Impostazioni.Porta_Ecr;
			datiStampante.scontrino=scontrino;
			
			// Closings and readings print with stampaStatisticheSimple; stampaMacro matters only
			// for the other types.
			if(TipoStat==100 || TipoStat==200 ) //CHIUSURE/LETTURE 
			{
				DbManager mDb2=new DbManager();	      
				int iBook_Progr=mDb2.GetNextProgrAzzeramenti();
				mDb2.close();
				scontrino.setProgressivoScontrino(iBook_Progr); 
				
				mPrintManager.stampaStatisticheSimple(datiStampante, printerListener);
			}else{ //stat personalizzate
			
				if(stampaMacro){
					mPrintManager.stampaStatisticheMacro(datiStampante, printerListener);
				}else{
					mPrintManager.stampaStatistiche(datiStampante, printerListener);
				}
			
		        
			}
	          
		}else
			Custom_Toast.makeText(activity.getApplicationContext(), rs.getString(R.string.nessun_dato_trovato_per_la_selezione_effettuata), 2000).show();

	
	}
	
	
	/**
	 * Prints a closing (con_azzeramento true, type 100) or a reading (false, type 200) for the
	 * window from now to 23 hours 59 minutes later; for example, a call at 09:15 covers until
	 * 09:14 the next day.
	 */
	public void Chiusura(boolean con_azzeramento){
		String inTipoDoc="";
		boolean usaZeroseoDatePersonalizzate;

		//1) TIPO STAT: (100)=CHIUSURA  (200)=LETTURA  		
		
		StringBuilder sb2 = StringBuilderFactory.create("'");

		// The filter holds all six types; StampaStat then removes only fattura_buoni_pasto, since
		// 100 and 200 are not among the types that keep it.
		DatePickerButtonListener.appendDocumentType(TipoDocumento.scontrino,sb2,"','");
		DatePickerButtonListener.appendDocumentType(TipoDocumento.fattura,sb2,"','");
		DatePickerButtonListener.appendDocumentType(TipoDocumento.fattura_buoni_pasto,sb2,"','");
		DatePickerButtonListener.appendDocumentType(TipoDocumento.ricevuta_fiscale,sb2,"','");
		DatePickerButtonListener.appendDocumentType(TipoDocumento.buonoSconto,sb2,"','");
		
		inTipoDoc=KeyboardHelper.appendDocumentTypeAndGet(TipoDocumento.fattura_riepilogativa,sb2,"'");
		
		usaZeroseoDatePersonalizzate=false;
		
		
		// Both calendars start at the current time; only dataFine is moved forward.
		Calendar dataInizio=Calendar.getInstance();
		Calendar dataFine=Calendar.getInstance();
		
		
		Date appoDateFrom = new Date();
		Date appoDateTo= new Date();
        
		dataInizio.setTime(appoDateFrom);
		dataFine.setTime(appoDateTo);
        
        // Adds 23 hours, then 59 minutes; Calendar.add carries into the next day when needed.
        dataFine.add(Calendar.HOUR_OF_DAY,23);
        dataFine.add(Calendar.MINUTE,59);
        
        Resources rs=activity.getResources();
        
      //effettua la stampa della chiusura
        HelperPrintStat hps=new HelperPrintStat(activity,dateFrom, dateTo,printerListener);  
        
        // Starts at 100 and becomes 200 unless con_azzeramento is set.
        int statType = 100;
        if(con_azzeramento) 
        	statType = 100; //chiusura con azzeramento
        else
        	statType = 200; //semplice lettura
        
        // Uses the 11-argument overload, so hasPreconto is false, and the null reparto, operatore
        // and cassiere are not read by the 100 and 200 branches. hps was built with the fields
        // dateFrom and dateTo, but the printed range is dataInizio to dataFine.
        hps.StampaStat(statType ,dataInizio, dataFine, usaZeroseoDatePersonalizzate, 0, inTipoDoc,null,null,null,rs,false);
	}
	
	/**
	 * macro-report stampa consecutiva di statistiche
	 * @param mPrintManager
	 * @param datiStampante
	 * @param azzeraCassa se true la stampa iva usa REPORT_ZEROSET, altrimenti REPORT_X_ZEROSET
	 * @throws InterruptedException 
	 */
	public void MacroReport(PrintManager mPrintManager,DatiStampante datiStampante, boolean azzeraCassa) throws InterruptedException{
		// Builds the same six-type filter as Chiusura; each report's branch in StampaStat then
		// removes the entries it does not want.
		String inTipoDoc="";
		
		StringBuilder sb2 = StringBuilderFactory.create("'");

		DatePickerButtonListener.appendDocumentType(TipoDocumento.scontrino,sb2,"','");
		DatePickerButtonListener.appendDocumentType(TipoDocumento.fattura,sb2,"','");
		DatePickerButtonListener.appendDocumentType(TipoDocumento.fattura_buoni_pasto,sb2,"','");
		DatePickerButtonListener.appendDocumentType(TipoDocumento.ricevuta_fiscale,sb2,"','");
		DatePickerButtonListener.appendDocumentType(TipoDocumento.buonoSconto,sb2,"','");
		
		inTipoDoc=KeyboardHelper.appendDocumentTypeAndGet(TipoDocumento.fattura_riepilogativa,sb2,"'");

		Resources rs=activity.getResources();
		
		// Every report takes its range from the instance fields dateFrom and dateTo; hps is final
		// so the cash-device callback can use it.
		final HelperPrintStat hps=new HelperPrintStat(activity,dateFrom, dateTo,printerListener);
		
		//VENDUTO ARTICOLO
		if(StaticState.Impostazioni.StatVendutoArticolo){
			// Each report runs in its own try with an empty catch, so a failure is dropped and the
			// next enabled report still prints; the 11-argument overload means no preconto and no
			// macro print.
			try{hps.StampaStat(R.string.stat_per_articolo,dateFrom, dateTo, false, 0, inTipoDoc,new Reparti(),new Operatore(),new Operatore(), rs, false); }catch (Exception e) {}
			
			// The 500 ms pause separates consecutive print jobs; an InterruptedException from
			// these sleeps propagates to the caller.
			Thread.sleep(500);
		}
		
		//VENDUTO TOTALE DETTAGLIO
		if(StaticState.Impostazioni.StatVendutoTotaleDettaglio){
			try{hps.StampaStat(R.string.stat_totale_dettaglio,dateFrom, dateTo, false, 0, inTipoDoc,new Reparti(),new Operatore(),new Operatore(), rs, false); }catch (Exception e) {}
			
			Thread.sleep(500);
		}
		
		//VENDUTO CASSIERE 
		if(StaticState.Impostazioni.StatVendutoCassiere){
			try{hps.StampaStat(R.string.stat_per_cassiere,dateFrom, dateTo, false, 0, inTipoDoc,new Reparti(),new Operatore(),new Operatore(), rs, false); }catch (Exception e) {}
			
			Thread.sleep(500);
		}
		
		//VENDUTO CATEGORIE 
		if(StaticState.Impostazioni.StatVendutoCategorie){
			int numRep=StaticState.Impostazioni.StatVendutoCategorieGruppo;
			// The configured group count goes in as IsNumrep, so any value above zero prints the
			// categories grouped.
			try{hps.StampaStat(R.string.stat_per_categoria,dateFrom, dateTo, false, numRep, inTipoDoc,new Reparti(),new Operatore(),new Operatore(), rs, false); }catch (Exception e) {}
	
			Thread.sleep(500);
		}
		
		//IVA
		if(StaticState.Impostazioni.StatVendutoIva){
			// The VAT report goes straight to the printer through directIO rather than StampaStat,
			// and only when both mPrintManager and datiStampante are non-null; azzeraCassa picks
			// REPORT_ZEROSET over REPORT_X_ZEROSET.
			if(mPrintManager!=null && datiStampante != null ){
				if(azzeraCassa)
					mPrintManager.directIO(CCusPacket.OperatingCodes.REPORT_ZEROSET, "07", datiStampante, null); //STAMPA Z
				else
					mPrintManager.directIO(CCusPacket.OperatingCodes.REPORT_X_ZEROSET, "07", datiStampante, null); // STAMPA X
				
				// Gives the device command an extra second; an interrupt here is swallowed, unlike
				// during the 500 ms sleeps.
				try { Thread.sleep(1000); } catch (InterruptedException e) { }
			}
	
			Thread.sleep(500);
		}
		
		//VENDUTO OPERATORE
		if(StaticState.Impostazioni.StatVendutoOperatore){
			try{hps.StampaStat(R.string.stat_per_operatore,dateFrom, dateTo, false, 0, inTipoDoc,new Reparti(),new Operatore(),new Operatore(), rs, false); }catch (Exception e) {}
	
			Thread.sleep(500);
		}
		
		//VENDUTO CLIENTE
		if(StaticState.Impostazioni.StatVendutoCliente){
			try{hps.StampaStat(R.string.stat_per_cliente,dateFrom, dateTo, false, 0, inTipoDoc,new Reparti(),new Operatore(),new Operatore(), rs, false); }catch (Exception e) {}
			
			Thread.sleep(500);
		}
		
		//VENDUTO SCONTI
		if(StaticState.Impostazioni.StatVendutoSconti){
			try{hps.StampaStat(R.string.stat_sconti,dateFrom, dateTo, false, 0, inTipoDoc,new Reparti(),new Operatore(),new Operatore(), rs, false); }catch (Exception e) {}
			
			Thread.sleep(500);
		}
		
		//VENDUTO MAGGIORAZIONI
		if(StaticState.Impostazioni.StatVendutoMaggiorazioni){
			try{hps.StampaStat(R.string.stat_maggiorazioni,dateFrom, dateTo, false, 0, inTipoDoc,new Reparti(),new Operatore(),new Operatore(), rs, false); }catch (Exception e) {}
			
			Thread.sleep(500);
		}
		
		//VENDUTO SOSPESI
		if(StaticState.Impostazioni.StatVendutoSospesi){
			try{hps.StampaStat(R.string.stat_da_riscuotere,dateFrom, dateTo, false, 0, inTipoDoc,new Reparti(),new Operatore(),new Operatore(), rs, false); }catch (Exception e) {}
			
			Thread.sleep(500);
		}
		
		//RISCOSSO
		if(StaticState.Impostazioni.StatVendutoRiscosso){
			try{hps.StampaStat(R.string.stat_riscosso,dateFrom, dateTo, false, 0, inTipoDoc,new Reparti(),new Operatore(),new Operatore(), rs, false);}catch (Exception e) {}
			
			Thread.sleep(500);
		}
		
		//VENDUTO TOTALE
		if(StaticState.Impostazioni.StatVendutoTotale){
			try{hps.StampaStat(R.string.stat_totale,dateFrom, dateTo, false, 0, inTipoDoc,new Reparti(),new Operatore(),new Operatore(), rs, false); }catch (Exception e) {}
			
			Thread.sleep(500);
		}

		//VENDUTO MONOPOLI
		if(StaticState.Impostazioni.StatVendutoMonopoli){
			int numRep=StaticState.Impostazioni.StatGroupVendutoMonopoli;
			
			// StatGroupVendutoMonopoli becomes IsNumrep, which StampaStat hands to StatTabacchi.
			try{hps.StampaStat(R.string.stat_tabacchi,dateFrom, dateTo, false, numRep, inTipoDoc,new Reparti(),new Operatore(),new Operatore(), rs, false); }catch (Exception e) {}
			
			Thread.sleep(500);
		}
		
		// RESO ARTICOLI
		if(StaticState.Impostazioni.StatResoArticolo){
			try{hps.StampaStat(R.string.stat_reso,dateFrom, dateTo, false, 0, inTipoDoc,new Reparti(),new Operatore(),new Operatore(), rs, false); }catch (Exception e) {}
	    	
			Thread.sleep(500);
			
		}
		
		// The cash-device report needs its two settings, a present key and feature 110 or 104
		// enabled.
		if(StaticState.Impostazioni.StatSolviTec && StaticState.Impostazioni.solviTecENABLE && SecureKeyClass.getPosaKeyExist()
				&& (SecureKeyClass.isEnabledFeatures(110) || SecureKeyClass.isEnabledFeatures(104))){
				
				// Reset before the request so that the wait below blocks until this request
				// answers.
				responded = false;
				
				// Each entry divided by 100 gives the value shown for the matching index; when
				// Manage1Cent is true, values1Cent is used instead, which has 15 entries against
				// 14 here.
				double[] values = new double[]{
					 	2,5,
					 	10,20,
					 	50,100,
					 	200,500,
					 	1000,2000,
					 	5000,10000,
					 	20000,50000
				};
				
				// Assigned before the request starts, so both callbacks and the wait below
				// synchronize on the same object.
				lock = new Object();
				
				final Activity activityLocal = activity;
				
				double[] values1Cent = new double[]{
					 	1,2,
					 	5,10,
					 	20,50,
					 	100,200,
					 	500,1000,
					 	2000,5000,
					 	10000,20000,
					 	50000
					 	
				};
				
				// On success the callback prints the tube report, pauses one second, prints the
				// box report and then wakes MacroReport; on error it only shows the message and
				// wakes it.
				SolviTecWrapper.posaSolviTecMoneyStat(activityLocal, new SolviTecWrapper.OnCallBackResultMoneyStat() {
					
					@Override
					public void onCallBackResponse(SolviTecWrapper.MoneyStat moneyStat) {
						int i=0;
						SolviTecStat mSolviTecDataTotal = new SolviTecStat();
						// moneyTube must not be longer than the chosen denomination array, because
						// i indexes both.
						for(i=0;i<moneyStat.moneyTube.length;i++){
							SolviTecStatItem mSolviTecDataItem = new SolviTecStatItem();
							// The label is values[i] or values1Cent[i] divided by 100 and passed
							// through Converti.ArrotondaEccessoCustomSep.
							mSolviTecDataItem.setValueMoney(Converti.ArrotondaEccessoCustomSep((SolviTecWrapper.Manage1Cent() ?  values1Cent[i] : values[i]) / 100));
							mSolviTecDataItem.setNumberPiece(String.valueOf(moneyStat.moneyTube[i]));
							if(!SolviTecWrapper.Manage1Cent()){
								// The total is the divided value times the piece count, appended
								// as a double; for example, values[2] = 10 with 4 pieces gives
								// 10/100*4 = 0.4, which StampaStat parses back with
								// Double.parseDouble.
								mSolviTecDataItem.setValueTot(StringBuilderFactory.create("").append(values[i] / 100 * moneyStat.moneyTube[i]).toString());
							}else{
								mSolviTecDataItem.setValueTot(StringBuilderFactory.create("").append(values1Cent[i] / 100 * moneyStat.moneyTube[i]).toString());
							}
							
							
							mSolviTecDataTotal.addData(mSolviTecDataItem);
							
						}
						
						// Serialized so that StampaStat can receive it through InTipoDoc, which
						// the SolviTec branch parses back into a SolviTecStat.
						String DataJSON = new Gson().toJson(mSolviTecDataTotal);
						
						// Runs from inside the callback and uses the enclosing instance's dateFrom
						// and dateTo.
						hps.StampaStat(R.string.stat_solvitec,dateFrom, dateTo, false, 0, DataJSON,new Reparti(),new Operatore(),new Operatore(), activity.getResources(), false); 
						
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							
							e.printStackTrace();
						}
						
						SolviTecStat mSolviTecDataTotalBox = new SolviTecStat();
						// Same conversion for moneyBox, printed as the stat_solvitec_box report.
						for(i=0;i<moneyStat.moneyBox.length;i++){
							SolviTecStatItem mSolviTecDataItem = new SolviTecStatItem();
							mSolviTecDataItem.setValueMoney(Converti.ArrotondaEccessoCustomSep((SolviTecWrapper.Manage1Cent() ?  values1Cent[i] : values[i]) / 100));
							mSolviTecDataItem.setNumberPiece(String.valueOf(moneyStat.moneyBox[i]));
							
							if(!SolviTecWrapper.Manage1Cent()){
								mSolviTecDataItem.setValueTot(StringBuilderFactory.create("").append(values[i] / 100 * moneyStat.moneyBox[i]).toString());
							}else{
								mSolviTecDataItem.setValueTot(StringBuilderFactory.create("").append(values1Cent[i] / 100 * moneyStat.moneyBox[i]).toString());
							}
							
							
							
							mSolviTecDataTotalBox.addData(mSolviTecDataItem);
							
						}
						String DataJSONBox = new Gson().toJson(mSolviTecDataTotalBox);
						
						hps.StampaStat(R.string.stat_solvitec_box,dateFrom, dateTo, false, 0, DataJSONBox,new Reparti(),new Operatore(),new Operatore(), activity.getResources(), false); 
						
						// Wakes the thread waiting in MacroReport. responded is set under lock
						// before the notify.
						synchronized (lock) {
							// This is the enclosing instance's field, the one MacroReport checks,
							// not the field of hps.
							responded = true;
							try {
								lock.notifyAll();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					
					@Override
					public void onCallBackError(final String madmessage) {
						// Posts the message to the UI thread, then wakes MacroReport the same way
						// as the success path.
						activityLocal.runOnUiThread(new Runnable() {
						    @Override
						    public void run() {
						    	Custom_Toast.makeText(activity.getApplicationContext(), madmessage, 6000);
							}
						});
						
						synchronized (lock) {
							responded = true;
							try {
								lock.notifyAll();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					
				}, true);
				
				
				// The short sleep lets a fast callback set responded first, in which case the wait
				// is skipped.
				try { Thread.sleep(500); } catch (InterruptedException e1) { }
				
				// attende la risposta del solvitec
				if(!responded){
				
					 // The while loop re-checks responded after each wake-up, so a wake-up without
					 // the flag set does not end the wait.
					 synchronized (lock) {
						try {
							while(!responded) lock.wait();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			
		}
	}
	
	/**
	 * Shorthand that always passes azzeraCassa true, so the VAT report uses REPORT_ZEROSET.
	 */
	public void MacroReport(PrintManager mPrintManager,DatiStampante datiStampante) throws InterruptedException{
		MacroReport(mPrintManager, datiStampante, true);
	}

}
