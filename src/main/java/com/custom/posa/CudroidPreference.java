package com.custom.posa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.preference.TwoStatePreference;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.custom.fidelity.FidelityActivity;
import com.custom.helpers.TimeValidator;
import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.CustomDrv.CusProtocol;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.SolviTec.SolviTecWrapper;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.ImpostazioniFields;
import com.custom.posa.dao.Iva;
import com.custom.posa.dao.Operatore;
import com.custom.posa.dao.Sala;
import com.custom.posa.dao.Satispay.SatispayHandshakeResponse;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.FilterEmoji;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import unnamed.InputChecks;
import unnamed.UrlBuilder;

/**
 * Hosts the fragments whitelisted in isValidFragment, with headers chosen in onBuildHeaders.
 * Fragments reach back to this instance through onAttach or through the static activeInstance, and
 * they use its pending-state fields and command methods to talk to the register.
 */
public class CudroidPreference extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Port field of the AMF screen, assigned by PrefsAMF.onCreate. After a successful register
     * reply, an empty port field is filled with StaticState.Impostazioni.Porta_Ecr, which GetInfo
     * may have defaulted to 9100.
     */
    public EditTextPreference portPreference = null;
    /**
     * Key of the setting that is waiting for a register reply. printerListener stores it through
     * aggiornapropManual on success and resets it to empty on failure; empty means nothing is
     * pending.
     */
    public String pendingKey = "";
    /**
     * Preference that matches pendingKey, always set together with it by the fragments.
     * aggiornapropManual reads its current value according to its type.
     */
    public Preference pendingPreference = null;
    /**
     * IP address preference last edited on the AMF or printers screen. When the printer reports
     * unsupported hardware, its text is cleared and stored, and this field is reset to null.
     */
    public Preference pendingIpPreference = null;
    /**
     * Connection data for the latest register command. Each command method replaces it, and the
     * firmware task and the DGFE confirmation read it later, so a command issued in between
     * changes what they send.
     */
    public DatiStampante printerData;

    /**
     * Version label shown on the advanced screen. onCreate builds it as "v.<versionName> db
     * <dbver>".
     */
    public static String versionInfo = "";
    /**
     * Shared by PrefsAdvanced.onCreate, its developer tap unlock and applyDeviceSettings. Once
     * PrefsAdvanced.onCreate has run, it refers to the config_device list rather than the
     * ProtocolType list.
     */
    public static ListPreference protocolTypePreference;

    // variabili per abilitazione protocollo dallo sviluppatore
    public static long lastTapTime;
    /**
     * Counts taps on the version item, measured against lastTapTime. Seven taps, each no more than
     * four seconds after the previous one, set developerUnlocked. The flag stays set until the
     * next reset, so the hidden item is added only once.
     */
    public static long tapCount;
    public static boolean developerUnlocked;

    /**
     * Last activity instance that ran onCreate. Static fragment code uses it as the context for
     * dialogs and for PrintManager.
     */
    public static CudroidPreference activeInstance;

    /**
     * Firmware upgrade task that is currently running. onDestroy cancels it with interruption
     * allowed; a cancelled AsyncTask runs onCancelled instead of onPostExecute.
     */
    public AsyncTask currentTask;

    /**
     * Rebuilds the default SharedPreferences from the database each time the activity is created,
     * so the preference screens start from the stored values. It also computes versionInfo, resets
     * the developer tap state and records this instance in activeInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that the header list and fragments are
        // inflated with it.
        setTheme(R.style.HoloLight);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // The database is opened only to read all stored settings as text and is closed before
        // SharedPreferences is edited.
        DbManager manager = new DbManager();
        HashMap<String, String> preferences = manager.getPreferences();
        manager.close();
        // A clear() on an editor is applied before its puts when commit runs, whatever the call
        // order. As a result, keys absent from the database disappear while the keys loaded below
        // remain.
        editor.clear();
        for (Map.Entry<String, String> entry : preferences.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Keys are matched by reflection against the public fields of ImpostazioniFields. A
            // key with no such field throws NoSuchFieldException and is skipped, so it never
            // reaches SharedPreferences. For a boolean field the text goes through
            // Converti.stringToBool and putBoolean; any other field type keeps the raw text
            // through putString.
            try {
                // i campi booleani di ImpostazioniFields vengono salvati come boolean
                if (ImpostazioniFields.class.getField(key).getType().getName().equals("boolean")) {
                    editor.putBoolean(key, Converti.stringToBool(value));
                    continue;
                }
                editor.putString(key, value);
            } catch (NoSuchFieldException e) {
            }
        }
        ImpostazioniFields fields = StaticState.Impostazioni;
        // DailyTipBool is true only for a negative DailyTip: 0 or 5 give false, and -1 gives true.
        // The flag is set in StaticState, not in SharedPreferences.
        if (fields.DailyTip >= 0) {
            fields.DailyTipBool = false;
        } else {
            fields.DailyTipBool = true;
        }
        // commit writes synchronously, so fragments created after onCreate read the values just
        // loaded.
        editor.commit();
        try {
            versionInfo = "v." + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionInfo = "";
        }
        // The database version is always appended. If the package lookup failed, the label starts
        // with " db " and has no "v." part.
        versionInfo = versionInfo + " db " + StaticState.Impostazioni.dbver;
        // Resets the developer unlock on every creation; PrefsAdvanced.onCreate resets it again
        // when that screen opens.
        lastTapTime = System.currentTimeMillis();
        tapCount = 0;
        developerUnlocked = false;
        activeInstance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currentTask != null) {
            currentTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes this activity to ControlApplication.touch on resume. onUserInteraction passes
        // null instead on each touch or key event.
        getApp().touch(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        getApp().touch(null);
    }

    @Override
    public void onBackPressed() {
        // Uses the same reverse slide animation pair as exit().
        super.onBackPressed();
        overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
    }

    /**
     * Casts the Application object, so it throws ClassCastException if the application class is
     * not ControlApplication.
     */
    public ControlApplication getApp() {
        return (ControlApplication) getApplication();
    }

    /**
     * value is used as the format pattern with no arguments, so the text passes through unchanged
     * unless it contains % specifiers. Float.parseFloat then reads it with a dot as the decimal
     * separator and throws NumberFormatException on other text.
     */
    public float GetFloat(String value) {
        return Float.parseFloat(String.format(new Locale(Locale.ITALIAN.toString()), value));
    }

    /**
     * Left-justifies str in a field of length characters by padding spaces on the right; a longer
     * str is returned whole. Example: PadRight("ab", 4) gives "ab  ".
     */
    public static String PadRight(String str, int length) {
        return String.format("%1$-" + length + "s", str);
    }

    /**
     * Right-justifies str by padding spaces on the left. Example: PadLeft("7", 3) gives "  7".
     */
    public static String PadLeft(String str, int length) {
        return String.format("%1$" + length + "s", str);
    }

    /**
     * Pads with padChar by replacing every space in the formatted text, including spaces that were
     * already inside str. PadLeft("7", 3, '0') gives "007", and PadLeft("a b", 4, '0') gives
     * "0a0b".
     */
    public static String PadLeft(String str, int length, char padChar) {
        return String.format("%1$" + length + "s", str).replace(' ', padChar);
    }

    /**
     * Used for the time-out fields: PadRight("12", 4, '0') gives "1200". Every space is replaced,
     * as in PadLeft.
     */
    public static String PadRight(String str, int length, char padChar) {
        return String.format("%1$-" + length + "s", str).replace(' ', padChar);
    }

    /**
     * Queries the fiscal register only when UsaEcr is set. A missing IP sends nothing. An empty
     * port is replaced by 9100 in StaticState itself, so later commands reuse it. The GET_INFO
     * request goes to PrintManager with printerListener, and riempiDatiAmf then copies the
     * register fields held in StaticState.Impostazioni into the AMF detail views.
     */
    public void GetInfo() {
        if (StaticState.Impostazioni.UsaEcr) {
            printerData = new DatiStampante();
            printerData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
            if (printerData.ip == null || printerData.ip.equals(""))
                return;
            // The default port is written back to the shared settings object, not only to
            // printerData.
            if (StaticState.Impostazioni.Porta_Ecr == null || StaticState.Impostazioni.Porta_Ecr.equals(""))
                StaticState.Impostazioni.Porta_Ecr = "9100";
            printerData.porta = StaticState.Impostazioni.Porta_Ecr;
            // printerListener receives the reply. A NO_CONNECTION reply while the port is 23 makes
            // the listener call GetInfo again on 9100.
            PrintManager.getInstance(this).eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.GET_INFO, printerData, printerListener);
            riempiDatiAmf();
        }
    }

    /**
     * Layout click handlers take a View argument. Both this method and TestaStampante only run
     * GetInfo.
     */
    public void GetInfo(View v) {
        GetInfo();
    }

    public void TestaStampante(View v) {
        GetInfo();
    }

    /**
     * Runs a hardware test on the non-fiscal printer at the given address, always on port 9100; a
     * null or empty address sends nothing. PrefsStampanti calls it after a valid address and a
     * printer name are entered, and the reply goes through printerListener.
     */
    public void TestPrinterHardware(String indirizzo_stampante) {
        printerData = new DatiStampante();
        printerData.ip = indirizzo_stampante;
        if (printerData.ip == null || printerData.ip.equals(""))
            return;
        printerData.porta = "9100";
        PrintManager.getInstance(this).eseguiTestNfisc(PrinterDriver.ComandiStampante.TEST_HARDWARE_STAMPANTE, printerData, printerListener);
    }

    /**
     * Stores the pending preference's current value in the database under key, then refreshes its
     * summary. Values become text as in WrapPreferenceFragment: the list value, the edit text, or
     * "TRUE"/"FALSE" for two-state items; any other type stores an empty string.
     */
    public void aggiornapropManual(String key) {
        String s;
        if (pendingPreference instanceof ListPreference) {
            s = ((ListPreference) pendingPreference).getValue();
        } else if (pendingPreference instanceof EditTextPreference) {
            // When pendingPreference is an edit text and key is the key of pendingIpPreference,
            // the IP preference's text is stored. This lets the unsupported-hardware branch store
            // the cleared address.
            s = pendingIpPreference != null && key.equals(pendingIpPreference.getKey()) ? ((EditTextPreference) pendingIpPreference).getText()
                    : ((EditTextPreference) pendingPreference).getText();
        } else if (pendingPreference instanceof TwoStatePreference) {
            s = ((TwoStatePreference) pendingPreference).isChecked() ? "TRUE" : "FALSE";
        } else if (pendingPreference instanceof CheckBoxPreference) {
            s = ((CheckBoxPreference) pendingPreference).isChecked() ? "TRUE" : "FALSE";
        } else {
            s = "";
        }
        DbManager db = new DbManager();
        db.updatePreferences(key, s);
        db.close();
        // Only list and edit-text items get a summary here; two-state items show their own check
        // state.
        if (pendingPreference instanceof ListPreference) {
            pendingPreference.setSummary(((ListPreference) pendingPreference).getEntry());
        } else if (pendingPreference instanceof EditTextPreference) {
            pendingPreference.setSummary(((EditTextPreference) pendingPreference).getText());
        }
    }

    public void riempiDatiAmf() {

        // Returns at once when the serial-number view is not in the current layout. Once that view
        // is found, the other five detail views are looked up and filled without null checks.
        TextView tv = (TextView) findViewById(R.id.TextViewSerialNumber);
        if (tv == null) return;

        tv.setText(StaticState.Impostazioni.SerialNumber);

        tv = (TextView) findViewById(R.id.TextViewProduttore);
        tv.setText(StaticState.Impostazioni.Produttore);

        tv = (TextView) findViewById(R.id.TextViewNumChiusure);
        tv.setText(StaticState.Impostazioni.Numero_Chiusure);

        tv = (TextView) findViewById(R.id.TextViewModello);
        // A non-null model text is trimmed; a null model is passed to setText unchanged.
        tv.setText(StaticState.Impostazioni.ModelloReleaseAMF != null ? StaticState.Impostazioni.ModelloReleaseAMF.trim() : StaticState.Impostazioni.ModelloReleaseAMF);

        tv = (TextView) findViewById(R.id.TextViewNumDGFE);
        tv.setText(StaticState.Impostazioni.Numero_DGFE);

        tv = (TextView) findViewById(R.id.TextViewGranTot);
        tv.setText(StaticState.Impostazioni.GranTotale);
    }


    public void setVatTable(View view) {
        printerData = new DatiStampante();
        printerData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        if (printerData.ip != "127.0.0.1" || printerData.ip.trim() != "") {
            printerData.porta = StaticState.Impostazioni.Porta_Ecr;
            // Each line of Tabella_Iva becomes one VAT table entry, so the text "A\nB" is sent as
            // two rows. The stored port is used without the 9100 default that GetInfo applies.
            printerData.tab_Iva_ecr = StaticState.Impostazioni.Tabella_Iva.split("\n");
            PrintManager.getInstance(this).eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.SET_IVA, printerData, printerListener);
        }
    }

    /**
     * Sends the SET_DATA command to the register, using the stored port as it is.
     */
    public void setDateTime(View view) {
        printerData = new DatiStampante();
        printerData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        if (printerData.ip != "127.0.0.1" || printerData.ip.trim() != "") {
            printerData.porta = StaticState.Impostazioni.Porta_Ecr;
            PrintManager.getInstance(this).eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.SET_DATA, printerData, printerListener);
        }
    }

    public void setCourtesy(View view) {
        printerData = new DatiStampante();
        printerData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        if (printerData.ip != "127.0.0.1" || printerData.ip.trim() != "") {
            printerData.porta = StaticState.Impostazioni.Porta_Ecr;
            // Each line of Messaggio_Cortesia becomes one footer line in the SET_FOOTER command.
            printerData.footer_message = StaticState.Impostazioni.Messaggio_Cortesia.split("\n");
            PrintManager.getInstance(this).eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.SET_FOOTER, printerData, printerListener);
        }
    }

    public void setDisplayDef(View view) {
        printerData = new DatiStampante();
        printerData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        if (printerData.ip != "127.0.0.1" || printerData.ip.trim() != "") {
            printerData.porta = StaticState.Impostazioni.Porta_Ecr;
            // Each line of Messaggio_Display becomes one line of the register's default display
            // text.
            printerData.display_ecr = StaticState.Impostazioni.Messaggio_Display.split("\n");
            PrintManager.getInstance(this).eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.DISPLAY_DEFAULT, printerData, printerListener);
        }
    }

    /**
     * Called by PrefsAMF after Intestazione_Ecr has been stored. Each line of the header text
     * becomes one header row on the register.
     */
    public void setIntestazione() {
        printerData = new DatiStampante();
        printerData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        if (printerData.ip != "127.0.0.1" || printerData.ip.trim() != "") {
            printerData.porta = StaticState.Impostazioni.Porta_Ecr;
            printerData.intesta_ecr = StaticState.Impostazioni.Intestazione_Ecr.split("\n");
            PrintManager.getInstance(this).eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.IMPOSTA_INSTESTAZIONE, printerData, printerListener);
        }
    }

    /**
     * Turns the register buzzer on or off, with the same address check and 9100 port default as
     * GetInfo. It is triggered by the Buzzer_Ecr switch, whose new value printerListener stores
     * after a success reply through pendingKey.
     */
    public void setBuzzer(boolean stato) {
        printerData = new DatiStampante();
        printerData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        if (printerData.ip == null || printerData.ip.equals(""))
            return;
        if (StaticState.Impostazioni.Porta_Ecr == null || StaticState.Impostazioni.Porta_Ecr.equals(""))
            StaticState.Impostazioni.Porta_Ecr = "9100";
        printerData.porta = StaticState.Impostazioni.Porta_Ecr;
        PrintManager printman = PrintManager.getInstance(this);
        if (stato) {
            printman.eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.ATTIVA_BUZZER, printerData, printerListener);
        } else {
            printman.eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.DISATTIVA_BUZZER, printerData, printerListener);
        }
    }

    /**
     * Sends learning mode on or off. PrefsAMF and PrefsAdvanced call it with the switch's new
     * state when the user answers YES, and with the opposite state on NO.
     */
    public void setApprendimento(boolean stato) {
        printerData = new DatiStampante();
        printerData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        if (printerData.ip == null || printerData.ip.equals(""))
            return;
        if (StaticState.Impostazioni.Porta_Ecr == null || StaticState.Impostazioni.Porta_Ecr.equals(""))
            StaticState.Impostazioni.Porta_Ecr = "9100";
        printerData.porta = StaticState.Impostazioni.Porta_Ecr;
        PrintManager printman = PrintManager.getInstance(this);
        if (stato) {
            printman.eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.APPRENDIMENTO, printerData, printerListener);
        } else {
            printman.eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.NO_APPRENDIMENTO, printerData, printerListener);
        }
    }

    /**
     * Turns buffered mode on or off, following the same pattern as setBuzzer. It is triggered by
     * the Bufferizza_Ecr switch.
     */
    public void setBufferizzata(boolean stato) {
        printerData = new DatiStampante();
        printerData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        if (printerData.ip == null || printerData.ip.equals(""))
            return;
        if (StaticState.Impostazioni.Porta_Ecr == null || StaticState.Impostazioni.Porta_Ecr.equals(""))
            StaticState.Impostazioni.Porta_Ecr = "9100";
        printerData.porta = StaticState.Impostazioni.Porta_Ecr;

        PrintManager printman = PrintManager.getInstance(this);
        if (stato) {
            printman.eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.ATTIVA_BUFFER, printerData, printerListener);
        } else {
            printman.eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.DISATTIVA_BUFFER, printerData, printerListener);
        }
    }

    /**
     * Opens the settings activity through UrlBuilder.open. The other do*Settings handlers below
     * follow the same one-line pattern, and each takes the clicked View as the layout onClick
     * signature requires.
     */
    public void doCashKSettings(View view) {
        UrlBuilder.open(this, CashKSettingsActivity.class);
    }

    public void doUpgrade(View v) {
    }

    /**
     * Sends the Z_REPORT command to the register, using the stored IP and port.
     */
    public void doClosure(View view) {
        printerData = new DatiStampante();
        printerData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        if (printerData.ip != "127.0.0.1" || printerData.ip.trim() != "") {
            printerData.porta = StaticState.Impostazioni.Porta_Ecr;
            PrintManager.getInstance(this).eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.Z_REPORT, printerData, printerListener);
        }
    }

    /**
     * Sends FISCALIZZA after the usual address check and 9100 port default.
     */
    public void doFiscalizza(View view) {
        printerData = new DatiStampante();
        printerData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        if (printerData.ip == null || printerData.ip.equals(""))
            return;
        if (StaticState.Impostazioni.Porta_Ecr == null || StaticState.Impostazioni.Porta_Ecr.equals(""))
            StaticState.Impostazioni.Porta_Ecr = "9100";
        printerData.porta = StaticState.Impostazioni.Porta_Ecr;
        PrintManager.getInstance(this).eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.FISCALIZZA, printerData, printerListener);
    }

    /**
     * Sends VERIFICA_PERIODICA after the usual address check and 9100 port default.
     */
    public void doVerifica(View view) {
        printerData = new DatiStampante();
        printerData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        if (printerData.ip == null || printerData.ip.equals(""))
            return;
        if (StaticState.Impostazioni.Porta_Ecr == null || StaticState.Impostazioni.Porta_Ecr.equals(""))
            StaticState.Impostazioni.Porta_Ecr = "9100";
        printerData.porta = StaticState.Impostazioni.Porta_Ecr;
        PrintManager.getInstance(this).eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.VERIFICA_PERIODICA, printerData, printerListener);
    }

    /**
     * Needs two confirmations. The first dialog asks whether to change the DGFE, the second shows
     * the insert prompt, and only its OK sends CAMBIA_DGFE. NO on the first dialog does nothing.
     */
    public void doChangeDGFE(View view) {
        printerData = new DatiStampante();
        printerData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        if (printerData.ip == null || printerData.ip.equals(""))
            return;
        if (StaticState.Impostazioni.Porta_Ecr == null || StaticState.Impostazioni.Porta_Ecr.equals(""))
            StaticState.Impostazioni.Porta_Ecr = "9100";
        printerData.porta = StaticState.Impostazioni.Porta_Ecr;
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.Attenzione);

        alertDialog.setMessage(getResources().getString(R.string.VUOI_CAMBIARE_DGFE));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog alertDialog = new AlertDialog.Builder(CudroidPreference.this).create();
                alertDialog.setTitle(R.string.Attenzione);

                alertDialog.setMessage(getResources().getString(R.string.Inserisci_DGFE));
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // printerData is read when this OK is clicked, so it holds whatever the
                        // field contains at that moment.
                        PrintManager.getInstance(CudroidPreference.this).eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.CAMBIA_DGFE, printerData, printerListener);
                    }
                });
                alertDialog.show();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }

    /**
     * Listener passed to directIO by FirmwareUpgradeTask. It is built with this activity when the
     * field is initialised.
     */
    public PrinterResponseListener upgradeCallback = new PrinterResponseListener(this);

    /**
     * Asks for confirmation, then fills printerData as GetInfo does and starts
     * FirmwareUpgradeTask. The task is kept in currentTask so onDestroy can cancel it. With no
     * register IP the positive button does nothing.
     */
    public void doUpgredeFW(View view) {
        new AlertDialog.Builder(this)
                .setTitle(getText(R.string.TestECR))
                .setMessage(getText(R.string.UpgredeFWConfirmation))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        printerData = new DatiStampante();
                        printerData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                        if (printerData.ip == null || printerData.ip.equals(""))
                            return;
                        if (StaticState.Impostazioni.Porta_Ecr == null || StaticState.Impostazioni.Porta_Ecr.equals(""))
                            StaticState.Impostazioni.Porta_Ecr = "9100";
                        printerData.porta = StaticState.Impostazioni.Porta_Ecr;

                        // execute returns the task itself, which is what currentTask stores.
                        currentTask = new FirmwareUpgradeTask(CudroidPreference.this).execute();
                    }
                }).setNegativeButton(android.R.string.no, null).show();
    }

    public void doDelKey(View v) {
    }

    public void doPosExchangeSett(View view) {
        UrlBuilder.open(this, PosExchangeSettingsActivity.class);
    }

    public void doFTPDataSettings(View view) {
        UrlBuilder.open(this, FTPServiceSettingsActivity.class);
    }

    public void doRemoteDataSettings(View view) {
        UrlBuilder.open(this, RemoteServiceSettingsActivity.class);
    }

    public void doFidelity(View view) {
        UrlBuilder.open(this, FidelityActivity.class);
    }

    public void doMailSettings(View view) {
        UrlBuilder.open(this, MailSettingsActivity.class);
    }

    public void doPosSettings(View view) {
        UrlBuilder.open(this, PosSettingsActivity.class);
    }

    public void doTobaccoSettings(View view) {
        UrlBuilder.open(this, TobaccoSettingsActivity.class);
    }

    public void doWineemotionSettings(View view) {
        UrlBuilder.open(this, WineemotionSettingsActivity.class);
    }

    public void doSisalpaySettings(View view) {
        UrlBuilder.open(this, SisalpaySettingsActivity.class);
    }

    public void doPostePaySettings(View view) {
        UrlBuilder.open(this, PostepaySettingsActivity.class);
    }

    public void doSatispaySettings(View view) {
        UrlBuilder.open(this, SatispaySettingsActivity.class);
    }

    public void doLotterySettings(View view) {
        UrlBuilder.open(this, LotterySettingsActivity.class);
    }

    public void doManageNFPrinter(View view) {
        UrlBuilder.open(this, ManageNFPrinterActivity.class);
    }

    public void doManageKitchenMonitor(View view) {
        UrlBuilder.open(this, ManageKitchenMonitorActivity.class);
    }


    public void doSetDocumentHeader(View view) {
        UrlBuilder.open(this, IntestazioneActivity.class);
    }

    public void doSetTicketCustomize(View view) {
        UrlBuilder.open(this, TicketCustomActivity.class);
    }

    public void doSetDynamicBC(View view) {
        UrlBuilder.open(this, DynamicBCActivity.class);
    }

    public void doSetConsoleBarcode(View view) {
        UrlBuilder.open(this, ConsoleActivity.class);
    }

    /**
     * Both test entries open TestECRActivity; the ECR_TYPE extra is "1" here and "0" in doTestECR.
     */
    public void doTestECR_KOM(View view) {
        Intent intent = new Intent(this, TestECRActivity.class);
        intent.putExtra("ECR_TYPE", "1");
        startActivity(intent);
    }

    public void doTestECR(View view) {
        Intent intent = new Intent(this, TestECRActivity.class);
        intent.putExtra("ECR_TYPE", "0");
        startActivity(intent);
    }

    public void doDeliveraSettings(View view) {
        UrlBuilder.open(this, DeliveraSettingsActivity.class);
    }

    /**
     * Downloads the update package from a fixed address. Installation starts later, from
     * ApkDownloadTask.onPostExecute.
     */
    public void doDoApkUpdate(View view) {
        String url = "http://updates.example/sw/KUS/PoSA.apk";
        Log.d("PosA", "Download APK from "+url);
        new ApkDownloadTask(this).execute(url);
    }

    /**
     * Launches an external test utility when its package is installed, which is detected by
     * getPackageInfo succeeding. Otherwise it shows the 'operation not available' message for 2000
     * ms.
     */
    public void doTestECR_RT(View view) {

        boolean testAppExist = false;
        PackageManager pm = getPackageManager();

        try {
            pm.getPackageInfo("com.custom.utilityrt", PackageManager.GET_ACTIVITIES);
            testAppExist = true;
        } catch (PackageManager.NameNotFoundException e) {
            testAppExist = false;
        }

        if (testAppExist) {
            try {
                Intent intentAPPTest = new Intent();
                intentAPPTest.setClassName("com.custom.utilityrt", "com.custom.utilityrt.MainActivity");
                // The activity is started by explicit class name with request code 2. A failure to
                // start is only logged.
                startActivityForResult(intentAPPTest, 2);
            } catch (Exception error) {
                Log.e("PosA", error.getMessage());
            }
        } else {
            Custom_Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_operation_not_available), 2000).show();
        }

    }

    public void exit(View v) {
        this.finish();
        overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
    }

    /**
     * Request code 0: a cancelled result ends the whole process with System.exit. Request code
     * 2296 comes back from the all-files-access settings page opened by ApkDownloadTask; on
     * Android 11 or later, installation goes ahead only if that access is now granted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_CANCELED) {
                    System.exit(0);
                }
                break;
            case 2296:
                // Below Android 11, a 2296 result does nothing here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        installAPK(this);
                    } else {
                        Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Prints a test receipt on the register, using the stored IP and port.
     */
    public void doScontrinoTest(View view) {
        printerData = new DatiStampante();
        printerData.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        if (printerData.ip != "127.0.0.1" || printerData.ip.trim() != "") {
            printerData.porta = StaticState.Impostazioni.Porta_Ecr;
            PrintManager.getInstance(this).eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.SCONTRINO_TEST, printerData, printerListener);
        }
    }

    /**
     * Single listener for all register commands sent from this screen, including the fragments'
     * commands. The reply is handled on the UI thread, and it is skipped once the activity is
     * finishing, so no dialog opens on a closing window.
     */
    public StampanteListener printerListener = new StampanteListener() {
        @Override
        public void stampaToast(String text) {
        }

        @SuppressWarnings("deprecation")
        @Override
        public void riceviMessaggio(final StampanteListener.RispostaStampante response) {
            if (!CudroidPreference.this.isFinishing()) {
                //Send response in UI Thread
                CudroidPreference.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is created for every reply but shown only by the
                        // unsupported-hardware and failure branches.
                        AlertDialog alertDialog = new AlertDialog.Builder(CudroidPreference.this).create();
                        switch (response) {
                            // Success and connection success store the pending setting, then fill
                            // an empty port field with the port now held in StaticState.
                            case CONNESSIONE_SUCCESS:
                            case SUCCESS:
                                if (!pendingKey.equals("") && pendingPreference != null)
                                    aggiornapropManual(pendingKey);
                                if (portPreference != null) {
                                    if (portPreference.getText() == null || portPreference.getText().equals("")) {
                                        portPreference.setText(StaticState.Impostazioni.Porta_Ecr);
                                    }
                                }
                                break;
                            // A finished procedure stores the pending setting without touching the
                            // port field.
                            case PROCEDURA_TERMINATA:
                                if (!pendingKey.equals("") && pendingPreference != null)
                                    aggiornapropManual(pendingKey);
                                break;
                            // Unsupported hardware: the address just entered is cleared and stored
                            // empty, so the device does not stay configured, and
                            // pendingIpPreference is dropped. The reply's message is then shown.
                            case HARDWARE_NON_SUPPORTATO:
                                if (pendingIpPreference != null) {
                                    ((EditTextPreference) pendingIpPreference).setText("");
                                    aggiornapropManual(pendingIpPreference.getKey());
                                    pendingIpPreference = null;
                                }
                                alertDialog.setTitle(R.string.Informazione);
                                alertDialog.setMessage(getResources().getString(response.getValue()));
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(response.getValue()), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                alertDialog.show();
                                break;
                            // Any other reply drops the pending setting without storing it. A
                            // failed connection on port 23 is retried once through GetInfo on port
                            // 9100; a second failure falls through to the dialog, because the port
                            // is then 9100.
                            default:
                                pendingKey = "";
                                pendingPreference = null;
                                if (response.equals(StampanteListener.RispostaStampante.NO_CONNECTION) && StaticState.Impostazioni.Porta_Ecr.equals("23")) {
                                    //riprovo con connessione su porta 9100
                                    StaticState.Impostazioni.Porta_Ecr = "9100";
                                    GetInfo();
                                    return;
                                }

                                // response.getValue() is a string resource ID, used for both the
                                // message and the button label.
                                alertDialog.setTitle(R.string.Informazione);
                                alertDialog.setMessage(getResources().getString(response.getValue()));
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(response.getValue()), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                alertDialog.show();
                                break;
                        }
                    }
                });
            }
        }
    };

    /**
     * Chooses the header resource in priority order: A5 display first, then feature 111, then
     * feature 113, where the last two also require the key file. Otherwise the default headers are
     * loaded.
     */
    @Override
    public void onBuildHeaders(List<Header> target) {

        if (StaticState.isA5Display())
            loadHeadersFromResource(R.xml.a5_preference_headers, target);
        else if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111)) {
            loadHeadersFromResource(R.xml.genstore_preference_headers, target);
        } else if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) {
            loadHeadersFromResource(R.xml.fiera_preference_headers, target);
        } else
            loadHeadersFromResource(R.xml.preference_headers, target);
    }

    /**
     * Whitelist of the fragments the headers may open: exactly the fourteen nested Prefs* classes.
     * Any other name, including WrapPreferenceFragment itself, returns false.
     */
    @Override
    public boolean isValidFragment(String fragmentName) {
        if (PrefsAdvanced.class.getName().equals(fragmentName)) return true;
        else if (PrefsAMF.class.getName().equals(fragmentName)) return true;
        else if (PrefsComande.class.getName().equals(fragmentName)) return true;
        else if (PrefsDocumenti.class.getName().equals(fragmentName)) return true;
        else if (PrefsHappyHour.class.getName().equals(fragmentName)) return true;
        else if (PrefsServices.class.getName().equals(fragmentName)) return true;
        else if (PrefsProgressivi.class.getName().equals(fragmentName)) return true;
        else if (PrefsOpzioni.class.getName().equals(fragmentName)) return true;
        else if (PrefsOperatori.class.getName().equals(fragmentName)) return true;
        else if (PrefsTurni.class.getName().equals(fragmentName)) return true;
        else if (PrefsStampanti.class.getName().equals(fragmentName)) return true;
        else if (PrefsSale.class.getName().equals(fragmentName)) return true;
        else if (PrefsTavoli.class.getName().equals(fragmentName)) return true;
        else if (PrefsScreen.class.getName().equals(fragmentName)) return true;

        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        return;
    }

    @SuppressLint("ValidFragment")
    public static class PrefsAdvanced extends WrapPreferenceFragment {

        /**
         * Host activity, set in onAttach before onCreate runs. The change handler uses it for
         * dialogs, register commands and the pending fields.
         */
        public CudroidPreference settingsActivity;

        /**
         * Disables every category that has a key, and every check box, edit text and two-state
         * item, in the screen's root adapter. That adapter lists items nested inside categories,
         * so after a wrong or cancelled password the whole screen becomes read-only.
         */
        public static void disableAllItems(PrefsAdvanced prefsAdvanced) {
            PreferenceScreen preferenceScreen = prefsAdvanced.getPreferenceScreen();
            Adapter listAdapter = preferenceScreen.getRootAdapter();

            for (int i = 0; i < listAdapter.getCount(); i++) {
                Object item = listAdapter.getItem(i);
                if (item instanceof PreferenceCategory) {
                    PreferenceCategory p = (PreferenceCategory) item;
                    if (p.getKey() != null) {
                        p.setEnabled(false);
                    }
                }
                if (item instanceof CheckBoxPreference) {
                    CheckBoxPreference p = (CheckBoxPreference) item;
                    p.setEnabled(false);
                }
                if (item instanceof EditTextPreference) {
                    EditTextPreference p = (EditTextPreference) item;
                    p.setEnabled(false);
                }
                if (item instanceof TwoStatePreference) {
                    TwoStatePreference p = (TwoStatePreference) item;
                    p.setEnabled(false);
                }
                if (item instanceof Button) {
                    Button b = (Button) item;
                    b.setEnabled(false);
                }
            }
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The cast assumes this fragment is hosted only by CudroidPreference.
            settingsActivity = (CudroidPreference) activity;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preference_avanzate);
            PreferenceCategory targa = (PreferenceCategory) findPreference("sviluppatore");
            // The first lookup takes ProtocolType from the sviluppatore category. On IsFusionF()
            // devices it is removed, but it still gets the click advice below.
            protocolTypePreference = (ListPreference) targa.findPreference("ProtocolType");
            // Rimuovo dalla schermata avanzata il protocollo per la fusion
            if (StaticState.IsFusionF()) {
                targa.removePreference(protocolTypePreference);
            } else {
                // Entries are the enum names and values are their ordinals as text. An enum with
                // constants A and B gives entries {"A","B"} and values {"0","1"}.
                CharSequence[] entries = new CharSequence[CusProtocol.CustomFiscalProtocolType.values().length];
                CharSequence[] entryValues = new CharSequence[CusProtocol.CustomFiscalProtocolType.values().length];
                for (int i = 0; i < CusProtocol.CustomFiscalProtocolType.values().length; i++) {
                    entries[i] = CusProtocol.CustomFiscalProtocolType.values()[i].name();
                    entryValues[i] = Integer.toString(CusProtocol.CustomFiscalProtocolType.values()[i].ordinal());
                }
                protocolTypePreference.setEntries(entries);
                protocolTypePreference.setEntryValues(entryValues);
            }

            // Clicking the item shows an advice dialog; returning true marks the click as handled.
            protocolTypePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    CustomDialogs.createDialog1Bt(getContext(), R.string.protocol_type_advice);
                    return true;
                }
            });

            // The ECR advanced entry gets its detail layout, but it is removed further down.
            Preference ecr = findPreference("ECRAdvanced");
            ecr.setLayoutResource(R.layout.advanced_ecr_detail);
            ecr.setSelectable(true);

            /**
             * Si disabilitano le impostazioni inerenti ai registratori di cassa.
             */
            if (StaticState.Impostazioni.UsaEcr == false) {
                // Only the category keyed regcassa is disabled, and only when the register is not
                // in use.
                PreferenceScreen preferenceScreen = getPreferenceScreen();
                Adapter listAdapter = preferenceScreen.getRootAdapter();
                for (int i = 0; i < listAdapter.getCount(); i++) {
                    Object item = listAdapter.getItem(i);
                    if (item instanceof PreferenceCategory) {
                        PreferenceCategory p = (PreferenceCategory) item;
                        String a = p.getKey();
                        if (a != null && a.equals("regcassa")) {
                            p.setEnabled(false);
                        }
                    }
                }
            }


            final EditText inputString = new EditText(settingsActivity);

            // The password prompt uses activeInstance as its dialog context. When
            // InputChecks.textEquals reports a different text, all items are disabled and a
            // warning is shown, and its dismissal is handled by PrefsAdvancedDismissListener.
            // Cancel also disables every item. A matching entry only closes the dialog.
            CustomDialogs.createDialog2BtInput(activeInstance, getString(R.string.password_programma), getString(R.string.Inserie_password),
                    getString(R.string.OK), getString(R.string.Annulla), inputString.getText().toString(),
                    InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT, new CustomDialogs.OnClickButtonInputPopup() {
                @Override
                public void onClickBtInputPopup(View view, Dialog dialog, EditText input) {
                    if (!InputChecks.textEquals(input, "PASSWORD_PLACEHOLDER")) {
                        disableAllItems(PrefsAdvanced.this);
                        CustomDialogs.createDialog1Bt(activeInstance, getResources().getString(R.string.Attenzione), getString(R.string.Password_non_valida),
                                getResources().getString(R.string.OK), new PrefsAdvancedDismissListener());
                    }
                    dialog.dismiss();
                }
            }, new CustomDialogs.OnClickButtonInputPopup() {
                @Override
                public void onClickBtInputPopup(View view, Dialog dialog, EditText input) {
                    disableAllItems(PrefsAdvanced.this);
                    dialog.dismiss();
                }
            });

            // Items hidden from every user: print spool, the config_device list (kept in
            // protocolTypePreference for the unlock), the ECR advanced entry, the activation key
            // and key operations together with their category, and the learning switch.
            PreferenceCategory sviluppatore = (PreferenceCategory) findPreference("sviluppatore");
            SwitchPreference spoolStampa = (SwitchPreference) findPreference("Spool_Stampa");
            sviluppatore.removePreference(spoolStampa);
            // From here on, protocolTypePreference refers to config_device; applyDeviceSettings
            // and the tap unlock both rely on that.
            protocolTypePreference = (ListPreference) findPreference("config_device");
            sviluppatore.removePreference(protocolTypePreference);

            PreferenceCategory categoria = (PreferenceCategory) findPreference("regcassa");
            categoria.removePreference(findPreference("ECRAdvanced"));

            ListPreference listCpTable = (ListPreference) findPreference("TabellaCodiciInUsoECR");
            // The code table defaults to CP1252 when its stored value is empty.
            if (listCpTable.getValue().isEmpty()) listCpTable.setValue("CP1252");

            PreferenceCategory attivazione = (PreferenceCategory) findPreference("attivazione");

            EditTextPreference attivationString = (EditTextPreference) findPreference("AKey");
            attivazione.removePreference(attivationString);

            Preference rimuoviDa3 = findPreference("OpearazioniKiave");
            attivazione.removePreference(rimuoviDa3);
            PreferenceScreen h = getPreferenceScreen();
            h.removePreference(attivazione);

            PreferenceCategory registratoreCassaCategory = (PreferenceCategory) findPreference("regcassa");
            CheckBoxPreference cb = (CheckBoxPreference) findPreference("ApprendimentoEcr");
            registratoreCassaCategory.removePreference(cb);

            // hack per modalita sviluppatore su configurazione avanzata
            lastTapTime = System.currentTimeMillis();
            tapCount = 0;
            developerUnlocked = false;

            // The version entry shows versionInfo as its summary and counts taps for the developer
            // unlock.
            Preference versionPreference = findPreference("release_info_for_config");

            versionPreference.setSummary(versionInfo);

            versionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Worked example: taps at 0 s, 1 s and 2 s count 1, 2 and 3. A tap at 7 s
                    // comes more than 4 s after the last one, so the count restarts and that tap
                    // counts as 1. The seventh tap in a row adds config_device to sviluppatore and
                    // shows its entry as the summary.
                    long currentTime = System.currentTimeMillis();

                    if ((currentTime - lastTapTime) > 4 * 1000) {
                        tapCount = 0; // Reset se passano più di 4 secondi
                    }

                    lastTapTime = currentTime;
                    tapCount++;

                    // developerUnlocked prevents a second add; later taps push the count past 7
                    // anyway.
                    if (tapCount == 7 && !developerUnlocked) {
                        developerUnlocked = true;
                        PreferenceCategory devCategory = (PreferenceCategory) findPreference("sviluppatore");

                        devCategory.addPreference(protocolTypePreference);
                        protocolTypePreference.setSummary(protocolTypePreference.getEntry());
                    }
                    // Returning false leaves the click unhandled, so the platform's normal click
                    // handling continues.
                    return false;
                }
            });
        }

        /**
         * When the register is off (UsaEcr false), regcassa is disabled again, the value is
         * stored, a config_device change is applied, and no register command is sent. Otherwise,
         * learning mode, the time-outs and the device type get special handling.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            if (StaticState.Impostazioni.UsaEcr == false) {
                PreferenceScreen preferenceScreen = getPreferenceScreen();
                Adapter listAdapter = preferenceScreen.getRootAdapter();
                for (int i = 0; i < listAdapter.getCount(); i++) {
                    Object item = listAdapter.getItem(i);
                    if (item instanceof PreferenceCategory) {
                        PreferenceCategory p = (PreferenceCategory) item;
                        String a = p.getKey();
                        if (a != null && a.equals("regcassa")) {
                            p.setEnabled(false);
                        }
                    }
                }
                super.onSharedPreferenceChanged(sharedPreferences, key);
                if (key.equals("config_device")) {
                    applyDeviceSettings();
                }
                return;
            }

            boolean stato = false;
            String s = "";

            // Learning mode is not stored here. printerListener stores it through pendingKey when
            // the register confirms. YES sends the switch's new state and NO sends the opposite.
            if (key.equals("ApprendimentoEcr")) {
                settingsActivity.pendingKey = key;
                settingsActivity.pendingPreference = findPreference(settingsActivity.pendingKey);
                s = ((TwoStatePreference) settingsActivity.pendingPreference).isChecked() ? "TRUE" : "FALSE";
                stato = s == "TRUE";
                AlertDialog alertDialog = new AlertDialog.Builder(settingsActivity).create();
                alertDialog.setTitle(R.string.Attenzione);
                alertDialog.setMessage(getResources().getString(stato ? R.string.VUOI_ATTIVARE_APPRENDIMENTO : R.string.VUOI_DISATTIVARE_APPRENDIMENTO));
                final boolean apprendimento = stato;
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.SI), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settingsActivity.setApprendimento(apprendimento);
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settingsActivity.setApprendimento(!apprendimento);
                    }
                });
                alertDialog.show();
            } else if (key.equals("TimeOutNormale") || key.equals("TimeOutExtra")) {
                settingsActivity.pendingKey = key;
                settingsActivity.pendingPreference = findPreference(settingsActivity.pendingKey);
                String str = ((EditTextPreference) settingsActivity.pendingPreference).getText();
                if (str.length() < 4) {
                    ((EditTextPreference) settingsActivity.pendingPreference).setText(PadRight(str, 4, '0'));
                }
                super.onSharedPreferenceChanged(sharedPreferences, key);
            } else if (key.equals("config_device")) {
                super.onSharedPreferenceChanged(sharedPreferences, key);
                applyDeviceSettings();
            } else {
                super.onSharedPreferenceChanged(sharedPreferences, key);
            }
        }

        /**
         * Reads the selected device type from protocolTypePreference, which is the config_device
         * list after onCreate. A value that is not a number leaves -1 and nothing happens.
         * Otherwise the device-specific presets are written to the database, an information dialog
         * with FinishClickListener on OK is shown, and the configuration is reloaded into
         * StaticState.
         */
        public final void applyDeviceSettings() {
            int deviceType = -1;
            try {
                deviceType = Integer.parseInt(protocolTypePreference.getValue());
            } catch (Exception e) {
            }
            if (deviceType >= 0) {
                DbManager manager = new DbManager();
                manager.UpdatePreferencesDeviceSpecific(deviceType);
                manager.close();

                AlertDialog.Builder configAssistant = new AlertDialog.Builder(getActivity());
                configAssistant.setTitle(getString(R.string.Informazione));
                configAssistant.setMessage(getString(R.string.exit_configuration_apply_changes));
                configAssistant.setPositiveButton(android.R.string.ok, new FinishClickListener(this));
                configAssistant.show();
                // The reload runs right after show(), without waiting for the user to press OK.
                StaticState.Impostazioni.loadConfig();
            }
        }
    }

    /**
     * Runs the blocking firmware upgrade command off the UI thread, with a progress overlay open
     * from onPreExecute to onPostExecute.
     */
    public final class FirmwareUpgradeTask extends AsyncTask<Void, Void, String> {
        public Context context;

        /**
         * The parameter's name hides the outer class name. It is only stored as the progress
         * overlay's context.
         */
        public FirmwareUpgradeTask(CudroidPreference CudroidPreference) {
            context = CudroidPreference;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Reads the outer printerData field when the background work starts and sends an empty
            // payload. The returned text is not used beyond closing the overlay.
            return PrintManager.getInstance(CudroidPreference.this).directIO(CCusPacket.OperatingCodes.UPGRADE_FIRMWARE_MMC, "", printerData, upgradeCallback);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            OpenProgressBar.close();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            OpenProgressBar.open(context);
        }
    }

    /**
     * Downloads the APK in the background. onPostExecute then checks storage access and either
     * installs the file or asks for access.
     */
    public final class ApkDownloadTask extends AsyncTask<String, Void, Void> {
        public Context context;

        /**
         * External storage root with exactly one trailing slash: "/storage/emulated/0" becomes
         * "/storage/emulated/0/", and a path that already ends in "/" is kept as it is.
         */
        public String downloadDir = Environment.getExternalStorageDirectory().toString().endsWith("/") ? Environment.getExternalStorageDirectory().toString()
                : Environment.getExternalStorageDirectory().toString() + "/";

        public ApkDownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... params) {
            // params[0] is the download address; any further parameters are ignored.
            String downloadLink = params[0];
            try {
                URL url = new URL(downloadLink);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(true);
                c.connect();
                String saveDir = downloadDir+ "Download/";
                Log.d("PosA", "Save APK on "+saveDir);
                File file = new File(saveDir);
                // Creates the Download folder if it is missing and deletes any earlier PoSA.apk,
                // so the new body is not appended to an old file.
                file.mkdirs();

                File file_apk = new File(file, "PoSA.apk");
                if(file_apk.exists()){
                    Log.d("PosA", "Delete old PoSA.apk file"+saveDir);
                    file_apk.delete();
                }

                FileOutputStream fos = new FileOutputStream(file_apk);
                InputStream is = c.getInputStream();

                byte[] buffer = new byte[1024];
                int len = 0;
                // Copies the body in 1 KB chunks, logging each chunk's size, until read returns
                // -1.
                while ((len = is.read(buffer)) != -1) {
                    Log.d("PosA", String.format("Write %d data on PosA.apk file", len)+saveDir);
                    fos.write(buffer, 0, len);
                }
                fos.close();
                is.close();

            } catch (Exception e) {
                // Any failure is logged and swallowed, so onPostExecute still runs and tries to
                // install whatever file exists. The signer check in installAPK refuses a missing
                // or unreadable file, because its archive info is null.
                Log.e("UpdateAPP", "Update error! " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            OpenProgressBar.open(context);
        }

        @Override
        protected void onPostExecute(Void unused) {
            OpenProgressBar.close();
            PackageManager packageManager = getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                } catch (Exception e) {
                }
            }

            // On Android 11 and later, access means all-files access. Below that, both the read
            // and write external storage permissions must be granted.
            boolean permissionGranted;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                permissionGranted = Environment.isExternalStorageManager();
            } else {
                int permission1 = ContextCompat.checkSelfPermission(CudroidPreference.this, "android.permission.READ_EXTERNAL_STORAGE");
                int permission2 = ContextCompat.checkSelfPermission(CudroidPreference.this, "android.permission.WRITE_EXTERNAL_STORAGE");
                permissionGranted = permission1 == PackageManager.PERMISSION_GRANTED && permission2 == PackageManager.PERMISSION_GRANTED;
            }

            if (!permissionGranted) {
                // The app-specific all-files access page is tried first, and the general page if
                // that fails; both return to onActivityResult with code 2296. Below Android 11,
                // the write permission is requested with the same code.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    try {
                        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setData(Uri.parse(String.format("package:%s",
                                CudroidPreference.this.getApplicationContext().getPackageName())));
                        CudroidPreference.this.startActivityForResult(intent, 2296);
                    } catch (Exception e) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
                        CudroidPreference.this.startActivityForResult(intent, 2296);
                    }
                } else {
                    //below android 11
                    ActivityCompat.requestPermissions(CudroidPreference.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2296);
                }
            } else {
                // With access granted, installation starts at once.
                installAPK(CudroidPreference.this);
            }
        }
    }

    /**
     * Installs PoSA.apk from the public Downloads directory once hasSameSignerAsThisApp accepts
     * it. A rejected file is logged, the 'operation not available' message is shown, and nothing
     * is launched.
     */
    public void installAPK(Context contexts) {
        File storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(storage + "//" + "PoSA" + ".apk");
        if (!hasSameSignerAsThisApp(file)) {
            Log.e("UpdateAPP", "Downloaded APK does not match the installed application");
            Custom_Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_operation_not_available), 2000).show();
            return;
        }
        Uri uri = Uri.fromFile(file);
        Intent install = new Intent(Intent.ACTION_VIEW);
        // Content URI from the app's FileProvider, whose authority is the package name plus
        // ".fileprovider". It replaces the file URI on API levels above 26.
        Uri contentUri = FileProvider.getUriForFile(contexts, contexts.getApplicationContext().getPackageName() + ".fileprovider", file);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            uri = contentUri;
        }
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        List<ResolveInfo> resInfoList = contexts.getPackageManager()
                .queryIntentActivities(install, PackageManager.MATCH_DEFAULT_ONLY);
        // Every activity able to open the install intent is granted read and write access to the
        // content URI.
        for (ResolveInfo resolveInfo : resInfoList) {
            contexts.grantUriPermission(resolveInfo.activityInfo.packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // NEW_TASK lets the installer start from the given context; the grant flags also travel on
        // the intent itself.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(install);
    }

    /**
     * Accepts the archive only when it parses, declares this app's package name, and has a
     * non-empty signature set equal to the installed app's. Sets ignore order and duplicates, so
     * {A, B} matches {B, A} but not {A}. Any exception counts as a mismatch.
     */
    @SuppressWarnings("deprecation")
    private boolean hasSameSignerAsThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            // A null archive means the file is missing or could not be parsed as a package.
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSignatures = archive.signatures;
            Signature[] installedSignatures = installed.signatures;
            if (archiveSignatures == null || archiveSignatures.length == 0
                    || installedSignatures == null || installedSignatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archiveSignatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedSignatures)));
        } catch (Exception e) {
            return false;
        }
    }

    // Class PrefsAMF //
    @SuppressLint("ValidFragment")
    public static class PrefsAMF extends WrapPreferenceFragment {

        /**
         * Host activity, set in onAttach. The change handler routes register commands and pending
         * state through it.
         */
        public CudroidPreference settingsActivity;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            settingsActivity = (CudroidPreference) activity;
        }

        /**
         * Builds the fiscal register (AMF) screen. It picks the A5 or standard resource, gives the
         * detail rows their custom layouts, and removes or disables items by hardware type and
         * licence features. Some steps talk to the register synchronously.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // A failure to inflate the resource is swallowed, and the findPreference calls below
            // then get null.
            try {
                addPreferencesFromResource(StaticState.isA5Display() ? R.xml.a5_preference_amf : R.xml.preference_amf);
            } catch (Exception e) {
            }
            Preference ecr = findPreference("InviaParametri");

            // The row layout follows the display: the A5 variant on A5 displays, the standard one
            // otherwise.
            ecr.setLayoutResource(StaticState.isA5Display() ? R.layout.a5_ecrdetail : R.layout.ecrdetail);
            ecr.setSelectable(true);

            // This block runs when there is no key file, or when feature 113 is off.
            if (!SecureKeyClass.getPosaKeyExist() || (SecureKeyClass.getPosaKeyExist()
                    && !SecureKeyClass.isEnabledFeatures(113))) {
                // Hands the port field to the activity, so printerListener can fill it after a
                // success reply.
                settingsActivity.portPreference = (EditTextPreference) findPreference("Porta_Ecr");
                EditTextPreference indirizzo_ecr = (EditTextPreference) findPreference("Indirizzo_Ecr");

                if (!StaticState.isA5Display()) {
                    // Definisce il layout da usare per la versione KOM
                    Preference ecr_kom = findPreference("InviaParametri_KOM");
                    ecr_kom.setLayoutResource(R.layout.ecrdetail_kom);
                    ecr_kom.setSelectable(true);
                }

                // The RT fiscal detail row stays only when IsFusionF(); otherwise it is removed
                // from ConfiguraAMF.
                if (StaticState.IsFusionF()) {
                    Preference ecr_rt = findPreference("Fiscalita_RT");
                    ecr_rt.setLayoutResource(StaticState.isA5Display() ? R.layout.a5_ecrdetail_rt : R.layout.ecrdetail_rt);
                    ecr_rt.setSelectable(true);
                } else {
                    Preference ecr_rt = findPreference("Fiscalita_RT");
                    PreferenceCategory regCassa = (PreferenceCategory) findPreference("ConfiguraAMF");
                    regCassa.removePreference(ecr_rt);
                }
            }

            PreferenceScreen preferences = getPreferenceScreen();
            EditTextPreference indirizzo_ecr = (EditTextPreference) preferences.findPreference("Indirizzo_Ecr");

            PreferenceCategory regCassa = (PreferenceCategory) findPreference("ConfiguraAMF");
            CheckBoxPreference gestioneDisplayPrinter = (CheckBoxPreference) findPreference("Enable_Display_Printer");
            CheckBoxPreference cutter = (CheckBoxPreference) findPreference("Disable_Cutter_Printer");
            // On HWFusion hardware, the UsaEcr box gets PrefsAmfFusionCheckListener. The IP field
            // is read-only when IsFusionF() or IsFusionNative(), and IsFusionF() also removes the
            // paper, columns, display message and dematerialised ticket items.
            if (StaticState.HWFusion) {
                CheckBoxPreference usaStampante = (CheckBoxPreference) findPreference("UsaEcr");
                usaStampante.setOnPreferenceClickListener(new PrefsAmfFusionCheckListener(usaStampante));
                if (StaticState.IsFusionF()) {
                    EditTextPreference ip_1 = (EditTextPreference) findPreference("Indirizzo_Ecr");
                    ip_1.setEnabled(false);
                    CheckBoxPreference carta_60 = (CheckBoxPreference) findPreference("Carta_60");
                    ListPreference numero_colonne = (ListPreference) findPreference("ColonneStampa");
                    EditTextPreference mess_dis = (EditTextPreference) findPreference("Messaggio_Display");
                    CheckBoxPreference dematerialized_ticket = (CheckBoxPreference) findPreference("dematerialized_ticket");
                    regCassa.removePreference(carta_60);
                    regCassa.removePreference(numero_colonne);
                    regCassa.removePreference(mess_dis);
                    regCassa.removePreference(dematerialized_ticket);
                }

                if (StaticState.IsFusionNative()) {
                    EditTextPreference ip_3 = (EditTextPreference) findPreference("Indirizzo_Ecr");
                    ip_3.setEnabled(false);
                }

            }

            // The dematerialised-ticket check is kept when not IsFusionF(). The click listener
            // runs after the box has toggled, so isChecked is the new state; turning it off does
            // nothing here.
            if (!StaticState.IsFusionF()) {
                CheckBoxPreference dematerializedTicketPref = (CheckBoxPreference) findPreference("dematerialized_ticket");
                dematerializedTicketPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        final CheckBoxPreference check = (CheckBoxPreference) preference;

                        if (check.isChecked()) {
                            final PrintManager printManager = PrintManager.getInstance(getContext());
                            final DatiStampante stampante = new DatiStampante();
                            stampante.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                            stampante.porta = StaticState.Impostazioni.Porta_Ecr;
                            final Dialog progressDialog = CustomDialogs.createProgressBar(getContext());
                            // A worker thread opens and then closes a ticket with payload "000" to
                            // test the register. A reply containing "ERR" unchecks the box and
                            // shows the error text on the UI thread.
                            new Thread(new Runnable() {
                                public void run() {
                                    String sResponse = printManager.directIO(CCusPacket.OperatingCodes.OPEN_DEMA_TICKET, "000", stampante, null);
                                    if (!sResponse.contains("ERR")) {
                                        printManager.directIO(CCusPacket.OperatingCodes.CLOSE_DEMA_TICKET, "000", stampante, null);
                                    } else { // nel caso di errore
                                        ((CudroidPreference) getContext()).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                check.setChecked(false);
                                                CustomDialogs.createDialog1Bt(((CudroidPreference) getContext()),
                                                        String.format(((CudroidPreference) getContext()).getString(R.string.dematicket_activation_error, sResponse)));
                                            }
                                        });
                                    }
                                    // The progress dialog is dismissed from the worker thread on
                                    // both the success and the error path.
                                    progressDialog.dismiss();
                                }
                            }).start();
                        }
                        // Returning false keeps the normal click handling, which stores the box
                        // state.
                        return false;
                    }
                });
            }

            // For these three device kinds, the cutter setting is read from the register
            // synchronously on the UI thread during onCreate. Parameter "2" answering "01"
            // unchecks the disable-cutter box; any other answer checks it. Other devices lose the
            // display and cutter boxes.
            if (StaticState.IsFusionF() || StaticState.IsFusionNF() || StaticState.IsGeniusF()) {
                final PrintManager printManager = PrintManager.getInstance(getContext());
                final DatiStampante pd = new DatiStampante();
                pd.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                pd.porta = StaticState.Impostazioni.Porta_Ecr;
                String sResponse = printManager.directIO(CCusPacket.OperatingCodes.READ_ECR_PARAM, "2", pd, null);
                if (cutter != null) {
                    if (sResponse.equals("01"))
                        cutter.setChecked(false);
                    else
                        cutter.setChecked(true);
                    // Later changes of the cutter box go through PrefsAmfPrinterModeListener,
                    // which gets the same PrintManager and connection data.
                    cutter.setOnPreferenceChangeListener(new PrefsAmfPrinterModeListener(cutter, printManager, pd));
                }
            } else {
                regCassa.removePreference(gestioneDisplayPrinter);
                regCassa.removePreference(cutter);
            }

            // Always hidden: display enable, the DGFE invoice header and the ECR header text.
            CheckBoxPreference ckDisplay = (CheckBoxPreference) findPreference("AbilitaDisplay");
            regCassa.removePreference(ckDisplay);

            CheckBoxPreference intestazioneFatture = (CheckBoxPreference) findPreference("Fattura_DGFE");
            regCassa.removePreference(intestazioneFatture);
            EditTextPreference intestazione = (EditTextPreference) findPreference("Intestazione_Ecr");
            regCassa.removePreference(intestazione);

            CheckBoxPreference amountRoundedSW = (CheckBoxPreference) findPreference("AmountRoundedSW");
            CheckBoxPreference amountRoundedFW = (CheckBoxPreference) findPreference("AmountRoundedFW");

            // arrotondamento SW e FW non possono essere attivi insieme
            if (amountRoundedSW.isChecked() && amountRoundedFW.isChecked()) {
                amountRoundedFW.setChecked(false);
            }

            // The click listeners keep the two rounding boxes exclusive after loading. Each
            // listener gets the box it belongs to and the opposite box.
            amountRoundedSW.setOnPreferenceClickListener(new PrefsRoundingSwClickListener(amountRoundedSW, amountRoundedFW));
            amountRoundedFW.setOnPreferenceClickListener(new PrefsRoundingFwClickListener(amountRoundedFW, amountRoundedSW));

            // Firmware rounding is hidden when the register is not in use.
            if (StaticState.Impostazioni.UsaEcr == false)
                regCassa.removePreference((CheckBoxPreference) findPreference("AmountRoundedFW"));

            // With the key file present, feature 111 removes the second register's (KOM) items;
            // feature 113 removes those and more register options.
            if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111)) {
                EditTextPreference ip_kom = (EditTextPreference) findPreference("Indirizzo_Ecr_KOM");
                regCassa.removePreference(ip_kom);
                EditTextPreference port_kom = (EditTextPreference) findPreference("Porta_Ecr_KOM");
                regCassa.removePreference(port_kom);
                ListPreference numero_colonne_kom = (ListPreference) findPreference("ColonneStampa_KOM");
                regCassa.removePreference(numero_colonne_kom);
                CheckBoxPreference carta_60_kom = (CheckBoxPreference) findPreference("Carta_60_KOM");
                regCassa.removePreference(carta_60_kom);
                Preference ecr_kom = findPreference("InviaParametri_KOM");
                regCassa.removePreference(ecr_kom);
                regCassa = (PreferenceCategory) findPreference("DocumentiFis");
                CheckBoxPreference usaEcrKom = (CheckBoxPreference) findPreference("UsaEcr_KOM");
                regCassa.removePreference(usaEcrKom);
            }

            if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) {
                regCassa = (PreferenceCategory) findPreference("DocumentiFis");
                CheckBoxPreference usaEcrKom = (CheckBoxPreference) findPreference("UsaEcr_KOM");
                regCassa.removePreference(usaEcrKom);

                regCassa = (PreferenceCategory) findPreference("ConfiguraAMF");
                CheckBoxPreference stampaLogoFattura = (CheckBoxPreference) findPreference("StampaLogoFattura");
                regCassa.removePreference(stampaLogoFattura);
                CheckBoxPreference stampaAmountRounded = (CheckBoxPreference) findPreference("AmountRoundedFW");
                if (stampaAmountRounded != null) regCassa.removePreference(stampaAmountRounded);
                EditTextPreference ip_kom = (EditTextPreference) findPreference("Indirizzo_Ecr_KOM");
                regCassa.removePreference(ip_kom);
                EditTextPreference port_kom = (EditTextPreference) findPreference("Porta_Ecr_KOM");
                regCassa.removePreference(port_kom);
                CheckBoxPreference carta_60_kom = (CheckBoxPreference) findPreference("Carta_60_KOM");
                regCassa.removePreference(carta_60_kom);
                ListPreference numero_colonne_kom = (ListPreference) findPreference("ColonneStampa_KOM");
                regCassa.removePreference(numero_colonne_kom);
                ListPreference printerSavePaper = (ListPreference) findPreference("PrinterSavePaper");
                regCassa.removePreference(printerSavePaper);
                Preference ecr_kom = findPreference("InviaParametri_KOM");
                regCassa.removePreference(ecr_kom);
                Preference ecr_rt = findPreference("Fiscalita_RT");
                regCassa.removePreference(ecr_rt);
            }
        }

        /**
         * Learning, buffer and buzzer are sent to the register and are not stored here: pendingKey
         * and pendingPreference let printerListener store them after a success reply. The header
         * is stored first and then sent.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equals("ApprendimentoEcr") || key.equals("Intestazione_Ecr") || key.equals("Bufferizza_Ecr")
                    || key.equals("Buzzer_Ecr")) {
                if (key.equals("ApprendimentoEcr") || key.equals("Bufferizza_Ecr") || key.equals("Buzzer_Ecr")) {
                    settingsActivity.pendingKey = key;
                    settingsActivity.pendingPreference = findPreference(settingsActivity.pendingKey);
                    // The text "TRUE"/"FALSE" is only an intermediate form; stato is the switch's
                    // new state.
                    String s = ((TwoStatePreference) settingsActivity.pendingPreference).isChecked() ? "TRUE" : "FALSE";
                    boolean stato = s == "TRUE";
                    // Learning mode asks for confirmation first, while buffer and buzzer are sent
                    // at once.
                    if (key.equals("ApprendimentoEcr")) {
                        AlertDialog alertDialog = new AlertDialog.Builder(settingsActivity).create();
                        alertDialog.setTitle(R.string.Attenzione);
                        alertDialog.setMessage(getResources().getString(
                                stato ? R.string.VUOI_ATTIVARE_APPRENDIMENTO : R.string.VUOI_DISATTIVARE_APPRENDIMENTO));

                        final boolean apprendimento = stato;
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.SI), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                settingsActivity.setApprendimento(apprendimento);
                            }
                        });
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                settingsActivity.setApprendimento(!apprendimento);
                            }
                        });
                        alertDialog.show();
                    } else if (key.equals("Bufferizza_Ecr")) {
                        settingsActivity.setBufferizzata(stato);
                    } else if (key.equals("Buzzer_Ecr")) {
                        settingsActivity.setBuzzer(stato);
                    }
                }
                // The header text is stored before setIntestazione reads it from StaticState.
                if (key.equals("Intestazione_Ecr")) {
                    super.onSharedPreferenceChanged(sharedPreferences, key);
                    settingsActivity.setIntestazione();
                }
            } else if (key.equals("TimeOutNormale") || key.equals("TimeOutExtra")) {
                settingsActivity.pendingKey = key;
                settingsActivity.pendingPreference = findPreference(settingsActivity.pendingKey);
                String str = ((EditTextPreference) settingsActivity.pendingPreference).getText();
                // Time-outs get the same four-character zero padding as in PrefsAdvanced.
                if (str.length() < 4) {
                    ((EditTextPreference) settingsActivity.pendingPreference).setText(PadRight(str, 4, '0'));
                }
                super.onSharedPreferenceChanged(sharedPreferences, key);
            } else if (key.equals("Indirizzo_Ecr")) {
                Preference pref = findPreference(key);
                // pendingIpPreference is kept even for a refused address, so an
                // unsupported-hardware reply can clear the field.
                settingsActivity.pendingIpPreference = findPreference(key);
                String s = ((EditTextPreference) pref).getText();
                // An address that does not match Converti.IP_ADDRESS shows a warning and is not
                // written to the database.
                if (Converti.IP_ADDRESS.matcher(s).matches() == false) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle(R.string.Attenzione);
                    dialog.setMessage(getResources().getString(R.string.configurazione_guidata_mex2_3));
                    dialog.setPositiveButton(android.R.string.ok, null);
                    dialog.show();

                } else {
                    super.onSharedPreferenceChanged(sharedPreferences, key);
                }
            } else if (key.equals("AmountRoundedFW")) {

                // The payload is this fixed prefix plus one digit: "0" when StaticState says
                // firmware rounding is on, "1" otherwise, giving "00530010" or "00530011".
                String RecoveryData = "0053001";

                PrintManager printManager = PrintManager.getInstance(CudroidPreference.activeInstance);

                DatiStampante pd = new DatiStampante();
                pd.ip = StaticState.Impostazioni.Indirizzo_Ecr;
                pd.porta = StaticState.Impostazioni.Porta_Ecr;

                if (StaticState.Impostazioni.AmountRoundedFW) {
                    RecoveryData += "0";
                } else {
                    RecoveryData += "1";
                }

                // The command is sent before super stores the new value.
                printManager.directIO(CCusPacket.OperatingCodes.PRN_SETTING, RecoveryData, pd, new PrefsAmfPrinterListener());
                super.onSharedPreferenceChanged(sharedPreferences, key);

            } else {
                super.onSharedPreferenceChanged(sharedPreferences, key);
            }
        }
    }

    // Class PrefsComande //
    @SuppressLint("ValidFragment")
    public static class PrefsComande extends WrapPreferenceFragment {
        /**
         * Orders screen. It sets custom layouts for the printer and kitchen-monitor rows, disables
         * the follow-up module items when moduloSegue is off, then removes items by licence
         * feature.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preference_comande);

            PreferenceCategory comande = (PreferenceCategory) findPreference("opzStampaComande");
            PreferenceCategory opzComande = (PreferenceCategory) findPreference("opzComande");

            Preference printers = findPreference("ManageNFPrinter");
            // Row layout: the A5 display wins; otherwise the genstore variant is used when feature
            // 111 is on and the key file exists.
            int gestSetting = R.layout.nfprinterdetail;
            if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111)) {
                gestSetting = R.layout.nfprinterdetailgenstore;
            }
            printers.setLayoutResource(StaticState.isA5Display() ? R.layout.a5_nfprinterdetail : gestSetting);
            printers.setEnabled(true);
            printers.setSelectable(true);

            Preference kitchenMonitor = findPreference("ManageKitchenMonitor");
            // The kitchen monitor row needs feature 105; this check does not test the key file.
            if (SecureKeyClass.isEnabledFeatures(105)) {
                kitchenMonitor.setLayoutResource(StaticState.isA5Display() ? R.layout.a5_kitchenmonitordetail : R.layout.kitchenmonitordetail);
                kitchenMonitor.setSelectable(true);
            } else {
                comande.removePreference(kitchenMonitor);
            }

            Adapter listAdapter = getPreferenceScreen().getRootAdapter();
            for (int i = 0; i < listAdapter.getCount(); i++) {
                Object item = listAdapter.getItem(i);
                // Without the moduloSegue module, these check boxes are unchecked and disabled and
                // the two summary printer lists are cleared. Items are matched by key in the
                // adapter's list.
                if (!StaticState.SwSetting.moduloSegue) {
                    if (item instanceof CheckBoxPreference) {
                        CheckBoxPreference p = (CheckBoxPreference) item;
                        if (p.getKey().equals("UsaLivelli")
                                || p.getKey().equals("StampaUnLivelloPerVolta")
                                || p.getKey().equals("StampaSoloSollecito")
                                || p.getKey().equals("StampaRiepilogoComanda")
                                || p.getKey().equals("StampaRiepilogoStorni")
                                || p.getKey().equals("StampaRiepilogoComanda")
                        ) {
                            p.setChecked(false);
                            p.setEnabled(false);
                        }
                    }
                    if (item instanceof ListPreference) {
                        ListPreference p = (ListPreference) item;
                        if (p.getKey().equals("StampanteRiepilogoStorni")
                                || p.getKey().equals("StampanteRiepilogoComande")
                        ) {
                            p.setValue("");
                        }
                    }
                }
            }

            // Items removed for every user: print enable, levels, header on orders, no-covers
            // print and the per-order counter.
            CheckBoxPreference nuovoCheck = (CheckBoxPreference) findPreference("AbilitaStampaComande");
            comande.removePreference(nuovoCheck);

            PreferenceCategory opzioniGestione = (PreferenceCategory) findPreference("opzComande");

            nuovoCheck = (CheckBoxPreference) findPreference("UsaLivelli");
            opzioniGestione.removePreference(nuovoCheck);

            nuovoCheck = (CheckBoxPreference) findPreference("StampaIntestazioneSuComande");
            opzioniGestione.removePreference(nuovoCheck);

            nuovoCheck = (CheckBoxPreference) findPreference("NoStampaCoperti");
            opzioniGestione.removePreference(nuovoCheck);

            nuovoCheck = (CheckBoxPreference) findPreference("ProgressivoComandeDivisoPerComande");
            opzioniGestione.removePreference(nuovoCheck);

            CheckBoxPreference stampaIntestazioneSuDocumenti = (CheckBoxPreference) findPreference("IntestazioneComande");
            // The orders header box is locked while headers are printed on documents.
            if (StaticState.Impostazioni.StampaIntestazioneSuDocumenti)
                stampaIntestazioneSuDocumenti.setEnabled(false);
            else
                stampaIntestazioneSuDocumenti.setEnabled(true);

            // Feature 113 forces take-away order printing on, both in the box and in the database,
            // and locks the box.
            if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) {
                PreferenceCategory pcFiera = (PreferenceCategory) findPreference("opzComande");
                CheckBoxPreference checkPreference = (CheckBoxPreference) pcFiera.findPreference("StampaComandaTakeW");
                checkPreference.setChecked(true);
                checkPreference.setEnabled(false);
                final DbManager dbManager = new DbManager();
                dbManager.updatePreferences("StampaComandaTakeW", "TRUE");
                dbManager.close();
            }
            // Feature 111 removes direct-order printing, the orders header, both summaries with
            // their printers, and ticket customisation.
            if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111)) {
                CheckBoxPreference genstorePreference = (CheckBoxPreference) findPreference("StampaComandaDirectOrder");
                opzComande.removePreference(genstorePreference);

                genstorePreference = (CheckBoxPreference) findPreference("IntestazioneComande");
                opzComande.removePreference(genstorePreference);

                genstorePreference = (CheckBoxPreference) findPreference("StampaRiepilogoComanda");
                opzComande.removePreference(genstorePreference);

                genstorePreference = (CheckBoxPreference) findPreference("StampaRiepilogoStorni");
                opzComande.removePreference(genstorePreference);

                Preference pref = findPreference("CustomizeTicket");
                opzComande.removePreference(pref);

                ListPreference stampanteRiepilogoStorni = (ListPreference) findPreference("StampanteRiepilogoStorni");
                opzComande.removePreference(stampanteRiepilogoStorni);

                ListPreference stampanteRiepilogoComande = (ListPreference) findPreference("StampanteRiepilogoComande");
                opzComande.removePreference(stampanteRiepilogoComande);

            }
            // With the key file present and neither 111 nor 113 on, the ticket customisation row
            // gets its layout. Without feature 100 it stays disabled.
            if (SecureKeyClass.getPosaKeyExist()) {
                if (!SecureKeyClass.isEnabledFeatures(113)
                        && !SecureKeyClass.isEnabledFeatures(111)) {
                    final Preference pref = findPreference("CustomizeTicket");
                    pref.setLayoutResource(StaticState.isA5Display() ? R.layout.a5_docticketcustomize : R.layout.docticketcustomize);
                    pref.setSelectable(true);
                    if (!SecureKeyClass.isEnabledFeatures(100))
                        pref.setEnabled(false);
                }
            }

            if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) {
                PreferenceCategory pcFiera = (PreferenceCategory) findPreference("opzComande");
                CheckBoxPreference checkPreference = (CheckBoxPreference) findPreference("StampaUnLivelloPerVolta");
                pcFiera.removePreference(checkPreference);
                pcFiera = (PreferenceCategory) findPreference("opzComande");
                checkPreference = (CheckBoxPreference) findPreference("StampaSoloSollecito");
                pcFiera.removePreference(checkPreference);
                ListPreference genstorePreference = (ListPreference) findPreference("StampanteRiepilogoStorni");
                pcFiera.removePreference(genstorePreference);
                checkPreference = (CheckBoxPreference) findPreference("StampaRiepilogoStorni");
                pcFiera.removePreference(checkPreference);

                checkPreference = (CheckBoxPreference) findPreference("StampaComandaDirectOrder");
                pcFiera.removePreference(checkPreference);

                genstorePreference = (ListPreference) findPreference("StampanteRiepilogoComande");
                pcFiera.removePreference(genstorePreference);

                checkPreference = (CheckBoxPreference) findPreference("StampaRiepilogoComanda");
                pcFiera.removePreference(checkPreference);

                Preference pref = findPreference("CustomizeTicket");
                pcFiera.removePreference(pref);
            }
        }

        /**
         * Fills both summary printer lists from the configured printer names before
         * super.onResume. WrapPreferenceFragment.onResume builds summaries with getEntry, which
         * needs these entries to be set. With no printers, each list gets the single entry pair ""
         * and "N/D".
         */
        @Override
        public void onResume() {
            if (SecureKeyClass.getPosaKeyExist() && !SecureKeyClass.isEnabledFeatures(113)) {
                DbManager dbManager = new DbManager();
                // The map is a LinkedHashMap, so printers keep the order returned by the database.
                LinkedHashMap<String, String> listaStampanti = dbManager.getNomiStampanteConfigurate();
                dbManager.close();

                CharSequence[] entries = listaStampanti.keySet().toArray(new CharSequence[listaStampanti.size()]);
                CharSequence[] entryValues = listaStampanti.values().toArray(new CharSequence[listaStampanti.size()]);
                if (entryValues == null || entryValues.length < 1) {
                    entries = new CharSequence[]{""};
                    entryValues = new CharSequence[]{"N/D"};
                }

                if (!SecureKeyClass.isEnabledFeatures(111)) {
                    ListPreference stampanteRiepilogoStorni = (ListPreference) findPreference("StampanteRiepilogoStorni");
                    // The displayed entries come from the map values and the stored values from
                    // its keys.
                    stampanteRiepilogoStorni.setEntries(entryValues);
                    stampanteRiepilogoStorni.setEntryValues(entries);

                    ListPreference stampanteRiepilogoComande = (ListPreference) findPreference("StampanteRiepilogoComande");
                    stampanteRiepilogoComande.setEntries(entryValues);
                    stampanteRiepilogoComande.setEntryValues(entries);
                }
            }
            super.onResume();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            // Turning on one-level-at-a-time printing while any of the six printer cut flags is
            // set asks for confirmation. NO unchecks the box, which fires this callback again with
            // false and so without a second dialog.
            if (key.equals("StampaUnLivelloPerVolta") && sharedPreferences.getBoolean(key, false)) {
                if (StaticState.Impostazioni.Stampante_cut_1 || StaticState.Impostazioni.Stampante_cut_2 || StaticState.Impostazioni.Stampante_cut_3 || StaticState.Impostazioni.Stampante_cut_4
                        || StaticState.Impostazioni.Stampante_cut_5 || StaticState.Impostazioni.Stampante_cut_6) {
                    CustomDialogs.createDialog2Bt(getContext(), R.string.Attenzione, R.string.alert_Enable_cut_and_printOneLevel,
                            R.string.SI, R.string.NO, new PrefsComandeDismissListener(), new CustomDialogs.OnClickButtonPopup() {
                                @Override
                                public void onClickBtPopup(View view, Dialog dialog) {
                                    CheckBoxPreference preference = (CheckBoxPreference) getPreferenceScreen().findPreference("StampaUnLivelloPerVolta");
                                    preference.setChecked(false);
                                    dialog.dismiss();
                                }
                            });
                }
            }

            // super runs once the dialog is shown, before the user answers, so the database holds
            // the new value until NO is pressed.
            super.onSharedPreferenceChanged(sharedPreferences, key);
        }
    }

    // Class PrefsDocumenti //
    @SuppressLint("ValidFragment")
    public static class PrefsDocumenti extends WrapPreferenceFragment {
        /**
         * Documents screen. It disables meal-voucher items when that module is missing and removes
         * unused items; for features 111 and 113 it also rewrites several stored flags directly in
         * the database.
         */
        @SuppressLint("NewApi")
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            if (StaticState.isA5Display())
                addPreferencesFromResource(R.xml.a5_preference_general_document);
            else
                addPreferencesFromResource(R.xml.preference_general_document);

            Adapter listAdapter = getPreferenceScreen().getRootAdapter();
            for (int i = 0; i < listAdapter.getCount(); i++) {
                Object item = listAdapter.getItem(i);
                // When moduloBuoniPasto is off, the three meal-voucher invoice boxes are unchecked
                // and disabled.
                if (!StaticState.SwSetting.moduloBuoniPasto) {
                    if (item instanceof CheckBoxPreference) {
                        CheckBoxPreference p = (CheckBoxPreference) item;
                        if (p.getKey().equals("StampaFatturaBuoniPasto")
                                || p.getKey().equals("StampaFatturaBpNonFisc")
                                || p.getKey().equals("StampaFatturaBpTaccaNera")
                        ) {
                            p.setChecked(false);
                            p.setEnabled(false);
                        }
                    }
                }
            }

            // The print-documents enable box is removed from the screen root, not from a category.
            PreferenceScreen opzioneDocumenti = getPreferenceScreen();
            CheckBoxPreference nuovoCheck = (CheckBoxPreference) findPreference("AbilitaStampaDocumenti");
            opzioneDocumenti.removePreference(nuovoCheck);

            // rimozione pannello stampa documenti
            PreferenceCategory targa = (PreferenceCategory) findPreference("ConfigurazioneDocumenti");

            nuovoCheck = (CheckBoxPreference) findPreference("StampaScontrino");
            targa.removePreference(nuovoCheck);

            nuovoCheck = (CheckBoxPreference) findPreference("StampaFattura");
            targa.removePreference(nuovoCheck);

            nuovoCheck = (CheckBoxPreference) findPreference("StampaFatturaRiepilogativa");
            targa.removePreference(nuovoCheck);

            nuovoCheck = (CheckBoxPreference) findPreference("StampaFatturaBuoniPasto");
            targa.removePreference(nuovoCheck);

            nuovoCheck = (CheckBoxPreference) findPreference("StampaEstratto");
            targa.removePreference(nuovoCheck);

            // The black-mark invoice items are removed only when the display is not A5.
            if (!StaticState.isA5Display()) {
                nuovoCheck = (CheckBoxPreference) findPreference("StampaFatturaTaccaNera");
                targa.removePreference(nuovoCheck);

                nuovoCheck = (CheckBoxPreference) findPreference("StampaFatturaRiepTaccaNera");
                targa.removePreference(nuovoCheck);

                nuovoCheck = (CheckBoxPreference) findPreference("StampaFatturaRiepNonFisc");
                targa.removePreference(nuovoCheck);

                nuovoCheck = (CheckBoxPreference) findPreference("StampaFatturaBpTaccaNera");
                targa.removePreference(nuovoCheck);
            }

            // Feature 111 removes several items and stores fixed values for them and for some
            // orders and table options. The three non-fiscal printing flags follow config_device:
            // "1" sets them TRUE, any other number sets them FALSE.
            if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111)) {
                DbManager manager = new DbManager();
                manager.updatePreferences("StampaFatturaBpNonFisc", "FALSE");
                CheckBoxPreference gsPreference = (CheckBoxPreference) findPreference("StampaPersone");
                targa.removePreference(gsPreference);
                manager.updatePreferences("StampaPersone", "FALSE");
                gsPreference = (CheckBoxPreference) findPreference("StatVendutoMonopoli");
                targa.removePreference(gsPreference);
                manager.updatePreferences("StatVendutoMonopoli", "FALSE");
                gsPreference = (CheckBoxPreference) findPreference("StampaFatturaTaccaNera");
                // The null check is needed because this item was already removed above on non-A5
                // displays.
                if (gsPreference != null) targa.removePreference(gsPreference);
                manager.updatePreferences("StampaFatturaTaccaNera", "FALSE");
                gsPreference = (CheckBoxPreference) findPreference("StampaScorporoScontrino");
                targa.removePreference(gsPreference);
                manager.updatePreferences("StampaScorporoScontrino", "FALSE");
                gsPreference = (CheckBoxPreference) findPreference("StampaScontrinoNonFisc");
                targa.removePreference(gsPreference);
                if (Integer.parseInt(manager.getPreferences("config_device")) == 1) {
                    manager.updatePreferences("StampaScontrinoNonFisc", "TRUE");
                    manager.updatePreferences("StampaFatturaNonFisc", "TRUE");
                    manager.updatePreferences("StampaDocumentiNonfiscale", "TRUE");
                } else {
                    manager.updatePreferences("StampaScontrinoNonFisc", "FALSE");
                    manager.updatePreferences("StampaFatturaNonFisc", "FALSE");
                    manager.updatePreferences("StampaDocumentiNonfiscale", "FALSE");
                }
                // targa is set back to ConfigurazioneDocumenti for the removals that follow.
                targa = (PreferenceCategory) findPreference("ConfigurazioneDocumenti");
                manager.updatePreferences("StampaUnLivelloPerVolta", "FALSE");
                manager.updatePreferences("StampaSoloSollecito", "FALSE");
                manager.updatePreferences("StampaComandaTakeW", "FALSE");
                manager.updatePreferences("StampaComandaDirectOrder", "FALSE");
                manager.updatePreferences("IntestazioneComande", "FALSE");
                manager.updatePreferences("SingleErrorOnly", "FALSE");
                manager.updatePreferences("StampaRiepilogoComanda", "FALSE");
                manager.updatePreferences("StampaRiepilogoStorni", "FALSE");
                manager.updatePreferences("ObbligoCoperto", "FALSE");
                manager.updatePreferences("ChiediNomeTavolo", "FALSE");
                manager.updatePreferences("StampaSegnalazioneSuSposta", "TRUE");
                manager.updatePreferences("StampaComandaSpostamento", "TRUE");
                manager.updatePreferences("AbilitaHappyHour", "FALSE");
                manager.close();
            }

            nuovoCheck = (CheckBoxPreference) findPreference("StampaRicevutaFiscale");
            targa.removePreference(nuovoCheck);

            nuovoCheck = (CheckBoxPreference) findPreference("UsaCategoriaInStampa");
            targa.removePreference(nuovoCheck);

            nuovoCheck = (CheckBoxPreference) findPreference("RaggruppaPerCategoria");
            targa.removePreference(nuovoCheck);

            ListPreference stampanteTacca = (ListPreference) findPreference("StampanteTaccaNera");
            targa.removePreference(stampanteTacca);

            EditTextPreference righeTacca = (EditTextPreference) findPreference("RigheStampanteTaccaNera");
            targa.removePreference(righeTacca);

            // Tobacco sales statistics are hidden on non-A5 displays unless tobacco is enabled and
            // feature 102 is on.
            if (!StaticState.isA5Display() && (!StaticState.Impostazioni.AbilitaTabacchi || !SecureKeyClass.isEnabledFeatures(102))) {
                targa = (PreferenceCategory) findPreference("TipiChiusura");
                nuovoCheck = (CheckBoxPreference) findPreference("StatVendutoMonopoli");
                targa.removePreference(nuovoCheck);
                nuovoCheck = (CheckBoxPreference) findPreference("StatVendutoOperatore");
                targa.removePreference(nuovoCheck);
            }

            nuovoCheck = (CheckBoxPreference) findPreference("StampaPersone");
            // Printing the number of covers depends on covers being mandatory. Without that, the
            // box is cleared, disabled and stored as FALSE. The null check covers its removal in
            // the feature 111 branch.
            if (StaticState.Impostazioni.ObbligoCoperto == false && nuovoCheck != null) {
                nuovoCheck.setChecked(false);
                nuovoCheck.setEnabled(false);
                DbManager manager = new DbManager();
                manager.updatePreferences("StampaPersone", "FALSE");
                manager.close();
            }

            // The document header row gets its detail layout and becomes selectable.
            Preference testPref = findPreference("InviaDocHeader");
            testPref.setLayoutResource(R.layout.docheaderdetail);
            testPref.setSelectable(true);

            // When solviTecENABLE is false, the StatSolviTec statistic is unchecked and disabled.
            if (StaticState.Impostazioni.solviTecENABLE == false) {
                targa = (PreferenceCategory) findPreference("TipiChiusura");
                nuovoCheck = (CheckBoxPreference) targa.findPreference("StatSolviTec");
                nuovoCheck.setChecked(false);
                nuovoCheck.setEnabled(false);
            }
            // Without feature 113, the ConfigFiera section is removed and its three flags are
            // stored as FALSE; this check does not require the key file.
            if (!SecureKeyClass.isEnabledFeatures(113)) {
                PreferenceCategory fiera = (PreferenceCategory) findPreference("ConfigFiera");
                opzioneDocumenti.removePreference(fiera);
                DbManager dbManager = new DbManager();
                dbManager.updatePreferences("StampaArticoliAggregati", "FALSE");
                dbManager.updatePreferences("StampaIntestazioneTallon", "FALSE");
                dbManager.updatePreferences("StampaPrezzoTallon", "FALSE");
                dbManager.close();
            }
            // With the key file and feature 113, non-fiscal printing, discount vouchers, line
            // compression, covers, pre-bill receipt and two header options are removed.
            if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) {
                targa = (PreferenceCategory) findPreference("ConfigurazioneDocumenti");
                CheckBoxPreference genstorePreference = (CheckBoxPreference) findPreference("StampaEstrattoNonFisc");
                targa.removePreference(genstorePreference);

                genstorePreference = (CheckBoxPreference) findPreference("buonoScontoEnable");
                targa.removePreference(genstorePreference);

                genstorePreference = (CheckBoxPreference) findPreference("StampaScontrinoNonFisc");
                targa.removePreference(genstorePreference);

                genstorePreference = (CheckBoxPreference) findPreference("StampaScorporoScontrino");
                targa.removePreference(genstorePreference);

                genstorePreference = (CheckBoxPreference) findPreference("StampaFatturaNonFisc");
                targa.removePreference(genstorePreference);

                genstorePreference = (CheckBoxPreference) findPreference("StampaFatturaBpNonFisc");
                targa.removePreference(genstorePreference);

                genstorePreference = (CheckBoxPreference) findPreference("ComprimiRigheScontrino");
                targa.removePreference(genstorePreference);

                genstorePreference = (CheckBoxPreference) findPreference("StampaPersone");
                targa.removePreference(genstorePreference);

                genstorePreference = (CheckBoxPreference) findPreference("RitiraScontrinoPreconto");
                targa.removePreference(genstorePreference);

                targa = (PreferenceCategory) findPreference("StampaIntestazione");
                genstorePreference = (CheckBoxPreference) findPreference("StampaIntestazioneSuPreconto");
                targa.removePreference(genstorePreference);

                genstorePreference = (CheckBoxPreference) findPreference("StampaIntestazioneSuFattura");
                targa.removePreference(genstorePreference);

            }

        }

        /**
         * Uses the same printer-name loading as PrefsComande.onResume. findPreference returns null
         * when onCreate has removed the black-mark printer list, and the entries are set only when
         * the list is found.
         */
        @Override
        public void onResume() {
            DbManager dbManager = new DbManager();
            LinkedHashMap<String, String> listaStampanti = dbManager.getNomiStampanteConfigurate();
            dbManager.close();

            CharSequence[] entries = listaStampanti.keySet().toArray(new CharSequence[listaStampanti.size()]);
            CharSequence[] entryValues = listaStampanti.values().toArray(new CharSequence[listaStampanti.size()]);

            if (entryValues == null || entryValues.length < 1) {
                entries = new CharSequence[]{""};
                entryValues = new CharSequence[]{"N/D"};
            }

            ListPreference stampanteTaccaNera = (ListPreference) findPreference("StampanteTaccaNera");
            if (stampanteTaccaNera != null) {
                stampanteTaccaNera.setEntries(entryValues);
                stampanteTaccaNera.setEntryValues(entries);
            }
            super.onResume();
        }
    }

    // Class PrefsHappyHour //
    @SuppressLint("ValidFragment")
    public static class PrefsHappyHour extends WrapPreferenceFragment {
        /**
         * Happy-hour screen. Without the module, every check box is unchecked, categories and time
         * fields are disabled, and lists are set to "1". The enable box gets a click handler.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preference_happy_hour);

            Adapter listAdapter = getPreferenceScreen().getRootAdapter();
            for (int i = 0; i < listAdapter.getCount(); i++) {
                Object item = listAdapter.getItem(i);
                // The module test is repeated for each item. Type checks run in order: check box,
                // category, list, then time item, each with its own reset.
                if (!StaticState.SwSetting.moduloHappyHour) {
                    if (item instanceof CheckBoxPreference) {
                        CheckBoxPreference p = (CheckBoxPreference) item;
                        p.setChecked(false);
                        p.setEnabled(false);
                    } else if (item instanceof PreferenceCategory) {
                        PreferenceCategory p = (PreferenceCategory) item;
                        p.setEnabled(false);
                    } else if (item instanceof ListPreference) {
                        ListPreference p = (ListPreference) item;
                        p.setEnabled(false);
                        p.setValue("1");
                    } else if (item instanceof TimePreference) {
                        TimePreference p = (TimePreference) item;
                        p.setEnabled(false);
                        p.setSummary("");
                    }
                }
            }

            final CheckBoxPreference checkPreference = (CheckBoxPreference) findPreference("AbilitaHappyHour");

            // Runs after the box has toggled, so isChecked is the new state. Turning it off sets
            // StaticState.ListinoCorrente to 1, shows a toast and offers to erase both time
            // windows. Turning it on warns when StaticState.happyHourSelezionato is set.
            checkPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (!checkPreference.isChecked()) {
                        StaticState.ListinoCorrente = 1;
                        Custom_Toast.makeText(getContext(), getResources().getString(R.string.Happy_Hour_Disabled), 6000).show();
                        CustomDialogs.createDialog2Bt(getContext(), getResources().getString(R.string.Attenzione), getResources().getString(R.string.erase_all_happyhour_date),
                                getResources().getString(R.string.SI), getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {
                                    @Override
                                    public void onClickBtPopup(View view, Dialog dialog) {
                                        // YES writes empty hour and minute values for both
                                        // windows. Each write fires onSharedPreferenceChanged,
                                        // which maps a key such as "HappyHourTo2_hour" to the
                                        // "HappyHourTo2" time item and stores the empty value.
                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("HappyHourTo2_hour", "");
                                        editor.putString("HappyHourTo2_minute", "");
                                        editor.putString("HappyHourFrom2_hour", "");
                                        editor.putString("HappyHourFrom2_minute", "");
                                        editor.putString("HappyHourTo_hour", "");
                                        editor.putString("HappyHourTo_minute", "");
                                        editor.putString("HappyHourFrom_hour", "");
                                        editor.putString("HappyHourFrom_minute", "");
                                        // apply and commit both write the same edits. The clear
                                        // that follows only marks the editor and has no effect
                                        // without a further commit.
                                        editor.apply();
                                        editor.commit();
                                        editor.clear();
                                        dialog.dismiss();
                                    }
                                }, new PrefsHappyHourDismissListener());
                    } else if (checkPreference.isChecked()) {
                        Custom_Toast.makeText(getContext(), getResources().getString(R.string.Happy_Hour_Enabled), 6000).show();
                        if (StaticState.happyHourSelezionato)
                            Custom_Toast.makeText(getContext(), getResources().getString(R.string.ATTENZIONE_listino_happy_hour), 6000).show();
                    }
                    // Returning true marks the click as handled; the box state has already been
                    // toggled and stored.
                    return true;
                }
            });
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            super.onSharedPreferenceChanged(sharedPreferences, key);
        }
    }

    // Class PrefsServices  //
    @SuppressLint("ValidFragment")
    public static class PrefsServices extends WrapPreferenceFragment {
        /**
         * Replaces the XML screen with one built in code: a single category with one row per
         * available service, each row a Preference with its own layout. Rows depend on key-file
         * features, display type and integration checks; the remote data and POS rows are always
         * added.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            SatispayHandshakeResponse responseBean = new SatispayHandshakeResponse();
            String info = versionInfo;
            responseBean.readFromFile();
            // The XML resource is inflated first, then replaced by the root built below once
            // setPreferenceScreen runs.
            addPreferencesFromResource(R.xml.preference_services);

            // Construct empty preference screen
            PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this.getActivity());

            // Add 'markup' preferences category (with a header)
            PreferenceCategory fakeMarkup = new PreferenceCategory(this.getActivity());
            fakeMarkup.setTitle(this.getString(R.string.services));
            root.addPreference(fakeMarkup);

            if (SecureKeyClass.getFilePosaExist() && SecureKeyClass.isEnabledFeatures(103)) {
                // Add 'Satispay' item
                Preference satispay = new Preference(this.getActivity());
                int gestSetting = R.layout.docsatispaysettings;
                satispay.setLayoutResource(StaticState.isA5Display() ? R.layout.a5_docsatispaysettings : gestSetting);
                fakeMarkup.addPreference(satispay);
                // setPreferenceScreen is called with the same root after each addition. The call
                // after the unconditional remote data row guarantees the root is set.
                setPreferenceScreen(root);
            }
            if (SecureKeyClass.getFilePosaExist() && SecureKeyClass.isEnabledFeatures(106)) {
                // Add 'Sisalpay' item
                Preference sisalpay = new Preference(this.getActivity());
                sisalpay.setLayoutResource(R.layout.docsisalpaysettings);
                fakeMarkup.addPreference(sisalpay);
                setPreferenceScreen(root);
            }

            if (SecureKeyClass.getFilePosaExist() && SecureKeyClass.isEnabledFeatures(102) && !StaticState.isA5Display()) {
                // Add 'Tobacco Service' item
                Preference service = new Preference(this.getActivity());
                service.setLayoutResource(R.layout.doctobaccosettings);
                fakeMarkup.addPreference(service);
                setPreferenceScreen(root);
            }
            // The cash service row needs SolviTecWrapper.checkPermissionLightSolviTec() on a
            // non-A5 display, so its A5 layout choice is never used.
            if (SolviTecWrapper.checkPermissionLightSolviTec() && !StaticState.isA5Display()) {
                Preference service = new Preference(this.getActivity());
                service.setLayoutResource(StaticState.isA5Display() ? R.layout.a5_doccashksettings : R.layout.doccashksettings);
                fakeMarkup.addPreference(service);
                setPreferenceScreen(root);
            }

            if (SecureKeyClass.getFilePosaExist() && SecureKeyClass.isEnabledFeatures(108)) {
                Preference service = new Preference(this.getActivity());
                service.setLayoutResource(R.layout.postepaysettings);
                fakeMarkup.addPreference(service);
                setPreferenceScreen(root);
            }

            /**---------------------------------
             Configuro servizioTrasmissione dati
             --------------------------------- **/
            Preference service = new Preference(this.getActivity());
            // The remote data transmission row is added on every device.
            service.setLayoutResource(StaticState.isA5Display() ? R.layout.a5_docremotedatasettings : R.layout.docremotedatasettings);
            fakeMarkup.addPreference(service);
            setPreferenceScreen(root);

            // EFT-POS settings (doPosSettings)
            Preference servicePos = new Preference(this.getActivity());
            // The POS row is added to the category without its own setPreferenceScreen call; the
            // root is already set by then.
            servicePos.setLayoutResource(R.layout.docpossettings);
            fakeMarkup.addPreference(servicePos);

            /*-------------------------------------------------------------
              Configuro servizioTrasmissione tramite autenticazione FTP
              ---------------------------------------------------------  */
            if (!StaticState.isA5Display() && (!SecureKeyClass.getPosaKeyExist() || !SecureKeyClass.isEnabledFeatures(113))) {
                // The FTP row is hidden on A5 displays, and when the key file exists with feature
                // 113 on.
                Preference serviceFTP = new Preference(this.getActivity());
                serviceFTP.setLayoutResource(R.layout.docftpdatasettings);
                fakeMarkup.addPreference(serviceFTP);
                setPreferenceScreen(root);
            }
            /*-----------------------------------------------
              Configuro servizioTrasmissione con WineEmotion
              ---------------------------------------------- */
            if (!StaticState.isA5Display() && (!SecureKeyClass.getPosaKeyExist() || !SecureKeyClass.isEnabledFeatures(111) && !SecureKeyClass.isEnabledFeatures(113))) {
                // && binds tighter than ||, so this row appears when there is no key, or when
                // neither feature 111 nor 113 is on; it is always hidden on A5.
                Preference serviceWE = new Preference(this.getActivity());
                serviceWE.setLayoutResource(R.layout.docwineemotionsettings);
                fakeMarkup.addPreference(serviceWE);
                setPreferenceScreen(root);
            }

            if (!StaticState.isA5Display() && (!SecureKeyClass.getPosaKeyExist() || !SecureKeyClass.isEnabledFeatures(113))) {
                Preference mail = new Preference(this.getActivity());
                mail.setLayoutResource(R.layout.docmailsettings);
                fakeMarkup.addPreference(mail);
                setPreferenceScreen(root);
            }

            // Hidden on A5 displays, and whenever the key exists with feature 111 or 113 on.
            // Feature 114 selects the docdeliveraasportosettings layout.
            if (!StaticState.isA5Display() && (!SecureKeyClass.getPosaKeyExist() || !SecureKeyClass.isEnabledFeatures(111)) && (!SecureKeyClass.getPosaKeyExist() || !SecureKeyClass.isEnabledFeatures(113))) {
                Preference serviceDelivera = new Preference(this.getActivity());
                serviceDelivera.setLayoutResource(SecureKeyClass.isEnabledFeatures(114) ? R.layout.docdeliveraasportosettings : R.layout.docdeliverasettings);
                fakeMarkup.addPreference(serviceDelivera);
                setPreferenceScreen(root);
            }

            // The lottery row depends on StaticState.isLotteryFW for the current activity.
            if (StaticState.isLotteryFW(getActivity())) {
                Preference serviceLottery = new Preference(this.getActivity());
                serviceLottery.setLayoutResource(StaticState.isA5Display() ? R.layout.a5_doclotterysettings : R.layout.doclotterysettings);
                fakeMarkup.addPreference(serviceLottery);
                setPreferenceScreen(root);
            }
            // The exchange row needs the key file and feature 109; the fidelity row below needs
            // feature 112.
            if (SecureKeyClass.getFilePosaExist() && SecureKeyClass.isEnabledFeatures(109)) {
                Preference serviceLottery = new Preference(this.getActivity());
                serviceLottery.setLayoutResource(StaticState.isA5Display() ? R.layout.a5_docposexchangesettings : R.layout.docposexchangesettings);
                fakeMarkup.addPreference(serviceLottery);
                setPreferenceScreen(root);
            }
            if (SecureKeyClass.getFilePosaExist() && SecureKeyClass.isEnabledFeatures(112)) {
                Preference serviceFidelity = new Preference(this.getActivity());
                serviceFidelity.setLayoutResource(StaticState.isA5Display() ? R.layout.a5_docfidelity : R.layout.docfidelity);
                fakeMarkup.addPreference(serviceFidelity);
                setPreferenceScreen(root);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            super.onSharedPreferenceChanged(sharedPreferences, key);
        }
    }

    // Class PrefsProgressivi //
    @SuppressLint("ValidFragment")
    public static class PrefsProgressivi extends WrapPreferenceFragment {

        /**
         * Counters screen. The receipt, credit-note and ticket counters and the statistics
         * category are always removed. The general counter goes on A5 displays or with feature
         * 111, and the invoice counter and section with feature 113.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preference_progressivi);

            PreferenceCategory rimuoviCategoria = (PreferenceCategory) findPreference("GestioneProgressivi");
            EditTextPreference progrXmcz = (EditTextPreference) findPreference("ProgrScontrino");
            rimuoviCategoria.removePreference(progrXmcz);

            progrXmcz = (EditTextPreference) findPreference("ProgrNotaCredito");
            rimuoviCategoria.removePreference(progrXmcz);

            if (StaticState.isA5Display() || (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111))) {
                EditTextPreference progGeneral = (EditTextPreference) findPreference("ProgressivoGenerale");
                rimuoviCategoria.removePreference(progGeneral);
            }

            rimuoviCategoria = (PreferenceCategory) findPreference("ProgressiviBuoniPasto");
            EditTextPreference progBuoniPasto = (EditTextPreference) findPreference("ProgrTicket");
            rimuoviCategoria.removePreference(progBuoniPasto);

            // The statistics and ticket categories are removed from the preferenceProgressivi
            // screen itself.
            PreferenceScreen rimuoviVoce = (PreferenceScreen) findPreference("preferenceProgressivi");
            rimuoviVoce.removePreference((PreferenceCategory) findPreference("ProgressiviBuoniPasto"));
            rimuoviVoce = (PreferenceScreen) findPreference("preferenceProgressivi");
            rimuoviCategoria = (PreferenceCategory) findPreference("ProgressiviStatistiche");
            rimuoviVoce.removePreference(rimuoviCategoria);

            if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) {
                rimuoviCategoria = (PreferenceCategory) findPreference("GestioneProgressivi");
                progBuoniPasto = (EditTextPreference) findPreference("ProgrFattura");
                rimuoviCategoria.removePreference(progBuoniPasto);
                progBuoniPasto = (EditTextPreference) findPreference("SezionaleFattura");
                rimuoviCategoria.removePreference(progBuoniPasto);
            }
        }
    }

    // Class PrefsOpzioni //
    @SuppressLint("ValidFragment")
    public static class PrefsOpzioni extends WrapPreferenceFragment {

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            CudroidPreference settingsActivity = (CudroidPreference) activity;
        }

        /**
         * Options screen, loaded from the fair resource when the key file and feature 113 are
         * present, otherwise from the standard one. Payment descriptions then get an emoji filter,
         * the VAT list is filled, module-gated boxes are switched off and unused items are
         * removed.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) {
                addPreferencesFromResource(R.xml.preference_opzioni_fiera);
            } else {
                addPreferencesFromResource(R.xml.preference_opzioni);
            }

            final String[] descKeys = new String[]{
                    "Des_Contanti", "Des_Credito", "Des_CartaCredito", "Des_CartaDebito", "Des_CustomPay", "Des_Satispay", "Des_Bonifico", "Des_Fidelity", "Des_ScontoAPagare"
            };
            // Payment descriptions block emoji input. Missing items are skipped by the null check.
            for (int i = 0; i < descKeys.length; i++) {
                EditTextPreference desc = (EditTextPreference) findPreference(descKeys[i]);
                if (desc != null) {
                    desc.getEditText().setFilters(new InputFilter[]{FilterEmoji.EMOJI_FILTER});

                    // With the key file present, the Satispay description is locked without
                    // feature 103, and the CustomPay description is locked while
                    // customPayPosConnectorEnable is off.
                    if(descKeys[i].equals("Des_Satispay")) {
                        if (SecureKeyClass.getFilePosaExist() && !SecureKeyClass.isEnabledFeatures(103)) {
                            desc.setEnabled(false);
                        }
                    }
                    if(descKeys[i].equals("Des_CustomPay")) {
                        if (SecureKeyClass.getFilePosaExist() && !StaticState.Impostazioni.customPayPosConnectorEnable) {
                            desc.setEnabled(false);
                        }
                    }
                }
            }

            // BEGIN::PRELOAD DATA

            DbManager dbManager = new DbManager();
            ArrayList<Iva> arrayListIva = dbManager.getAllIvaEnable();
            dbManager.close();
            // Slot 0 is "Nessuna Iva Selezionata" with value "-1", and each enabled VAT follows
            // with its description minus "%" and its ID. VAT rows "22%" (ID 1) and "10%" (ID 3)
            // give entries {none, "22", "10"} and values {"-1", "1", "3"}.
            String arraySpinner[] = new String[(arrayListIva.size() + 1)];
            String arraySpinnerValue[] = new String[(arrayListIva.size() + 1)];
            arraySpinner[0] = "Nessuna Iva Selezionata";
            arraySpinnerValue[0] = "-1";
            for (int index = 1; index < arrayListIva.size() + 1; index++) {
                arraySpinner[index] = arrayListIva.get(index - 1).getDescrizione().replace("%", "");
                arraySpinnerValue[index] = Integer.toString(arrayListIva.get(index - 1).getID());
            }

            // The VAT list is filled unless the key file and feature 113 are both present.
            if (!SecureKeyClass.getPosaKeyExist() || !SecureKeyClass.isEnabledFeatures(113)) {
                ListPreference ivaDisplay = (ListPreference) findPreference("IvaRomana");
                ivaDisplay.setEntries(arraySpinner);
                ivaDisplay.setEntryValues(arraySpinnerValue);
                ivaDisplay.setDefaultValue("-1");
            }

            // The APK update, barcode console and dynamic barcode rows get detail layouts whose
            // buttons call the activity's handlers.
            Preference apk = findPreference("updateApk");
            apk.setLayoutResource(R.layout.doapkupdate);
            apk.setSelectable(true);

            Preference consoleBC = findPreference("setBarcodeConsole");
            consoleBC.setLayoutResource(R.layout.dosetbarcodeconsole);
            consoleBC.setSelectable(true);

            Preference setDynamicBC = findPreference("setDynamicBC");
            setDynamicBC.setLayoutResource(R.layout.dosetdynamicbc);
            setDynamicBC.setSelectable(true);

            Adapter listAdapter = getPreferenceScreen().getRootAdapter();

            for (int i = 0; i < listAdapter.getCount(); i++) {
                Object item = listAdapter.getItem(i);
                // Each disabled module unchecks and disables its boxes. When SwSetting is null, no
                // module settings are loaded and every box is left as it is.
                if (StaticState.SwSetting != null) {
                    if (!StaticState.SwSetting.moduloMagazzino) {
                        if (item instanceof CheckBoxPreference) {
                            CheckBoxPreference p = (CheckBoxPreference) item;
                            if (p.getKey().equals("AvvisoGiacmin") || p.getKey().equals("AbilitaForzaturaGiacenza") ) {
                                p.setChecked(false);
                                p.setEnabled(false);
                            }
                        }
                    }
                }
                if (StaticState.SwSetting != null) {
                    if (!StaticState.SwSetting.moduloVarianti) {
                        if (item instanceof CheckBoxPreference) {
                            CheckBoxPreference p = (CheckBoxPreference) item;
                            if (p.getKey().equals("AbilitaVarianti")) {
                                p.setChecked(false);
                                p.setEnabled(false);
                            }
                        }
                    }
                }
                if (StaticState.SwSetting != null) {
                    if (!StaticState.SwSetting.moduloIstruzioni) {
                        if (item instanceof CheckBoxPreference) {
                            CheckBoxPreference p = (CheckBoxPreference) item;
                            if (p.getKey().equals("AbilitaIstruzioni"))  {
                                p.setChecked(false);
                                p.setEnabled(false);
                            }
                        }
                    }
                }
                if (StaticState.SwSetting != null) {
                    if (!StaticState.SwSetting.moduloMenuFissi) {
                        if (item instanceof CheckBoxPreference) {
                            CheckBoxPreference p = (CheckBoxPreference) item;
                            if (p.getKey().equals("AbilitaMenu")) {
                                p.setChecked(false);
                                p.setEnabled(false);
                            }
                        }
                    }
                }
                if (StaticState.SwSetting != null) {
                    if (!StaticState.SwSetting.moduloTabacchi) {
                        if (item instanceof CheckBoxPreference) {
                            CheckBoxPreference p = (CheckBoxPreference) item;
                            if (p.getKey().equals("AbilitaTabacchi")) {
                                p.setChecked(false);
                                p.setEnabled(false);
                            }
                        }
                    }
                }
                if (StaticState.SwSetting != null) {
                    if (!StaticState.SwSetting.moduloFidelity) {
                        if (item instanceof CheckBoxPreference) {
                            CheckBoxPreference p = (CheckBoxPreference) item;
                            if (p.getKey().equals("AbilitaCard")) {
                                p.setChecked(false);
                                p.setEnabled(false);
                            }
                        }
                    }
                }
            }

            // fine preload data

            /**
             * Elimino le categorie dal menu principale non utilizzare
             */

            // Opzioni
            PreferenceScreen opzioneDocumenti = (PreferenceScreen) findPreference("preferenceOpzioni");
            PreferenceCategory targa = (PreferenceCategory) findPreference("AltreOpzioni");

            // Always removed from AltreOpzioni: the tobacco, card, tax, PLU font size, variants,
            // instructions and menu items. The module pass above may already have switched some of
            // them off.
            CheckBoxPreference selezioneSolaQ = (CheckBoxPreference) findPreference("AbilitaTabacchi");
            targa.removePreference(selezioneSolaQ);

            selezioneSolaQ = (CheckBoxPreference) findPreference("AbilitaCard");
            targa.removePreference(selezioneSolaQ);

            EditTextPreference tax = (EditTextPreference) findPreference("tax");
            targa.removePreference(tax);

            EditTextPreference fontsize = (EditTextPreference) findPreference("pluFontSize");
            targa.removePreference(fontsize);

            selezioneSolaQ = (CheckBoxPreference) findPreference("AbilitaVarianti");
            targa.removePreference(selezioneSolaQ);
            selezioneSolaQ = (CheckBoxPreference) findPreference("AbilitaIstruzioni");
            targa.removePreference(selezioneSolaQ);
            selezioneSolaQ = (CheckBoxPreference) findPreference("AbilitaMenu");
            targa.removePreference(selezioneSolaQ);
            // On A5 displays, the barcode rows, first-page and the two void options are removed as
            // well.
            if (StaticState.isA5Display()) {
                targa.removePreference(consoleBC);
                targa.removePreference(setDynamicBC);
                selezioneSolaQ = (CheckBoxPreference) findPreference("ImpostaPrimaPagina");
                targa.removePreference(selezioneSolaQ);
                CheckBoxPreference voidTimerPreference = (CheckBoxPreference) findPreference("VoidTableTimer");
                targa.removePreference(voidTimerPreference);
                CheckBoxPreference voidComandaAzzeramento = (CheckBoxPreference) findPreference("VoidComandeAzzeramento");
                targa.removePreference(voidComandaAzzeramento);
            }
            // Feature 111 removes the timers and the OptionRomana section and stores fixed values:
            // VoidTableTimer FALSE, VoidComandeAzzeramento TRUE, DescrizioneMenuFisso "Menu Fisso"
            // and IvaRomana -1.
            if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111)) {
                DbManager manager = new DbManager();
                CheckBoxPreference genstorePreference = (CheckBoxPreference) findPreference("VoidTableTimer");
                targa.removePreference(genstorePreference);
                manager.updatePreferences("VoidTableTimer", "FALSE");
                genstorePreference = (CheckBoxPreference) findPreference("VoidComandeAzzeramento");
                targa.removePreference(genstorePreference);
                manager.updatePreferences("VoidComandeAzzeramento", "TRUE");

                targa = (PreferenceCategory) findPreference("OptionRomana");
                EditTextPreference editPreference = (EditTextPreference) findPreference("DescrizioneMenuFisso");
                targa.removePreference(editPreference);
                manager.updatePreferences("DescrizioneMenuFisso", "Menu Fisso");

                ListPreference iva = (ListPreference) findPreference("IvaRomana");
                targa.removePreference(iva);
                manager.updatePreferences("IvaRomana", "-1");
                opzioneDocumenti.removePreference(targa);
                manager.close();
            }

            // When the variant constant's string is "custom", the APK update and dynamic barcode
            // rows are removed.
            if ("custom".equals(StaticState.VARIANTS.NEXI.toString())) {
                Preference p = findPreference("updateApk");
                targa.removePreference(p);

                p = findPreference("setDynamicBC");
                targa.removePreference(p);
            }


            // OpzioniLay
            PreferenceCategory targa1 = (PreferenceCategory) findPreference("OpzioniLayout");
            // Both keyboard layout switches are always removed. On A5 displays the left-hand
            // layout switch and the whole OpzioniLayout category are removed too.
            SwitchPreference abilitaGrossaPanneliGrossi = (SwitchPreference) findPreference("TastieraLayVerticale");
            targa1.removePreference(abilitaGrossaPanneliGrossi);
            abilitaGrossaPanneliGrossi = (SwitchPreference) findPreference("TastieraLayOrizzontale");
            targa1.removePreference(abilitaGrossaPanneliGrossi);
            if (StaticState.isA5Display()) {
                abilitaGrossaPanneliGrossi = (SwitchPreference) findPreference("LayoutMancino");
                targa1.removePreference(abilitaGrossaPanneliGrossi);
                opzioneDocumenti.removePreference(targa1);
            }
        }
    }

    // Class PrefsOperatori //
    @SuppressLint("ValidFragment")
    public static class PrefsOperatori extends WrapPreferenceFragment {

        /**
         * Host activity; it gives the warning dialog its context and resources.
         */
        public CudroidPreference settingsActivity;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            settingsActivity = (CudroidPreference) activity;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preference_operatori);

            PreferenceCategory gestioneOperatori = (PreferenceCategory) findPreference("GestioneOperatoriConfig");
            // BloccoContoConOperatoreCheApre is removed when feature 111 or 113 is on together
            // with the key file.
            if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111)) {
                gestioneOperatori.removePreference((CheckBoxPreference) findPreference("BloccoContoConOperatoreCheApre"));
            }
            if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) {
                gestioneOperatori = (PreferenceCategory) findPreference("GestioneOperatoriConfig");
                gestioneOperatori.removePreference((CheckBoxPreference) findPreference("BloccoContoConOperatoreCheApre"));
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Turning operator requests off is always stored. Turning them on requires a super
            // user among the operators or a program password; without either, the box is
            // unchecked, the value stored, and a warning shown.
            if (key.equals("RichiediOperatore")) {
                boolean stato = ((TwoStatePreference) findPreference(key)).isChecked();
                String s = stato ? "TRUE" : "FALSE";

                DbManager dbManager = new DbManager();
                // Operators are loaded with getArchivioOperatori(false, false), and the loop stops
                // at the first super user found.
                List<Operatore> operatori = dbManager.getArchivioOperatori(false, false);
                dbManager.close();

                // verifica la presenza di almeno un super utente
                boolean superUserPresente = false;
                for (Operatore operatore : operatori) {
                    if (operatore.SuperUser) {
                        superUserPresente = true;
                        break;
                    }
                }

                if (s.equals("FALSE")) {
                    super.onSharedPreferenceChanged(sharedPreferences, key);
                    return;
                }

                // No super user and an empty PasswordProgramma block the change. setChecked(false)
                // fires this callback again with FALSE, and that call stores the value before
                // returning.
                if (!superUserPresente && StaticState.Impostazioni.PasswordProgramma.equals("")) {
                    if ((((TwoStatePreference) findPreference(key)).isChecked() ? "TRUE" : "FALSE").equals("TRUE")) {
                        ((CheckBoxPreference) getPreferenceScreen().findPreference(key)).setChecked(false);
                        super.onSharedPreferenceChanged(sharedPreferences, key);
                        AlertDialog alertDialog = new AlertDialog.Builder(settingsActivity).create();
                        alertDialog.setTitle(R.string.Attenzione);
                        alertDialog.setMessage(settingsActivity.getResources().getString(R.string.impossibile_attivare_operatore));
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, settingsActivity.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.show();
                    }
                    return;
                }
                super.onSharedPreferenceChanged(sharedPreferences, key);
                return;
            }
            super.onSharedPreferenceChanged(sharedPreferences, key);
        }
    }

    /**
     * Preference fragment che permette la configurazione relativa ai turni.
     *
     * @see CudroidPreference
     */

    // Class PrefsTurni //
    @SuppressLint("ValidFragment")
    public static class PrefsTurni extends WrapPreferenceFragment {

        /**
         * The only key that is not validated as a time.
         */
        final static private String TURNO_CORRENTE = "TurnoCorrente";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preference_turni);
        }

        /**
         * Every other key changed while this screen is resumed is read as an edit text holding a
         * time. When TimeValidator rejects the format, a dialog is shown and the value is not
         * written to the database, although it stays in SharedPreferences.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (!key.equals(TURNO_CORRENTE)) {
                String s = ((EditTextPreference) findPreference(key)).getText();
                TimeValidator timeValidator = new TimeValidator();
                if (timeValidator.validate(s) == false) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle("Errore");
                    dialog.setMessage("Attenzione, formato ora non corretto");
                    dialog.setPositiveButton(android.R.string.ok, null);
                    dialog.show();
                } else {
                    super.onSharedPreferenceChanged(sharedPreferences, key);
                }
            } else {
                super.onSharedPreferenceChanged(sharedPreferences, key);
            }

        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
        }

    }

    /**
     * Preference fragment che permette la configurazione delle stampanti.
     *
     * @see CudroidPreference
     */

    // Class PrefsStampanti //
    @SuppressLint("ValidFragment")
    public static class PrefsStampanti extends WrapPreferenceFragment {

        /**
         * Host activity; the IP branch uses it for the pending fields and the hardware test.
         */
        public CudroidPreference settingsActivity;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            settingsActivity = (CudroidPreference) activity;
        }

        /**
         * Printers screen. Without the full printers module, only printers 1 and 2 stay usable.
         * Then the counter and paper items are removed for all six printers.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preference_stampanti);
            Adapter listAdapter = getPreferenceScreen().getRootAdapter();
            Object item = null;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                item = listAdapter.getItem(i);
                // A key belongs to printer 1 or 2 if it contains "1" or "2" anywhere: "stp3" is
                // disabled and "stp1" is kept. Boxes of the other printers are unchecked and their
                // texts cleared.
                if ((item instanceof PreferenceCategory) & !StaticState.SwSetting.moduloStampantiCompleta) {
                    PreferenceCategory pc = (PreferenceCategory) item;
                    String key = pc.getKey();
                    boolean stp = key.contains("stp");
                    boolean num = (key.contains("1") || key.contains("2"));
                    if (!num & stp) {
                        pc.setEnabled(false);
                    }
                } else if (!StaticState.SwSetting.moduloStampantiCompleta) {
                    boolean numPrinter = false;
                    if (item instanceof CheckBoxPreference) {
                        CheckBoxPreference p = (CheckBoxPreference) item;
                        numPrinter = (p.getKey().contains("1") || p.getKey().contains("2"));
                        if (!numPrinter) {
                            p.setChecked(false);
                        }
                    }
                    if (item instanceof EditTextPreference) {
                        EditTextPreference p = (EditTextPreference) item;
                        numPrinter = (p.getKey().contains("1") || p.getKey().contains("2"));
                        if (!numPrinter) p.setText("");
                    }
                }
            }
            // The progressive-number item of each stp1 to stp6 category is removed.
            PreferenceCategory pcI = ((PreferenceCategory) findPreference("stp1"));
            pcI.removePreference((EditTextPreference) findPreference("Stampante_progressivo_1"));
            pcI = ((PreferenceCategory) findPreference("stp2"));
            pcI.removePreference((EditTextPreference) findPreference("Stampante_progressivo_2"));
            pcI = ((PreferenceCategory) findPreference("stp3"));
            pcI.removePreference((EditTextPreference) findPreference("Stampante_progressivo_3"));
            pcI = ((PreferenceCategory) findPreference("stp4"));
            pcI.removePreference((EditTextPreference) findPreference("Stampante_progressivo_4"));
            pcI = ((PreferenceCategory) findPreference("stp5"));
            pcI.removePreference((EditTextPreference) findPreference("Stampante_progressivo_5"));
            pcI = ((PreferenceCategory) findPreference("stp6"));
            pcI.removePreference((EditTextPreference) findPreference("Stampante_progressivo_6"));

            // The paper item of each of the six categories is removed.
            pcI = ((PreferenceCategory) findPreference("stp1"));
            pcI.removePreference((ListPreference) findPreference("Stampante_carta_1"));
            pcI = ((PreferenceCategory) findPreference("stp2"));
            pcI.removePreference((ListPreference) findPreference("Stampante_carta_2"));
            pcI = ((PreferenceCategory) findPreference("stp3"));
            pcI.removePreference((ListPreference) findPreference("Stampante_carta_3"));
            pcI = ((PreferenceCategory) findPreference("stp4"));
            pcI.removePreference((ListPreference) findPreference("Stampante_carta_4"));
            pcI = ((PreferenceCategory) findPreference("stp5"));
            pcI.removePreference((ListPreference) findPreference("Stampante_carta_5"));
            pcI = ((PreferenceCategory) findPreference("stp6"));
            pcI.removePreference((ListPreference) findPreference("Stampante_carta_6"));
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            // Only one Stampante_conti_ box may be on: checking one unchecks every other such key
            // present in SharedPreferences. Each uncheck fires this callback with false, which
            // does nothing more, so the unchecking does not loop.
            if (key.startsWith("Stampante_conti_")) {
                Preference pref = findPreference(key);
                boolean stato = false;
                if (pref instanceof TwoStatePreference) {
                    TwoStatePreference twoStatePreference = (TwoStatePreference) pref;
                    stato = twoStatePreference.isChecked();
                }

                if (stato) {
                    SharedPreferences origSharedPreferences = this.getPreferenceScreen().getSharedPreferences();
                    Map<String, ?> map = origSharedPreferences.getAll();
                    SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                    SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                    Set set = map.entrySet();
                    Iterator i = set.iterator();
                    while (i.hasNext()) {
                        Map.Entry me = (Map.Entry) i.next();
                        String s = (String) me.getKey();
                        String Pr_Nome = "Stampante_conti_";
                        if (s.startsWith(Pr_Nome) & !s.equals(key)) {
                            TwoStatePreference cb = (TwoStatePreference) findPreference(s);
                            cb.setChecked(false);
                        }
                    }
                    editor1.commit();
                }


            } else if (key.startsWith("Stampante_ip_")) {
                // Address of printer N. An empty address is stored at once. Text that is neither
                // an IP address nor starts with COM is refused with a dialog. Otherwise printer N
                // must have a name; a hardware test is then sent and the value stored.
                settingsActivity.pendingKey = key;
                settingsActivity.pendingPreference = findPreference(settingsActivity.pendingKey);
                Preference pref = findPreference(key);
                settingsActivity.pendingIpPreference = findPreference(key);
                String s = ((EditTextPreference) pref).getText();

                if (s.equals("")) {
                    super.onSharedPreferenceChanged(sharedPreferences, key);
                } else if (!s.equals("") && !s.toUpperCase().startsWith("COM") && !Converti.IP_ADDRESS.matcher(s).matches()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle(getString(R.string.Errore));
                    dialog.setMessage(getString(R.string.configurazione_guidata_mex2_3));
                    dialog.setPositiveButton(android.R.string.ok, null);
                    dialog.show();
                } else {
                    if (!s.equals("")) {
                        // key.substring(13) drops "Stampante_ip_", so "Stampante_ip_3" checks
                        // "Stampante_nome_3".
                        String Pr_Nome = "Stampante_nome_" + key.substring(13);
                        Preference nome = findPreference(Pr_Nome);
                        if (nome instanceof EditTextPreference) {
                            if (((EditTextPreference) nome).getText().isEmpty()) {
                                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                                dialog.setTitle(getString(R.string.Errore));
                                dialog.setMessage(getString(R.string.nomeObbligatorio));
                                dialog.setPositiveButton(android.R.string.ok, null);
                                dialog.show();
                                return;
                            }
                        }
                        // The test reply goes through printerListener with this key pending, so
                        // unsupported hardware clears the address again.
                        settingsActivity.TestPrinterHardware(s);
                        super.onSharedPreferenceChanged(sharedPreferences, key);
                    }
                }
            } else if (key.startsWith("Stampante_usaecr_")) {
                // Stampante_usaecr_ boxes follow the same exclusive-on rule.
                Preference pref = findPreference(key);
                boolean stato = false;
                if (pref instanceof TwoStatePreference) {
                    TwoStatePreference twoStatePreference = (TwoStatePreference) pref;
                    stato = twoStatePreference.isChecked();
                }

                if (stato) {
                    SharedPreferences origSharedPreferences = this.getPreferenceScreen().getSharedPreferences();
                    Map<String, ?> map = origSharedPreferences.getAll();
                    SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                    SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                    Set set = map.entrySet();
                    Iterator i = set.iterator();
                    while (i.hasNext()) {
                        Map.Entry me = (Map.Entry) i.next();
                        String s = (String) me.getKey();
                        String Pr_Nome = "Stampante_usaecr_";
                        if (s.startsWith(Pr_Nome) & !s.equals(key)) {
                            TwoStatePreference cb = (TwoStatePreference) findPreference(s);
                            cb.setChecked(false);
                        }
                    }
                    editor1.commit();
                }
            }
            // IP keys are stored inside their own branch; every other key is stored here.
            if (!key.startsWith("Stampante_ip_")) {
                super.onSharedPreferenceChanged(sharedPreferences, key);
            }
        }
    }

    /**
     * Preference fragment che permette la configurazione delle sale/tavoli.
     *
     * @see CudroidPreference
     */

    // Class PrefsSale //
    @SuppressLint("ValidFragment")
    public static class PrefsSale extends WrapPreferenceFragment {

        /**
         * Builds the screen from the database: one category with a sub-screen for each room,
         * titled with the room's description. Each sub-screen hands its room ID to
         * OpenTablesPreferenceListener when clicked.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The base context is used to create every preference on this screen.
            Context context = getActivity().getBaseContext();
            PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(context);

            // Add 'markup' preferences category (with a header)
            PreferenceCategory targa = new PreferenceCategory(context);
            targa.setTitle(R.string.LayoutSale);
            root.addPreference(targa);


            DbManager manager = new DbManager();
            List<Sala> sale = manager.getArchivioSale(false);
            manager.close();

            for (Sala sala : sale) {
                // The ID is copied per loop pass, so each listener keeps its own room.
                final int salaId = sala.ID_Sale;
                Preference p = this.getPreferenceManager().createPreferenceScreen(context);
                p.setTitle(sala.Descrizione);
                p.setOnPreferenceClickListener(new OpenTablesPreferenceListener(PrefsSale.this, salaId));
                targa.addPreference(p);
            }
            // The XML-free root replaces any previous screen; with no rooms only the header
            // category shows.
            setPreferenceScreen(root);
        }
    }

    // Class PrefsTavoli //
    @SuppressLint("ValidFragment")
    public static class PrefsTavoli extends WrapPreferenceFragment {
        /**
         * Tables screen. Module flags switch off room, booking and table-moving options; without
         * moving, the move notice is forced on and the move order off. Several boxes are then
         * removed.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preference_tavoli);

            Adapter listAdapter = getPreferenceScreen().getRootAdapter();
            for (int i = 0; i < listAdapter.getCount(); i++) {
                Object item = listAdapter.getItem(i);
                if (!StaticState.SwSetting.moduloSaleCompleto) {
                    if (item instanceof CheckBoxPreference) {
                        CheckBoxPreference p = (CheckBoxPreference) item;
                        if (p.getKey().equals("AbilitaSaleComplete") ) {
                            p.setChecked(false);
                            p.setEnabled(false);
                        }
                    }
                }
                if (!StaticState.SwSetting.moduloPrenotazioni) {
                    if (item instanceof CheckBoxPreference) {
                        CheckBoxPreference p = (CheckBoxPreference) item;
                        if (p.getKey().equals("AbilitaPrenotazioni")) {
                            p.setChecked(false);
                            p.setEnabled(false);
                        }
                    }
                }

                if (!StaticState.SwSetting.moduloSpostamentoTavoli) {
                    if (item instanceof CheckBoxPreference) {
                        CheckBoxPreference p = (CheckBoxPreference) item;
                        if (p.getKey().equals("SpostaTavoli")) {
                            p.setChecked(false);
                            p.setEnabled(false);
                        }
                        // Without the table-moving module, the move notice is forced on while the
                        // move order is forced off.
                        if (p.getKey().equals("StampaSegnalazioneSuSposta")) {
                            p.setChecked(true);
                            p.setEnabled(false);
                        }
                        if (p.getKey().equals("StampaComandaSpostamento")) {
                            p.setChecked(false);
                            p.setEnabled(false);
                        }
                    }
                }
            }


            // Always removed from OpzioniGestioneTavoli: full rooms, no timer, table management,
            // bookings and table moving.
            PreferenceCategory targa = (PreferenceCategory) findPreference("OpzioniGestioneTavoli");
            CheckBoxPreference nuovoBox = (CheckBoxPreference) findPreference("AbilitaSaleComplete");
            targa.removePreference(nuovoBox);

            nuovoBox = (CheckBoxPreference) findPreference("NoTimer");
            targa.removePreference(nuovoBox);

            nuovoBox = (CheckBoxPreference) findPreference("GestioneTavoli");
            targa.removePreference(nuovoBox);

            nuovoBox = (CheckBoxPreference) findPreference("AbilitaPrenotazioni");
            targa.removePreference(nuovoBox);

            nuovoBox = (CheckBoxPreference) findPreference("SpostaTavoli");
            targa.removePreference(nuovoBox);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // With table moving enabled, the two move print options are exclusive: checking one
            // unchecks the other, and that uncheck re-enters here with false and changes nothing.
            if (StaticState.SwSetting.moduloSpostamentoTavoli) {
                if (key.equals("StampaSegnalazioneSuSposta") || key.equals("StampaComandaSpostamento")) {
                    boolean stato = false;
                    String s = ((TwoStatePreference) findPreference(key)).isChecked() ? "TRUE" : "FALSE";
                    stato = s == "TRUE";
                    if (key.equals("StampaSegnalazioneSuSposta") && stato == true) {
                        CheckBoxPreference steSus = (CheckBoxPreference) getPreferenceScreen().findPreference("StampaComandaSpostamento");
                        steSus.setChecked(!stato);
                    }

                    if (key.equals("StampaComandaSpostamento") && stato == true) {
                        CheckBoxPreference steSus = (CheckBoxPreference) getPreferenceScreen().findPreference("StampaSegnalazioneSuSposta");
                        steSus.setChecked(!stato);
                    }
                }
            }
            // Stores every key, including the ones just unchecked.
            super.onSharedPreferenceChanged(sharedPreferences, key);
        }
    }

    // Class PrefsScreen//
    @SuppressLint("ValidFragment")
    public static class PrefsScreen extends WrapPreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preference_schermo);
        }

    }

    /**
     * Base class for all screens. It refreshes summaries on resume, listens to SharedPreferences
     * only while resumed, and writes each changed value to the database as text.
     */
    public static class WrapPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        /**
         * Sets the summary of a key's item from its list entry, text or time. Time items keep hour
         * and minute under separate keys with no item of their own, so "HappyHourFrom_minute"
         * finds no preference and is mapped to the "HappyHourFrom" time item. Unknown keys are
         * ignored.
         */
        public final void refreshSummary(String key) {
            Preference pref = findPreference(key);
            if (pref == null && key.endsWith("_hour")) {
                String timerKey = key.substring(0, key.indexOf("_hour"));
                TimePreference timer = (TimePreference) findPreference(timerKey);
                if (timer != null) {
                    timer.setSummary(timer.getText());
                }
                return;
            } else if (pref == null && key.endsWith("_minute")) {
                String timerKey = key.substring(0, key.indexOf("_minute"));
                TimePreference timer = (TimePreference) findPreference(timerKey);
                if (timer != null) {
                    timer.setSummary(timer.getText());
                }
                return;
            } else if (pref == null) {
                return;
            }

            // Two-state items get no summary here; their check state shows itself.
            if (pref instanceof ListPreference) {
                ListPreference listPref = (ListPreference) pref;
                pref.setSummary(listPref.getEntry());
            } else if (pref instanceof EditTextPreference) {
                EditTextPreference editTextPref = (EditTextPreference) pref;
                pref.setSummary(editTextPref.getText());
            } else if (pref instanceof TimePreference) {
                TimePreference timer = (TimePreference) pref;
                pref.setSummary(timer.getText());
            }
        }

        /**
         * Summaries are refreshed for every stored key, then the listener is registered; onPause
         * unregisters it, so hidden screens do not react to changes.
         */
        @Override
        public void onResume() {
            super.onResume();
            Map<String, ?> values = getPreferenceScreen().getSharedPreferences().getAll();
            for (Map.Entry<String, ?> value : values.entrySet()) {
                refreshSummary(value.getKey());
            }
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        /**
         * Turns the changed item's value into text: the list value, the edit text, "TRUE"/"FALSE",
         * or the hour or minute of a time item found by stripping the suffix. It restores blank
         * payment descriptions, writes the text to the database and refreshes the summary.
         * Subclasses call it to store values after their own checks.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPref, String key) {
            Preference pref = findPreference(key);
            String s = "";
            if (pref instanceof ListPreference) {
                ListPreference listPref = (ListPreference) pref;
                s = listPref.getValue();
            } else if (pref instanceof EditTextPreference) {
                EditTextPreference editTextPref = (EditTextPreference) pref;
                s = editTextPref.getText();
            } else if (pref instanceof TwoStatePreference) {
                TwoStatePreference twoStatePreference = (TwoStatePreference) pref;
                boolean stato = twoStatePreference.isChecked();
                s = stato ? "TRUE" : "FALSE";
            } else if (pref instanceof CheckBoxPreference) {
                CheckBoxPreference cb = (CheckBoxPreference) pref;
                boolean stato = cb.isChecked();
                s = stato ? "TRUE" : "FALSE";
            } else if ((pref == null) && (key.endsWith("_hour"))) {
                // Hour and minute keys have no preference of their own. The time item is found by
                // cutting the suffix, and its summary is updated at once.
                String timerKey = key.substring(0, key.indexOf("_hour"));
                TimePreference timer = (TimePreference) findPreference(timerKey);
                s = timer.getHour();
                timer.setSummary(timer.getText());
            } else if ((pref == null) && (key.endsWith("_minute"))) {
                String timerKey = key.substring(0, key.indexOf("_minute"));
                TimePreference timer = (TimePreference) findPreference(timerKey);
                s = timer.getMinute();
                timer.setSummary(timer.getText());
            }


            // Pairs each payment description key with its default text, built from string
            // resources on every call.
            PreferenceEntry[] definedKeys = new PreferenceEntry[]{
                    new PreferenceEntry("Des_Contanti", getString(R.string.Contanti)),
                    new PreferenceEntry("Des_Credito", getString(R.string.Non_incassato)),
                    new PreferenceEntry("Des_CartaCredito", getString(R.string.Carta_credito)),
                    new PreferenceEntry("Des_CartaDebito", getString(R.string.Carta_debito)),
                    new PreferenceEntry("Des_CustomPay", getString(R.string.custom_pay)),
                    new PreferenceEntry("Des_Satispay", getString(R.string.satispay_desc)),
                    new PreferenceEntry("Des_Bonifico", getString(R.string.bonifico_desc)),
                    new PreferenceEntry("Des_Fidelity", getString(R.string.Fidelity)),
                    new PreferenceEntry("Des_ScontoAPagare", getString(R.string.sconto_a_pagare)),
            };
            // una descrizione di pagamento vuota viene ripristinata al valore predefinito
            if (s.length() == 0 || TextUtils.isEmpty(s.trim())) {
                // Blank or space-only text for one of these keys is replaced by its default:
                // clearing Des_Contanti stores the Contanti resource text and puts it back in the
                // field. That setText fires this callback again with the non-empty value. Keys not
                // in the table keep their empty text.
                for (int i = 0; i < definedKeys.length; i++) {
                    PreferenceEntry e = definedKeys[i];
                    if (e.key.equals(key)) {
                        s = e.value;
                        Custom_Toast.makeText(getContext(), getContext().getString(R.string.restore_desc_pagamento_toast), 6000).show();
                        EditTextPreference editTextPref = (EditTextPreference) pref;
                        editTextPref.setText(s);
                    }
                }
            }

            // Every change reaches the database as text, including "TRUE"/"FALSE" for boolean
            // items.
            DbManager db = new DbManager();
            db.updatePreferences(key, s);
            db.close();

            refreshSummary(key);
        }
    }

    /**
     * Pairs a payment description key with the default text restored when that description is left
     * blank.
     */
    private static class PreferenceEntry {

        public PreferenceEntry(String k, String v) {
            key = k;
            value = v;
        }

        String key;
        String value;
    }

}
