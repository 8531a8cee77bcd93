package com.custom.posa.Database;

import android.content.ContentValues;
import com.custom.posa.TavoliActivity;
import com.custom.posa.dao.MobileDev;
import com.custom.posa.dao.Sala;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.utils.Converti;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class DbManager  {

	public DbWrapper db;

	// Holds the three barcodes of a monopolio row
	public final class StringTriple {
		public String first;
		public String second;
		public String third;

		public StringTriple(String first, String second, String third) {
			this.first = first;
			this.second = second;
			this.third = third;
		}
	}


	//*****************************************//
	//*****************************************//
	// SETUP PREFERENCE FUNCTIONS
	//*****************************************//
	//*****************************************//


	public void setDefaultPreference(int acer){

		updatePreferences("AbilitaStampaDocumenti", "TRUE");
		updatePreferences("UsaLivelli", "TRUE");
		updatePreferences("demoMode", "FALSE");
		updatePreferences("AbilitaStampaComande", "TRUE");
		updatePreferences("ProgressivoGenerale", "0");
		updatePreferences("StampaAggiunteSuModuloDiverso", "FALSE");
		updatePreferences("NoStampaCoperti", "FALSE");
		updatePreferences("ProgressivoComandeDivisoPerComande", "FALSE");
		updatePreferences("StampaUnLivelloPerVolta", "FALSE");
		updatePreferences("StampaSoloSollecito", "FALSE");
		updatePreferences("StampaComandaTakeW", "FALSE");
		updatePreferences("StampaComandaDirectOrder", "FALSE");
		updatePreferences("StampaRiepilogoComanda", "FALSE");
		updatePreferences("StampanteRiepilogoComande", "");
		updatePreferences("StampaRiepilogoStorni", "FALSE");
		updatePreferences("StampanteRiepilogoStorni", "");
		updatePreferences("RichiediOperatore", "FALSE");
		updatePreferences("RichiediOperatoreAperturaConto", "FALSE");
		updatePreferences("RichiediOperatoreAperturaContoConPassword", "FALSE");
		updatePreferences("AssegnaIncassoCassiere", "FALSE");
		updatePreferences("BloccoContoConOperatoreCheApre", "FALSE");
		updatePreferences("VediImportoTotaleSuRigheConto", "FALSE");
		updatePreferences("GestioneTavoli", "TRUE");
		updatePreferences("ObbligoCoperto", "FALSE");
		updatePreferences("NoTimer", "FALSE");
		updatePreferences("ChiediNomeTavolo", "FALSE");
		updatePreferences("AvvisoGiacmin", "FALSE");
		updatePreferences("AbilitaForzaturaGiacenza", "FALSE");

		updatePreferences("AbilitaCard", "FALSE");
		updatePreferences("AbilitaPalmari", "FALSE");

		updatePreferences("AbilitaTabacchi", "FALSE");
		updatePreferences("AbilitaMenu", "TRUE");
		updatePreferences("AbilitaSaleComplete", "TRUE");
		updatePreferences("PrefPagamenti", "0");


		updatePreferences("AbilitaVarianti", "TRUE");
		updatePreferences("AbilitaIstruzioni", "TRUE");
		updatePreferences("AbilitaPrenotazioni", "TRUE");




		updatePreferences("TipoSoftware", "B");

		updatePreferences("BackupAutomatico", "FALSE");

		updatePreferences("MsgDisplay1", "");
		updatePreferences("MsgDisplay2", "");
		updatePreferences("ImpostaAutomaticamenteListino1", "FALSE");
		updatePreferences("ImpostaPrimaPagina", "TRUE");
		updatePreferences("tax", "0");
		updatePreferences("PowerOnScreenDim", "");
		updatePreferences("PowerOnScreenOff", "");
		updatePreferences("PowerOffScreenDim", "");
		updatePreferences("PowerOffScreenOff", "");
		updatePreferences("AKey", "");

		updatePreferences("pluFontSize", "12");

		//Inizio campi stampanti
		updatePreferences("Stampante_nome_1", "");
		updatePreferences("Stampante_ip_1", "");
		updatePreferences("Stampante_riepilogo_1", "FALSE");
		updatePreferences("Stampante_carta_1", "80");
		updatePreferences("Stampante_progressivo_1", "0");
		updatePreferences("Stampante_conti_1", "FALSE");
		updatePreferences("Copie_Comanda_1", "0");
		updatePreferences("PuoiUtilizzare_stampante_1", "FALSE");

		updatePreferences("Stampante_nome_2", "");
		updatePreferences("Stampante_ip_2", "");
		updatePreferences("Stampante_riepilogo_2", "FALSE");
		updatePreferences("Stampante_carta_2", "80");
		updatePreferences("Stampante_progressivo_2", "0");
		updatePreferences("Stampante_conti_2", "FALSE");
		updatePreferences("Copie_Comanda_2", "0");
		updatePreferences("PuoiUtilizzare_stampante_2", "FALSE");

		updatePreferences("Stampante_nome_3", "");
		updatePreferences("Stampante_ip_3", "");
		updatePreferences("Stampante_riepilogo_3", "FALSE");
		updatePreferences("Stampante_carta_3", "80");
		updatePreferences("Stampante_progressivo_3", "0");
		updatePreferences("Stampante_conti_3", "FALSE");
		updatePreferences("Copie_Comanda_3", "0");
		updatePreferences("PuoiUtilizzare_stampante_3", "FALSE");

		updatePreferences("Stampante_nome_4", "");
		updatePreferences("Stampante_ip_4", "");
		updatePreferences("Stampante_riepilogo_4", "FALSE");
		updatePreferences("Stampante_carta_4", "80");
		updatePreferences("Stampante_progressivo_4", "0");
		updatePreferences("Stampante_conti_4", "FALSE");
		updatePreferences("Copie_Comanda_4", "0");
		updatePreferences("PuoiUtilizzare_stampante_4", "FALSE");

		updatePreferences("Stampante_nome_5", "");
		updatePreferences("Stampante_ip_5", "");
		updatePreferences("Stampante_riepilogo_5", "FALSE");
		updatePreferences("Stampante_carta_5", "80");
		updatePreferences("Stampante_progressivo_5", "0");
		updatePreferences("Stampante_conti_5", "FALSE");
		updatePreferences("Copie_Comanda_5", "0");
		updatePreferences("PuoiUtilizzare_stampante_5", "FALSE");

		updatePreferences("Stampante_nome_6", "");
		updatePreferences("Stampante_ip_6", "");
		updatePreferences("Stampante_riepilogo_6", "FALSE");
		updatePreferences("Stampante_carta_6", "80");
		updatePreferences("Stampante_progressivo_6", "0");
		updatePreferences("Stampante_conti_6", "FALSE");
		updatePreferences("Copie_Comanda_6", "0");
		updatePreferences("PuoiUtilizzare_stampante_6", "FALSE");

		updatePreferences("Stampante_usaecr_1", "FALSE");
		updatePreferences("Stampante_usaecr_2", "FALSE");
		updatePreferences("Stampante_usaecr_3", "FALSE");
		updatePreferences("Stampante_usaecr_4", "FALSE");
		updatePreferences("Stampante_usaecr_5", "FALSE");
		updatePreferences("Stampante_usaecr_6", "FALSE");

		updatePreferences("PrefPagamento", "0");

		//Inizio campi preference Ecr

		updatePreferences("TipoEcr", "FALSE");
		updatePreferences("Porta_Ecr", "9100");
		updatePreferences("Carta_60", "FALSE");
		updatePreferences("Intestazione_Ecr", "");
		updatePreferences("Messaggio_Cortesia", "");
		updatePreferences("Tabella_Iva", "");
		updatePreferences("Messaggio_Display", "");
		updatePreferences("TimeOutNormale", "3000");
		updatePreferences("TimeOutExtra", "120000");

		updatePreferences("StampaScontrino", "TRUE");
		updatePreferences("StampaFattura", "TRUE");
		updatePreferences("StampaFatturaRiepilogativa", "TRUE");
		updatePreferences("StampaEstratto", "TRUE");
		updatePreferences("StampaFatturaBuoniPasto", "TRUE");
		updatePreferences("StampaScontrinoNonFisc", "FALSE");
		updatePreferences("StampaFatturaNonFisc", "FALSE");
		updatePreferences("StampaFatturaRiepNonFisc", "FALSE");
		updatePreferences("StampaFatturaBpNonFisc", "FALSE");
		updatePreferences("StampaEstrattoNonFisc", "FALSE");
		updatePreferences("StampaFatturaBpTaccaNera", "FALSE");
		updatePreferences("StampaFatturaTaccaNera", "FALSE");
		updatePreferences("StampaRicevutaFiscaleTaccaNera", "FALSE");
		updatePreferences("StampaFatturaRiepTaccaNera", "FALSE");
		updatePreferences("StampaDocumentiNonfiscale", "FALSE");
		updatePreferences("StampanteTaccaNera", "");
		updatePreferences("Fattura_DGFE", "TRUE");
		updatePreferences("NoStampaSeZero", "FALSE");

		updatePreferences("RaggruppaPerCategoria", "FALSE");
		updatePreferences("UsaCategoriaInStampa", "FALSE");
		updatePreferences("RitiraScontrinoPreconto", "TRUE");

		updatePreferences("AbilitaStampaPezzi", "TRUE");
		updatePreferences("StampaPersone", "TRUE");

		updatePreferences("LogDebug", "FALSE");
		updatePreferences("LogCat", "FALSE");

		//****BackOffice**

		updatePreferences("SimboloValuta", "€");
		updatePreferences("DescrizioneValuta", "EUR");
		updatePreferences("tipoEcr", "");
		updatePreferences("ProgrScontrino", "0");
		updatePreferences("ProgrPreconto", "0");
		updatePreferences("ProgrFattura", "0");
		updatePreferences("ProgrNotaCredito", "0");
		updatePreferences("ProgrFatturaRiep", "0");
		updatePreferences("ProgrTicket", "0");
		updatePreferences("ProgrFatturaBp", "0");
		updatePreferences("DescriLineaTiket", "Varie");
		updatePreferences("IvaTicket", "10");
		updatePreferences("ApprendimentoEcr", "FALSE");
		updatePreferences("Bufferizza_Ecr", "FALSE");

		updatePreferences("Buzzer_Ecr", "FALSE");
		updatePreferences("IvaMenuFisso", "10");
		updatePreferences("SpostaTavoli", "TRUE");
		updatePreferences("StampaSegnalazioneSuSposta", "TRUE");
		updatePreferences("StampaComandaSpostamento", "TRUE");
		updatePreferences("NonContareSePrezzoZero", "TRUE");
		updatePreferences("StampaIntestazioneSuComande", "FALSE");
		updatePreferences("StampaIntestazioneSuPreconto", "FALSE");
		updatePreferences("StampaIntestazioneSuDocumenti", "TRUE");

		//**Fine BackOffice**

		//***Database Version***
		updatePreferences("dbver", "37");

		updatePreferences("AbilitaHappyHour", "FALSE");

		updatePreferences("HappyHourFrom_hour", "");
		updatePreferences("HappyHourFrom_minute", "");
		updatePreferences("HappyHourTo_hour", "");
		updatePreferences("HappyHourTo_minute", "");
		updatePreferences("HappyHourListino", "1");
		updatePreferences("MachineName", "CASSA 1");
		updatePreferences("PasswordProgramma", "PASSWORD_PLACEHOLDER");
		updatePreferences("Time_delay_message", "10");

		//Tastiera
		updatePreferences("TastieraLayOrizzontale", "TRUE");
		updatePreferences("TastieraLayVerticale", "TRUE");

		updatePreferences("Des_Contanti", "Contanti");
		updatePreferences("Des_Credito", "Credito");
		updatePreferences("Des_CartaCredito", "Carta di credito");
		updatePreferences("Des_CartaDebito", "Bancomat");

		updatePreferences("StatVendutoTotale", "FALSE");
		updatePreferences("StatVendutoTotaleDettaglio", "FALSE");
		updatePreferences("StatVendutoArticolo", "FALSE");
		updatePreferences("StatVendutoOperatore", "FALSE");
		updatePreferences("StatVendutoCliente", "FALSE");
		updatePreferences("StatVendutoCassiere", "FALSE");
		updatePreferences("StatVendutoCategorie", "FALSE");
		updatePreferences("StatVendutoCategorieGruppo", "0");
		updatePreferences("StatVendutoSospesi", "FALSE");
		updatePreferences("StatVendutoRiscosso", "FALSE");
		updatePreferences("StatVendutoSconti", "FALSE");
		updatePreferences("StatVendutoIva", "FALSE");
		updatePreferences("StatVendutoMonopoli", "FALSE");
		updatePreferences("StatResoArticolo", "FALSE");
		updatePreferences("StatVendutoMaggiorazioni", "FALSE");
		updatePreferences("RigheStampanteTaccaNera", "22");
		updatePreferences("VirgolaAutomatica", "FALSE");

		updatePreferences("StatGroupVendutoMonopoli", "0");

		updatePreferences("turno1_da", "24:00");
		updatePreferences("turno1_a", "23:59");
		updatePreferences("turno2_da", "24:00");
		updatePreferences("turno2_a", "23:59");
		updatePreferences("turno3_da", "24:00");
		updatePreferences("turno3_a", "23:59");
		updatePreferences("TurnoCorrente", "1");

		updatePreferences("AbilitaDisplay", "TRUE");
		updatePreferences("AbilitaMessaggioDisplay", "TRUE");

		updatePreferences("DescrizioneMenuFisso", "Menu Fisso");

		updatePreferences("Spool_Stampa", "TRUE");

		updatePreferences("StampaLogoFattura", "FALSE");

		updatePreferences("StampaScorporoScontrino", "FALSE");

		updatePreferences("ProgrVenduto", "0");
		updatePreferences("ProgrAzzeramenti", "0");

		updatePreferences("MiaFunzione1Desc", "-5%");
		updatePreferences("MiaFunzione1Mod", "MiaFunzioneM1");
		updatePreferences("MiaFunzione1Val", "5");

		updatePreferences("MiaFunzione2Desc", "+5%");
		updatePreferences("MiaFunzione2Mod", "MiaFunzioneP1");
		updatePreferences("MiaFunzione2Val", "5");

		updatePreferences("DynamicBC_flag", "FALSE");
		updatePreferences("DynamicBC_json",  "{\"List\":[]}");

		updatePreferences("VoidTableTimer",  "FALSE");

		updatePreferences("VoidComandeAzzeramento",  "TRUE");



		//Prima attivazione
		updatePreferences("EulaData",  "");

		updatePreferences("StampaResocontoRomana",  "FALSE");
		updatePreferences("StampaArticoliAggregati",  "FALSE");
		updatePreferences("StampaIntestazioneTallon",  "FALSE");
		updatePreferences("StampaPrezzoTallon",  "FALSE");


		//Spedizioni
		updatePreferences("AbilitaSpedizione", "FALSE");
		updatePreferences("NomeSpedizione", "");
		updatePreferences("PrezzoSpedizione", "");
		updatePreferences("TimeSlotDelivera", "0");


		UpdatePreferencesDeviceSpecific(acer);


	}



	public void setListiniPolicy(MobileDev mobileDev, int policy){
		ContentValues cv = new ContentValues();
		cv.put("ListiniPolicy", policy);
		db.update("mobiledev", cv, "ID_mobiledev=" + mobileDev.getID(), null);
	}


	public String setSizePageMenuComp(String value) {
		ContentValues cv = new ContentValues();
		cv.put("Valore", value);
		db.update("preferences", cv, "Chiave = 'SizePageMenuComp'", null);
		return value;
	}


	public void setTableRowVal(String tableName,
							   String colName1, String value1,
							   String colName2, String value2) {
		String sql = "update "+tableName+" set " + colName1 + "='" + value1 + "' where " + colName2 + " " + value2;
		db.execSQL(sql);
	}

	//****************************
	//*** PAGAMENTI FUNCTIONS ***
	//****************************

	public void stornaPagamento(long ID_Pagamenti) {
		ContentValues uno = new ContentValues();
		uno.put("stornato", Converti.booleToString(false));
		db.update("pagamenti", uno, "ID_Pagamenti=" + ID_Pagamenti, null);
		writeRemoteSpool(null);
	}



	public void svuotaTavolo(Scontrino sc) {
		svuotaTavoloNotify(sc, true);
	}

	public void svuotaTavoloNotify(Scontrino sc, boolean notify) {
		svuotaTavolo(sc, false, false, notify);
		if (sc != null &&  sc.getTavolo() != null)
			TavoliActivity.closeTable(sc.getTavolo().ID_Tavoli);

		if (sc != null &&  sc.getTavolo() != null && sc.getTavolo().getEmptyAlreadyDone()) {

			int id_parent = 0;
			if (sc.getTavolo().ID_parent != 0)
				id_parent = sc.getTavolo().ID_parent;
			else {
				DbManager db = new DbManager();
				id_parent = db.getTavolo(sc.getTavolo().ID_Tavoli).ID_parent;
				db.close();
			}

			// A table with a parent is a split table and is removed once emptied
			if (id_parent != 0) {
				this.db.delete("tavoli", "ID_Tavoli = @ID_Tavoli", new String[]{String.valueOf(sc.getTavolo().ID_Tavoli)});
			}

		}

	}



	//*********************************
	//** Svuota Tavolo Fine          **
	//*********************************


	//****************************
	//*** TAVOLI FUNCTIONS ***
	//****************************


	public void svuotaTuttiTavoli() {
		List<Sala> sale;
		String whereText = "(";
		sale = getArchivioSale(false);
		for (int i = 0; i < sale.size(); i++) {
			LinkedList<Tavolo> tavoli = getTavoli(sale.get(i).ID_Sale);
			for (int j = 0; j < tavoli.size(); j++) {
				if(!tavoli.get(j).isDelivera())
					whereText += ("," + tavoli.get(j).ID_Tavoli);
			}
		}
		whereText = whereText.replaceFirst(",", "");
		whereText += ")";
		ContentValues uno = new ContentValues();
		uno.put("OraAperturaTavolo", "0001-01-01 00:00:00");
		uno.put("OraSegue", "0001-01-01 00:00:00");
		uno.put("Colore", "#00FFFFFF");
		uno.put("Importo", "");
		uno.put("PAX", 0);
		uno.put("Cliente", 0);
		uno.put("PosizioneX_V", 0);
		uno.put("PosizioneY_V", 0);
		uno.put("ClienteTMP", "");
		db.update("tavoli", uno, null, null);

		db.delete("tavoli", "ID_parent != '' and ID_parent != '0'", null);


		if (whereText.length() > 2)
			db.delete("contiaperti", "Tavolo IN " + whereText, null);
		insertCancellazione("TAVOLI");
		TavoliActivity.closeTable(-1);
	}


	// Removes surrounding blanks and NUL characters from the stored barcodes
	public void trimBarcode() {
		HashMap<Integer,String> barcodes = new HashMap<>();
		String query = "SELECT ID_Articoli, Barcode FROM articoli WHERE Barcode!=\"\"";
		Cursor rs = db.rawQuery(query, null);
		for (rs.moveToFirst(); !rs.isAfterLast(); rs.moveToNext()) {
			barcodes.put(rs.getInt(0), rs.getString(1));
		}

		ArrayList<Integer> list = new ArrayList<>(barcodes.keySet());
		if (barcodes.size() > 0) {
			for (int i:list) {
				ContentValues cv = new ContentValues();
				cv.put("Barcode", barcodes.get(i).trim().replace("\0", ""));
				db.update("articoli", cv, "ID_Articoli = " + i, null);
			}
		}

		HashMap<Integer,StringTriple> monopolio = new HashMap<>();
		query = "SELECT ID_monopolio, Barcode1, Barcode2, Barcode3 FROM monopolio WHERE Barcode1!='' OR Barcode2!='' OR Barcode3!=''";
		rs = db.rawQuery(query, null);
		for (rs.moveToFirst(); !rs.isAfterLast();rs.moveToNext()) {
			monopolio.put(rs.getInt(0),
					new StringTriple(rs.getString(1),
					rs.getString(2),
					rs.getString(3)));
		}

		ArrayList<Integer> listmon = new ArrayList<>(monopolio.keySet());
		if (monopolio.size() > 0) {
			for (int i:listmon) {
				ContentValues cv = new ContentValues();
				cv.put("Barcode1", monopolio.get(i).first.trim().replace("\0", ""));
				cv.put("Barcode2", monopolio.get(i).second.trim().replace("\0", ""));
				cv.put("Barcode3", monopolio.get(i).third.trim().replace("\0", ""));
				db.update("monopolio", cv, "ID_monopolio=" + i, null);
			}
		}


	}
	//****************************
	//*** CASSA ARTICOLI FUNZIONI ***
	//****************************



	public void updateAliasArticoliPagina(String alias, int iD_Cassa_Articoli) {
		ContentValues uno = new ContentValues();
		uno.put("AliasSottoArticolo", alias);
		db.update("cassa_articoli", uno, "ID_Cassa_Articoli=" + iD_Cassa_Articoli, null);
	}

	public void updateAliasPagina(String alias, int iD_Pagina) {
		ContentValues uno = new ContentValues();
		uno.put("Alias", alias);
		db.update("cassa_pagine", uno, "ID_Pagina=" + iD_Pagina, null);
	}


	public void updateAllMonopolioSettings(String CodCliente,
										   String OrdineNr,
										   String Cognome,
										   String Nome,
										   String RivenditaNr,
										   String RivenditaDi,
										   String Tel,
										   String TipoNegozio,
										   String URLcustom,
										   String U88mail,
										   String StampaNF,
										   boolean VendiTastiera,
										   String cassaView,
										   String esenzStampa){
		updateMonopolioSetting(CodCliente,"CodCliente");
		updateMonopolioSetting(OrdineNr,"OrdineNr");
		updateMonopolioSetting(Cognome,"Cognome");
		updateMonopolioSetting(Nome,"Nome");
		updateMonopolioSetting(RivenditaNr, "RivenditaNr");
		updateMonopolioSetting(RivenditaDi, "RivenditaDi");
		updateMonopolioSetting(Tel, "Tel");
		updateMonopolioSetting(TipoNegozio, "TipoNegozio");
		updateMonopolioSetting(URLcustom, "URLcustom");
		updateMonopolioSetting(U88mail, "U88mail");
		updateMonopolioSetting(StampaNF, "StampaNF");
		updateMonopolioSetting(Converti.booleToString(VendiTastiera), "VendiTastiera");
		updateMonopolioSetting(cassaView, "cassaView");
		updateMonopolioSetting(esenzStampa, "EsenzStampa");
	}




	public void updateConnectionIpAddress(MobileDev mobileDev) {
		ContentValues cv = new ContentValues();
		cv.put("Ip", mobileDev.getIp());
		cv.put("kuo_vc", mobileDev.getKuoVc());
		db.update("mobiledev", cv, "Mac=?", new String[]{mobileDev.getMac()});
	}


	public void updateConnectionMacAddress(MobileDev mobileDev) {
		ContentValues cv = new ContentValues();
		cv.put("Mac", mobileDev.getMac());
		cv.put("Altro", mobileDev.getAltro());
		cv.put("Ip", mobileDev.getIp());
		cv.put("Abilitato", Converti.booleToString(mobileDev.getAbilitato()));
		cv.put("kuo_vc", mobileDev.getKuoVc());
		db.update("mobiledev", cv, "Mac=?", new String[]{mobileDev.getMac()});
	}



}
