/*
 * Serves as one flat, mutable data holder: a long run of public fields, mostly booleans, ints and
 * Strings, that other code reads and writes directly. No method here loads, saves or validates
 * anything. Until a caller assigns a field, it holds either its explicit initializer or the Java
 * default (false, 0 or null). The Context field is the only one with accessor methods, and the
 * nested enum TipoECR is the only type declared inside.
 */
package com.custom.posa.dao;

import android.content.Context;

import biz.dalvavio.posconnector.emv.EmvStatusCode;

import com.custom.posa.CustomDrv.Wrapper;

/**
 * Every field is public and there are no checks or locks. Whoever holds a reference to an instance
 * sees every other holder's writes at once, so any change to a field's type or meaning reaches
 * every reader directly.
 */
public class ImpostazioniFields 
{
	/**
	 * Fields with no initializer, like this String, stay null until assigned, so readers must
	 * handle null before calling methods on them.
	 */
	public String SizePageMenuComp;
	/**
	 * Starts null and nothing here creates a Wrapper, so a caller has to assign one before
	 * dereferencing it.
	 */
	public Wrapper wp = null;
	public boolean LogCat = false;
	public boolean LogDebug = false;
	public String MachineName;
	/**
	 * These notify Strings default to null, while emailNotifyTimer below defaults to 0. No unit or
	 * range is fixed for the timer in this class.
	 */
	public String emailNotifyServer;
	public String emailNotifyEmail;
	public String emailNotifyPwd;
	public int emailNotifyTimer;
	public boolean RemoteBkCloudAuto = false; 
	public boolean VoidTableTimer;
	/**
	 * Both timeouts are plain ints defaulting to 0. Any bounds or units are up to the code that
	 * reads them.
	 */
	public int TimeOutNormale;
	public int TimeOutExtra;
	/**
	 * Two parallel groups of three Strings (Desc, Val, Mod) follow, numbered 1 and 2, all null by
	 * default. Code handling one group must be mirrored for the other.
	 */
	public String MiaFunzione1Desc;
	public String MiaFunzione1Val;
	public String MiaFunzione1Mod;
	public String MiaFunzione2Desc;
	public String MiaFunzione2Val;
	public String MiaFunzione2Mod;
	public boolean DynamicBC_flag = false;
	/**
	 * The JSON is kept as raw text and is not parsed here. A caller that enables DynamicBC_flag
	 * must also supply a string its reader can parse.
	 */
	public String DynamicBC_json;
	public boolean isEulaToRead;
	public String EulaData;
	public boolean BarcodeIesAppEnable = false;
	public boolean SingleErrorOnly = false;
	public boolean PosExchangeLogEnabled = false;
	/**
	 * An int level defaulting to 0. Nothing in this class restricts it to a set of values.
	 */
	public int PosExchangeLogLevel = 0;
	public String FidelityCashRegisterCode;
	public String fidelitySeed;
	public int fidelityType;
	
	/**
	 * Delivera_addPriceDelivery is the only long field in the class. It starts at 0, while the
	 * other Delivera_ fields start at null, false or 0 by default.
	 */
	public long Delivera_addPriceDelivery = 0;
	public String Delivera_appDescriptorSalt;
	public String Delivera_appDescriptorSlug;
	public String Delivera_appEnv;
	public boolean Delivera_ePrintManager;
	public boolean Delivera_ePrintManagerAutoPrinter;
	public String Delivera_endServiceA;
	public String Delivera_endServiceB;
	public String Delivera_progressive;
	public String Delivera_startServiceA;
	public String Delivera_startServiceB;
	public int Delivera_syncPrintManager;
	
	public boolean solviTecENABLE = false;
	public boolean solviTecENABLEMessagesLevel = false;
	public String solviTecIP;
	/**
	 * The solviTec port is an int. PosPort, PosTcpPortGT, Porta_Ecr, Porta_Ecr_KOM,
	 * Port_Scambio_Importo and FTPPort are Strings, so they must be parsed before use as numbers.
	 */
	public int solviTecPORT;
	public int solviTecTO;
	/**
	 * solviTecModel is explicitly 0, the same as the int default, so an unset model and a model
	 * set to 0 look alike.
	 */
	public int solviTecModel = 0;
	public String solviTecUserName;
	public String solviTecPassword;
	public String CashlogyMin;
	
	/**
	 * A nested enum with two constants, used by the tipoEcr field. It is distinct from the boolean
	 * TipoEcr declared further down, whose name differs only in case.
	 */
	public enum TipoECR {Custom, Fasy};
	/**
	 * Has no initializer, so it is null until set. A switch on it before assignment throws
	 * NullPointerException.
	 */
	public TipoECR tipoEcr;
	public boolean Carta_60;
	/**
	 * Several settings come in pairs with and without a _KOM suffix (Carta_60, Indirizzo_Ecr,
	 * Porta_Ecr, UsaEcr, ColonneStampa). Each half is an independent field and nothing keeps the
	 * two in step.
	 */
	public boolean Carta_60_KOM = false;
	public String Indirizzo_Ecr;
	public String Indirizzo_Ecr_KOM;
	public String Porta_Ecr;
	public String Porta_Ecr_KOM;
	/**
	 * The ten Des_ labels are null until assigned. Code building text from them must guard against
	 * null.
	 */
	public String Des_Contanti;
	public String Des_Credito;
	public String Des_Bonifico;
	public String Des_CartaDebito;
	public String Des_CartaCredito;
	public String Des_Fidelity;
	public String Des_BuoniPasto;
	public String Des_ScontoAPagare;
	public String Des_Satispay;
	public String Des_CustomPay;
	/**
	 * Defaults to 0. This class does not tie the number to any of the Des_ labels above.
	 */
	public int PrefPagamento;
	
	public String DescrizioneMenuFisso;
	public boolean AmountRoundedSW;
	public boolean AmountRoundedFW;
	public int IvaMenuFisso;
	public String AKey;
	public String Produttore;
	public String TipoSoftware;
	public String ModelloReleaseAMF;
	public String TabellaCodiciInUsoECR;
	public String SezionaleFattura;
	public String IP_Scambio_Importo;
	public String Port_Scambio_Importo;
	public boolean Enable_Scambio_Importo = false;
	public boolean Enable_Pos_Merchant_Receipt;
	public boolean Enable_Pos_Void_Receipt;

	public boolean Enable_Scambio_Importo_Pax = false;
	public boolean Enable_Display_Printer = false;
	public boolean UsaEcr;
	public boolean UsaEcr_KOM = false;
	public int Time_delay_message;
	public boolean EnableAsportoPrinter = false;
	public int SelectedAsportoPrinter = 0;
	public boolean customPaxPosConnectorEnable = false;
	public boolean customPaxDoppiaCopia = false;
	public boolean customPayPosConnectorEnable;
	public int PrinterSavePaper = 0;
	/**
	 * Unlike most object fields here, this one starts at a defined value,
	 * EmvStatusCode.DISCONNECTED, so it can be read before any connection code has run without a
	 * null check.
	 */
	public EmvStatusCode PosConnectorStatus = EmvStatusCode.DISCONNECTED; 
	public boolean Enable_POS = false;
	public boolean PosGTActive = false;
	public String PosTcpPortGT;
	public boolean PosIgnoreConnParams = false;
	public String PosIpGT;
	public String PosIdGT;
	public String PosIdTlsCert;
	/**
	 * The int fields ending in Position (this one, PosConnectionTypePosition,
	 * PosServiceTypePosition and PosTransportPrtlPosition) all start at 0. No bound is enforced
	 * here.
	 */
	public int PosChannelPosition = 0;
	public String PosTerminalId;
	public String PosServiceName;
	public String PosPersonalizationProfile;
	public int PosExchangeMode = 0;
	public int PosConnectionTypePosition = 0;
	public String PosIp;
	public String PosPort;
	public int PosServiceTypePosition = 0;
	
	public int PosTransportPrtlPosition = 0;
	public boolean PosConnectorEnableScambioImporto = false;
	public boolean PosForceAsReady = false;
	
	public String posteMerchantId;
	public String posteSecret;
	public String posteServer;
	public String posteShopId;
	public String posteTerminalId;
	public String posteVendor;
	
	public boolean satispayCrypto;
	public String satispayToken;
	public String satispayURLServer;
	public boolean sisalpayCrypto;
	public String sisalpayURLServer;
	
	public boolean ApprendimentoEcr = false;
	public boolean NonContareSePrezzoZero;
  
	public boolean Intestazione_Doppia = false;
	public String Intestazione_Ecr;
	public String DescriLineaTiket;
	public int ColonneStampa;
	public int ColonneStampa_KOM;
	
	public String Intestazione_Fatt;
	public String GranTotale;
	public boolean Buzzer_Ecr = false;
	public boolean Bufferizza_Ecr = false;
	
	public boolean ObbligoCoperto = false;
	/**
	 * The listino number is an int. The hours and minutes of two from/to pairs are held as
	 * separate ints, all 0 by default, with no range check, so values outside 0 to 23 or 0 to 59
	 * are accepted.
	 */
	public int HappyHourListino;
	public int HappyHourTo_hour;
	public int HappyHourFrom_hour;
	public int HappyHourTo2_hour;
	public int HappyHourFrom2_hour;
	public int HappyHourTo_minute;
	public int HappyHourFrom_minute;
	public int HappyHourTo2_minute;
	public int HappyHourFrom2_minute;
	
	
	public boolean AbilitaDisplay = false;
	public boolean AbilitaPrenotazioni = false;
	public boolean AbilitaMessaggioDisplay = false;
	public boolean AbilitaStampaComande;
	
	public boolean GestioneTavoli;
	public boolean RichiediOperatore;
	public boolean RichiediOperatoreAperturaConto;
	public boolean RichiediOperatoreAperturaContoConPassword = false;
	public boolean BloccoContoConOperatoreCheApre = false;
	public boolean AssegnaIncassoCassiere;
	
	public boolean AbilitaVarianti = false;
	
	public boolean AbilitaForzaturaGiacenza = false;
	public boolean AvvisoGiacmin = false;
	
	public boolean TastieraLayOrizzontale = false;
	public boolean TastieraLayVerticale = false;
	public boolean LayoutMancino = false;
	public int pluFontSize;
	public boolean StampaSegnalazioneSuSposta = false;
	public boolean StampaComandaSpostamento = false;
	public boolean SpostaTavoli = false;
	
	public boolean ComprimiRigheScontrino = false;
	
	public boolean UsaLivelli = false;
	public boolean RaggruppaPerCategoria;
	public boolean VediImportoTotaleSuRigheConto;
	/**
	 * Four int settings in On/Off and Dim/Off combinations, all 0 by default. Their units are not
	 * fixed in this class.
	 */
	public int PowerOnScreenDim;
	public int PowerOnScreenOff;
	public int PowerOffScreenDim;
	public int PowerOffScreenOff;
	
	public String PrezzoSpedizione;
	public String NomeSpedizione;
	public boolean UsaCategoriaInStampa = false;
	public boolean StampaComandaTakeW = false;
	public boolean StampaComandaDirectOrder = false;
	public boolean StampaRiepilogoStorni;
	public boolean StampaRiepilogoComanda;
	public String StampanteRiepilogoComande;
	public String StampanteRiepilogoStorni;
	public boolean StampaArticoliAggregati = false;
	public boolean StampaUnLivelloPerVolta;
	public boolean StampaSoloSollecito;
	public boolean StampaPersone;
	/**
	 * A boolean named TipoEcr, separate from the enum-typed tipoEcr above. Writing one leaves the
	 * other unchanged.
	 */
	public boolean TipoEcr = false;
	public int IvaTicket;
	public String IvaRomana;
	public boolean StampaResocontoRomana;

	public int ProgressivoGenerale = 0;

	public String SimboloValuta;
	public String DescrizioneValuta;
	/**
	 * The only double in the class. It defaults to 0.0.
	 */
	public double tax;

	public boolean ViewOnlyCustomDep = false;
	
	//KITCHEN MONITOR 
	public KitchenMonitorPreference[] KM_GENERIC = null;
	
	/**
	 * From here on, each per-slot setting is repeated as six numbered fields, suffixes 1 to 6,
	 * across twelve groups up to Copie_Comanda. Because they are not arrays, code choosing slot n
	 * must name each field. Adding a slot means adding a field to every group.
	 */
	public boolean PuoiUtilizzare_stampante_1 = false;
	public boolean PuoiUtilizzare_stampante_2 = false;
	public boolean PuoiUtilizzare_stampante_3 = false;
	public boolean PuoiUtilizzare_stampante_4 = false;
	public boolean PuoiUtilizzare_stampante_5 = false;
	public boolean PuoiUtilizzare_stampante_6 = false;
	
	public String Stampante_nome_1;
	public String Stampante_nome_2;
	public String Stampante_nome_3;
	public String Stampante_nome_4;
	public String Stampante_nome_5;
	public String Stampante_nome_6;
	
	public boolean Stampante_riepilogo_1 = false;
	public boolean Stampante_riepilogo_2 = false;
	public boolean Stampante_riepilogo_3 = false;
	public boolean Stampante_riepilogo_4 = false;
	public boolean Stampante_riepilogo_5 = false;
	public boolean Stampante_riepilogo_6 = false;
	
	public boolean Stampante_conti_1 = false;
	public boolean Stampante_conti_2 = false;
	public boolean Stampante_conti_3 = false;
	public boolean Stampante_conti_4 = false;
	public boolean Stampante_conti_5 = false;
	public boolean Stampante_conti_6 = false;
	
	public boolean Stampante_usaecr_1 = false;
	public boolean Stampante_usaecr_2 = false;
	public boolean Stampante_usaecr_3 = false;
	public boolean Stampante_usaecr_4 = false;
	public boolean Stampante_usaecr_5 = false;
	public boolean Stampante_usaecr_6 = false;
	
	public boolean Stampante_cut_1 = false;
	public boolean Stampante_cut_2 = false;
	public boolean Stampante_cut_3 = false;
	public boolean Stampante_cut_4 = false;
	public boolean Stampante_cut_5 = false;
	public boolean Stampante_cut_6 = false;
	
	public boolean Stampante_usaecrkom_1 = false;
	public boolean Stampante_usaecrkom_2 = false;
	public boolean Stampante_usaecrkom_3 = false;
	public boolean Stampante_usaecrkom_4 = false;
	public boolean Stampante_usaecrkom_5 = false;
	public boolean Stampante_usaecrkom_6 = false;
	
	public String Stampante_ip_1;
	public String Stampante_ip_2;
	public String Stampante_ip_3;
	public String Stampante_ip_4;
	public String Stampante_ip_5;
	public String Stampante_ip_6;
	
	public String Stampante_carta_1;
	public String Stampante_carta_2;
	public String Stampante_carta_3;
	public String Stampante_carta_4;
	public String Stampante_carta_5;
	public String Stampante_carta_6;
	
	public String Stampante_message_1;
	public String Stampante_message_2;
	public String Stampante_message_3;
	public String Stampante_message_4;
	public String Stampante_message_5;
	public String Stampante_message_6;
	
	/**
	 * These counters are explicitly 0. The Copie_Comanda fields below have no initializer but are
	 * also 0 by the int default, so a copy count of 0 is what an unset slot holds.
	 */
	public int Stampante_progressivo_1 = 0;
	public int Stampante_progressivo_2 = 0;
	public int Stampante_progressivo_3 = 0;
	public int Stampante_progressivo_4 = 0;
	public int Stampante_progressivo_5 = 0;
	public int Stampante_progressivo_6 = 0;
	
	public int Copie_Comanda_1;
	public int Copie_Comanda_2;
	public int Copie_Comanda_3;
	public int Copie_Comanda_4;
	public int Copie_Comanda_5;
	public int Copie_Comanda_6;
	
	public boolean AbilitaHappyHour = false;
	public boolean AbilitaSaleComplete = false;
	public boolean AbilitaCard = false;
	public boolean AbilitaPalmari = false;	
	public boolean AbilitaTabacchi= false;
	public boolean AbilitaSpedizione= false;
	
	public boolean AbilitaIstruzioni = false;
	public boolean DeliveraAutomaticPrintOrder = false;
	public int TimeSlotDelivera = 0;
	public boolean AbilitaStampaPezzi  = false;
	public boolean RemoteDataAPITransmissionEnable = false;
	public boolean RemoteDataSendTicket = false;
	public boolean dematerialized_ticket = false;
	public String RemoteDataAPIURLServer;
	public String RemoteDataAPIUser;
	public String RemoteDataAPIPassword;
	public String RemoteDataBIC_desc;
	public String RemoteDataIBAN_desc;
	public String RemoteDataIB_desc;
	public String LicenseUpdateURLServer;
	public boolean AbilitaStampaDocumenti = false;
	public boolean AbilitaMenu = false;
	public boolean StampaScorporoScontrino = false;
	public boolean VisualizzaGiacenza = false;
	public boolean VisualizzaTotale = false;
	public boolean ImpostaPrimaPagina = false;
	public boolean StampaLogoFattura = false;
	public boolean StampaTicketPrelievo = false;
	public boolean StampaFattura;
	public boolean StampaScontrino;
	public boolean StampaRicevutaFiscale;
	public boolean StampaFatturaBuoniPasto;
	public int InvoiceSender;
	
	public boolean StampaIntestazioneSuComande;
	public boolean StampaIntestazioneSuDocumenti;
	public boolean StampaIntestazioneSuFattura;
	public boolean StampaIntestazioneSuPreconto;
	public boolean StampaIntestazioneTallon;
	public boolean StampaPrezzoTallon;
	
	public boolean StampaFatturaTaccaNera = false;
	public boolean StampaFatturaRiepTaccaNera = false;
	public String StampanteTaccaNera;
	public int RigheStampanteTaccaNera;
	public boolean StampaScontrinoNonFisc = false;
	public boolean StampaScontrinoRiepNonFisc;
	public boolean StampaFatturaNonFisc = false;
	public boolean StampaFatturaRiepilogativa = false;
	public boolean StampaFatturaRiepNonFisc = false;
	public boolean StampaFatturaRiepBpFisc;
	
	public String Numero_DGFE;
	public boolean Fattura_DGFE = false;
	
	public boolean StampaFatturaBpTaccaNera = false;
	public boolean StampaFatturaBpNonFisc = false;
	
	public boolean StampaEstratto = false;
	public boolean StampaEstrattoNonFisc = false;
	public boolean StampaAggiunteSuModuloDiverso = false;
	
	public boolean NoStampaSeZero = false;

	/**
	 * The Progr counters are ints, explicitly or implicitly 0. Incrementing one past
	 * Integer.MAX_VALUE wraps to a negative value, since Java int arithmetic does not check
	 * overflow.
	 */
	public int ProgrScontrino;
	public int ProgrFattura;
	public int ProgrFatturaRiep;
	public int ProgrFatturaBp;
	public int ProgrNotaCredito;
	public int ProgrAzzeramenti = 0;
	public int ProgrTicket;
	public int ProgrVenduto = 0;
	public int ProgrWineemotion = 0;
	/**
	 * An int amount and a separate boolean, both starting at 0 or false. Nothing here links the
	 * two.
	 */
	public int DailyTip = 0;
	public boolean DailyTipBool = false;
	public boolean BackupAutomatico = false;
	
	public String PasswordProgramma;

	public String TurnoCorrente;
	public String SerialNumber;
	public boolean RitiraScontrinoPreconto = false;

	public String Numero_Chiusure;
	public boolean Spool_Stampa = false;
	public boolean Print2Copy;
	
	public String Tabella_Iva;
	public boolean VirgolaAutomatica = false;
	public boolean IntestazioneComande = false;
	public boolean ProgressivoComandeDivisoPerComande = false;
	
	public String Messaggio_Display;
	public String Messaggio_Cortesia;
	public boolean ChiediNomeTavolo = false;
	/**
	 * The turno bounds are plain Strings, null by default. No time format is enforced in this
	 * class.
	 */
	public String turno1_da;
	public String turno1_a;
	public String turno2_da;
	public String turno2_a;
	public String turno3_da;
	public String turno3_a;
	
	public boolean DisableAcreditoIfClientNull;
	
	public boolean VoidComandeAzzeramento = false;
	
	public int ListiniPolicy;
	public int PagamentiLimiteIn;

	public boolean ImpostaAutomaticamenteListino1 = false;
	public boolean StampaDocumentiNonfiscale = false;
	public boolean protocolloGiaAperto = false;
	public int ProtocolType;
	public boolean NoStampaCoperti = false;
	
	public String FTPHost;
	public String FTPPort;
	public String FTPUsername;
	public String FTPPassword;
	public boolean InstantLotteryEnabled = false;
	/**
	 * FTPTransferEnabled is a String, not a boolean like InstantLotteryEnabled beside it, so
	 * callers compare text rather than test a flag.
	 */
	public String FTPTransferEnabled;	
	public int config_device;
	public boolean buzzerON = false;
	
	public boolean NoTimer= false;
	/**
	 * Starts true, unlike the neighbouring booleans, which start false or have no initializer. An
	 * unconfigured instance therefore reads this flag as set.
	 */
	public boolean LotteriaSendNow = true;
	/**
	 * LotteriaCounter starts at 0 and ProgrPreconto at the int default 0.
	 */
	public int LotteriaCounter = 0;
	public int ProgrPreconto;
	
	public boolean StatSolviTec;
	/**
	 * Two ints sit among the Stat booleans: StatGroupVendutoMonopoli here and
	 * StatVendutoCategorieGruppo below. Both default to 0.
	 */
	public int StatGroupVendutoMonopoli;
	public boolean StatResoArticolo;
	public boolean StatVendutoArticolo;
	public boolean StatVendutoCassiere;
	public boolean StatVendutoCategorie;
	public int StatVendutoCategorieGruppo;
	public boolean StatVendutoCliente;
	public boolean StatVendutoIva;
	public boolean StatVendutoMaggiorazioni;
	public boolean StatVendutoMonopoli;
	public boolean StatVendutoOperatore;
	public boolean StatVendutoRiscosso;
	public boolean StatVendutoSconti;
	public boolean StatVendutoSospesi;
	public boolean StatVendutoTotale;
	public boolean StatVendutoTotaleDettaglio;
	
	public boolean buonoScontoEnable;
	/**
	 * The customTicket values are ints, all 0 by default. No range is enforced here.
	 */
	public int customTicketArt;
	public int customTicketGoDim;
	public int customTicketIdOrder;
	public int customTicketMachineInfo;
	public int customTicketOperatorInfo;
	public int customTicketPrinterInfo;
	public int customTicketServiceInfo;
	public int customTicketTableInfo;
	/**
	 * dbver is an int defaulting to 0 and demoMode a boolean defaulting to false.
	 */
	public int dbver;
	public boolean demoMode;
	
	public boolean wineEmotionEnable;
	public String wineEmotionPassphrase;
	public int wineEmotionTotemId;

	/**
	 * Public as well as wrapped by the accessor pair below, so direct writes to the field bypass
	 * setContestoBanco.
	 */
	public Context ContestoBanco;
	
	/**
	 * Returns the stored reference as is, which is null until a Context has been assigned.
	 */
	public Context getContestoBanco() {
		return ContestoBanco;
	}

	/**
	 * Stores the reference given, including null. No copy is made and nothing is validated.
	 */
	public void setContestoBanco(Context ContestoBanco) {
		this.ContestoBanco = ContestoBanco;
	}

	
}
