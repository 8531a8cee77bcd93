/*
 * Holds the app's process-wide state as public static fields, such as the loaded settings, current
 * operator and receipt, cash-device clients, print and payment managers and the MQTT service,
 * which other classes read and write directly. Most helpers read the shared Impostazioni object.
 * IsFusion, IsFusionF, IsFusionNF and IsFusionNative create a default instance when it is null.
 * The screen-timeout, payment-label, KOM and lottery helpers dereference it as is, so it must be
 * loaded before they run. The lottery probes send an RT status request through
 * PrintManager.directIO to the printer at the configured address and judge the reply by its length
 * or by one character.
 */
package com.custom.posa;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import androidx.annotation.NonNull;

import com.solvitec.florian.ckeeper.utils.CkSocket;
import com.custom.android.app2pay.App2Pay;
import com.custom.android.terminal.TerminalManager;
import com.custom.android.terminal.communication.EmbeddedDeviceLicenceInfo;
import com.custom.mqtt.MqttHelper;
import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.dao.SolviTec.SolviTecCashlogy;
import com.custom.posa.dao.SolviTec.SolviTecCashmatic;
import com.custom.posa.dao.SolviTec.SolviTecCustom;
import com.custom.posa.dao.SolviTec.SolviTecChsClient;
import com.custom.posa.dao.SolviTec.VNE.SolviTecVNE;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Impostazioni;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.Pagine;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.Sala;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.dao.StatoTavolo;
import com.custom.posa.payments.Payments;
import com.custom.posa.printers.Ecr;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.remotespool.PrintManagerRemoteSpool;
import com.custom.posa.spool.PrintManagerSpool;
import com.custom.posa.utils.configPacchetti;
import com.custom.reader.dao.Card;

import custom.android_customfusion_api.CustomFusionUtils;

import it.custom.fiscal.pos.CastleTechnology.Pos;

import java.io.ByteArrayOutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

public class StaticState {

    public static boolean isAlreadyStart = false;

    public static boolean isFiscalRT = true;
    public static boolean scanning = false;
    public static boolean isSoundEnable = false;


    /**
     * Shared settings object. Many helpers below read it without a null check, so it must be
     * assigned before they are called.
     */
    public static Impostazioni Impostazioni;
    public static LinkedList<StatoTavolo> ListaStatoTavoli;
    public static int ListinoCorrente;
    public static Operatore OperatoreCorrente;
    public static Scontrino ScontrinoCorrente;
    public static Scontrino ScontrinoParcheggiato;
    public static ArrayList<Scontrino> ScontrinoParcheggiatoArray;
    public static Scontrino ScontrinoPostParcheggiato;
    public static Pagine CUR_PAGE;
    public static configPacchetti SwSetting;


    public static Sala sala;

    public static final int NUM_KITCHEN_PRINTERS = 6;
    public static final int NUM_KITCHEN_MONITORS = 6;
	/**
	 * Kitchen module selections pack into one int. Printers take the low byte (mask 255, bits 0 to
	 * 7, shift 0) and monitors the next byte (mask 65280, bits 8 to 15, shift 8). For example
	 * 0x0305 gives 0x05 for printers and (0x0305 & 65280) >> 8 = 3 for monitors.
	 */
	public static final int KITCHEN_PRINTERS_MODULE_SHIFT = 0;
	public static final int KITCHEN_MONITORS_MODULE_SHIFT = 8;
	public static final int KITCHEN_PRINTERS_MODULE_MASK  = 255;
	public static final int KITCHEN_MONITORS_MODULE_MASK  = 65280;
    public static final String STAMPA_MONOPOLI_NO = "NO";
    public static final String STAMPA_MONOPOLI_FIS = "FIS";
    public static final String STAMPA_MONOPOLI_NON_FIS = "NF";

    public static Object mutexSyncEnableMobile = new Object();

    public static final String STR_CHS = "CHS";
    public static final String STR_CHS_VNE = "CHS_VNE";
    public static final String STR_CHS_CUSTOM = "CHS_CUSTOM";
    public static final String STR_CHS_CASHMATIC = "CHS_CASHMATIC";
    public static final String STR_CHS_CASHLOGY = "CHS_CASHLOGY";
    public static CkSocket socketCHS;
    public static SolviTecChsClient socketCash;
    public static SolviTecVNE VNE;
    public static SolviTecCustom socketCustomCHS;
    public static SolviTecCashmatic socketCashmatic;
    public static SolviTecCashlogy socketCashlogy;

    public static HashMap<String, Socket> hSocket = new HashMap<String, Socket>();


    public static boolean happyHourSelezionato=false;

    public static boolean dbmysql=false;
    public static Connection conn_mysql = null;
    public static boolean clientMode = false;
    public static boolean spool_abilitato=false;
    public static boolean spool_locale=false;
    public static int DailyTipSoglia = 19;

    /**
     * True when Build.MODEL starts with GPMB or when IsGeniusF matches; any other device returns
     * false.
     */
    public static boolean checkIsHWCustom(){
        if(Build.MODEL.startsWith("GPMB"))
            return true;

        // GENIUSF
        if(IsGeniusF()) {
            return true;
        }

        return false;
    }

    /**
     * Selects which pair of settings the two timeout getters read: the PowerOn fields when true,
     * the PowerOff fields when false.
     */
    public static boolean alimentaizoneon;
    /**
     * Returns the dim delay in milliseconds for the current power state. A setting below
     * THRESHOLD_MIN_DIM (10 s) is raised to 10000 ms, unless it is 0 or negative and the off delay
     * is also under THRESHOLD_MIN_OFF (60 s), which returns 0. Examples: dim 30 gives 30000, dim 5
     * gives 10000, dim 0 with off 120 gives 10000, and dim 0 with off 30 gives 0.
     */
    public static long getPeriod_oscurato(){
        if(alimentaizoneon) {
            if (Impostazioni.PowerOnScreenDim < THRESHOLD_MIN_DIM) {
                if ((Impostazioni.PowerOnScreenDim <= 0) && (Impostazioni.PowerOnScreenOff < THRESHOLD_MIN_OFF)) {
                    return 0L;
                } else {
                    return THRESHOLD_MIN_DIM * 1000;
                }
            } else {
                return Impostazioni.PowerOnScreenDim * 1000;
            }
        }else{
            // Same rules as the branch above, applied to the PowerOff settings.
            if (Impostazioni.PowerOffScreenDim < THRESHOLD_MIN_DIM) {
                if ((Impostazioni.PowerOffScreenDim <= 0) && (Impostazioni.PowerOffScreenOff < THRESHOLD_MIN_OFF)) {
                    return 0L;
                } else {
                    return THRESHOLD_MIN_DIM * 1000;
                }
            } else {
                return Impostazioni.PowerOffScreenDim * 1000;
            }
        }
    }




    public static float BRIGHTNESS_ZERO = 0.0f;
    public static float BRIGHTNESS_LOW = 0.2f;
    public static float BRIGHTNESS_HIGH = 1.0f;
    /**
     * Returns the screen-off delay in milliseconds. Any setting under THRESHOLD_MIN_OFF (60 s)
     * yields 0 instead of being raised to the minimum. For example 45 gives 0 and 300 gives
     * 300000.
     */
    public static long getPeriod_spento(){
        if(alimentaizoneon) {
            if(Impostazioni.PowerOnScreenOff<THRESHOLD_MIN_OFF) {
                return 0;
            }else {
                return Impostazioni.PowerOnScreenOff * 1000;
            }
        }else{
            if(Impostazioni.PowerOffScreenOff<THRESHOLD_MIN_OFF){
                return 0;
            }else {
                return Impostazioni.PowerOffScreenOff * 1000;
            }
        }
    }

    /**
     * Minimums in seconds used by both getters above. They are mutable, so changing them shifts
     * both the clamping and the zero cut-off.
     */
    public static int THRESHOLD_MIN_DIM = 10;
    public static int THRESHOLD_MIN_OFF = 60;


    /**
     * Five seconds, expressed in milliseconds.
     */
    public static final long TIME_TO_SCREEN_CHECK=1000 * 5;


    public static boolean NonEmettereScontrino = false;
    public static boolean DataSincronizzata=false;
    public static long DateMillisDiff=0;

    public static boolean HWFusion = false;
    public static boolean StampanteKube = false;
    public static String Fusion_NF_Uart_Address = "COMI:115200:8:N:1:HW";
    public static String Fusion_NF_Uart_Printer_Daefault_Name = "INTERNAL";

    public static TerminalManager terminalManager=null;
    public static PrintManagerSpool spoolManager=null;
    public static PrintManagerRemoteSpool remoteSpoolManager=null;
    public static Pos posManager=null;
    public static int posServerPort=18001;
    public static boolean transactionExecute = false;
    public static boolean Is24HourView = true;
    public static boolean UsaOraSuStat = true;

    public static boolean deviceListRefresh = false;

    public static CustomFusionUtils fusionUtils;
    public static String SW_VERSION = "Unknown";

    public static boolean a5Display = false;

    //Costanti per i tipi di device connessi
    public static final int ConfigDeviceFusionF = 0;
    public static final int ConfigDeviceFusionNF = 1;
    public static final int ConfigDeviceGeneric = 2;
    public static final int ConfigDeviceFusionNative = 3;
    public static final int ConfigDeviceJsmart = 4;
    public static final int ConfigDeviceGeniusF = 3;

    public static double IMPORTO_MAX_FATTURA_SEMPLIFICATA = 100d;
    public static final String InitialPsw="custom";
    public static final String PUKPsw="YOUR_PUK_PASSWORD";
    public static final String UTILITY_PACKAGE_NAME = "com.custom.utilityrt";


    public static int STATIC_INDEX_PAGE = 0;
    public static final String fakeEditNewArtLabel="_FAKE_EDIT_NEW_ART_";

    /**
     * Filled once, when the class is first loaded, from the application context's string
     * resources. If ControlApplication.getAppContext() returns null at that moment, class
     * initialization throws. The labels keep the locale that was active at load time.
     */
    public static String[] listini = {
            ControlApplication.getAppContext().getResources().getString(R.string.listino1) ,
            ControlApplication.getAppContext().getResources().getString(R.string.listino2),
            ControlApplication.getAppContext().getResources().getString(R.string.listino3),
            ControlApplication.getAppContext().getResources().getString(R.string.listino4),
            ControlApplication.getAppContext().getResources().getString(R.string.listino5)};

    /**
     * Index-aligned with listiniVal: the label at position i pairs with listiniVal[i]. The two
     * extra choices therefore map to -1 and 0, and listino1 to listino5 map to 1 to 5.
     */
    public static String[] listiniChoise = {
            ControlApplication.getAppContext().getResources().getString(R.string.listino_dipende) ,
            ControlApplication.getAppContext().getResources().getString(R.string.listino_autonomo) ,
            ControlApplication.getAppContext().getResources().getString(R.string.listino1) ,
            ControlApplication.getAppContext().getResources().getString(R.string.listino2),
            ControlApplication.getAppContext().getResources().getString(R.string.listino3),
            ControlApplication.getAppContext().getResources().getString(R.string.listino4),
            ControlApplication.getAppContext().getResources().getString(R.string.listino5)};

    /**
     * Must keep the same length (7) and order as listiniChoise.
     */
    public static int[] listiniVal = {-1, 0, 1, 2, 3, 4, 5};

    public static double CHS_change = 0d;
    public static double CHS_no_money_change = 0d;
    public static double CHS_inserted = 0d;

    public static boolean forceRefresh = false;

    public static int eMailMessages = 0;

    public static String CustomCloudFiscalId = "";

    public static boolean CHS_Bypass = false;


    //Per i servizi di MQTT

    public static MqttHelper mqttService = null;



    public static Card FidelityLastTransactionCard = null;
    public static Payments posPaxPayment = null;
    public static App2Pay app2Payment = null;
    public static EmbeddedDeviceLicenceInfo mobileDeviceLicence = null;

    public static int versioneCorrispettivi = 7;



    /**
     * toString returns the lowercase value, so VARIANTS.NEXI prints as nexi, while Enum.valueOf
     * still needs the constant name NEXI.
     */
    public enum VARIANTS {
        CUSTOM("custom"),
        NEXI("nexi");

        public String value;

        VARIANTS(String value) {
            this.value = value;
        }

        @NonNull
        @Override
        public String toString() {
            return value;
        }
    }


    /**
     * True for config_device FusionF (0), FusionNF (1) or FusionNative (3). A null Impostazioni is
     * first replaced by a fresh default instance, so the call never throws on null but installs
     * defaults as a side effect.
     */
    public static boolean IsFusion()
    {
        if (Impostazioni == null) {Impostazioni = new Impostazioni();}

        if (Impostazioni.config_device == StaticState.ConfigDeviceFusionF ||
                Impostazioni.config_device == StaticState.ConfigDeviceFusionNF ||
                Impostazioni.config_device == StaticState.ConfigDeviceFusionNative) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Same lazy default as IsFusion. Each of these three checks matches exactly one config_device
     * value.
     */
    public static boolean IsFusionF()
    {
        if (Impostazioni == null) {Impostazioni = new Impostazioni();}

        if (Impostazioni.config_device == StaticState.ConfigDeviceFusionF) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean IsFusionNF()
    {
        if (Impostazioni == null) {Impostazioni = new Impostazioni();}

        if (Impostazioni.config_device == StaticState.ConfigDeviceFusionNF) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean IsFusionNative()
    {
        if (Impostazioni == null) {Impostazioni = new Impostazioni();}

        if (Impostazioni.config_device == StaticState.ConfigDeviceFusionNative) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Decided only by the Build.MODEL prefix, independent of the configured device type.
     */
    public static boolean IsGeniusF()
    {
        return Build.MODEL.startsWith("uq7_962-MX6DQ");
    }

    public static int getVersioneCorrispettivi() {
        return versioneCorrispettivi;
    }

    public static void setVersioneCorrispettivi(int versioneCorrispettivi) {
        StaticState.versioneCorrispettivi = versioneCorrispettivi;
    }

    public static boolean isA5Display() {
        return a5Display;
    }

    public static void setA5Display(boolean a5Display) {
        StaticState.a5Display = a5Display;
    }

    /**
     * Synchronized so that concurrent first calls fetch from SecureKeyClass only once, and later
     * calls keep the cached object. If the fetch yields null the field stays null, so the next
     * call tries again.
     */
    public static synchronized void InitializeMobileDeviceLicence() {
        if (mobileDeviceLicence == null) {
            mobileDeviceLicence = SecureKeyClass.GetMobileLicence();
        }
    }

    public static EmbeddedDeviceLicenceInfo GetMobileDeviceLicence() {
        return mobileDeviceLicence;
    }

    /**
     * Replaces the cached licence. Setting it to null lets InitializeMobileDeviceLicence fetch it
     * anew.
     */
    public static void SetMobileDeviceLicence(EmbeddedDeviceLicenceInfo licence) {
        mobileDeviceLicence=licence;
    }

    /**
     * A null or empty setting falls back to the localized R.string.Contanti label, which is
     * upper-cased but never truncated. Otherwise the setting is upper-cased with the default
     * locale, and text longer than 22 characters keeps only its first 21; a 25-character entry,
     * for example, becomes 21 characters.
     */
    public static String getDesContanti(Resources res) {
        String descr;

        if (Impostazioni.Des_Contanti == null || Impostazioni.Des_Contanti.equals(""))
            descr = res.getString(R.string.Contanti).toUpperCase();
        else if (Impostazioni.Des_Contanti.length() > 22)
            descr = Impostazioni.Des_Contanti.toUpperCase().substring(0, 21);
        else
            descr = Impostazioni.Des_Contanti.toUpperCase();

        return descr;
    }

    /**
     * Same fallback, upper-casing and truncation as getDesContanti, applied to Des_CartaCredito.
     */
    public static String getDesCartaCredito(Resources res) {
        String descr;

        if (Impostazioni.Des_CartaCredito == null || Impostazioni.Des_CartaCredito.equals(""))
            descr = res.getString(R.string.Carta_credito).toUpperCase();
        else if (Impostazioni.Des_CartaCredito.length() > 22)
            descr = Impostazioni.Des_CartaCredito.toUpperCase().substring(0, 21);
        else
            descr = Impostazioni.Des_CartaCredito.toUpperCase();

        return descr;
    }

    /**
     * Same rules as getDesContanti, applied to Des_CartaDebito.
     */
    public static String getDesCartaDebito(Resources res) {
        String descr;

        if (Impostazioni.Des_CartaDebito == null || Impostazioni.Des_CartaDebito.equals(""))
            descr = res.getString(R.string.Carta_debito).toUpperCase();
        else if (Impostazioni.Des_CartaDebito.length() > 22)
            descr = Impostazioni.Des_CartaDebito.toUpperCase().substring(0, 21);
        else
            descr = Impostazioni.Des_CartaDebito.toUpperCase();

        return descr;
    }

    /**
     * Same rules as getDesContanti, applied to Des_Fidelity.
     */
    public static String getDesFidelity(Resources res) {
        String descr;

        if (Impostazioni.Des_Fidelity == null || Impostazioni.Des_Fidelity.equals(""))
            descr = res.getString(R.string.fidelity_card).toUpperCase();
        else if (Impostazioni.Des_Fidelity.length() > 22)
            descr = Impostazioni.Des_Fidelity.toUpperCase().substring(0, 21);
        else
            descr = Impostazioni.Des_Fidelity.toUpperCase();

        return descr;
    }

    /**
     * Same rules as getDesContanti, applied to Des_Bonifico.
     */
    public static String getDesBonifico(Resources res) {
        String descr;

        if (Impostazioni.Des_Bonifico == null || Impostazioni.Des_Bonifico.equals(""))
            descr = res.getString(R.string.bonifico_desc).toUpperCase();
        else if (Impostazioni.Des_Bonifico.length() > 22)
            descr = Impostazioni.Des_Bonifico.toUpperCase().substring(0, 21);
        else
            descr = Impostazioni.Des_Bonifico.toUpperCase();

        return descr;
    }

    /**
     * Same rules as getDesContanti, applied to Des_Satispay.
     */
    public static String getDesSatispay(Resources res) {
        String descr;

        if (Impostazioni.Des_Satispay == null || Impostazioni.Des_Satispay.equals(""))
            descr = res.getString(R.string.satispay_desc).toUpperCase();
        else if (Impostazioni.Des_Satispay.length() > 22)
            descr = Impostazioni.Des_Satispay.toUpperCase().substring(0, 21);
        else
            descr = Impostazioni.Des_Satispay.toUpperCase();

        return descr;
    }

    /**
     * Same rules as getDesContanti, applied to Des_Credito.
     */
    public static String getDesCredito(Resources res) {
        String descr;

        if (Impostazioni.Des_Credito == null || Impostazioni.Des_Credito.equals(""))
            descr = res.getString(R.string.summary_des_credito).toUpperCase();
        else if (Impostazioni.Des_Credito.length() > 22)
            descr = Impostazioni.Des_Credito.toUpperCase().substring(0, 21);
        else
            descr = Impostazioni.Des_Credito.toUpperCase();

        return descr;
    }

    /**
     * Same rules as getDesContanti, applied to Des_CustomPay.
     */
    public static String getDesCustomPay(Resources res) {
        String descr;

        if (Impostazioni.Des_CustomPay == null || Impostazioni.Des_CustomPay.equals(""))
            descr = res.getString(R.string.custom_pay).toUpperCase();
        else if (Impostazioni.Des_CustomPay.length() > 22)
            descr = Impostazioni.Des_CustomPay.toUpperCase().substring(0, 21);
        else
            descr = Impostazioni.Des_CustomPay.toUpperCase();

        return descr;
    }

    /**
     * Same rules as getDesContanti, applied to Des_ScontoAPagare.
     */
    public static String getDesScontoAPagare(Resources res) {
        String descr;

        if (Impostazioni.Des_ScontoAPagare == null || Impostazioni.Des_ScontoAPagare.equals(""))
            descr = res.getString(R.string.sconto_a_pagare).toUpperCase();
        else if (Impostazioni.Des_ScontoAPagare.length() > 22)
            descr = Impostazioni.Des_ScontoAPagare.toUpperCase().substring(0, 21);
        else
            descr = Impostazioni.Des_ScontoAPagare.toUpperCase();

        return descr;
    }


    /**
     * Opens a JDBC connection on the calling thread and stores it in conn_mysql.
     */
    public static void connectToMySql() {

        // Android's StrictMode may otherwise reject network access on the main thread. This
        // relaxed policy stays in force for the calling thread after the method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        Date d = new Date();
        long a = d.getTime();
        try {
            // Loading the driver class registers it with DriverManager. A missing driver ends in
            // the catch block.
            Class.forName("com.mysql.jdbc.Driver").newInstance();
            Connection connection = null;
            // The connectTimeout parameter limits the connect attempt to 3000 ms.
            connection = DriverManager.getConnection("jdbc:mysql://192.168.10.10:3306/cudroid?connectTimeout=3000", "cudroid", "YOUR_MYSQL_PASSWORD");
            Date d1 = new Date();
            // Time the connect took, in milliseconds, computed from the two Date readings.
            long ii = d1.getTime() - a;
            Log.d("PosA", "conn mysql " + ii);
            conn_mysql = connection;


        } catch (Exception e) {
            // On any failure conn_mysql keeps whatever it held before, null or an earlier
            // connection.
            Log.e("PosA", "impossibile colleagarsi a mysql", e);
        }
    }


    /**
     * Takes the string's bytes in ISO-8859-1, one byte per character. Returns null when they do not
     * decode to an image. Counterpart of convertBitmapToString.
     */
    public static Bitmap getBitMapFromString(String stringa) {
        Bitmap bit;

        byte[] bal = stringa.getBytes(Charset.forName("ISO-8859-1"));

        bit = BitmapFactory.decodeByteArray(bal, 0, bal.length);

        return bit;
    }

    /**
     * PNG is lossless and ignores the quality argument. ISO-8859-1 maps each byte value 0 to 255
     * to exactly one character, so getBitMapFromString recovers the same bytes.
     */
    public static String convertBitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);


        // Turns the PNG bytes into text using ISO-8859-1, one character per byte.
        return new String(bytes.toByteArray(), Charset.forName("ISO-8859-1"));
    }

    /**
     * Conta i beni contenuti in scontrino
     */
    public static int getScontrinoNumBeni(Scontrino scontrino) {
        int i = 0;
        for (int j = 0; j < scontrino.Righe.size(); j++) {
            // Counts rows, not quantities, whose article department is of type beni. Rows lacking
            // an article or a department are skipped, and Righe itself must be non-null.
            if (scontrino.Righe.get(j).articoli_data != null &&
                    scontrino.Righe.get(j).articoli_data.reparto_data != null &&
                    scontrino.Righe.get(j).articoli_data.reparto_data.tipoReparto == Reparti.TipoReparto.beni) {
                i++;
            }
        }

        return i;
    }

    /**
     * Conta i servizi contenuti in questo scontrino
     */
    public static int getScontrinoNumServizi(Scontrino scontrino) {
        int i = 0;
        for (int j = 0; j < scontrino.Righe.size(); j++) {
            // Same row filter as getScontrinoNumBeni, matching the servizi department type.
            if (scontrino.Righe.get(j).articoli_data != null &&
                    scontrino.Righe.get(j).articoli_data.reparto_data != null &&
                    scontrino.Righe.get(j).articoli_data.reparto_data.tipoReparto == Reparti.TipoReparto.servizi) {
                i++;
            }
        }

        return i;
    }

    /**
     * Maps a kitchen module id from 1 to 6 onto its Stampante_usaecrkom_N setting. Any other id,
     * including 0, returns false.
     */
    public static boolean isIdModuloComandaKOMPrinter(int idModuloComandaKOM) {
        boolean isKOM = false;

        switch (idModuloComandaKOM) {
            case 1:
                isKOM = Impostazioni.Stampante_usaecrkom_1;
                break;
            case 2:
                isKOM = Impostazioni.Stampante_usaecrkom_2;
                break;
            case 3:
                isKOM = Impostazioni.Stampante_usaecrkom_3;
                break;
            case 4:
                isKOM = Impostazioni.Stampante_usaecrkom_4;
                break;
            case 5:
                isKOM = Impostazioni.Stampante_usaecrkom_5;
                break;
            case 6:
                isKOM = Impostazioni.Stampante_usaecrkom_6;
                break;
        }

        return isKOM;
    }

    // Indica se bisogna chiamare l'utility apposita.
    public static boolean callUtilityRT(Ecr ecr, DatiStampante datiStampante)
    {
        // A null ecr returns false without touching LotteriaCounter.
        if (ecr != null) {

            // Recupera il valore corrente del contatore della lotteria in sospeso.
            String answer = ecr.directIO(CCusPacket.OperatingCodes.GET_PENDING_LOTTERY, "", datiStampante);
            try{
                // The parsed reply is kept in the shared settings as a side effect. A reply that
                // is not an integer, such as error text, stores 0 instead.
                Impostazioni.LotteriaCounter = Integer.parseInt(answer);
            }
            catch(Exception e)
            {
                Impostazioni.LotteriaCounter = 0;
            }

            // E' ora che l'utility si agganci.
            if ((Impostazioni.LotteriaCounter % 100) == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sends GET_RT_STATUS with argument 5 to the printer at Impostazioni.Indirizzo_Ecr and
     * Porta_Ecr. The empty listener drops any messages and toasts.
     */
    public static boolean isInstantLotteryFW(Context context){

        String riga = "";

        PrintManager printer = PrintManager.getInstance(context);
        DatiStampante datiStampante = new DatiStampante();
        datiStampante.ip = Impostazioni.Indirizzo_Ecr;
        datiStampante.porta = Impostazioni.Porta_Ecr;
        riga = printer.directIO(CCusPacket.OperatingCodes.GET_RT_STATUS,"5", datiStampante, new StampanteListener() {
            @Override
            public void riceviMessaggio(RispostaStampante risp) {
            }

            @Override
            public void stampaToast(String messaggio) {
            }
        });


        // A reply containing ERR returns false. Otherwise the result is true only when the reply
        // is at least 69 characters long.
        if(riga.contains("ERR")){
            return false;
        } else {
            return riga.length() >= 69;
        }
    }

    /**
     * Same request with an empty argument. True when the reply has no ERR and is at least 37
     * characters long.
     */
    public static boolean isLotteryFW(Context context) {

        String riga = "";

        PrintManager printer = PrintManager.getInstance(context);
        DatiStampante datiStampante = new DatiStampante();
        datiStampante.ip = Impostazioni.Indirizzo_Ecr;
        datiStampante.porta = Impostazioni.Porta_Ecr;
        riga = printer.directIO(CCusPacket.OperatingCodes.GET_RT_STATUS, "", datiStampante, new StampanteListener() {
            @Override
            public void riceviMessaggio(RispostaStampante risp) {
            }

            @Override
            public void stampaToast(String messaggio) {
            }
        });

        if(riga.contains("ERR")){
            return false;
        } else {
            return riga.length() >= 37;
        }

    }

    /**
     * Sends the same request as isLotteryFW.
     */
    public static int isLotteryOnFW(Context context) {

        String riga = "";

        PrintManager printer = PrintManager.getInstance(context);
        DatiStampante datiStampante = new DatiStampante();
        datiStampante.ip = Impostazioni.Indirizzo_Ecr;
        datiStampante.porta = Impostazioni.Porta_Ecr;
        riga = printer.directIO(CCusPacket.OperatingCodes.GET_RT_STATUS, "", datiStampante, new StampanteListener() {
            @Override
            public void riceviMessaggio(RispostaStampante risp) {
            }

            @Override
            public void stampaToast(String messaggio) {
            }
        });

        if(riga.contains("ERR")){
            return 0;
        } else {
            // Reads the character at index 37, the first one past the 37 characters isLotteryFW
            // requires, and returns it minus '0'; a '2' there gives 2. An ERR reply, a reply of 37
            // characters or fewer, or a '0' at that position all give 0.
            if(riga.length()>37) {
                if (riga.charAt(37) != '0') {
                    int digit = riga.charAt(37) - '0';
                    return digit;
                }
            }
        }
        return 0;
    }


}
