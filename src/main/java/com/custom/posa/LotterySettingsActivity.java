/*
 * Runs the lottery settings screen: it queries and switches the lottery on the printer through
 * PrintManager.directIO, each call addressed with Indirizzo_Ecr and Porta_Ecr from
 * StaticState.Impostazioni, and hands instant-lottery work to an external utility app through
 * intents. onCreate picks the layout, fixes instantLotteryState, wires the buttons and either
 * renders at once or first starts an activation check. updateLotteryViews turns lotteryStatus and
 * instantLotteryState into button, switch and panel states and runs again after each dialog and
 * activity result. Code lists returned by the utility app are cached as JSON and shown through the
 * inner adapter.
 */
package com.custom.posa;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.custom.instantLottery.InstantLotteryHelper;
import com.custom.instantLottery.InstantLotteryResponseCodeDecoded;
import com.custom.instantLottery.InstantLotteryResult;
import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.DateTimeCustom;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.StampanteListener;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.DatePickerButtonListener;
import unnamed.InputChecks;
import unnamed.ReceiptLineUtils;
import unnamed.ReprintDateListener;

public class LotterySettingsActivity extends CudroidActivity {

    public static final int NO_VALUE = 0;
    /**
     * Request codes matched in onActivityResult: 7001 and 7002 both deliver a code list, with the
     * retry flag passed to manageInstantLotteryResult set only for 7002, and 7003 carries the
     * outcome of the activation check started from onCreate or the ON button.
     */
    public int REQUEST_LOTTERY_CODES = 7001;
    public int REQUEST_LOTTERY_CODES_RETRY = 7002;
    public int REQUEST_LOTTERY_ACTIVATION = 7003;
    /**
     * Backs lotteryCodesView; its codes list is replaced wholesale and followed by
     * notifyDataSetChanged each time a result is shown.
     */
    public InstantLotteryCodeAdapter codeAdapter;

    public RecyclerView lotteryCodesView;
    public InstantLotteryHelper lotteryHelper;
    /**
     * Refreshed from StaticState.isLotteryOnFW at the top of every updateLotteryViews; the ON
     * button acts on whatever that last refresh stored.
     */
    public int lotteryStatus = 0; // 0 = Off; 1 = On; 2 = Ist On
    public DigitsInputWatcher amountWatcher = new DigitsInputWatcher();
    /**
     * Set to 2 in onCreate when isInstantLotteryFW holds, otherwise stays 0; drops to 1 when the
     * utility app is missing or outdated or the activation check fails, and returns to 2 when that
     * check gives RESULT_OK. The ON button and updateLotteryViews branch on it.
     */
    public int instantLotteryState = 0; // 2 = on FW

    /**
     * Sends LOTTERY_ONOFF with the given payload and reports the outcome by toast; returns true
     * only when the reply contains no "ERR". The anonymous listener ignores its callbacks, so the
     * result comes solely from the string directIO returns. Callers pass "1" to switch off and
     * payloads starting with "0" to switch on.
     */
    public static boolean setLotteryOnOff(LotterySettingsActivity activity, String data){
        boolean isOk = false;
        //Risposta stampante
        String rispostaStampante = "";

        //GUI Lotteria
        String strErrore = activity.getString(R.string.FAILURE);

        //Creo un instanza di StampanteListener - Listener della risposta stampante
        StampanteListener listener = new com.custom.posa.printers.StampanteListener() {
            @Override
            public void stampaToast(String messaggio) {}

            @Override
            public void riceviMessaggio(RispostaStampante risposta) {}
        };

        //Creo un riferimento all'oggetto stampante
        PrintManager stmp = PrintManager.getInstance(activity);

        //Apro la connessione con la stampante
        DatiStampante d = new DatiStampante();
        d.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        d.porta = StaticState.Impostazioni.Porta_Ecr;
        rispostaStampante = stmp.directIO(CCusPacket.OperatingCodes.LOTTERY_ONOFF,data,d,listener);
        //GESTIONE ERRORI:
        if (rispostaStampante.equals("ERR03")) {
            Custom_Toast.makeText(activity,activity.getString(R.string.desc_errore_lotteria_generico)+" ("+rispostaStampante+")", Custom_Toast.LENGTH_LONG).show();
        }else if (rispostaStampante.contains("ERR")) {
            Custom_Toast.makeText(activity,strErrore+activity.getString(R.string.desc_errore_lotteria)+" ("+rispostaStampante+")", Custom_Toast.LENGTH_LONG).show();
        }else{
            String msgOK = activity.getString(R.string.operationSUCCESS);
            Custom_Toast.makeText(activity, msgOK, Custom_Toast.LENGTH_LONG).show();
            isOk = true;
        }
        return isOk;
    }

    /**
     * Shows the report section, resets both date fields to today and wires the Date, Z and Doc
     * checkboxes so each shows or hides its from/to rows. updateLotteryViews calls it on each
     * refresh where reports are available, so dates the user picked are overwritten with today
     * every time.
     */
    public final void initReportFilters() {
        // Two-digit day, month and year with slashes; reprintDate parses the fields with the same
        // pattern and reprintLotteryDocs strips the slashes to get six digits per date.
        DateFormat dataFormat = new SimpleDateFormat("dd/MM/yy");

        findViewById(R.id.ll_instant_lottery_report).setVisibility(View.VISIBLE);
        Calendar calendar = Calendar.getInstance();
        ((TextView) findViewById(R.id.etInstLottDateFrom)).setText(dataFormat.format(calendar.getTime()));
        ((TextView) findViewById(R.id.etInstLottDateTo)).setText(dataFormat.format(calendar.getTime()));

        ((CheckBox)findViewById(R.id.cbDate)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only visibility changes here; whether a range is sent is decided again from
            // isChecked in reprintLotteryDocs.
            if (isChecked) {
                findViewById(R.id.llDateFrom).setVisibility(View.VISIBLE);
                findViewById(R.id.llDateTo).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llDateFrom).setVisibility(View.GONE);
                findViewById(R.id.llDateTo).setVisibility(View.GONE);
            }
        });
        ((CheckBox)findViewById(R.id.cbZ)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                findViewById(R.id.llInstLottZFrom).setVisibility(View.VISIBLE);
                findViewById(R.id.llInstLottZTo).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llInstLottZFrom).setVisibility(View.GONE);
                findViewById(R.id.llInstLottZTo).setVisibility(View.GONE);
            }
        });
        ((CheckBox)findViewById(R.id.cbDoc)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                findViewById(R.id.llInstLottDocFrom).setVisibility(View.VISIBLE);
                findViewById(R.id.llInstLottDocTo).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llInstLottDocFrom).setVisibility(View.GONE);
                findViewById(R.id.llInstLottDocTo).setVisibility(View.GONE);
            }
        });

    }

    /**
     * Sends one report command with fromData and toData joined with no separator, so "00030015"
     * and "00010004" become "0003001500010004"; when getReportView could not parse its fields, one
     * or both parts are empty. The reply is checked only for "ERR" and reported by toast.
     */
    public final void sendReportCommand(CCusPacket.OperatingCodes code, String fromData, String toData) {
        String data = fromData + "" + toData;

        //Creo un instanza di StampanteListener - Listener della risposta stampante
        StampanteListener listener = new ReportCommandListener();
        //Creo un riferimento all'oggetto stampante
        PrintManager printManager = PrintManager.getInstance(this);
        //Apro la connessione con la stampante
        DatiStampante stampanteDati = new DatiStampante();
        stampanteDati.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        stampanteDati.porta = StaticState.Impostazioni.Porta_Ecr;
        String rispostaStampante = printManager.directIO(code, data, stampanteDati, listener);
        if (rispostaStampante.contains("ERR")) {
            Custom_Toast.makeText(this, getString(R.string.FAILURE) + " (" + rispostaStampante + ")", Custom_Toast.LENGTH_LONG).show();
        } else {
            Custom_Toast.makeText(this, getString(R.string.operationSUCCESS), Custom_Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the utility app's LotterySplashActivity with a fixed lottery URI, then rewrites the
     * pending label from the counter already in memory; the counter is read again from the printer
     * in onResume when this screen comes back. If the launch throws, for example because no
     * matching activity is installed, the label update is skipped and nothing is shown.
     */
    public void callUtility(View view) {
        try {
            Intent i;
            i = new Intent();
            i.setClassName("com.custom.utilityrt", "com.custom.utilityrt.LotterySplashActivity");
            i.setData(Uri.parse("lottery://vendor.example/7/TEST/"));
            startActivity(i);

            TextView lottery_docPending = (TextView) findViewById(R.id.lottery_docPending);
            lottery_docPending.setText(getResources().getString(R.string.lottery_docPending) + " " + String.valueOf(StaticState.Impostazioni.LotteriaCounter));
        } catch (Exception e) {
        }
    }

    /**
     * Sends BREAK_DGFE with empty data to the configured printer; the "stop" tags of getReportView
     * and reprintLotteryDocs come here, and the reply is not shown to the user.
     */
    public final void sendBreakCommand() {
        //Creo un instanza di StampanteListener - Listener della risposta stampante
        StampanteListener listener = new BreakCommandListener();
        //Creo un riferimento all'oggetto stampante
        PrintManager printManager = PrintManager.getInstance(this);
        //Apro la connessione con la stampante
        DatiStampante stampanteDati = new DatiStampante();
        stampanteDati.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        stampanteDati.porta = StaticState.Impostazioni.Porta_Ecr;
        String rispostaStampante = printManager.directIO(CCusPacket.OperatingCodes.BREAK_DGFE, "", stampanteDati, listener);
        if (rispostaStampante.contains("ERR")) {
        } else {
        }
    }

    /**
     * Re-reads lotteryStatus and redraws in three passes: ON/OFF buttons and status labels by
     * lotteryStatus, then the instant panel when IsFusionF holds, then the instant panel
     * otherwise. With clearResults true and IsFusionF at status 2, a fresh code request is started
     * instead of showing the cached list, and the new list arrives later through onActivityResult.
     */
    public final void updateLotteryViews(boolean clearResults) {
        lotteryStatus = StaticState.isLotteryOnFW(this);

        TextView statusView = (TextView) findViewById(R.id.lotterySettingONLabel);
        statusView.setText(getResources().getString(R.string.lottery_status)+" " + (lotteryStatus > 0 ? getResources().getString(R.string.license_status_active) : getResources().getString(R.string.license_status_not_active)));

        // Status 2: ON is disabled with the activated label, OFF stays usable and the report
        // filters are shown.
        if(lotteryStatus == 2){
            ((Button) findViewById(R.id.lotterySettingONButton)).setText(R.string.lottery_btact);
            ((Button) findViewById(R.id.lotterySettingONButton)).setEnabled(false);
            ((Button) findViewById(R.id.lotterySettingOFFButton)).setEnabled(true);
            ((TextView) findViewById(R.id.tvInstantLotteryStatus)).setText(getResources().getString(R.string.instant_lottery) + " " + getResources().getString(R.string.license_status_active));
            initReportFilters();
        } else if (lotteryStatus == 1) {
            // Status 1: ON stays enabled, relabelled to enable the instant lottery, only when
            // instantLotteryState is 1 or 2; otherwise it is disabled with the activated label. In
            // the status 0 branch below, ON is enabled and OFF disabled.
            if (instantLotteryState > 0) {
                ((Button) findViewById(R.id.lotterySettingONButton)).setEnabled(true);
                ((Button) findViewById(R.id.lotterySettingONButton)).setText(R.string.instant_lottery_enable);
                ((Button) findViewById(R.id.lotterySettingOFFButton)).setEnabled(true);
                initReportFilters();
            } else {
                ((Button) findViewById(R.id.lotterySettingONButton)).setText(R.string.lottery_btact);
                ((Button) findViewById(R.id.lotterySettingONButton)).setEnabled(false);
                ((Button) findViewById(R.id.lotterySettingOFFButton)).setEnabled(true);
            }
            ((TextView) findViewById(R.id.tvInstantLotteryStatus)).setText(getResources().getString(R.string.instant_lottery) + " " + getResources().getString(R.string.license_status_not_active));
        } else {
            ((Button) findViewById(R.id.lotterySettingONButton)).setEnabled(true);
            ((Button) findViewById(R.id.lotterySettingOFFButton)).setEnabled(false);
            ((TextView) findViewById(R.id.tvInstantLotteryStatus)).setText(getResources().getString(R.string.instant_lottery) + " " + getResources().getString(R.string.license_status_not_active));
        }

        // With IsFusionF the panel follows lotteryStatus: instantLotteryState 0 only hides the
        // sync date row and leaves the panel as onCreate set it, and lotteryStatus 0 hides the
        // whole panel.
        if ( StaticState.IsFusionF()) {
            if (instantLotteryState == 0) {
                findViewById(R.id.llInstantLotterySyncDate).setVisibility(View.GONE);
            } else if(lotteryStatus != 0){
                switch (lotteryStatus) {
                    // Status 1: the switch is shown but disabled and the sync date is hidden.
                    case 1:
                        findViewById(R.id.llInstantLottery).setVisibility(View.VISIBLE);
                        findViewById(R.id.swInstantLotteryStatus).setVisibility(View.VISIBLE);
                        findViewById(R.id.swInstantLotteryStatus).setEnabled(false);
                        findViewById(R.id.llInstantLotterySyncDate).setVisibility(View.GONE);
                        break;
                    case 2:
                        findViewById(R.id.llInstantLottery).setVisibility(View.VISIBLE);
                        findViewById(R.id.llInstantLotterySyncDate).setVisibility(View.VISIBLE);
                        findViewById(R.id.swInstantLotteryStatus).setEnabled(true);
                        // setChecked fires InstantLotterySwitchListener when the state changes, so
                        // this also stores TRUE in the preferences; this method never unchecks the
                        // switch.
                        if (StaticState.Impostazioni.InstantLotteryEnabled) {
                            ((Switch) findViewById(R.id.swInstantLotteryStatus)).setChecked(true);
                        }

                        lotteryCodesView.setVisibility(View.VISIBLE);
                        findViewById(R.id.btInstantLotteryRefresh).setVisibility(View.VISIBLE);

                        // refreshInstantLotteryCodes opens a progress bar and starts the utility
                        // app; onActivityResult fills the list later.
                        if (clearResults) {
                            refreshInstantLotteryCodes(null);
                        } else {
                            // Otherwise the JSON cached by onActivityResult under
                            // REFERENCE_INSTANTLOTTERY_RESULT is used; with no usable result the
                            // list, refresh button and sync date are hidden.
                            InstantLotteryResult result = ReceiptLineUtils.parseJsonGson(lotteryHelper.getInstantLotteryPreferenceString(InstantLotteryHelper.REFERENCE_INSTANTLOTTERY_RESULT, null), InstantLotteryResult.class);
                            if (result == null) {
                                lotteryCodesView.setVisibility(View.GONE);
                                findViewById(R.id.btInstantLotteryRefresh).setVisibility(View.GONE);
                                findViewById(R.id.llInstantLotterySyncDate).setVisibility(View.GONE);
                            } else {
                                DateFormat dataFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                                // Shown when getDataOraCal throws ParseException.
                                String date = "N.D.";
                                try {
                                    date = dataFormat.format(result.getDataOraCal().getTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // If inServicePrinter is false the cached result is deleted, so
                                // later redraws also find nothing until a new code request
                                // succeeds.
                                if (lotteryHelper.inServicePrinter()) {
                                    ((TextView) findViewById(R.id.tvInstantLotterySyncDate)).setText(date);
                                    codeAdapter.codes = result.getBloccoCodici();
                                    codeAdapter.notifyDataSetChanged();
                                } else {
                                    lotteryHelper.removeInstantLotteryPreference(InstantLotteryHelper.REFERENCE_INSTANTLOTTERY_RESULT);
                                    lotteryCodesView.setVisibility(View.GONE);
                                    findViewById(R.id.btInstantLotteryRefresh).setVisibility(View.GONE);
                                    findViewById(R.id.llInstantLotterySyncDate).setVisibility(View.GONE);
                                }
                            }
                        }
                        break;
                }
            } else {
                // IsFusionF with instantLotteryState 1 or 2 but lotteryStatus 0 hides the whole
                // instant panel.
                findViewById(R.id.llInstantLottery).setVisibility(View.GONE);
            }
        }

        // Without IsFusionF the panel shows only when both instantLotteryState and lotteryStatus
        // are above 0; the switch is hidden but still set checked, which through its listener
        // stores TRUE, and the activation date comes from lotteryHelper.
        if (!StaticState.IsFusionF()) {
            if (instantLotteryState > 0 && lotteryStatus > 0) {
                findViewById(R.id.llInstantLottery).setVisibility(View.VISIBLE);
                findViewById(R.id.swInstantLotteryStatus).setVisibility(View.GONE);
                Calendar cal = lotteryHelper.getDataOraAttivazione();
                // Calendar.MONTH counts from zero, hence the +1, and %02d only pads, so the year
                // keeps all four digits: day 5 with month index 2 prints "05/03/" followed by the
                // full year.
                if (cal != null) {
                    ((TextView) findViewById(R.id.tvInstantLotteryActDate)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tvInstantLotteryActDate)).setText(getString(R.string.instant_lottery_activation_date) + " " + String.format("%02d/%02d/%02d", cal.get(Calendar.DATE), (cal.get(Calendar.MONTH) + 1), cal.get(Calendar.YEAR)));
                } else {
                    ((TextView) findViewById(R.id.tvInstantLotteryActDate)).setVisibility(View.GONE);
                }
                ((Switch) findViewById(R.id.swInstantLotteryStatus)).setChecked(true);
            } else {
                findViewById(R.id.llInstantLottery).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks the printer for the number of pending lottery documents with a null listener, stores it
     * in StaticState.Impostazioni.LotteriaCounter and shows it. Runs from onCreate and again from
     * onResume, so a fresh start queries twice.
     */
    public final void loadPendingLotteryCount() {
        //Creo un instanza di StampanteListener - Listener della risposta stampante
        StampanteListener listener = null;
        //Creo un riferimento all'oggetto stampante
        PrintManager printManager = PrintManager.getInstance(this);
        //Apro la connessione con la stampante
        DatiStampante stampanteDati = new DatiStampante();
        stampanteDati.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        stampanteDati.porta = StaticState.Impostazioni.Porta_Ecr;
        String lotteryCount = printManager.directIO(CCusPacket.OperatingCodes.GET_PENDING_LOTTERY, "", stampanteDati, listener);
        try {
            // A numeric reply such as "12" gives 12; an error reply such as "ERR01", a null or any
            // other non-integer text falls back to 0.
            StaticState.Impostazioni.LotteriaCounter = Integer.parseInt(lotteryCount);
        } catch (Exception e) {
            StaticState.Impostazioni.LotteriaCounter = 0;
        }
        ((TextView) findViewById(R.id.lottery_docPending)).setText(getResources().getString(R.string.lottery_docPending) + " " + String.valueOf(StaticState.Impostazioni.LotteriaCounter));
    }

    /**
     * Sends the lottery reports chosen by the clicked view's tag, which must be a String. The ZZ
     * pair becomes fromData and the NN pair toData, each as two 4-digit numbers, so ZZ 3 and 15
     * give "00030015".
     */
    public void getReportView(View view) {
        String tag = (String) view.getTag();
        String fromData = "";
        String toData = "";
        String zzStart = ((EditText) findViewById(R.id.lotterySettingZZText0)).getText().toString();
        String zzEnd = ((EditText) findViewById(R.id.lotterySettingZZText1)).getText().toString();
        String nnStart = ((EditText) findViewById(R.id.lotterySettingNNText0)).getText().toString();
        String nnEnd = ((EditText) findViewById(R.id.lotterySettingNNText1)).getText().toString();

        // Parsing stops at the first empty or non-numeric field: a failure on the ZZ line leaves
        // both strings empty, a failure on the NN line leaves fromData filled and toData empty,
        // and the report is sent anyway.
        try {
            fromData = String.format("%04d", Integer.parseInt(zzStart)) + String.format("%04d", Integer.parseInt(zzEnd));
            toData = String.format("%04d", Integer.parseInt(nnStart)) + String.format("%04d", Integer.parseInt(nnEnd));
        } catch (NumberFormatException ignored) {}


        // "all" sends the three reports one after another, each with its own toast; "6601" and
        // "6602" pick one, and any other tag except "stop" sends REPORT_LOTT_REJ.
        if (tag.equals("all")) {
            sendReportCommand(CCusPacket.OperatingCodes.REPORT_LOTT_ACT, fromData, toData);
            sendReportCommand(CCusPacket.OperatingCodes.REPORT_LOTT_SUSP, fromData, toData);
            sendReportCommand(CCusPacket.OperatingCodes.REPORT_LOTT_REJ, fromData, toData);
        } else if (tag.equals("stop")) {
            sendBreakCommand();
        } else if (tag.equals("6601")) {
            sendReportCommand(CCusPacket.OperatingCodes.REPORT_LOTT_ACT, fromData, toData);
        } else if (tag.equals("6602")) {
            sendReportCommand(CCusPacket.OperatingCodes.REPORT_LOTT_SUSP, fromData, toData);
        } else {
            sendReportCommand(CCusPacket.OperatingCodes.REPORT_LOTT_REJ, fromData, toData);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code-list results, first request or retry. With errorCode 0 the result is cached as
        // JSON, so a later updateLotteryViews(false) can show it, and is displayed with its sync
        // date; any other outcome leaves the list as it was.
        if (requestCode == REQUEST_LOTTERY_CODES || requestCode == REQUEST_LOTTERY_CODES_RETRY) {
            InstantLotteryResult result = lotteryHelper.manageInstantLotteryResult(data, requestCode == REQUEST_LOTTERY_CODES_RETRY);
            if (result != null) {
                Log.d("INSTANT_LOTTERY_CODES_REQUEST", new Gson().toJson(result));

                if (result.getErrorCode() == 0) {
                    lotteryHelper.putInstatLotteryPreferenceString(InstantLotteryHelper.REFERENCE_INSTANTLOTTERY_RESULT, new Gson().toJson(result));

                    codeAdapter.codes = result.getBloccoCodici();
                    codeAdapter.notifyDataSetChanged();
                    lotteryCodesView.setVisibility(View.VISIBLE);
                    findViewById(R.id.llInstantLotterySyncDate).setVisibility(View.VISIBLE);
                    findViewById(R.id.btInstantLotteryRefresh).setVisibility(View.VISIBLE);

                    DateFormat dataFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    String date = "N.D.";
                    try {
                        date = dataFormat.format(result.getDataOraCal().getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    ((TextView) findViewById(R.id.tvInstantLotterySyncDate)).setText(date);
                }
            }
            // Runs for every code-list result, null included, so the progress bar opened by
            // refreshInstantLotteryCodes is always closed and the refresh button is available
            // again.
            findViewById(R.id.btInstantLotteryRefresh).setVisibility(View.VISIBLE);
            OpenProgressBar.close();
        } else if(requestCode == REQUEST_LOTTERY_ACTIVATION) {
            // Activation check: RESULT_OK marks the instant feature active (state 2); any other
            // code marks it inactive (state 1) and clears and saves InstantLotteryEnabled as
            // "FALSE".
            if (resultCode == RESULT_OK) {
                instantLotteryState = 2;
            } else {
                instantLotteryState = 1;
                StaticState.Impostazioni.InstantLotteryEnabled = false;
                DbManager db = new DbManager();
                db.updatePreferences("InstantLotteryEnabled", StaticState.Impostazioni.InstantLotteryEnabled ? "TRUE" : "FALSE");
                db.close();
                String err = "";
                // 103 and 104 share one message; 0, which is RESULT_CANCELED, shows no toast, and
                // other unmapped codes such as 106 show a toast with empty text.
                switch (resultCode) {
                    case 102:
                        err = getString(R.string.instantLotteryErr102);
                        break;

                    case 103:
                    case 104:
                        err = getString(R.string.instantLotteryErr104);
                        break;

                    case 105:
                        err = getString(R.string.instantLotteryErr105);
                        break;
                }
                if (resultCode != 0) {
                    Custom_Toast.makeText(this, err, Custom_Toast.LENGTH_LONG).show();
                }
            }
            // Both outcomes redraw from the cache without starting a new code request.
            updateLotteryViews(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isA5Display picks the layout here; the inner adapter makes the same choice for its rows.
        setContentView(StaticState.isA5Display() ? R.layout.a5_activity_lottery_settings : R.layout.activity_lottery_settings);

        lotteryHelper = new InstantLotteryHelper(this);
        lotteryCodesView = findViewById(R.id.lvInstantLotteryCode);
        // The adapter starts empty and the grid has two columns, so codes fill left to right in
        // pairs.
        codeAdapter = new InstantLotteryCodeAdapter(new ArrayList<>());
        lotteryCodesView.setAdapter(codeAdapter);
        lotteryCodesView.setLayoutManager(new GridLayoutManager(this, 2));

        // Without instant firmware the panel is hidden and instantLotteryState stays 0.
        if (!StaticState.isInstantLotteryFW(this)) {
            findViewById(R.id.llInstantLottery).setVisibility(View.GONE);
        } else {
            instantLotteryState = 2;
        }

        // The utility sync row is shown only when IsFusionF holds.
        if (!StaticState.IsFusionF()) {
            findViewById(R.id.lottery_utility_sync).setVisibility(View.GONE);
        }

        ((Switch)findViewById(R.id.swInstantLotteryStatus)).setOnCheckedChangeListener(new InstantLotterySwitchListener());

        // The switch listener is set above before any redraw, so setChecked calls in
        // updateLotteryViews are persisted. With IsFusionF, instant firmware and the lottery not
        // yet at status 2, the utility app is checked first: 1 launches its activation check and
        // the redraw waits for onActivityResult; 0 means an update is needed, any other value that
        // it is missing, and both mark the feature inactive and redraw at once.
        if (StaticState.IsFusionF() && instantLotteryState == 2 && StaticState.isLotteryOnFW(this) != 2) {
            int utility = lotteryHelper.InstantLotteryUtilityRTCheck();

            if (utility == 1) {
                    Intent i = new Intent();
                    i.setClassName("com.custom.utilityrt", "com.custom.utilityrt.InstantLotterySplashActivity");
                    i.setData(Uri.parse("checkService://vendor.example/0/0/AUTO/"));
                    startActivityForResult(i, REQUEST_LOTTERY_ACTIVATION);
            } else {
                instantLotteryState = 1;
                Custom_Toast.makeText(this, utility == 0 ? R.string.UtilityRTUpdateNeed : R.string.UtilityRTMissing, Custom_Toast.LENGTH_LONG).show();
                updateLotteryViews(false);
            }
        } else {
            updateLotteryViews(false);
        }


        //ExitPage
        ((Button) findViewById(R.id.dialogButtonCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage(null);
            }
        });

        //LotterySettingON
        ((Button) findViewById(R.id.lotterySettingONButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The utility check runs on every click. With IsFusionF and instantLotteryState 1,
                // a missing or outdated utility only shows a toast and a ready one with the
                // lottery on starts the activation check; in every other case the action depends
                // on lotteryStatus.
                int utility = lotteryHelper.InstantLotteryUtilityRTCheck();
                if (StaticState.IsFusionF() && instantLotteryState == 1 && utility != 1) {
                    Custom_Toast.makeText(LotterySettingsActivity.this, utility == 0 ? R.string.UtilityRTUpdateNeed : R.string.UtilityRTMissing, Custom_Toast.LENGTH_LONG).show();
                }else if (StaticState.IsFusionF() && instantLotteryState == 1 && lotteryStatus > 0) {
                    Intent i2 = new Intent();
                    i2.setClassName("com.custom.utilityrt", "com.custom.utilityrt.InstantLotterySplashActivity");
                    i2.setData(Uri.parse("checkService://vendor.example/0/0/AUTO/"));
                    startActivityForResult(i2, REQUEST_LOTTERY_ACTIVATION);
                } else {
                // lotteryStatus 2 has no case; updateLotteryViews disables this button in that
                // state.
                switch (lotteryStatus) {
                    case 0:
                        // Lottery off, instantLotteryState 0: one input sent as "0" plus its
                        // digits, so "123" gives "0123". An empty field sends nothing, but the
                        // views are still redrawn and the dialog closed.
                        if (instantLotteryState == 0) {
                            CustomDialogs.createDialog2BtInput(LotterySettingsActivity.this, getString(R.string.Attenzione),
                                    getString(R.string.input_dialog_sub_lottery),
                                    getString(R.string.OK),
                                    getString(R.string.Annulla), "000000",
                                    InputType.TYPE_CLASS_NUMBER,
                                    (view, subactivity, input1) -> {
                                        if (input1.getText().toString() != null && !InputChecks.textEquals(input1, "")) {
                                            String dati = "0" + input1.getText().toString();
                                            setLotteryOnOff(LotterySettingsActivity.this, dati);
                                        }
                                        updateLotteryViews(false);
                                        subactivity.dismiss();
                                    }, new DismissInputPopupOne(), amountWatcher);
                        } else if (instantLotteryState == 1) {
                            // Lottery off, instantLotteryState 1: the digits sit between "0" and
                            // the fixed suffix "311250", so "123" gives "0123311250".
                            CustomDialogs.createDialog2BtInput(LotterySettingsActivity.this, getString(R.string.Attenzione),
                                    getString(R.string.input_dialog_sub_lottery),
                                    getString(R.string.OK),
                                    getString(R.string.Annulla), "000000",
                                    InputType.TYPE_CLASS_NUMBER,
                                    (view, subactivity, input1) -> {
                                        if (input1.getText().toString() != null && !InputChecks.textEquals(input1, "")) {
                                            String dati = "0" + input1.getText().toString() + "311250";
                                            setLotteryOnOff(LotterySettingsActivity.this, dati);
                                        }
                                        updateLotteryViews(false);
                                        subactivity.dismiss();
                                    }, new DismissInputPopupTwo(), amountWatcher);
                        } else if (instantLotteryState == 2) {
                            // Lottery off, instantLotteryState 2: two inputs joined after "0", so
                            // "12" and "34" give "01234", and both must be non-empty. Both fields
                            // share amountWatcher, which works because each edit runs its before
                            // and after callbacks on the same field back to back.
                            CustomDialogs.createDialog2Bt2Input(LotterySettingsActivity.this, getResources().getString(R.string.Attenzione),
                                    getResources().getString(R.string.input_dialog_sub_double_lottery),
                                    getResources().getString(R.string.OK),
                                    getResources().getString(R.string.Annulla),
                                    "Lotteria Differita", "000000", "000000", InputType.TYPE_CLASS_NUMBER,
                                    "Lotteria Istantanea", "161023", "161023", InputType.TYPE_CLASS_NUMBER,
                                    (view, subactivity, input1, input2) -> {
                                        if (input1.getText().toString() != null && !InputChecks.textEquals(input1, "") &&
                                                input2.getText().toString() != null && !InputChecks.textEquals(input2, "")) {
                                            String dati = "0" + input1.getText().toString() + input2.getText().toString();
                                            setLotteryOnOff(LotterySettingsActivity.this, dati);
                                        }

                                        // Passing true lets an IsFusionF device that now reports
                                        // status 2 request fresh codes; without IsFusionF a wait
                                        // toast is shown instead.
                                        updateLotteryViews(true);
                                        if (!StaticState.IsFusionF()) {
                                            Custom_Toast.makeText(LotterySettingsActivity.this, R.string.instant_lottery_warning_wait, Custom_Toast.LENGTH_LONG).show();
                                        }
                                        subactivity.dismiss();
                                    }, new DismissDoubleInputPopup(), amountWatcher, null, amountWatcher, false);
                        }
                        break;
                    case 1:
                        // Lottery on, instantLotteryState 2 or more: the digits follow seven
                        // zeros, so "5" gives "00000005".
                        if (instantLotteryState >= 2) {
                            CustomDialogs.createDialog2BtInput(LotterySettingsActivity.this, getString(R.string.Attenzione),
                                    getString(R.string.input_dialog_sub_lottery),
                                    getString(R.string.OK),
                                    getString(R.string.Annulla), "161023",
                                    InputType.TYPE_CLASS_NUMBER,
                                    (view, subactivity, input1) -> {
                                        if (input1.getText().toString() != null && !InputChecks.textEquals(input1, "")) {
                                            String dati = "0000000" + input1.getText().toString();
                                            setLotteryOnOff(LotterySettingsActivity.this, dati);
                                        }
                                        updateLotteryViews(true);
                                        if (!StaticState.IsFusionF()) {
                                            Custom_Toast.makeText(LotterySettingsActivity.this, R.string.instant_lottery_warning_wait, Custom_Toast.LENGTH_LONG).show();
                                        }
                                        subactivity.dismiss();
                                    }, new DismissInputPopupThree(), amountWatcher);
                        } else if (instantLotteryState == 1) {
                            if (StaticState.IsFusionF()) {
                                lotteryHelper.execInstantLotteryIntent(REQUEST_LOTTERY_CODES);
                            }
                        } else {
                            // Lottery on with instantLotteryState 0: only an error toast.
                            Custom_Toast.makeText(LotterySettingsActivity.this, getString(R.string.instantLotteryFwError), Custom_Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                }
            }
        });

        //LotterySettingOFF
        ((Button) findViewById(R.id.lotterySettingOFFButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OFF asks for confirmation and then sends "1".
                CustomDialogs.createDialog2Bt(LotterySettingsActivity.this,
                        getResources().getString(R.string.Attenzione),
                        getResources().getString(R.string.input_dialog_sub_notlottery),
                        getResources().getString(R.string.OK),
                        getResources().getString(R.string.Annulla), (view1, subactivity) -> {
                            boolean isOk = setLotteryOnOff(LotterySettingsActivity.this, "1");
                            // A successful switch-off redraws with clearResults true; unchecking
                            // the switch next fires its listener if it was checked, storing FALSE
                            // even when the printer refused.
                            updateLotteryViews(isOk);
                            ((Switch)findViewById(R.id.swInstantLotteryStatus)).setChecked(false);
                            subactivity.dismiss();
                        }, new DismissPopup());
            }
        });

        // Runs once the listeners are wired; onResume queries the count again right after.
        loadPendingLotteryCount();
    }

    /**
     * Refreshes the pending count each time the screen returns to the foreground, for example
     * after callUtility.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadPendingLotteryCount();
    }

    /**
     * Used both as a click handler and from updateLotteryViews with a null view. The progress bar
     * stays open until onActivityResult closes it; if execInstantLotteryIntent returns false it is
     * closed here at once.
     */
    public void refreshInstantLotteryCodes(View v) {
        OpenProgressBar.open(this);
        boolean res = lotteryHelper.execInstantLotteryIntent(REQUEST_LOTTERY_CODES);

        if (!res) {
            OpenProgressBar.close();
        }
    }

    /**
     * Opens a date picker for the start or end field, chosen by the view's tag: "from" picks the
     * start, any other tag the end. The picker starts at the field's current date, and
     * ReprintDateListener receives the same format and tag.
     */
    public void reprintDate(View view) {
        String dateTag = (String)view.getTag();
        DateFormat dataFormat = new SimpleDateFormat("dd/MM/yy");

        String title = getString(dateTag.equals("from") ? R.string.from_date : R.string.to_date);
        String date = ((TextView) findViewById(dateTag.equals("from") ? R.id.etInstLottDateFrom : R.id.etInstLottDateTo)).getText().toString();
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dataFormat.parse(date));
            CustomDialogs.createDialogDatePicker(LotterySettingsActivity.this, title, new DateTimeCustom(calendar), getString(R.string.select),
                    getString(R.string.cancel), new ReprintDateListener(this, dataFormat, dateTag), new DatePickerButtonListener());
        } catch (ParseException e) {
            // Field text that does not parse with dd/MM/yy ends here as an unchecked exception.
            throw new RuntimeException(e);
        }

    }

    /**
     * Builds a 28-character reprint request: start and end dates as six digits each, then the Z
     * range and the document range as four digits each; unchecked groups are sent as zeros. With
     * only Z checked, 7 to 12, the payload is "000000000000" then "00070012" then "00000000".
     */
    public void reprintLotteryDocs(View view) {
        String tag = (String) view.getTag();

        if (tag.equals("stop")) {
            sendBreakCommand();
        } else {
            String dateFrom = "00/00/00";
            String dateTo = "00/00/00";
            if (((CheckBox)findViewById(R.id.cbDate)).isChecked()) {
                dateFrom = ((TextView) findViewById(R.id.etInstLottDateFrom)).getText().toString();
                dateTo = ((TextView) findViewById(R.id.etInstLottDateTo)).getText().toString();
            }
            // Removes the slashes, so each date becomes ddMMyy and the unchecked default
            // "00/00/00" becomes "000000".
            dateFrom = dateFrom.replaceAll("/", "");
            dateTo = dateTo.replaceAll("/", "");

            String zFrom = "0000";
            String zTo = "0000";
            if (((CheckBox)findViewById(R.id.cbZ)).isChecked()) {
                // An empty or non-numeric field in a checked group shows a failure toast and
                // sends nothing.
                try {
                    // %04d pads but does not cut, so 12345 stays five digits and -1 becomes
                    // "-001", which changes the payload length.
                    zFrom = String.format("%04d", Integer.parseInt(((EditText) findViewById(R.id.etInstLottZFrom)).getText().toString()));
                    zTo = String.format("%04d", Integer.parseInt(((EditText) findViewById(R.id.etInstLottZTo)).getText().toString()));
                } catch (NumberFormatException e) {
                    Custom_Toast.makeText(this, getString(R.string.FAILURE), Custom_Toast.LENGTH_LONG).show();
                    return;
                }
            }

            String docFrom = "0000";
            String docTo = "0000";
            if (((CheckBox) findViewById(R.id.cbDoc)).isChecked()) {
                try {
                    docFrom = String.format("%04d", Integer.parseInt(((EditText) findViewById(R.id.etInstLottDocFrom)).getText().toString()));
                    docTo = String.format("%04d", Integer.parseInt(((EditText) findViewById(R.id.etInstLottDocTo)).getText().toString()));
                } catch (NumberFormatException e) {
                    Custom_Toast.makeText(this, getString(R.string.FAILURE), Custom_Toast.LENGTH_LONG).show();
                    return;
                }
            }

            String data = dateFrom + dateTo + zFrom + zTo + docFrom + docTo;

            //Creo un instanza di StampanteListener - Listener della risposta stampante
            StampanteListener listener = new ReprintDocListener();
            //Creo un riferimento all'oggetto stampante
            PrintManager printManager = PrintManager.getInstance(this);
            //Apro la connessione con la stampante
            DatiStampante stampanteDati = new DatiStampante();
            stampanteDati.ip = StaticState.Impostazioni.Indirizzo_Ecr;
            stampanteDati.porta = StaticState.Impostazioni.Porta_Ecr;
            // Same reply rule as the report commands: any "ERR" in the reply gives a failure
            // toast.
            String rispostaStampante = printManager.directIO(CCusPacket.OperatingCodes.REPRINT_LOTT_DOC, data, stampanteDati, listener);
            if (rispostaStampante.contains("ERR")) {
                Custom_Toast.makeText(this, getString(R.string.FAILURE) + " (" + rispostaStampante + ")", Custom_Toast.LENGTH_LONG).show();
            } else {
                Custom_Toast.makeText(this, getString(R.string.operationSUCCESS), Custom_Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Only rewrites the pending label from the stored LotteriaCounter; it neither queries the
     * printer nor changes the counter.
     */
    public void doZero(View view) {
        ((TextView) findViewById(R.id.lottery_docPending)).setText(getResources().getString(R.string.lottery_docPending) + " " + String.valueOf(StaticState.Impostazioni.LotteriaCounter));
    }

    /**
     * Closes the screen; the Cancel button calls it with a null view.
     */
    public void exitPage(View view) {
        finish();
    }

    /**
     * Shows each decoded code as a grid row with its validity date and a validity label.
     */
    public final class InstantLotteryCodeAdapter extends RecyclerView.Adapter {

        public List<InstantLotteryResponseCodeDecoded> codes;

        public InstantLotteryCodeAdapter(ArrayList<InstantLotteryResponseCodeDecoded> list) {
            this.codes = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(StaticState.isA5Display() ? R.layout.keepup_row_2_column_mobi : R.layout.keepup_row_2_column, parent, false);
            return new CodeViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
            final CodeViewHolder codeViewHolder   = (CodeViewHolder) viewHolder;

            // pos is bounded by getItemCount, so it always lies within codes.
            InstantLotteryResponseCodeDecoded item = codes.get(pos);

            codeViewHolder.dateText.setText(item.getDtValidita());
            // The label is fixed text rather than a string resource.
            codeViewHolder.validityText.setText(item.isValido() ? "VALIDO" : "NON VALIDO");
        }

        @Override
        public int getItemCount() {
            // Counts the current list; a replaced list is picked up only after
            // notifyDataSetChanged.
            return codes.size();
        }

        /**
         * Holds the two column views of one row: tvCol1 for the date, tvCol2 for the validity.
         */
        public final class CodeViewHolder extends RecyclerView.ViewHolder {
            public TextView dateText;
            public TextView validityText;

            public CodeViewHolder(View itemView) {
                super(itemView);
                dateText = itemView.findViewById(R.id.tvCol1);
                validityText = itemView.findViewById(R.id.tvCol2);
            }
        }
    }
}
