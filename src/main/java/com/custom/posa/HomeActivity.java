/*
 * Runs the home screen of the point-of-sale app and, in onCreate, its one-time startup. Startup
 * applies licence feature flags to the settings held in StaticState.Impostazioni, starts the
 * terminal and spool managers and an optional EFT POS, and configures an external fiscal printer
 * through directIO. It also syncs the AKey preference with a key file, then opens CassaActivity
 * directly or the activation screen depending on device type. Each navigation button shares the
 * clickEnabled guard, which the handler re-enables after a delay, and several go through
 * loginOperatore, whose login round trip returns as request 1003 and relaunches
 * currentTargetClass. A PollingRunnable thread is started on create and resume and stopped on
 * pause, coordinated through threadStopFlag and refreshThread.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.android.terminal.TerminalManager;
import com.custom.helpers.HelperOperatori;
import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Impostazioni;
import com.custom.posa.dao.PosaLicenceInfo;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.dao.Tasm;
import com.custom.posa.dao.TextResize;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.remotespool.PrintManagerRemoteSpool;
import com.custom.posa.security.SerialManager;
import com.custom.posa.spool.PrintManagerSpool;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;
import com.custom.posa.utils.configPacchetti;

import it.custom.fiscal.pos.CastleTechnology.Pos;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.LinkedList;

import unnamed.PollingRunnable;

public class HomeActivity extends CudroidActivity {

    /**
     * Turned off for Fusion hardware and again during onCreate; when off, onCreate installs the
     * Base software package configuration.
     */
    public boolean useSoftwareConfig = true;

    public TextView operatorNameView;
    public CircleImageView operatorImageView;
    public View operatorLayout;
    public static int wrong_type_pwd = 0;

    /**
     * Remembered before loginOperatore runs, so that onActivityResult for request 1003 can launch
     * the screen the user picked once login completes.
     */
    public Class<?> currentTargetClass;
    /**
     * Shared double-tap guard for every navigation method: a click sets it false and
     * enableClicksRunnable sets it back to true after clickGuardDelayMillis.
     */
    public boolean clickEnabled = true;
    /**
     * Delay in milliseconds before clicks are accepted again; 1000 means a second tap within one
     * second is ignored.
     */
    public int clickGuardDelayMillis = 1000;

    /**
     * Static, so it survives activity recreation: the mobile licence path is created and the
     * licence initialised once per process, not on every onCreate.
     */
    public static boolean initialized = false;

    /**
     * Set when CassaActivity is opened after choosing a table, so the next onResume keeps
     * StaticState.ScontrinoCorrente instead of clearing it; onResume resets it to false each time.
     */
    public boolean returningFromTavolo = false;

    /**
     * Passed to the direct fiscal commands sent during startup; both callbacks have empty bodies,
     * so printer replies to those commands produce no visible effect.
     */
    public StampanteListener printerListener = new StampanteListener() {
        @Override
        public void stampaToast(final String message) {
        }

        @Override
        public void riceviMessaggio(final StampanteListener.RispostaStampante risposta) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the handler as the default for every thread of the process, not only the UI
        // thread.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(HomeActivity.this));
        if (com.custom.posa.dao.SecureKeyClass.getPosaKeyExist()) {
            // cash keeper feature
            if (com.custom.posa.dao.SecureKeyClass.isEnabledFeatures(110)) {
                // values()[solviTecModel] requires the stored model to be a valid ordinal of
                // SolviTecModelEnum; any other value throws ArrayIndexOutOfBoundsException.
                if (SolviTecWrapper.SolviTecModelEnum
                        .values()[StaticState.Impostazioni.solviTecModel] == SolviTecWrapper.SolviTecModelEnum.CASHLOGY
                        && StaticState.Impostazioni.solviTecENABLE) {
                    // Starts the cash device session when the licence enables feature 110, the
                    // stored model is the first one compared here and the device is enabled; the
                    // init result is ignored.
                    SolviTecWrapper.posaSolviTecExecute(HomeActivity.this, new SolviTecWrapper.OnInitResponse() {
                        @Override
                        public void onInitResponse(boolean isOK) {

                        }
                    });

                }
            }
        }
        if (com.custom.posa.dao.SecureKeyClass.getPosaKeyExist()) {
            // take-away feature
            if (com.custom.posa.dao.SecureKeyClass.isEnabledFeatures(113)) {
                // Keeps the database preference and the in-memory flag in step: both are set to
                // true together, and only when the flag is currently false.
                if (!StaticState.Impostazioni.StampaComandaTakeW) {
                    DbManager dbTmp = new DbManager();
                    dbTmp.updatePreferences("StampaComandaTakeW", "TRUE");
                    dbTmp.close();
                    StaticState.Impostazioni.StampaComandaTakeW = true;
                }
            }
        }

        // reset solvitec
        if (!com.custom.posa.dao.SecureKeyClass.isEnabledFeatures(110)) {
            // Without feature 110 the two listed cash device models are disabled in memory only;
            // no database update is made, so the stored preference is left unchanged.
            if (SolviTecWrapper.SolviTecModelEnum
                    .values()[StaticState.Impostazioni.solviTecModel] == SolviTecWrapper.SolviTecModelEnum.CASHLOGY
                    || SolviTecWrapper.SolviTecModelEnum
                            .values()[StaticState.Impostazioni.solviTecModel] == SolviTecWrapper.SolviTecModelEnum.CASHMATIC) {
                if (StaticState.Impostazioni.solviTecENABLE) {
                    StaticState.Impostazioni.solviTecENABLE = false;
                }
            }
        }

        // Fusion hardware sets HWFusion, which later skips forcing config_device to 2 and lets the
        // extra "from" open CassaActivity on first start.
        if (StaticState.checkIsHWCustom() && (SecureKeyClass.CheckDeviceFileIsFusion())) {
            StaticState.HWFusion = true;
            useSoftwareConfig = false;
        }

        Tasm.setdeviceID(getApplicationContext());
        SecureKeyClass.Init();

        // settiamo i path delle licenze mobile
        if (!initialized) {
            // Runs only on the first onCreate of the process because of the static initialized
            // flag.
            PosaLicenceInfo.createLicensePath(this.getApplicationContext());
            StaticState.InitializeMobileDeviceLicence();
        }

        initialized = true;

        // The EFT POS object is created and listening only when Enable_POS is set; otherwise
        // StaticState.posManager is not touched here.
        if (StaticState.Impostazioni.Enable_POS) {

            StaticState.posManager = new Pos();
            StaticState.posManager.InitEftPos(StaticState.posServerPort);
        }

        // The A5 flag decides later whether the device and printer panels are hidden and whether
        // the polling thread is started at all.
        StaticState.setA5Display(SecureKeyClass.isDeviceMobileByLic(this));

        // Captured before further setup and used to skip the activation screen when a key is
        // present.
        boolean showUsbConnection = SecureKeyClass.getPosaKeyExist();

        StaticState.terminalManager = TerminalManager.getInstance(this);
        // The terminal service is started once here; the spool managers below are obtained through
        // getInstance with this activity as context.
        StaticState.terminalManager.StartService();

        StaticState.spoolManager = PrintManagerSpool.getInstance(this);
        StaticState.remoteSpoolManager = PrintManagerRemoteSpool.getInstance(this);

        useSoftwareConfig = false;
        SerialManager sm = new SerialManager();
        WifiInfo infoWifi;
        WifiManager w = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);

        // Colons are removed so the address is a bare hex string for the prefix and equality
        // checks further down; it stays empty when the system reports no address.
        infoWifi = w.getConnectionInfo();
        String macAddress = "";
        if (infoWifi.getMacAddress() != null)
            macAddress = infoWifi.getMacAddress().replace(":", "");
        String serial = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        /* connect client */
        if (Build.MODEL.startsWith("Softwiner")) {
            StaticState.clientMode = true;
        }

        if (!StaticState.clientMode)
            setContentView(R.layout.keepup_home);

        // With a key and feature 111 or 113 enabled, the connected-device panel is hidden.
        if (SecureKeyClass.getPosaKeyExist()
                && (SecureKeyClass.isEnabledFeatures(111)
                || SecureKeyClass.isEnabledFeatures(113))) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.relativeHomeDevice);
            ll.setVisibility(View.GONE);
        }

        if (StaticState.Impostazioni == null)
            StaticState.Impostazioni = new Impostazioni();

        // An invalid mobile licence removes every stored connection address, so the device counter
        // later shows "+".
        if (!StaticState.GetMobileDeviceLicence().getValid()) {
            DbManager dbTmp = new DbManager();
            dbTmp.deleteAllConnectionMacAddress();
            dbTmp.close();
        }

        // On non-Fusion devices config_device is forced to 2 both in the general and
        // device-specific preferences, then loadConfig reloads the settings so memory matches the
        // database.
        if (!StaticState.HWFusion) {
            if (StaticState.Impostazioni.config_device != 2) {
                DbManager dbTmp = new DbManager();
                dbTmp.updatePreferences("config_device", "2");
                dbTmp.UpdatePreferencesDeviceSpecific(2);
                dbTmp.close();
                StaticState.Impostazioni.loadConfig();
            }
        }

        if (!StaticState.clientMode) {

            // The ECR setup runs only when UsaEcr is on and an address is set; an empty port
            // defaults to "9100" in memory only, without being saved.
            if (StaticState.Impostazioni.UsaEcr) {
                DatiStampante dsDemo = new DatiStampante();
                dsDemo.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                if (dsDemo.ip != null && !dsDemo.ip.equals("")) {
                    if (StaticState.Impostazioni.Porta_Ecr == null || StaticState.Impostazioni.Porta_Ecr.equals("")) {
                        StaticState.Impostazioni.Porta_Ecr = "9100";
                    }
                    dsDemo.porta = StaticState.Impostazioni.Porta_Ecr;

                    PrintManager pmTemp = PrintManager.getInstance(HomeActivity.this);

                    // Closes any processed PDF file on the printer before the other commands; its
                    // reply is overwritten before being read.
                    String reply = pmTemp.directIO(CCusPacket.OperatingCodes.CMD_FORM_PDF_PROCESSED_FILE_CLOSE, "",
                            dsDemo, null);

                    // Buffering on the printer follows Bufferizza_Ecr: ATTIVA_BUFFER when true,
                    // DISATTIVA_BUFFER otherwise.
                    if (StaticState.Impostazioni.Bufferizza_Ecr) {
                        pmTemp.eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.ATTIVA_BUFFER, dsDemo,
                                printerListener);
                    } else {
                        pmTemp.eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.DISATTIVA_BUFFER, dsDemo,
                                printerListener);
                    }

                    reply = pmTemp.directIO(CCusPacket.OperatingCodes.PRN_SETTING, "0053", dsDemo, null);
                    /*
                     * Read from the printer whether amounts are rounded by the firmware
                     */
                    if (reply.endsWith("0011")) {
                        StaticState.Impostazioni.AmountRoundedFW = true;
                        DbManager dbTmp = new DbManager();
                        String amountRoundedFW = dbTmp.getPreferences("AmountRoundedFW");
                        if (amountRoundedFW != null) {
                            dbTmp.updatePreferences("AmountRoundedFW", "TRUE");
                        }
                        StaticState.Impostazioni.AmountRoundedSW = false;
                        dbTmp.updatePreferences("AmountRoundedSW", "FALSE");
                        dbTmp.close();

                    } else {
                        // Any other reply clears AmountRoundedFW in memory, and in the database
                        // only when that preference exists; AmountRoundedSW is left as it was.
                        StaticState.Impostazioni.AmountRoundedFW = false;
                        DbManager dbTmp = new DbManager();
                        String amountRoundedFW = dbTmp.getPreferences("AmountRoundedFW");
                        if (amountRoundedFW != null) {
                            dbTmp.updatePreferences("AmountRoundedFW", "FALSE");
                        }
                        dbTmp.close();
                    }

                    // Only Fusion F devices receive SET_CONTASTO_DISPLAY, using the same
                    // connection data.
                    if (StaticState.IsFusionF()) {
                        pmTemp.eseguiCommandoFiscaleDiretto(
                                PrinterDriver.ComandiStampante.SET_CONTASTO_DISPLAY, dsDemo, this.printerListener);
                    }

                    String mess = "0";
                    // Sends RT_DOCUMENT_ENABLE with argument "0"; the reply is not examined.
                    reply = pmTemp.directIO(CCusPacket.OperatingCodes.RT_DOCUMENT_ENABLE, mess, dsDemo, null);
                }
            }

            if (StaticState.IsFusionNF()) {
                // Builds a string of 20 spaces with the loop below; both display lines are
                // overwritten with it, so the customer display shows blank lines.
                String nfTemptxt = "";
                for (int i = 0; i < 20; i++) {
                    nfTemptxt += " ";
                }
                PrintManager pmDemo = PrintManager.getInstance(HomeActivity.this);

                DatiStampante dsDemo = new DatiStampante();
                // Fusion NF devices reach the display through the UART address on port "9100"
                // rather than through the ECR settings.
                dsDemo.ip = StaticState.Fusion_NF_Uart_Address;
                dsDemo.porta = "9100";
                dsDemo.display_line1 = nfTemptxt;
                dsDemo.display_line2 = nfTemptxt;
                dsDemo.scontrino = null;
                pmDemo.stampaMessaggio(dsDemo, new PrinterToastListener());
            }
        }

        TextView v = (TextView) findViewById(R.id.home_version_info);
        String verInfo = "";
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            // Produces "v.<versionName>"; if the package lookup fails the text starts directly
            // with " db ", followed by the database version.
            verInfo = "v." + pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        verInfo += " db " + StaticState.Impostazioni.dbver;
        try {
            // An optional external logo replaces the image only when the file exists; any decode
            // or view error is swallowed, leaving the layout's image in place.
            File filelogo = new File(Costanti.external_path_image + "ext_logo.png");
            if (filelogo.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(filelogo.getAbsolutePath());

                ImageView imgLogoExt = (ImageView) findViewById(R.id.imageViewLogoExt);
                imgLogoExt.setImageBitmap(bmp);
            }

        } catch (Exception e) {

        }
        if (!StaticState.clientMode) {
            LinearLayout llContainer = (LinearLayout) findViewById(R.id.containerLayout);

            // Long-pressing the main container asks for confirmation and, on OK, clears all three
            // spool tables in one database session; returning true consumes the long click.
            llContainer.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    CustomDialogs.createDialog2Bt(HomeActivity.this,
                            getResources().getString(R.string.Attenzione),
                            getResources().getString(R.string.Elimina_spool),
                            getResources().getString(R.string.OK),
                            getResources().getString(R.string.Annulla),
                            new CustomDialogs.OnClickButtonPopup() {
                                @Override
                                public void onClickBtPopup(View button, Dialog dialog) {

                                    DbManager db = new DbManager();
                                    db.deleteSpool();
                                    db.deleteKMonSpool();
                                    db.deleteRemoteSpool();
                                    db.close();

                                    dialog.dismiss();

                                }
                            }
                            , new CustomDialogs.OnClickButtonPopup() {
                                @Override
                                public void onClickBtPopup(View button, Dialog dialog) {

                                    dialog.dismiss();

                                }
                            });

                    return true;
                }
            });
        }
        // The version view may be absent, so the text is set only when it was found.
        if (v != null)
            v.setText(verInfo);

        sm = new SerialManager();

        w = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);

        infoWifi = w.getConnectionInfo();
        macAddress = "";
        if (infoWifi.getMacAddress() != null)
            macAddress = infoWifi.getMacAddress().replace(":", "");
        serial = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The upper-cased address is compared against a fixed list; a match, or client mode, turns
        // useSoftwareConfig off.
        if (macAddress.toUpperCase().equals("181EB069B2B3") || macAddress.toUpperCase().equals("0022F429A4EA") ||
                macAddress.toUpperCase().equals("B0DF3A820528") || macAddress.toUpperCase().equals("F06BCA1BD79A") ||
                macAddress.toUpperCase().equals("781FDB9421C0") || macAddress.toUpperCase().equals("0022F4B590A4") ||
                macAddress.toUpperCase().equals("0022F429A4EA") || macAddress.toUpperCase().equals("B0DF3A820528") ||
                macAddress.toUpperCase().equals("983B1624CCCA") || macAddress.toUpperCase().equals("983B16A01B1C") ||
                macAddress.toUpperCase().equals("983B16A01BA2") || macAddress.toUpperCase().equals("983B1624D51F") ||
                macAddress.toUpperCase().equals("983B16A01916") || macAddress.toUpperCase().equals("C462EA1030BE") ||
                macAddress.toUpperCase().equals("34AA8B110C22") || StaticState.clientMode) {
            useSoftwareConfig = false;
        }
        // The key file lives under the external path; the AKey preference and this file are kept
        // so that only one of them holds the value.
        File td = new File(Costanti.external_path + "keySoft.dll");

        // When a preference value exists and the file does not, the value is moved into the file
        // and the preference cleared; if writing fails the partial file is deleted so the next
        // start tries again.
        if (!StaticState.Impostazioni.AKey.equals("")) {

            if (!td.exists()) {
                Writer buf;
                try {
                    buf = new FileWriter(td, false);
                    buf.write(StaticState.Impostazioni.AKey);
                    buf.flush();
                    buf.close();
                    DbManager db = new DbManager();
                    db.updatePreferences("AKey", "");
                    db.close();
                }
                catch (Exception e) {
                    td.delete();
                }
            }
        }
        if (td.exists()) {
            // The key file is present: clear the AKey stored in the preferences
            if (!StaticState.Impostazioni.AKey.equals("")) {
                DbManager db = new DbManager();
                db.updatePreferences("AKey", "");
                db.close();
            }

            try {
                // Lines are joined without separators, so a file with lines "AB" and "CD" gives
                // AKey "ABCD"; the finally block closes the reader even if reading fails, and read
                // errors are only logged.
                BufferedReader br = new BufferedReader(new FileReader(Costanti.external_path + "keySoft.dll"));
                try {
                    StringBuilder sb = new StringBuilder();
                    String line = br.readLine();

                    while (line != null) {
                        sb.append(line);

                        line = br.readLine();
                    }
                    StaticState.Impostazioni.AKey = sb.toString();
                } finally {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        if (useSoftwareConfig) {
            if (Build.MODEL.startsWith("Softwiner") || macAddress.toUpperCase().startsWith("000EE2")
                    || macAddress.toUpperCase().startsWith("0022F4") || macAddress.toUpperCase().startsWith("00E04C")
                    || macAddress.toUpperCase().startsWith("781FDB") || macAddress.toUpperCase().startsWith("A80600")) {
            }

        } else {
            // Installs the Base software package configuration into StaticState.SwSetting.
            StaticState.SwSetting = new configPacchetti(configPacchetti.SoftwareType.Base);
        }

        // These views must be found before setOperatore, which uses them directly.
        operatorNameView = (TextView) findViewById(R.id.operator_home_text);
        operatorImageView = (CircleImageView) findViewById(R.id.operator_home_image);
        operatorLayout = findViewById(R.id.operator_home_layout);
        setOperatore();

        // SE STO SU UN DISPOSITIVO HWCUSTOM O DEVICE OTHER CUSTOM
        if (StaticState.HWFusion || SecureKeyClass.CheckDeviceOtherCustom() ||
                SecureKeyClass.getPosaKeyExist()) {
            // On custom or keyed devices, an extra "from" equal to 1 opens CassaActivity with
            // isFirstStart on the first start only; isAlreadyStart is static, so later returns to
            // home stay here.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("from")) {
                int fromActivity = getIntent().getExtras().getInt("from");
                if (fromActivity == 1) {
                    if (!StaticState.isAlreadyStart) {
                        StaticState.CUR_PAGE = null;
                        Intent i = new Intent(getBaseContext(), CassaActivity.class);
                        Bundle b = new Bundle();
                        b.putBoolean("isFirstStart", true);
                        i.putExtras(b);
                        startActivity(i);
                        StaticState.isAlreadyStart = true;
                    }
                }
            }
        }

        // On devices that are neither Fusion, other custom nor keyed, the first start opens the
        // activation screen with request 0, after forcing config_device to 2 unless it is already
        // 2 or 3.
        if (!StaticState.HWFusion && !SecureKeyClass.CheckDeviceOtherCustom() && !showUsbConnection) {
            if (!StaticState.isAlreadyStart) {
                if (StaticState.Impostazioni == null)
                    StaticState.Impostazioni = new Impostazioni();

                if (StaticState.Impostazioni.config_device != 2 && StaticState.Impostazioni.config_device != 3) {

                    DbManager dbTmp = new DbManager();
                    dbTmp.updatePreferences("config_device", "2");
                    dbTmp.UpdatePreferencesDeviceSpecific(2);
                    dbTmp.close();
                    StaticState.Impostazioni.loadConfig();

                }

                Intent go = new Intent(getBaseContext(), ActivationActivityNew.class);
                go.putExtra("isNotSetting", true);
                // Request code 0 is handled in onActivityResult, which marks the app as started
                // and opens CassaActivity.
                startActivityForResult(go, 0);
                overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);
            }
        }

        // Scales the text of the listed home labels to the screen.
        TextResize.resizeText(HomeActivity.this, new int[] { R.id.kp_home_cassa, R.id.kp_home_stateprinter,
                R.id.txtvphone, R.id.textHomeDevice, R.id.kp_home_stat, R.id.kp_home_arch, R.id.kp_home_utls,
                R.id.kp_home_looks, R.id.kp_home_manual, R.id.kp_home_accessories, R.id.kp_home_settings });

        // On non-A5 screens without feature 111 or 113, the device count is refreshed and the
        // polling thread restarted; A5 screens hide both the device and the printer panels
        // instead.
        if (!StaticState.isA5Display()) {
            if (SecureKeyClass.getPosaKeyExist() && (SecureKeyClass.isEnabledFeatures(111)
                    || SecureKeyClass.isEnabledFeatures(113))) {

            } else {
                mobileDevConn();
                if (refreshThread != null) {
                    // Any earlier thread is told to stop by setting the flag to 1 and interrupting
                    // it; the flag goes back to 0 before the new PollingRunnable receives this
                    // activity.
                    threadStopFlag = 1;
                    refreshThread.interrupt();
                    refreshThread = null;
                }
                threadStopFlag = 0;

                refreshThread = new Thread(new PollingRunnable(this));
                refreshThread.start();
            }
        } else {
            LinearLayout ll = (LinearLayout) findViewById(R.id.relativeHomeDevice);
            ll.setVisibility(View.GONE);
            LinearLayout printersLayout = (LinearLayout) findViewById(R.id.relativeHomePrinters);
            printersLayout.setVisibility(View.GONE);
        }

        // The two reference entries stay visible only when the variant constant's string is
        // "custom".
        if (!"custom".equals(StaticState.VARIANTS.NEXI.toString())) {
            findViewById(R.id.ll_nexi_acc).setVisibility(View.GONE);
            findViewById(R.id.ll_nexi_man).setVisibility(View.GONE);
        }
    }

    /**
     * Set to 1 when the polling thread is asked to stop and back to 0 before a new one starts.
     */
    public int threadStopFlag;
    /**
     * Null whenever no polling thread was started or the last one was stopped.
     */
    public Thread refreshThread = null;

    /**
     * Reads the stored connection addresses with an empty filter and shows their count, or "+"
     * when there are none, e.g. three entries show "3"; exceptions from missing views are
     * swallowed.
     */
    public void mobileDevConn() {
        DbManager dbTemp = new DbManager();
        LinkedList connMacAddress = dbTemp.getConnectionMacAddress("");
        dbTemp.close();
        try {

            if (connMacAddress.size() == 0)
                ((TextView) findViewById(R.id.textHomeDevice)).setText("+");
            else
                ((TextView) findViewById(R.id.textHomeDevice)).setText(connMacAddress.size() + "");

            if (connMacAddress.size() >= 0) {
                ((LinearLayout) findViewById(R.id.relativeHomeDevice)).setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) findViewById(R.id.relativeHomeDevice)).setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroy() {
        // Closes the cash device session under the same model and enabled check used to start it
        // in onCreate; every callback is left empty, so the close result is ignored.
        if (SolviTecWrapper.SolviTecModelEnum
                .values()[StaticState.Impostazioni.solviTecModel] == SolviTecWrapper.SolviTecModelEnum.CASHLOGY
                && StaticState.Impostazioni.solviTecENABLE) {
            SolviTecWrapper.posaSolviTecCustomCloseCashlogy(HomeActivity.this,
                    new SolviTecWrapper.OnCallBackPOST() {
                        @Override
                        public void onCallBackResponseUpdate(double accredito) {

                        }

                        @Override
                        public void onCallBackResponse() {

                        }

                        @Override
                        public void onCallBackError(String errorMessage) {

                        }

                        @Override
                        public void onCallBackInfoMessage(String messageText) {

                        }
                    });
        }

        // The superclass is called last, after the device close has been requested.
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the polling thread on non-A5 screens; onResume starts a fresh one, so only one
        // runs while the screen is visible.
        if (!StaticState.isA5Display()) {
            if (refreshThread != null) {
                threadStopFlag = 1;
                refreshThread.interrupt();
                refreshThread = null;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The current receipt is dropped on every resume except the one right after opening the
        // cash screen from a table.
        if (!returningFromTavolo)
            StaticState.ScontrinoCorrente = null;

        returningFromTavolo = false;

        TextResize.resizeText(HomeActivity.this, new int[] { R.id.kp_home_cassa, R.id.kp_home_stateprinter,
                R.id.txtvphone, R.id.textHomeDevice, R.id.kp_home_stat, R.id.kp_home_arch, R.id.kp_home_utls,
                R.id.kp_home_looks, R.id.kp_home_settings });

        if (!StaticState.isA5Display()) {
            if (SecureKeyClass.getPosaKeyExist() && (SecureKeyClass.isEnabledFeatures(111)
                    || SecureKeyClass.isEnabledFeatures(113))) {

            } else {
                mobileDevConn();
                if (refreshThread != null) {
                    threadStopFlag = 1;
                    refreshThread.interrupt();
                    refreshThread = null;
                }
                threadStopFlag = 0;

                refreshThread = new Thread(new PollingRunnable(this));
                refreshThread.start();
            }
        } else
        {
            LinearLayout ll = (LinearLayout) findViewById(R.id.relativeHomeDevice);
            ll.setVisibility(View.GONE);
            LinearLayout printersLayout = (LinearLayout) findViewById(R.id.relativeHomePrinters);
            printersLayout.setVisibility(View.GONE);
        }
        // Refreshes the operator badge, which may have changed while another screen was in front.
        setOperatore();

    }

    /**
     * When operators are required, shows the current operator's name and a 100x100 photo, using
     * the default drawable if no path is stored or decoding returns null. Any exception, such as
     * no current operator, finishes the activity; otherwise the badge is hidden.
     */
    public void setOperatore() {
        if (StaticState.Impostazioni.RichiediOperatore) {
            try {
                operatorLayout.setVisibility(View.VISIBLE);
                operatorNameView.setText(StaticState.OperatoreCorrente.Nome);
                String pathFoto = StaticState.OperatoreCorrente.FotoPath;
                if (pathFoto != null) {
                    Bitmap bImage = Converti
                            .ShrinkBitmap(Costanti.external_path_image + StaticState.OperatoreCorrente.FotoPath,
                                    100, 100);
                    if (bImage != null) {
                        operatorImageView.setImageBitmap(bImage);
                    } else {
                        operatorImageView.setImageBitmap(BitmapFactory
                                .decodeResource(getBaseContext().getResources(), R.drawable.operator));
                    }
                } else {
                    operatorImageView.setImageBitmap(
                            BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.operator));
                }
            } catch (Exception ex) {
                ex.getStackTrace();
                finish();
            }
        } else {
            operatorLayout.setVisibility(View.GONE);
        }
    }

    public void goCassa(View view) {
        // Clears the current page even when the click is ignored by the guard.
        StaticState.CUR_PAGE = null;

        if (clickEnabled) {
            Intent go = new Intent(getBaseContext(), CassaActivity.class);
            startActivity(go);
            overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);
            clickEnabled = false;
            // Prevent accidental multiple appearance
            handler.postDelayed(enableClicksRunnable, clickGuardDelayMillis);
        }
    }

    @Override
    public void onUserInteraction() {
    }

    /**
     * Right-justifies with spaces to requiredLength, e.g. ("7", 3) gives "  7"; longer strings are
     * returned whole, never truncated.
     */
    public String PadLeft(String originalString, int requiredLength) {
        return String.format("%1$" + requiredLength + "s", originalString);
    }

    public String PadLeft(String originalString, int requiredLength, char padCharacter) {
        // Pads with spaces, then replaces every space with padCharacter, e.g. ("7", 3, '0') gives
        // "007"; spaces already inside originalString are replaced too.
        return String.format("%1$" + requiredLength + "s", originalString).replace(' ', padCharacter);
    }

    public String PadRight(String originalString, int requiredLength) {
        // Left-justifies with trailing spaces, e.g. ("ab", 4) gives "ab  ".
        return String.format("%1$-" + requiredLength + "s", originalString);
    }

    public String PadRight(String originalString, int requiredLength, char padCharacter) {
        // As the padded form above, but every space, including those already in the text, becomes
        // padCharacter, e.g. ("ab", 4, '.') gives "ab..".
        return String.format("%1$-" + requiredLength + "s", originalString).replace(' ', padCharacter);
    }

    public void exitView(View view) {
        onBackPressed();
    }

    /**
     * The target is stored before loginOperatore so the 1003 result can relaunch it; the guard is
     * armed even when login is required and this activity finishes.
     */
    public void goArchivi(View view) {
        if (clickEnabled) {
            currentTargetClass = ArchiviHomeActivity.class;
            if (loginOperatore()) {
                Intent go = new Intent(getBaseContext(), currentTargetClass);
                HelperOperatori ho = new HelperOperatori(this);
                // Opening the screen depends on the operator's Archivi privileges, checked by
                // HelperOperatori.
                ho.lanciaActivitySePrivilegi(HelperOperatori.settoreVerifica.Archivi, go, false, 0, true);
                overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);
            }
            clickEnabled = false;
            // Prevent accidental multiple appearance
            handler.postDelayed(enableClicksRunnable, clickGuardDelayMillis);
        }
    }

    public void goUtility(View v) {
        if (clickEnabled) {
            currentTargetClass = UtilityHomeActivity.class;
            if (loginOperatore()) {
                Intent go = new Intent(getBaseContext(), currentTargetClass);
                HelperOperatori ho = new HelperOperatori(this);
                // Same flow as archives, checked against the Utilita privilege sector.
                ho.lanciaActivitySePrivilegi(HelperOperatori.settoreVerifica.Utilita, go, false, 0, true);
                overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);
            }
            clickEnabled = false;
            // Prevent accidental multiple appearance
            handler.postDelayed(enableClicksRunnable, clickGuardDelayMillis);
        }
    }

    public void goStats(View view) {
        if (clickEnabled) {
            currentTargetClass = StatisticheActivityNew.class;
            if (loginOperatore()) {
                Intent go = new Intent(getBaseContext(), currentTargetClass);
                HelperOperatori ho = new HelperOperatori(this);
                // Same flow, checked against the Statistiche privilege sector.
                ho.lanciaActivitySePrivilegi(HelperOperatori.settoreVerifica.Statistiche, go, false, 0, true);
                overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);
            }
            clickEnabled = false;
            // Prevent accidental multiple appearance
            handler.postDelayed(enableClicksRunnable, clickGuardDelayMillis);
        }
    }

    public void goImpostazioni(View view) {
        if (clickEnabled) {
            currentTargetClass = CudroidPreference.class;
            if (loginOperatore()) {
                Intent go = new Intent(getBaseContext(), currentTargetClass);
                HelperOperatori ho = new HelperOperatori(this);
                // Settings need SuperUser privileges and are launched for result 1001, so
                // onActivityResult reloads the configuration and operator state on return.
                ho.lanciaActivitySePrivilegi(HelperOperatori.settoreVerifica.SuperUser, go, true, 1001, true);
                overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);
            } else {
                // The toast also shows when loginOperatore has just opened the login screen, since
                // that path returns false.
                Custom_Toast.makeText(getApplicationContext(), R.string.Operatore_non_abilitato, Custom_Toast.LENGTH_SHORT).show();
            }
            clickEnabled = false;
            // Prevent accidental multiple appearance
            handler.postDelayed(enableClicksRunnable, clickGuardDelayMillis);
        }
    }

    /**
     * Returns true when an operator is logged in or none is required; otherwise starts login with
     * "from" set to 2 and request 1003, finishes this activity and returns false.
     */
    public boolean loginOperatore() {
        if (StaticState.OperatoreCorrente != null) {
            return true;
        } else {
            if (StaticState.Impostazioni.RichiediOperatore) {
                Intent go = new Intent(getBaseContext(), LoginActivityNew.class);
                Bundle b = new Bundle();
                b.putInt("from", 2);
                go.putExtras(b);
                startActivityForResult(go, 1003);
                overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);
                finish();
                return false;
            } else {
                return true;
            }
        }
    }

    public void goToPrinterDiagnostics(View view) {

        // Opens printer diagnostics directly, without the click guard or login check.
        Intent prd = new Intent(this, DiagnosticaNFActivity.class);

        startActivity(prd);
        overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);
    }

    public void goToConnectedDevice(View view) {
        Intent go = new Intent(getBaseContext(), ManageMobile_Activity.class);
        startActivity(go);
        overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);
    }

    public void changeOperatore(View v) {
        // Opens login with "from" set to 1 and finishes home, so the next operator starts from a
        // new home screen.
        Intent go = new Intent(getBaseContext(), LoginActivityNew.class);
        Bundle b = new Bundle();
        b.putInt("from", 1);
        go.putExtras(b);
        startActivity(go);
        overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);
        finish();
    }

    /**
     * Opens the table list for result 3003; onActivityResult carries on the table flow.
     */
    public void goTavooClientMode(View view) {
        StaticState.CUR_PAGE = null;

        if (clickEnabled) {
            Intent go = new Intent(getBaseContext(), TavoliActivity.class);
            startActivityForResult(go, 3003);
            overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);
            clickEnabled = false;
            // Prevent accidental multiple appearance
            handler.postDelayed(enableClicksRunnable, clickGuardDelayMillis);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /* Gestione ritorno da cassa per selezionare un tavolo già aperto. */
        if (requestCode == 3004) {
            goTavooClientMode(null);
        } else if (requestCode == 3003) {
            // A table chosen in the table list leaves a receipt with a table; CassaActivity is
            // then opened for 3004 and returningFromTavolo keeps that receipt through onResume.
            if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.getTavolo() != null) {
                returningFromTavolo = true;
                Intent go = new Intent(getBaseContext(), CassaActivity.class);
                startActivityForResult(go, 3004);
                overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);
            }
        }

        // Back from settings: if operators are now required, shows the current one or opens login
        // when none; if not required, forgets the operator. The settings are then reloaded or
        // created.
        if (requestCode == 1001) {
            if (StaticState.Impostazioni.RichiediOperatore) {
                operatorLayout.setVisibility(View.VISIBLE);
                if (StaticState.OperatoreCorrente != null) {
                    operatorNameView.setText(StaticState.OperatoreCorrente.Nome);
                } else {
                    Intent go = new Intent(getBaseContext(), LoginActivityNew.class);
                    startActivity(go);
                    overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);
                }
            } else {
                StaticState.OperatoreCorrente = null;
                operatorLayout.setVisibility(View.GONE);
            }

            if (StaticState.Impostazioni != null) {
                StaticState.Impostazioni.loadConfig();
            } else {
                StaticState.Impostazioni = new Impostazioni();
            }
        }

        // Back from activation: marks the app as started so it is not shown again this process,
        // and opens the cash screen.
        if (requestCode == 0) {
            StaticState.isAlreadyStart = true;
            StaticState.CUR_PAGE = null;
            Intent go = new Intent(getBaseContext(), CassaActivity.class);
            startActivity(go);
            overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);
        }

        // After login, each check compares currentTargetClass with one screen and relaunches it
        // with that screen's privilege sector; AspettoHomeActivity opens without a privilege
        // check.
        if (requestCode == 1003) {
            Intent go = new Intent(getBaseContext(), currentTargetClass);
            HelperOperatori ho = new HelperOperatori(this);

            if (currentTargetClass.equals(CudroidPreference.class))
                ho.lanciaActivitySePrivilegi(HelperOperatori.settoreVerifica.SuperUser, go, true, 1001, true);
            if (currentTargetClass.equals(StatisticheActivity.class))
                ho.lanciaActivitySePrivilegi(HelperOperatori.settoreVerifica.Statistiche, go, false, 0, true);
            if (currentTargetClass.equals(ArchiviHomeActivity.class))
                ho.lanciaActivitySePrivilegi(HelperOperatori.settoreVerifica.Archivi, go, false, 0, true);
            if (currentTargetClass.equals(UtilityHomeActivity.class))
                ho.lanciaActivitySePrivilegi(HelperOperatori.settoreVerifica.Utilita, go, false, 0, true);
            if (currentTargetClass.equals(AspettoHomeActivity.class))
                startActivity(go);

            overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);
        }

    }

    public void goNexiManual(View view) {
        StaticState.CUR_PAGE = null;

        if (clickEnabled) {
            Intent go = new Intent(this, ReferencesActivity.class);
            // Extra "TO_NEWACT" equal to 0 selects the manual page of ReferencesActivity.
            go.putExtra("TO_NEWACT", 0);
            startActivity(go);
            clickEnabled = false;
            handler.postDelayed(enableClicksRunnable, clickGuardDelayMillis);
            applySlideTransition();
        }
    }

    public void goNexiAccessories(View view) {
        StaticState.CUR_PAGE = null;

        if (clickEnabled) {
            Intent go = new Intent(this, ReferencesActivity.class);
            // Extra "TO_NEWACT" equal to 1 selects the accessories page of ReferencesActivity.
            go.putExtra("TO_NEWACT", 1);
            startActivity(go);
            clickEnabled = false;
            handler.postDelayed(enableClicksRunnable, clickGuardDelayMillis);
            applySlideTransition();
        }
    }

    /**
     * Shared slide animation, applied right after startActivity.
     */
    public final void applySlideTransition() {
        overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);
    }

    public void goProgrammazioneTastVendita(View view) {
        if (clickEnabled) {
            currentTargetClass = AspettoHomeActivity.class;
            // Only login is required here; no privilege sector is checked before opening the
            // screen.
            if (loginOperatore()) {
                Intent go = new Intent(getBaseContext(), currentTargetClass);
                startActivity(go);
                overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);
            } else {
                Custom_Toast.makeText(getApplicationContext(), R.string.Operatore_non_abilitato, Custom_Toast.LENGTH_SHORT).show();
            }
            clickEnabled = false;
            // Prevent accidental multiple appearance
            handler.postDelayed(enableClicksRunnable, clickGuardDelayMillis);
        }
    }

    /**
     * Created during construction on the UI thread, so posted runnables run on the UI thread and
     * can touch clickEnabled without extra locking.
     */
    public Handler handler = new Handler();
    public Runnable enableClicksRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-opens the click guard armed by every navigation method.
            clickEnabled = true;
        }
    };
}
