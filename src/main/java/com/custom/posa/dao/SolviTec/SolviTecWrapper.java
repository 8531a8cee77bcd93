/*
 * Sends every cash keeper operation of the point of sale to the driver of the configured model and
 * reports back through small listener interfaces. A public call first makes sure the driver exists
 * and answers, through posaSolviTecExecute, withConnection or cashmaticInit, then does the device
 * work on a background thread. Results reach the caller through the post helpers, which hop to the
 * activity's UI thread. CHS_CUSTOM and Cashlogy run blocking polling loops, CHS works through
 * CkSocket events, and Cashmatic and VNE chain HTTPS requests, each reply handler sending the
 * next. posaCHSDisable stops the running work, and static flags such as countNotProgress and
 * vneRefillOn tell it which operation is running.
 */
package com.custom.posa.dao.SolviTec;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticAllLelevesResponse;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticDataValueItem;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticLogin;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticLoginResponse;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticResponse;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticTransaction;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticTransactionStatus;
import com.custom.posa.dao.SolviTec.CashmaticAPI.CashmaticWithdrawal;
import com.custom.posa.dao.SolviTec.VNE.Banconota;
import com.custom.posa.dao.SolviTec.VNE.SolviTecVNE;
import com.custom.posa.dao.SolviTec.VNE.VNECmd;
import com.custom.posa.dao.SolviTec.VNE.VNEResponseLevels;
import com.custom.posa.dao.SolviTec.VNE.VNEResponsePendingList;
import com.custom.posa.dao.SolviTec.VNE.VNEResponseStd;
import com.custom.posa.dao.SolviTec.VNE.VNEStandardOp;
import com.custom.posa.dao.SolviTec.VNE.VNErecycler;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvitec.florian.ckeeper.enums.CashBoxConstants;
import com.solvitec.florian.ckeeper.enums.ConnTypes;
import com.solvitec.florian.ckeeper.enums.LogicalDevice;
import com.solvitec.florian.ckeeper.enums.SmartDevice;
import com.solvitec.florian.ckeeper.utils.CkResult;
import com.solvitec.florian.ckeeper.utils.CkSocket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Static facade of the cash keepers. Every call goes to the driver of the model stored in
 * StaticState.Impostazioni.solviTecModel (an ordinal of SolviTecModelEnum): CkSocket for CHS,
 * SolviTecCustom for CHS_CUSTOM, SolviTecCashmatic (HTTPS) for CASHMATIC, SolviTecCashlogy (TCP)
 * for CASHLOGY and SolviTecVNE (HTTPS) for VNE, all at solviTecIP / solviTecPORT.
 * Device work runs on a background thread; callbacks come back on the activity's UI thread.
 */
public class SolviTecWrapper {

    /** Device models; the order is the settings spinner order and the stored ordinal. */
    public enum SolviTecModelEnum {
        /**
         * getSolviTecModel indexes values() with the stored ordinal, so reordering or inserting
         * constants silently changes the model of existing settings, and an ordinal outside 0..4
         * throws ArrayIndexOutOfBoundsException.
         */
        CHS, CHS_CUSTOM, CASHMATIC, CASHLOGY, VNE
    }

    // ------------------------------------------------------------------ callbacks

    public interface OnCallBackPOST {
        /**
         * Progress value in euros: every caller in this class divides a cent total by 100 before
         * posting, so 1250 inserted cents arrive as 12.5.
         */
        void onCallBackResponseUpdate(double progress);
        /**
         * Posted once when the operation ends normally; counts wrapped by countEnd also clear the
         * count-in-progress flag before forwarding it.
         */
        void onCallBackResponse();
        void onCallBackInfoMessage(String text);
        /**
         * error is a localized text, usually solvitec_error_string0, solvitec_not_connection or
         * solvitec_cash_abort, sometimes followed by the driver's own message.
         */
        void onCallBackError(String error);
    }

    /**
     * Receives the levels map keyed by CASHBOX_INFO_VAL, CASHBOX_INFO_LEVELS, CASHBOX_INFO_CCODE
     * and, from posaSolviTecGetInfoComplete, the settings keys CMinLevels, MinLevels, Inhibits and
     * MaxLevels.
     */
    public interface OnCallBackArrayResult {
        void onCallBackResponse(Map<String, String> result);
        void onCallBackError(String error);
    }

    /**
     * String result of a request; posaSolviTecCashInfo stores this listener in
     * CallContext.errorCallback and answers through it both on success and on error.
     */
    public interface OnCallBackResult {
        void onCallBackResponse(String result);
        void onCallBackError(String error);
    }

    /**
     * Levels listener of posaSolviTecMoneyStat; the four-listener overload adapts it to
     * OnMoneyStat and OnError.
     */
    public interface OnCallBackResultMoneyStat {
        void onCallBackResponse(MoneyStat result);
        void onCallBackError(String error);
    }

    /**
     * result is true when the driver of the configured model is usable. For the TCP models it is
     * delivered on the background thread started by posaSolviTecExecute, never on the UI thread,
     * so implementations may block on device I/O but must post UI work themselves.
     */
    public interface OnInitResponse {
        void onInitResponse(boolean result);
    }

    /**
     * Old-style error listener; posaEmptyBox and posaSolviTecCashBoxInfo call it on the UI thread
     * with the error text.
     */
    public interface OnError {
        void errorReceived(String msg);
    }

    /**
     * Phase listener of updateSW, which reports only the pair (3, 3) and only after a successful
     * firmware update.
     */
    public interface OnEvent {
        void listenerReceived(int totProgress, int phase);
    }

    /**
     * Generic message listener accepted by posaSolviTecVersion alongside OnVersion.
     */
    public interface OnGenericEvent {
        void listenerReceived(SolviTecMessage message);
    }

    /**
     * Receives the tube and cash box counts from the OnCallBackResultMoneyStat adapter built in
     * posaSolviTecMoneyStat.
     */
    public interface OnMoneyStat {
        void listenerReceived(MoneyStat result);
    }

    /**
     * Called on the UI thread by posaSolviTecVersion, also when nothing could be read, with the
     * empty defaults of VersionData.
     */
    public interface OnVersion {
        void listenerReceived(VersionData result);
    }

    /**
     * Warning listener that receives the activity with the message, so the handler can show UI on
     * it.
     */
    public interface OnWarningEvent {
        void onWarningEventReceived(Activity activity, SolviTecMessage message);
    }

    // ------------------------------------------------------------------ data

    /** Counts per denomination (CASHBOX_INFO_VAL order): recycler tubes and cash box. */
    public static class MoneyStat {
        /**
         * Per-denomination counts in the recycler; posaSolviTecCashInfo hands this array on as its
         * result.
         */
        public int[] moneyTube;
        /**
         * Per-denomination counts in the cash box, in the same slot order as moneyTube.
         */
        public int[] moneyBox;
    }

    /**
     * Both fields start as "" so a listener never gets null when the model is not CHS or the
     * firmware read fails.
     */
    public static class VersionData {
        /**
         * Filled from the "FirmWareVersion" entry of the CHS coin validator reply.
         */
        public String CoinsValidatorFW = "";
        /**
         * Filled from the "FirmWareVersion" entry of the CHS note recycler reply.
         */
        public String BankNotesRecyclerDS = "";
    }

    /**
     * Variables captured by the callbacks of one wrapper call (activity and the caller's
     * listeners); the extracted callback classes reach them through their outer/owner field.
     */
    public static class CallContext {
        /**
         * Activity whose UI thread receives the callbacks; the extracted runnables call
         * runOnUiThread on it.
         */
        public Activity activity;
        public OnCallBackPOST callback;
        /**
         * cashmaticInit stores the same listener here and in initResponse, so either field can be
         * read by the handlers holding this context.
         */
        public OnInitResponse initCallback;
        public OnInitResponse initResponse;
        public OnCallBackArrayResult arrayCallback;
        /**
         * Result listener for requests answered with a String; see also errorCallback, which
         * posaSolviTecCashInfo fills instead.
         */
        public OnCallBackResult resultCallback;
        public OnCallBackResult errorCallback;
        public boolean onUiThread;

        /**
         * Used when only some listeners apply: the caller fills activity and the needed callback
         * field itself, as posaSolviTecCashInfo does.
         */
        public CallContext() {
        }

        /**
         * Shortcut for the common case of a POST-style operation; the remaining listener fields
         * stay null.
         */
        public CallContext(Activity activity, OnCallBackPOST callback) {
            this.activity = activity;
            this.callback = callback;
        }
    }

    /** As CallContext, for requests answered with a String result. */
    public static class ResultCallContext {
        /**
         * Activity on whose UI thread the String callback is delivered.
         */
        public Activity activity;
        public OnCallBackResult callback;
    }

    /**
     * Holder giving a callback class access to the CallContext of the running call.
     */
    public static class ActiveState {
        public CallContext outer;
    }

    /**
     * Carries the caller context and the levels map between the reply thread and the UI runnable
     * that delivers it.
     */
    public static class ArrayResultRequest {
        public static class ArrayContext {
            public CallContext outer;
            /**
             * Copy of the levels map, completed with the settings keys before it is delivered.
             */
            public Map<String, String> data;
        }

        public static class ArrayDataContext {
            public CallContext outer;
            public Map<String, String> data;
        }
    }

    /**
     * Context of a Cashmatic login repeated inside another request.
     */
    public static class CashmaticLoginRequest {
        public static class LoginContext {
            public CallContext outer;
        }
    }

    /**
     * Kept for the 403 path of cashmaticStart: after a new login LoginCallable can resend the
     * StartPayment request stored in request.
     */
    public static class ErrorCallbackHolder {
        public CallContext outer;
        /**
         * The transaction whose start was refused with HTTP 403 and is to be sent again after
         * login.
         */
        public CashmaticTransaction request;
    }

    public static class FirmwareVersionRequest {
        public static class FirmwareContext {
            public CallContext outer;
        }
    }

    /**
     * Context for reporting a failed init back to the caller.
     */
    public static class InitErrorContext {
        public CallContext outer;
    }

    /**
     * posaCHSDisable fills it with a null callback, so the stopRefill notifiers have no caller
     * listener to report to.
     */
    public static class InitState {
        public Activity activity;
        public OnCallBackPOST callback;
    }

    /**
     * operation names the Cashmatic transaction being polled ("payment", "refill", "withdrawal",
     * "empty"); checktTransaction turns it into "cancel" when a payment was stopped by
     * posaCHSDisable.
     */
    public static class InsertedUpdateContext {
        public Activity activity;
        public OnCallBackPOST callback;
        public String operation;
    }

    public static class LevelsInitResponse {
        public static class CashboxErrorContext {
            public CallContext outer;
        }
    }

    /**
     * Caller data needed to resume a Cashmatic check after logging in again.
     */
    public static class LoginCheckContext {
        public Activity activity;
        public OnCallBackPOST callback;
        public String operation;
    }

    public static class LoginContext {
        public CallContext outer;
    }

    /**
     * Caller data for a not-connected report.
     */
    public static class NotConnectedContext {
        public Activity activity;
        public OnCallBackPOST callback;
    }

    /**
     * Holds the VNE payment request to send once the pending list has been read.
     */
    public static class PaymentStartState {
        public Activity activity;
        public OnCallBackPOST callback;
        /**
         * The payment operation (tipo and importo in cents) sent by the delayed start.
         */
        public VNEStandardOp payment;
    }

    /**
     * Caller context shared by the runnables that report a Cashmatic start failure.
     */
    public static class PaymentState {
        public CallContext outer;
    }

    /**
     * State carried from one VNE empty request to the next poll.
     */
    public static class PollingState {
        public Activity activity;
        public OnCallBackPOST callback;
        /**
         * The partial flag of emptyVNE, passed unchanged along the chain of polls.
         */
        public int extra;
        /**
         * True while a notes' empty is still due after the coins' one; cleared when that second
         * empty is started.
         */
        public boolean notesNext;
    }

    /**
     * Context of the runnables reporting a VNE request error.
     */
    public static class VneInitResponse {
        public static class InitContext {
            public CallContext outer;
        }
    }

    /**
     * Context of the runnables reporting a successful VNE open port.
     */
    public static class VneOpenPortResponse {
        public static class InitContext {
            public CallContext outer;
        }
    }

    // ------------------------------------------------------------------ state

    /** Keys of the cash box info maps (the CkSocket GetCashBoxLevel field names). */
    public static final String CASHBOX_INFO_VAL = "Values";
    /**
     * Key of the per-denomination count list.
     */
    public static final String CASHBOX_INFO_LEVELS = "Levels";
    /**
     * Key of the currency code of the levels.
     */
    public static final String CASHBOX_INFO_CCODE = "CountryCode";

    /** Denominations in cents, in the CASHBOX_INFO_VAL order of the 15-slot level arrays. */
    private static final int[] MONEY_VALUES = {1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000};

    /** Serialises the HTTPS requests of the Cashmatic and VNE drivers. */
    public static final ReentrantLock LockCashmatic = new ReentrantLock();

    /**
     * Minimum coin level shared between screens; no method in this class writes it.
     */
    public static int SOLVITEC_MINCOINS = 0;
    /**
     * One slot per MONEY_VALUES entry, 15 in all, starting at zero.
     */
    public static int[] SOLVITEC_MINNOTES = new int[MONEY_VALUES.length];

    /** Last amount reported inserted by a Cashmatic transaction; -1 when none. */
    public static double dInsertedVal = -1;
    /** Time of the last Cashmatic token renewal; -1 when none. */
    public static long elapsed = -1;

    /** Cashlogy maintenance counter read by readMaintenenceCounter. */
    public static int iMainteneceCounter = 0;

    /**
     * Device message shown by the dialogs' error lines; startRealPaymentVNE clears it before a
     * payment.
     */
    private static String messageDescription = "";
    /**
     * True while no money count is running; posaEnable clears it and the end of the count,
     * countEnd or posaCHSDisable set it again. posaCHSDisable reads it to choose between stopping
     * a count and cancelling a payment.
     */
    private static boolean countNotProgress = true;
    /**
     * When true, cashlogyCount leaves the count dialog open after the count ends.
     */
    private static boolean isNullVersCashlogy = false;
    /**
     * Set back to true by enableVers.
     */
    private static boolean versEnabled = true;
    /** A VNE count (refill) is running: posaCHSDisable stops it with stopRefill. */
    private static boolean vneRefillOn = false;

    /**
     * At most one payment dialog at a time: every create method closes the previous one first and
     * close methods clear the text views too.
     */
    private static Dialog dialogPayment;
    private static TextView txtDialogPayment;
    private static TextView txtDialogPaymentErrors;
    /**
     * A non-null value also tells posaCHSDisable that a count window is open.
     */
    private static Dialog dialogCount;
    private static TextView txtDialogCount;
    private static TextView txtDialogCountErrors;
    /**
     * Kept so that a new alert dismisses the one already shown.
     */
    private static Dialog dialogAlertMin;

    /**
     * Passed as the security seed to CkSocket.Connect for every CHS connection.
     */
    private static final int CHS_SECURITY_SEED = 0;

    /**
     * Only one renewal timer runs: startRenewTokenTimer cancels the previous one before
     * scheduling.
     */
    private static Timer renewTokenTimer;
    /**
     * 600000 ms, used both as the first delay and as the period.
     */
    private static final long RENEW_TOKEN_MS = 10 * 60 * 1000;

    // ------------------------------------------------------------------ model / permissions

    public static SolviTecModelEnum getSolviTecModel() {
        // Reads the model from settings on every call, so a change of the setting applies to the
        // next operation without restart.
        return SolviTecModelEnum.values()[StaticState.Impostazioni.solviTecModel];
    }

    public static void setSolviTecModel(SolviTecModelEnum model) {
        // Stores the ordinal; see the enum for why the constant order must stay fixed.
        StaticState.Impostazioni.solviTecModel = model.ordinal();
    }

    /** CASHMATIC, CASHLOGY and VNE need the cash keeper licence feature (110); CHS models do not. */
    private static boolean modelLicensed() {
        // The CHS models are always allowed; for the others both checks must hold: a key is
        // present and feature 110 is enabled.
        SolviTecModelEnum m = getSolviTecModel();
        if (m == SolviTecModelEnum.CHS || m == SolviTecModelEnum.CHS_CUSTOM)
            return true;
        return SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(110);
    }

    /** True when a cash keeper is enabled in the settings and its model may be used. */
    public static boolean checkPermissionSolviTec() {
        // Both conditions are read each time, so disabling the keeper in the settings takes effect
        // at once.
        return StaticState.Impostazioni.solviTecENABLE && modelLicensed();
    }

    /** True when the cash keeper settings page may be offered. */
    public static boolean checkPermissionLightSolviTec() {
        // Only the presence of the key is checked, not feature 110, so the page can be shown for
        // an unlicensed model.
        return SecureKeyClass.getPosaKeyExist();
    }

    public static boolean checkUserEmptyPermissionSolviTec() {
        // With no logged-in operator every right check in this group returns true; otherwise the
        // operator's flag decides.
        return StaticState.OperatoreCorrente == null || StaticState.OperatoreCorrente.cKTubeEmpty;
    }

    public static boolean checkUserPrelPermissionSolviTec() {
        return StaticState.OperatoreCorrente == null || StaticState.OperatoreCorrente.cKWithDrawal;
    }

    public static boolean checkUserVersPermissionSolviTec() {
        return StaticState.OperatoreCorrente == null || StaticState.OperatoreCorrente.cKPayment;
    }

    /** Models whose coin inhibits can be set from the settings. */
    public static boolean inhbitsMgt() {
        // Only these three models accept the inhibit command; the dispatch is in
        // posaSolviTecInhibits.
        SolviTecModelEnum m = getSolviTecModel();
        return m == SolviTecModelEnum.CHS || m == SolviTecModelEnum.CHS_CUSTOM || m == SolviTecModelEnum.CASHLOGY;
    }

    /**
     * The 1-cent coin is handled by CHS_CUSTOM, CASHLOGY and VNE (15 level slots from 1 cent);
     * CHS and CASHMATIC levels start at 2 cents (14 slots).
     */
    public static boolean Manage1Cent() {
        // Decides the slot offset of getIndexMoney: false means slot 0 is the 2-cent coin.
        SolviTecModelEnum m = getSolviTecModel();
        return m == SolviTecModelEnum.CHS_CUSTOM || m == SolviTecModelEnum.CASHLOGY || m == SolviTecModelEnum.VNE;
    }

    public static boolean isSolviTecSocketNotNull() {
        // Tests the StaticState field that holds the driver of the current model; a driver stored
        // for another model is ignored.
        switch (getSolviTecModel()) {
            case CHS: return StaticState.socketCHS != null;
            case CHS_CUSTOM: return StaticState.socketCustomCHS != null;
            case CASHMATIC: return StaticState.socketCashmatic != null;
            case CASHLOGY: return StaticState.socketCashlogy != null;
            case VNE: return StaticState.VNE != null;
        }
        return false;
    }

    /**
     * Parses a CHS property; null, blank or non-numeric text gives 0, and surrounding spaces are
     * trimmed, so " 120 " gives 120.
     */
    private static int chsProperty(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getSolviTecMaxValCoins() {
        // 0 when no CHS socket is open; otherwise the parsed maximum coin count property.
        return StaticState.socketCHS != null ? chsProperty(StaticState.socketCHS.getMaxCoins()) : 0;
    }

    public static int getSolviTecMaxValCoinsBox() {
        // Same as getSolviTecMaxValCoins but for the cash box maximum.
        return StaticState.socketCHS != null ? chsProperty(StaticState.socketCHS.getBCMaxCoins()) : 0;
    }

    public static int getSolviTecMaxValNotesBox() {
        // Returns 0 for every model.
        return 0;
    }

    public static int getSolviTecMaxValNoteRec() {
        // Returns 0 for every model.
        return 0;
    }

    // ------------------------------------------------------------------ small helpers

    public static String getMessageDescription() {
        return messageDescription;
    }

    public static void setMessageDescription(String text) {
        messageDescription = text;
    }

    public static boolean isCountNotProgress() {
        // Read by the screens to know whether a count can be started or is still running.
        return countNotProgress;
    }

    public static void setIsNullVersCashlogy(boolean value) {
        // Set by the count window before ending a Cashlogy count; cashlogyCount reads it when the
        // count ends.
        isNullVersCashlogy = value;
    }

    public static void enableVers() {
        versEnabled = true;
    }

    public static int getMainteneceCounter() {
        // Value last stored by the Cashlogy maintenance counter handler.
        return iMainteneceCounter;
    }

    public static void resetMainteneceCounter() {
        iMainteneceCounter = 0;
    }

    /**
     * A null array gives "", and {3, 0, 5} gives "3,0,5" with no spaces; the result is the comma
     * list format used in the settings map.
     */
    public static String arrayToString(int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; values != null && i < values.length; i++) {
            if (i > 0) sb.append(",");
            sb.append(values[i]);
        }
        return sb.toString();
    }

    /**
     * values must not be null; each entry is trimmed and parsed, a non-numeric or null entry
     * becomes 0, so {" 4", "x"} gives {4, 0}.
     */
    public static int[] convertStringArray(String[] values) {
        int[] ret = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            try {
                ret[i] = Integer.parseInt(values[i].trim());
            } catch (Exception e) {
                ret[i] = 0;
            }
        }
        return ret;
    }

    /**
     * Index of a denomination in cents in the level slots of the model (from 1 cent when
     * Manage1Cent, else from 2 cents), -1 when unknown.
     */
    public static int getIndexMoney(int value) {
        // Example: 200 cents is MONEY_VALUES[7]; with Manage1Cent false the offset is 1 and the
        // result is 6, with it true the result is 7. With offset 1 the 1-cent coin is never
        // matched and gives -1.
        int offset = Manage1Cent() ? 0 : 1;
        for (int i = offset; i < MONEY_VALUES.length; i++)
            if (MONEY_VALUES[i] == value) return i - offset;
        return -1;
    }

    /** Turns a CHS_CUSTOM level reply (counts separated by non-digits) into a comma list. */
    public static String ParseLevels(String reply) {
        if (reply == null) return "";
        // The split keeps only digit runs; a leading non-digit gives an empty first element,
        // skipped below, so "T0012 0003" gives "12,3".
        String[] parts = reply.trim().split("[^0-9]+");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p.length() == 0) continue;
            if (sb.length() > 0) sb.append(",");
            // parseInt drops leading zeros; a digit run beyond int range throws
            // NumberFormatException.
            sb.append(Integer.parseInt(p));
        }
        return sb.toString();
    }

    /** Text of a CHS_CUSTOM error reply (appended to R.string.chs_error by the callers). */
    public static String getErrorString(Activity activity, String reply) {
        // Returns the raw reply after a space, so the caller's text reads "error ER07"; a null
        // reply adds nothing.
        return reply == null ? "" : " " + reply;
    }

    /** Text of a VNE error: the generic error with the VNE error and operation codes. */
    public static String GetVNEErrorString(Activity activity, int mess, int operation) {
        // Both codes are shown as "(mess/operation)" after the generic error text, for example
        // "(3/20)".
        return activity.getString(R.string.solvitec_error_string0) + " (" + mess + "/" + operation + ")";
    }

    /**
     * Without an activity the runnable runs inline on the current thread, usually a background
     * one, so callbacks then arrive off the UI thread.
     */
    private static void runOnUi(Activity activity, Runnable r) {
        if (activity != null) activity.runOnUiThread(r);
        else r.run();
    }

    /**
     * Every call starts a new thread with no pool and no ordering between calls; serialisation is
     * left to the drivers' own locks.
     */
    private static void background(Runnable r) {
        new Thread(r).start();
    }

    /**
     * A null callback makes all post helpers do nothing, so fire-and-forget callers may pass null.
     */
    private static void postError(final Activity activity, final OnCallBackPOST callback, final String error) {
        if (callback == null) return;
        runOnUi(activity, new Runnable() {
            @Override
            public void run() {
                callback.onCallBackError(error);
            }
        });
    }

    private static void postResponse(final Activity activity, final OnCallBackPOST callback) {
        if (callback == null) return;
        runOnUi(activity, new Runnable() {
            @Override
            public void run() {
                callback.onCallBackResponse();
            }
        });
    }

    private static void postInfo(final Activity activity, final OnCallBackPOST callback, final String text) {
        if (callback == null) return;
        runOnUi(activity, new Runnable() {
            @Override
            public void run() {
                callback.onCallBackInfoMessage(text);
            }
        });
    }

    private static void postUpdate(final Activity activity, final OnCallBackPOST callback, final double value) {
        if (callback == null) return;
        runOnUi(activity, new Runnable() {
            @Override
            public void run() {
                callback.onCallBackResponseUpdate(value);
            }
        });
    }

    /**
     * getErrroMessage clears the driver's stored message, so a second call right after gives only
     * the base text. CHS has no message to append.
     */
    private static String notConnected(Activity activity) {
        String err = "";
        switch (getSolviTecModel()) {
            case CHS_CUSTOM: if (StaticState.socketCustomCHS != null) err = StaticState.socketCustomCHS.getErrroMessage(); break;
            case CASHMATIC: if (StaticState.socketCashmatic != null) err = StaticState.socketCashmatic.getErrroMessage(); break;
            case CASHLOGY: if (StaticState.socketCashlogy != null) err = StaticState.socketCashlogy.getErrroMessage(); break;
            case VNE: if (StaticState.VNE != null) err = StaticState.VNE.getErrroMessage(); break;
            default: break;
        }
        return activity.getString(R.string.solvitec_not_connection) + err;
    }

    /** Runs the init of the configured model, then call with the result on a background thread. */
    private static void withConnection(final Activity activity, final OnCallBackPOST callback, final Work work) {
        // work runs on the thread that delivers onInitResponse, so it may block on the device; a
        // failed init never reaches it.
        posaSolviTecExecute(activity, new OnInitResponse() {
            @Override
            public void onInitResponse(boolean result) {
                if (!result) {
                    postError(activity, callback, notConnected(activity));
                    return;
                }
                try {
                    // Any exception thrown by work is reported as the generic error; work that
                    // fails without throwing must post its own error.
                    work.run();
                } catch (Exception e) {
                    postError(activity, callback, activity.getString(R.string.solvitec_error_string0));
                }
            }
        });
    }

    /**
     * Lets the work bodies throw, for example InterruptedException from Thread.sleep in the count
     * loops.
     */
    private interface Work {
        void run() throws Exception;
    }

    // ------------------------------------------------------------------ connection

    /**
     * Opens (once) the driver of the configured model and reports whether the device answers.
     * The result arrives on a background thread. Without a configured cash keeper it reports false.
     */
    public static void posaSolviTecExecute(final Activity activity, final OnInitResponse initResponse) {
        final String ip = StaticState.Impostazioni.solviTecIP;
        final int port = StaticState.Impostazioni.solviTecPORT;
        // A disabled keeper or empty IP is still answered asynchronously on a new thread, so
        // callers see the same threading as for a real attempt.
        if (!StaticState.Impostazioni.solviTecENABLE || ip == null || ip.length() == 0) {
            if (initResponse != null) background(new Runnable() {
                @Override
                public void run() {
                    initResponse.onInitResponse(false);
                }
            });
            return;
        }
        final SolviTecModelEnum model = getSolviTecModel();
        // Cashmatic has its own login and token handling, so it never goes through the switch
        // below.
        if (model == SolviTecModelEnum.CASHMATIC) {
            cashmaticInit(activity, null, initResponse);
            return;
        }
        background(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    switch (model) {
                        case CHS:
                            // A CHS socket that exists and is ready is reused; otherwise a fresh
                            // one replaces it only when Connect succeeds, so a failed attempt
                            // keeps ok false.
                            if (StaticState.socketCHS == null || !StaticState.socketCHS.ready) {
                                // HostMachine uses only the host port; Connect wants a distinct
                                // office port. The settings hold no security seed: 0.
                                CkSocket socket = new CkSocket();
                                if (socket.Connect(ip, port, port + 1, ConnTypes.HostMachine, CHS_SECURITY_SEED)) {
                                    StaticState.socketCHS = socket;
                                    // loadProperties parses the last reply: ask for them ($66) first
                                    socket.GetAllProperties();
                                }
                            }
                            // ok reflects the stored socket, so an older ready socket still counts
                            // as connected.
                            ok = StaticState.socketCHS != null && StaticState.socketCHS.ready;
                            break;
                        case CHS_CUSTOM:
                            // The driver is created once and kept; Connect reopens the socket only
                            // when it is closed, so repeated calls are cheap.
                            if (StaticState.socketCustomCHS == null) {
                                StaticState.socketCustomCHS = new SolviTecCustom(ip, port, StaticState.Impostazioni.LogDebug);
                                StaticState.socketCustomCHS.setContext(activity);
                            }
                            ok = StaticState.socketCustomCHS.Connect();
                            break;
                        case CASHLOGY:
                            // The device is initialised (#I#) when the driver is created; a
                            // failed init drops the driver so the next call tries again.
                            if (StaticState.socketCashlogy == null) {
                                SolviTecCashlogy cashlogy = new SolviTecCashlogy(ip, port, StaticState.Impostazioni.LogDebug);
                                cashlogy.setContext(activity);
                                // The driver is stored only when the INITIALIZE reply is not an
                                // error; an empty reply, from timeout or no connection, also
                                // counts as an error.
                                if (!cashlogy.CheckIfError(cashlogy.SendCommand(activity, SolviTecCashlogyCmd.INITIALIZE)))
                                    StaticState.socketCashlogy = cashlogy;
                                else
                                    cashlogy.cancelSocket();
                            }
                            ok = StaticState.socketCashlogy != null;
                            break;
                        case VNE:
                            // VNE reports true as soon as the driver object exists; no request is
                            // sent here, so a dead device shows up only at the first real command.
                            if (StaticState.VNE == null) {
                                StaticState.VNE = new SolviTecVNE(ip, false);
                                StaticState.VNE.setContext(activity);
                            }
                            ok = true;
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    ok = false;
                }
                // Called from this background thread for every model handled by the switch.
                if (initResponse != null) initResponse.onInitResponse(ok);
            }
        });
    }

    /**
     * Cashmatic init: logs in (api/user/Login) when no token is held, then asks
     * api/device/ActiveTransaction; ActiveTransactionChecker stops a leftover operation and reports.
     */
    private static void cashmaticInit(final Activity activity, final OnCallBackPOST callback, final OnInitResponse initResponse) {
        // The Cashmatic driver is created once and reused; cashmaticInit is called before every
        // Cashmatic operation.
        if (StaticState.socketCashmatic == null) {
            StaticState.socketCashmatic = new SolviTecCashmatic(StaticState.Impostazioni.solviTecIP, StaticState.Impostazioni.solviTecPORT, StaticState.Impostazioni.LogDebug);
            StaticState.socketCashmatic.setContext(activity);
        }
        final CallContext owner = new CallContext(activity, callback);
        // The same listener is stored twice so the handlers can read it from either field.
        owner.initResponse = initResponse;
        owner.initCallback = initResponse;
        // InitResponseHolder gives ActiveTransactionChecker the owner context, which it uses to
        // stop a leftover transaction and report the init result.
        final InitResponseHolder holder = new InitResponseHolder();
        holder.owner = owner;
        final Callable<Void> afterLogin = new Callable<Void>() {
            @Override
            public Void call() {
                // Every init goes through ActiveTransaction, whether or not a login was needed
                // just before.
                StaticState.socketCashmatic.SendCommand(activity, "api/device/ActiveTransaction", new ActiveTransactionChecker(holder), null, null, null, true);
                return null;
            }
        };
        // Reports failure to the init listener only; callers turn false into their own
        // not-connected error.
        final Callable<Void> failed = new Callable<Void>() {
            @Override
            public Void call() {
                if (initResponse != null) initResponse.onInitResponse(false);
                return null;
            }
        };
        // A stored token skips the login; if the token has expired, the 403 paths of the later
        // requests log in again.
        String token = StaticState.socketCashmatic.getToken();
        if (token != null && token.length() > 0) {
            background(new Runnable() {
                @Override
                public void run() {
                    try {
                        afterLogin.call();
                    } catch (Exception e) {
                    }
                }
            });
            return;
        }
        background(new Runnable() {
            @Override
            public void run() {
                StaticState.socketCashmatic.SendCommand(activity, "api/user/Login", new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Login success needs both HTTP 200 and response code "0"; any other
                        // status or code leads to setDisconnected and false.
                        if (SolviTecCashmatic.testUtils.getStatusHTTP() == 200) {
                            CashmaticLoginResponse resp = new Gson().fromJson(SolviTecCashmatic.testUtils.getMessageResult(), CashmaticLoginResponse.class);
                            // Stores the device's code and message so getErrroMessage can add them
                            // to a later error text.
                            StaticState.socketCashmatic.setErrroMessage(resp.code, resp.message);
                            if ("0".equals(resp.code)) {
                                // The renewed-token slot is cleared before the new login token is
                                // stored.
                                StaticState.socketCashmatic.setNewToken("");
                                StaticState.socketCashmatic.setToken(resp.data.token);
                                StaticState.socketCashmatic.setConnected();
                                // Restarts the renewal timer, so its next run is ten minutes after
                                // this login.
                                startRenewTokenTimer(activity, true);
                                return afterLogin.call();
                            }
                        }
                        StaticState.socketCashmatic.setDisconnected();
                        return failed.call();
                    }
                }, null, null, cashmaticLoginJson(), true);
            }
        });
    }

    /** Renews the Cashmatic token (api/user/RenewToken) every ten minutes while enabled. */
    public static void startRenewTokenTimer(final Activity activity, boolean start) {
        // Cancelling first guarantees a single timer; start false only stops renewal, as
        // posaSolviTecClose does.
        if (renewTokenTimer != null) {
            renewTokenTimer.cancel();
            renewTokenTimer = null;
        }
        if (!start) return;
        // Stamp of the last login or renewal, updated again on each timer run.
        elapsed = System.currentTimeMillis();
        renewTokenTimer = new Timer();
        renewTokenTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer keeps running after the driver is dropped but does nothing until a new
                // driver exists.
                if (StaticState.socketCashmatic == null) return;
                elapsed = System.currentTimeMillis();
                StaticState.socketCashmatic.SendCommand(activity, "api/user/RenewToken", new Callable<Void>() {
                    @Override
                    public Void call() {
                        if (SolviTecCashmatic.testUtils.getStatusHTTP() == 200) {
                            CashmaticLoginResponse resp = new Gson().fromJson(SolviTecCashmatic.testUtils.getMessageResult(), CashmaticLoginResponse.class);
                            // Only a 200 reply with code "0" and data replaces the token; any
                            // failure leaves the current one and the next run tries again.
                            if (resp != null && "0".equals(resp.code) && resp.data != null)
                                StaticState.socketCashmatic.setNewToken(resp.data.token);
                        }
                        return null;
                    }
                }, null, null, null, true);
            }
        }, RENEW_TOKEN_MS, RENEW_TOKEN_MS);
    }

    /** Closes the Cashlogy session (#E#) and its socket, then calls onCallBackResponse. */
    public static void posaSolviTecCustomCloseCashlogy(final Activity activity, final OnCallBackPOST callback) {
        background(new Runnable() {
            @Override
            public void run() {
                // Order matters: the CLOSE command needs the open socket, then the driver's timer
                // stops before the socket is closed and the reference dropped.
                if (StaticState.socketCashlogy != null) {
                    StaticState.socketCashlogy.SendCommand(activity, SolviTecCashlogyCmd.CLOSE);
                    StaticState.socketCashlogy.cancelTimer();
                    StaticState.socketCashlogy.cancelSocket();
                    StaticState.socketCashlogy = null;
                }
                // The response is posted even when no Cashlogy driver was open.
                postResponse(activity, callback);
            }
        });
    }

    /** Drops every open cash keeper connection (settings changed or keeper switched off). */
    public static void posaSolviTecClose() {
        // The shared field is cleared first so new operations stop using this socket, while
        // Disconnect runs on a background thread and keeps network I/O off the caller.
        final CkSocket chs = StaticState.socketCHS;
        StaticState.socketCHS = null;
        if (chs != null) background(new Runnable() {
            @Override
            public void run() {
                try {
                    chs.Disconnect();
                } catch (Exception e) {
                }
            }
        });
        posaSolviTecCustomClose();
        if (StaticState.socketCashlogy != null) {
            // The Cashlogy timer is stopped synchronously; only the socket close goes to a
            // background thread.
            StaticState.socketCashlogy.cancelTimer();
            final SolviTecCashlogy cashlogy = StaticState.socketCashlogy;
            StaticState.socketCashlogy = null;
            background(new Runnable() {
                @Override
                public void run() {
                    cashlogy.cancelSocket();
                }
            });
        }
        if (StaticState.socketCashmatic != null) {
            // Stops the token renewal before the driver is dropped.
            startRenewTokenTimer(null, false);
            StaticState.socketCashmatic.setDisconnected();
            StaticState.socketCashmatic = null;
        }
        if (StaticState.VNE != null) {
            StaticState.VNE.setDisconnected();
            StaticState.VNE = null;
        }
    }

    /** Drops the CHS_CUSTOM connection. */
    public static void posaSolviTecCustomClose() {
        if (StaticState.socketCustomCHS != null) {
            // The local copy lets the background thread close this socket even if a new driver is
            // stored meanwhile.
            final SolviTecCustom custom = StaticState.socketCustomCHS;
            StaticState.socketCustomCHS = null;
            background(new Runnable() {
                @Override
                public void run() {
                    custom.cancelSocket();
                }
            });
        }
    }

    // ------------------------------------------------------------------ payments

    public static void posaPaymentExecute(Activity activity, double amount, OnCallBackPOST callback) {
        // Defaults to no polling.
        posaPaymentExecute(activity, amount, callback, false);
    }

    /**
     * Takes amount (euros) in cash: the device collects and gives the change, reporting the
     * inserted total with onCallBackResponseUpdate and the end with onCallBackResponse.
     * polling: for CHS_CUSTOM, wait for the total counted on the device first.
     */
    public static void posaPaymentExecute(final Activity activity, final double amount, final OnCallBackPOST callback, final boolean polling) {
        // Cleared for every model before the payment starts, so a previous payment's total is
        // never reported.
        StaticState.CHS_inserted = 0d;
        switch (getSolviTecModel()) {
            case CHS_CUSTOM:
                StaticState.CHS_inserted = amount;   // it ends only once the amount is in, and reports no total
                // InitThen reports a failed init; on success CustomChsPaymentResponse carries on
                // with the amount and the polling flag.
                posaSolviTecExecute(activity, new InitThen(activity, callback, new CustomChsPaymentResponse(activity, amount, callback, polling)));
                break;
            case CASHLOGY:
                withConnection(activity, callback, new Work() {
                    @Override
                    public void run() {
                        cashlogyPayment(activity, amount, callback);
                    }
                });
                break;
            case CASHMATIC:
                cashmaticInit(activity, callback, new OnInitResponse() {
                    @Override
                    public void onInitResponse(boolean result) {
                        if (!result) {
                            postError(activity, callback, notConnected(activity));
                            return;
                        }
                        // The euro amount is turned into cents, so 12.50 is sent as 1250.
                        cashmaticStart(activity, callback, "api/transaction/StartPayment", "payment", (int) Converti.doubleToAbsoluteInteger(amount, 2));
                    }
                });
                break;
            case VNE:
                withConnection(activity, callback, new Work() {
                    @Override
                    public void run() {
                        VNEStandardOp op = new VNEStandardOp();
                        op.tipo = VNECmd.payment;
                        // importo is in cents, as for Cashmatic.
                        op.importo = (int) Converti.doubleToAbsoluteInteger(amount, 2);
                        vnePayment(activity, op, callback);
                    }
                });
                break;
            case CHS:
                withConnection(activity, callback, new Work() {
                    @Override
                    public void run() {
                        chsPayment(activity, amount, callback);
                    }
                });
                break;
        }
    }

    /** Reports a failed init, or hands a successful one to next. */
    private static final class InitThen implements OnInitResponse {
        private final Activity activity;
        private final OnCallBackPOST callback;
        private final OnInitResponse next;

        InitThen(Activity activity, OnCallBackPOST callback, OnInitResponse next) {
            this.activity = activity;
            this.callback = callback;
            this.next = next;
        }

        @Override
        public void onInitResponse(boolean result) {
            // On success next runs on the same init thread with true.
            if (!result)
                postError(activity, callback, notConnected(activity));
            else
                next.onInitResponse(true);
        }
    }

    /**
     * Cashlogy payment: #B#0# start, #Q# polls the inserted amount, #J# ends and pays the change;
     * stopped before the amount is reached, #P# gives back what was put in and the abort is reported.
     */
    private static void cashlogyPayment(Activity activity, double amount, OnCallBackPOST callback) {
        SolviTecCashlogy c = StaticState.socketCashlogy;
        // Clears a forceExit left from an earlier posaCHSDisable; otherwise the loop below would
        // end at once.
        c.unsetForceExit();
        String r = c.SendCommand(activity, SolviTecCashlogyCmd.START_PAYMENT);
        if (c.CheckIfError(r)) {
            postError(activity, callback, activity.getString(R.string.solvitec_error_string0) + c.getErrroMessage());
            return;
        }
        int due = (int) Converti.doubleToAbsoluteInteger(amount, 2);
        int inserted = 0;
        // The loop ends on a disable request, an error reply, or once the inserted amount reaches
        // the amount due.
        while (!c.getForceExit()) {
            r = c.SendCommand(activity, SolviTecCashlogyCmd.WAITING_PAYMENT);
            if (c.CheckIfError(r)) break;
            try {
                // The inserted cents are the third '#' field of the reply; a reply that does not
                // parse leaves the previous value, and only changes are posted.
                int v = Integer.parseInt(r.split("#")[2]);
                if (v != inserted) {
                    inserted = v;
                    StaticState.CHS_inserted = inserted / 100.0;
                    postUpdate(activity, callback, inserted / 100.0);
                }
            } catch (Exception e) {
            }
            // Checked before the pause so a payment that is complete ends without an extra 500 ms
            // wait.
            if (inserted >= due) break;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }
        // END_PAYMENT is sent on every way out of the loop, also after a disable or an error
        // reply.
        r = c.SendCommand(activity, SolviTecCashlogyCmd.END_PAYMENT);
        if (c.CheckIfError(r)) {
            postError(activity, callback, activity.getString(R.string.solvitec_error_string0) + c.getErrroMessage());
            return;
        }
        // Short payment: whatever was inserted is handed back and the operation is reported as
        // aborted, for example due 1250, inserted 500: dispense 500 and CHS_change 5.0.
        if (inserted < due) {
            if (inserted > 0) {
                c.SendCommand(activity, SolviTecCashlogyCmd.DISPENSE + inserted + "#");
                StaticState.CHS_change = inserted / 100.0;
            }
            postError(activity, callback, activity.getString(R.string.solvitec_cash_abort));
            return;
        }
        // Overpayment gives change: due 1250, inserted 2000 dispenses 750 and sets CHS_change to
        // 7.5. The reply of the dispense does not change the outcome.
        if (inserted > due) {
            r = c.SendCommand(activity, SolviTecCashlogyCmd.DISPENSE + (inserted - due) + "#");
            StaticState.CHS_change = (inserted - due) / 100.0;
        }
        postResponse(activity, callback);
    }

    /**
     * Cashmatic transaction start (api/transaction/StartPayment, StartRefill, StartWithdrawal):
     * code "0" goes on with checktTransaction(operation); a refused start is reported; a 403 on
     * StartPayment logs in again and repeats it (LoginCallable).
     */
    private static void cashmaticStart(final Activity activity, final OnCallBackPOST callback, final String command, final String operation, int amount) {
        final String json;
        final CashmaticTransaction transaction = new CashmaticTransaction();
        transaction.amount = amount;
        // A withdrawal sends a CashmaticWithdrawal body; payment, refill and the rest send a
        // CashmaticTransaction with the same amount.
        if (command.equals("api/transaction/StartWithdrawal")) {
            CashmaticWithdrawal w = new CashmaticWithdrawal();
            w.amount = amount;
            json = new Gson().toJson(w);
        } else {
            json = new Gson().toJson(transaction);
        }
        final PaymentState state = new PaymentState();
        state.outer = new CallContext(activity, callback);
        // Reset so that the first poll of checktTransaction reports the inserted amount, even when
        // it equals the last operation's.
        dInsertedVal = -1;
        // Clears a disable left from a previous operation; checktTransaction later reads this flag
        // to report a cancelled payment.
        StaticState.socketCashmatic.unsetForceExit();
        StaticState.socketCashmatic.printLog("Cashmatic: " + command + " " + json);
        StaticState.socketCashmatic.SendCommand(activity, command, new Callable<Void>() {
            @Override
            public Void call() {
                int http = SolviTecCashmatic.testUtils.getStatusHTTP();
                StaticState.socketCashmatic.printLog("Cashmatic: " + command + " " + http + " " + SolviTecCashmatic.testUtils.getMessageResult());
                if (http == 200) {
                    CashmaticResponse response = new Gson().fromJson(SolviTecCashmatic.testUtils.getMessageResult(), CashmaticResponse.class);
                    StaticState.socketCashmatic.setErrroMessage(response.code, response.message);
                    // Code "0" means the device accepted the start and polling begins on this
                    // reply thread.
                    if ("0".equals(response.code))
                        checktTransaction(activity, callback, operation);
                    else
                        activity.runOnUiThread(new CashmaticStartErrorRunnable(state, response));
                } else if (http == 403 && command.equals("api/transaction/StartPayment")) {
                    ErrorCallbackHolder holder = new ErrorCallbackHolder();
                    holder.outer = state.outer;
                    holder.request = transaction;
                    StaticState.socketCashmatic.SendCommand(activity, "api/user/Login", new LoginCallable(holder, http), null, null, cashmaticLoginJson(), true);
                } else {
                    activity.runOnUiThread(new PaymentInhibitsRunnable(state));
                }
                return null;
            }
        }, null, null, json, true);
    }

    /**
     * Built from the settings on each call, so changed credentials apply at the next login.
     */
    private static String cashmaticLoginJson() {
        CashmaticLogin login = new CashmaticLogin();
        login.username = StaticState.Impostazioni.solviTecUserName;
        login.password = StaticState.Impostazioni.solviTecPassword;
        return new Gson().toJson(login);
    }

    /**
     * Follows the Cashmatic operation in progress: polls api/device/ActiveTransaction, reporting
     * the inserted amount (InsertedAmountUpdate), until the device is idle; then reads
     * api/device/LastTransaction (TransactionStatusTask reports the result, an abort for a payment
     * posaCHSDisable cancelled). A 403 logs in again and resumes (LoginAndCheckTask).
     */
    public static void checktTransaction(final Activity activity, final OnCallBackPOST callback, final String operation) {
        final InsertedUpdateContext context = new InsertedUpdateContext();
        context.activity = activity;
        context.callback = callback;
        context.operation = operation;
        StaticState.socketCashmatic.SendCommand(activity, "api/device/ActiveTransaction", new Callable<Void>() {
            @Override
            public Void call() throws InterruptedException {
                int http = SolviTecCashmatic.testUtils.getStatusHTTP();
                if (http == 200) {
                    CashmaticTransactionStatus status = new Gson().fromJson(SolviTecCashmatic.testUtils.getMessageResult(), CashmaticTransactionStatus.class);
                    // A missing body, missing data or any operation other than "idle" decides
                    // between polling again and reading the final result.
                    if (status != null && status.data != null && status.data.operation != null && !status.data.operation.equals("idle")) {
                        double inserted = Converti.stringToDouble(status.data.inserted);
                        // Only a changed inserted amount is posted, so the UI is not refreshed
                        // every 500 ms.
                        if (inserted != dInsertedVal) {
                            dInsertedVal = inserted;
                            activity.runOnUiThread(new InsertedAmountUpdate(context, status));
                        }
                        // The next poll is sent from this reply handler after a 500 ms pause;
                        // polling continues until the device reports idle.
                        Thread.sleep(500);
                        checktTransaction(activity, callback, operation);
                    } else {
                        // A payment stopped by posaCHSDisable is reported as "cancel", so
                        // TransactionStatusTask reports an abort rather than a completed payment.
                        if (operation.equals("payment") && StaticState.socketCashmatic.getForceExit()) context.operation = "cancel";
                        StaticState.socketCashmatic.SendCommand(activity, "api/device/LastTransaction", new TransactionStatusTask(context), null, null, null, true);
                    }
                } else if (http == 403) {
                    // A 403 means the token was rejected; LoginAndCheckTask logs in and resumes
                    // this check with the same context.
                    StaticState.socketCashmatic.SendCommand(activity, "api/user/Login", new LoginAndCheckTask(context), null, null, cashmaticLoginJson(), true);
                } else {
                    // Any other HTTP status ends the check with a not-connected error.
                    postError(activity, callback, notConnected(activity));
                }
                return null;
            }
        }, null, null, null, true);
    }

    /**
     * CHS payment: TargetValue starts the acceptance; inserted values arrive as OnValueIn events
     * and the end of the operation (also after posaCHSDisable) as OnDisable (due, put in, handed
     * back): stopped short of the amount it is reported as an abort, what was handed back in
     * CHS_change.
     */
    private static void chsPayment(final Activity activity, double amount, final OnCallBackPOST callback) {
        final CkSocket s = StaticState.socketCHS;
        int due = (int) Converti.doubleToAbsoluteInteger(amount, 2);
        // Listeners are set before TargetValue starts acceptance, so no early event is missed.
        s.setOnValueInListener(new com.solvitec.florian.ckeeper.interfaces.OnValueIn() {
            @Override
            public void onValueIn(int value, int total, byte device) {
                // total is the running inserted sum in cents; it is mirrored into CHS_inserted as
                // euros.
                StaticState.CHS_inserted = total / 100.0;
                postUpdate(activity, callback, total / 100.0);
            }
        });
        s.setOnDisableListener(new com.solvitec.florian.ckeeper.interfaces.OnDisable() {
            @Override
            public void onDisable(int operation, String countryCode, int value1, int value2, int value3, int value4) {
                // Listeners are dropped at the first disable so events of a later operation do not
                // reach this payment's callback.
                s.setOnDisableListener(null);
                s.setOnValueInListener(null);
                // value1 is the amount due and value2 the amount put in; less than due is an
                // abort, with value3, the amount handed back, stored as change.
                if (value2 < value1) {
                    StaticState.CHS_change = value3 / 100.0;
                    postError(activity, callback, activity.getString(R.string.solvitec_cash_abort));
                } else postResponse(activity, callback);
            }
        });
        CkResult r = s.TargetValue(due);
        // Both a null result and a non-zero error code count as failure; the listeners are then
        // removed because no disable event will end this payment.
        if (r == null || s.getError_Code() != 0) {
            s.setOnDisableListener(null);
            s.setOnValueInListener(null);
            postError(activity, callback, activity.getString(R.string.solvitec_error_string0) + " " + s.getError_Description());
        }
    }

    /**
     * VNE payment: asks the pending list first; when the device answers, the payment starts
     * (DelayedPaymentCallable), otherwise the error is reported.
     */
    private static void vnePayment(final Activity activity, final VNEStandardOp payment, final OnCallBackPOST callback) {
        final PaymentStartState request = new PaymentStartState();
        request.activity = activity;
        request.callback = callback;
        request.payment = payment;
        // The pending list request goes first; the payment itself is sent only if the device
        // answers it with the ok status.
        VNEStandardOp op = new VNEStandardOp();
        op.tipo = VNECmd.pendingList;
        StaticState.VNE.SendCommand(activity, new Callable<Void>() {
            @Override
            public Void call() throws InterruptedException {
                String message = SolviTecVNE.VNEUtils.getMessageResult();
                StaticState.VNE.printLog("VNE pendingList " + message + " getStatusHTTP() " + SolviTecVNE.VNEUtils.getStatusHTTP());
                if (SolviTecVNE.VNEUtils.getStatusHTTP() != 200) {
                    activity.runOnUiThread(new PaymentStartNotConnectionRunnable(request));
                    return null;
                }
                VNEResponsePendingList list = new Gson().fromJson(message, VNEResponsePendingList.class);
                // Any status other than vne_request_ok is shown through PendingListErrorRunnable
                // and the payment is not sent.
                if (list.req_status != StaticState.VNE.vne_request_ok)
                    activity.runOnUiThread(new PendingListErrorRunnable(request, list));
                else
                    new DelayedPaymentCallable(request).call();
                return null;
            }
        }, null, null, new Gson().toJson(op), true);
    }

    /** Sends a VNE payment request and polls its status (VneStatusCallable). */
    public static void startRealPaymentVNE(final Activity activity, final VNEStandardOp payment, final OnCallBackPOST callback) {
        String json = new Gson().toJson(payment);
        // Clears the device message so the dialog does not show a previous payment's text.
        setMessageDescription("");
        VNEStandardOp status = new VNEStandardOp();
        status.tipo = VNECmd.paymentStatus;
        // The payment request body is json; the reply handler carries a paymentStatus op for its
        // follow-up polls.
        StaticState.VNE.SendCommand(activity, new VneStatusCallable(activity, callback, status), null, null, json, true);
    }

    /** Polls the status of the VNE operation in progress. */
    public static void checktTransactionVNE(final Activity activity, final OnCallBackPOST callback) {
        // The pause runs on the caller's thread, normally a reply thread, before the next status
        // request.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
        VNEStandardOp status = new VNEStandardOp();
        status.tipo = VNECmd.paymentStatus;
        StaticState.VNE.SendCommand(activity, new VneStatusCallable(activity, callback, status), null, null, new Gson().toJson(status), true);
    }

    /** Polls the VNE refill in progress. */
    public static void checktRefillVNE(final Activity activity, final OnCallBackPOST callback) {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
        VNEStandardOp op = new VNEStandardOp();
        op.tipo = VNECmd.pollingRefill;
        // VneRefillCallable keeps the refill polling going until the refill ends.
        StaticState.VNE.SendCommand(activity, (Callable) new VneRefillCallable(activity, callback), null, null, new Gson().toJson(op), true);
    }

    /**
     * End of a money count: gives back amount (the counted total). CHS_CUSTOM with polling first
     * reads the total counted on the device (CustomChsPaymentResponse); the other models pay
     * amount out as a withdrawal.
     */
    public static void posaMoneyCountExecute(final Activity activity, final double amount, final boolean polling, final OnCallBackPOST callback) {
        // Only CHS_CUSTOM honours polling; every other model turns the counted amount into a
        // withdrawal through posaSolviTecPrel.
        if (getSolviTecModel() == SolviTecModelEnum.CHS_CUSTOM)
            posaSolviTecExecute(activity, new InitThen(activity, callback, new CustomChsPaymentResponse(activity, amount, callback, polling)));
        else
            posaSolviTecPrel(activity, amount, callback);
    }

    /** Ends the payment/count in progress on the device. */
    public static void posaCHSDisable(final Activity activity) {
        // Whether a count was running is read before the flag is reset, since the reset happens
        // for every model.
        final boolean count = !countNotProgress;
        countNotProgress = true;
        switch (getSolviTecModel()) {
            case CHS:
                if (StaticState.socketCHS != null) background(new Runnable() {
                    @Override
                    public void run() {
                        StaticState.socketCHS.Disable();
                    }
                });
                break;
            case CHS_CUSTOM:
                // a count window whose count has ended (at the keeper's key) has nothing to stop
                if (StaticState.socketCustomCHS != null && (count || dialogCount == null)) {
                    StaticState.socketCustomCHS.setForceExit();
                }
                break;
            case CASHLOGY:
                if (StaticState.socketCashlogy != null) StaticState.socketCashlogy.setForceExit();
                break;
            case CASHMATIC:
                if (StaticState.socketCashmatic != null) {
                    // A count ends with StopRefill; a payment is cancelled and its check reports the abort
                    StaticState.socketCashmatic.setForceExit();
                    background(new Runnable() {
                        @Override
                        public void run() {
                            // The request runs on a background thread; the Cashmatic polling chain
                            // then sees forceExit and the idle device and reports the result.
                            StaticState.socketCashmatic.SendCommand(activity, count ? "api/transaction/StopRefill" : "api/transaction/CancelPayment", null, null, null, null, true);
                        }
                    });
                }
                break;
            case VNE:
                if (StaticState.VNE != null) {
                    // A count (refill) is stopped with stopRefill, a payment with cancelPayment;
                    // the running poll then reports the end.
                    VNEStandardOp op = new VNEStandardOp();
                    // vneRefillOn, set by posaEnable, decides between stopRefill and cancelPayment
                    // and is cleared here so a second disable cancels a payment instead.
                    if (vneRefillOn) {
                        vneRefillOn = false;
                        final InitState state = new InitState();
                        state.activity = activity;
                        state.callback = null;
                        op.tipo = VNECmd.stopRefill;
                        vneSend(activity, op, new VneReply(activity) {
                            @Override
                            Runnable notConnected() {
                                return new NoConnectionNotifier(state);
                            }

                            @Override
                            Runnable error(VNEResponseStd response) {
                                return new VneErrorNotifier(state, response);
                            }

                            @Override
                            void ok(VNEResponseStd response) {
                            }
                        });
                    } else {
                        final VneErrorContext context = new VneErrorContext();
                        context.activity = activity;
                        context.callback = null;
                        op.tipo = VNECmd.cancelPayment;
                        vneSend(activity, op, new VneReply(activity) {
                            @Override
                            Runnable notConnected() {
                                return new ConnectionErrorTask(context);
                            }

                            @Override
                            Runnable error(VNEResponseStd response) {
                                return new VneErrorTask(context, response);
                            }

                            @Override
                            void ok(VNEResponseStd response) {
                            }
                        });
                    }
                }
                break;
        }
    }

    /** CHS (SolviTecChsClient protocol) disable; listener gets the reply. */
    public static void posaSolviTecDisable(final Activity activity, final SolviTecChsClient.OnMessageReceived listener) {
        if (StaticState.socketCHS != null) background(new Runnable() {
            @Override
            public void run() {
                // Disable runs on a background thread, then the listener gets an empty
                // SolviTecMessage on the UI thread as acknowledgement.
                StaticState.socketCHS.Disable();
                if (listener != null) runOnUi(activity, new Runnable() {
                    @Override
                    public void run() {
                        listener.messageReceived(new SolviTecMessage());
                    }
                });
            }
        });
        else if (StaticState.socketCash != null)
            StaticState.socketCash.executeCMD(SolviTecCmd.FN_DISABLE, listener, null);
    }

    public static void posaSolviTecDisable(final Activity activity, final OnCallBackPOST callback) {
        posaCHSDisable(activity);
        // The response is posted right away; it does not wait for the device to end the operation.
        postResponse(activity, callback);
    }

    /** Closes a CHS count (posaEnable) after its disable: the count listeners are dropped. */
    public static void posaSolviTecDisableFromEnable(final Activity activity) {
        if (StaticState.socketCHS != null) {
            // Dropping the listeners detaches the count's callback from later CHS events.
            StaticState.socketCHS.setOnValueInListener(null);
            StaticState.socketCHS.setOnDisableListener(null);
        }
        countNotProgress = true;
    }

    /**
     * Starts a money count: the device accepts money and reports the running total with
     * onCallBackResponseUpdate until posaCHSDisable (isCountNotProgress is false meanwhile).
     */
    public static void posaEnable(final Activity activity, final OnCallBackPOST callback) {
        switch (getSolviTecModel()) {
            case CASHMATIC:
                cashmaticInit(activity, callback, new OnInitResponse() {
                    @Override
                    public void onInitResponse(boolean result) {
                        if (!result) {
                            postError(activity, callback, notConnected(activity));
                            return;
                        }
                        // Set only after a successful init, so a failed connection never leaves a
                        // count marked as running.
                        countNotProgress = false;
                        // countEnd makes the end or error of the refill set countNotProgress back
                        // to true.
                        cashmaticStart(activity, countEnd(callback), "api/transaction/StartRefill", "refill", 0);
                    }
                });
                break;
            case VNE:
                withConnection(activity, callback, new Work() {
                    @Override
                    public void run() {
                        final OnCallBackPOST post = countEnd(callback);
                        final ConnectionContext context = new ConnectionContext();
                        context.activity = activity;
                        context.callback = post;
                        VNEStandardOp op = new VNEStandardOp();
                        op.tipo = VNECmd.startRefill;
                        // Set before the request so that a disable arriving while it is in flight
                        // sends stopRefill.
                        vneRefillOn = true;
                        countNotProgress = false;
                        vneSend(activity, op, new VneReply(activity) {
                            @Override
                            Runnable notConnected() {
                                // A failed start clears the flag, so the next disable sends
                                // cancelPayment.
                                vneRefillOn = false;
                                return new NoConnectionReporter(context);
                            }

                            @Override
                            Runnable error(VNEResponseStd response) {
                                vneRefillOn = false;
                                return new VneErrorReporter(context, response);
                            }

                            @Override
                            void ok(VNEResponseStd response) {
                                // The 0 update resets the count display before the refill polling
                                // starts.
                                activity.runOnUiThread(new ZeroUpdateNotifier(context));
                                checktRefillVNE(activity, post);
                            }
                        });
                    }
                });
                break;
            default:
                withConnection(activity, callback, new Work() {
                    @Override
                    public void run() throws Exception {
                        // Set before the count starts so a disable during the count is seen as a
                        // count end.
                        countNotProgress = false;
                        try {
                            switch (getSolviTecModel()) {
                                case CHS:
                                    chsCount(activity, callback);
                                    break;
                                case CHS_CUSTOM:
                                    customChsCount(activity, callback);
                                    break;
                                case CASHLOGY:
                                    cashlogyCount(activity, callback);
                                    break;
                                default:
                                    break;
                            }
                        } finally {
                            // chsCount returns as soon as Enable succeeds and ends on the
                            // OnDisable event, so for CHS the flag stays false; the other counts
                            // block until they end.
                            if (getSolviTecModel() != SolviTecModelEnum.CHS) countNotProgress = true;
                        }
                    }
                });
                break;
        }
    }

    /** Wraps a count listener so that the end of the count clears the count-in-progress flag. */
    private static OnCallBackPOST countEnd(final OnCallBackPOST callback) {
        // Forwards all four calls to callback, which may be null; only the end and error paths
        // touch countNotProgress.
        return new OnCallBackPOST() {
            @Override
            public void onCallBackResponseUpdate(double progress) {
                if (callback != null) callback.onCallBackResponseUpdate(progress);
            }

            @Override
            public void onCallBackResponse() {
                countNotProgress = true;
                if (callback != null) callback.onCallBackResponse();
            }

            @Override
            public void onCallBackInfoMessage(String text) {
                if (callback != null) callback.onCallBackInfoMessage(text);
            }

            @Override
            public void onCallBackError(String error) {
                countNotProgress = true;
                if (callback != null) callback.onCallBackError(error);
            }
        };
    }

    /** CHS count: Enable, inserted totals from OnValueIn, end on OnDisable (posaCHSDisable). */
    private static void chsCount(final Activity activity, final OnCallBackPOST callback) {
        final CkSocket s = StaticState.socketCHS;
        s.setOnValueInListener(new com.solvitec.florian.ckeeper.interfaces.OnValueIn() {
            @Override
            public void onValueIn(int value, int total, byte device) {
                postUpdate(activity, callback, total / 100.0);
            }
        });
        s.setOnDisableListener(new com.solvitec.florian.ckeeper.interfaces.OnDisable() {
            @Override
            public void onDisable(int operation, String countryCode, int value1, int value2, int value3, int value4) {
                s.setOnDisableListener(null);
                s.setOnValueInListener(null);
                // The CHS count ends only here, so this is where its flag is set back.
                countNotProgress = true;
                postResponse(activity, callback);
            }
        });
        // A refused Enable removes the listeners and clears the flag because no disable event will
        // follow.
        if (!s.Enable()) {
            s.setOnDisableListener(null);
            s.setOnValueInListener(null);
            countNotProgress = true;
            postError(activity, callback, activity.getString(R.string.solvitec_error_string0) + " " + s.getError_Description());
        } else {
            // Posts 0 so the count display starts from zero.
            postUpdate(activity, callback, 0);
        }
    }

    /**
     * CHS_CUSTOM count: polls 1202 (status letter and 9-digit amount in cents) reporting the
     * counted amount, until the status is 'T' or posaCHSDisable, whose forceExit it then clears.
     */
    private static void customChsCount(final Activity activity, final OnCallBackPOST callback) throws InterruptedException {
        SolviTecCustom c = StaticState.socketCustomCHS;
        // A forceExit left from an earlier disable would end the loop before the first poll.
        c.unsetForceExit();
        double last = -1;
        while (!c.getForceExit()) {
            String r = c.SendCommand(activity, "1202", false);
            // CheckIfErrorOrAbort is false for an ABORT reply, which then falls to the length
            // check. An empty reply while no disable is pending is a lost connection; other error
            // replies are ignored and polling continues.
            if (c.CheckIfErrorOrAbort(r)) {
                if (r.length() == 0 && !c.getForceExit()) {
                    postError(activity, callback, notConnected(activity));
                    return;
                }
            } else if (r.length() >= 10) {
                // Characters 1 to 9 hold the amount in cents, so "T000001250" gives 1250 and posts
                // 12.5.
                double counted = Converti.integerToRelativeDouble(Integer.valueOf(r.substring(1, 10)), 2);
                if (counted != last) {
                    last = counted;
                    postUpdate(activity, callback, counted);
                }
                // The 'T' status ends the count at the keeper's side without posaCHSDisable.
                if (r.charAt(0) == 'T') break;
            }
            // One poll per second; the sleep can throw InterruptedException, which withConnection
            // reports as the generic error.
            Thread.sleep(1000);
        }
        // Clears the disable flag so SendCommand answers again for the next operation.
        c.unsetForceExit();
        postResponse(activity, callback);
    }

    /** Cashlogy count: #B#0# start, #Q# polls the inserted amount until posaCHSDisable, #J# ends. */
    private static void cashlogyCount(final Activity activity, final OnCallBackPOST callback) throws InterruptedException {
        SolviTecCashlogy c = StaticState.socketCashlogy;
        c.unsetForceExit();
        String r = c.SendCommand(activity, SolviTecCashlogyCmd.START_PAYMENT);
        if (c.CheckIfError(r)) {
            postError(activity, callback, activity.getString(R.string.solvitec_error_string0) + c.getErrroMessage());
            return;
        }
        // Starting at -1 makes the first reading, even 0, be posted.
        int inserted = -1;
        // Unlike a payment there is no target: only a disable or an error reply ends the count.
        while (!c.getForceExit()) {
            r = c.SendCommand(activity, SolviTecCashlogyCmd.WAITING_PAYMENT);
            if (c.CheckIfError(r)) break;
            try {
                int v = Integer.parseInt(r.split("#")[2]);
                if (v != inserted) {
                    inserted = v;
                    postUpdate(activity, callback, inserted / 100.0);
                }
            } catch (Exception e) {
            }
            Thread.sleep(500);
        }
        // END_PAYMENT is sent on every way out of the loop; its reply decides between error and
        // response below.
        r = c.SendCommand(activity, SolviTecCashlogyCmd.END_PAYMENT);
        // Confirmed as a deposit (not ended through the count window's first button): the window closes.
        runOnUi(activity, () -> { if (!isNullVersCashlogy) closeDialogCount(); });
        if (c.CheckIfError(r))
            postError(activity, callback, activity.getString(R.string.solvitec_error_string0) + c.getErrroMessage());
        else
            postResponse(activity, callback);
    }

    // ------------------------------------------------------------------ withdrawals / empties

    /** Pays out importo (euros). */
    public static void posaSolviTecPrel(final Activity activity, final double importo, final OnCallBackPOST callback) {
        final int cents = (int) Converti.doubleToAbsoluteInteger(importo, 2);
        switch (getSolviTecModel()) {
            case CASHMATIC:
                cashmaticInit(activity, callback, new OnInitResponse() {
                    @Override
                    public void onInitResponse(boolean result) {
                        if (!result) postError(activity, callback, notConnected(activity));
                        else cashmaticStart(activity, callback, "api/transaction/StartWithdrawal", "withdrawal", cents);
                    }
                });
                break;
            default:
                withConnection(activity, callback, new Work() {
                    @Override
                    public void run() {
                        boolean ok;
                        switch (getSolviTecModel()) {
                            case CHS:
                                // Pays the whole amount in cents; Pay's boolean result decides
                                // between response and error.
                                ok = StaticState.socketCHS.Pay(cents, false);
                                break;
                            case CASHLOGY:
                                ok = !StaticState.socketCashlogy.CheckIfError(StaticState.socketCashlogy.SendCommand(activity, SolviTecCashlogyCmd.DISPENSE + cents + "#"));
                                break;
                            case CHS_CUSTOM:
                                // The cents are left-padded to eight digits: 1250 becomes "
                                // 1250", then "00001250", and the command sent is "110100001250".
                                String r = StaticState.socketCustomCHS.SendCommand(activity, "1101" + String.format("%8s", "" + cents).replace(' ', '0'), false);
                                // An ABORT reply does not count as an error here, so an aborted
                                // dispense is reported as done.
                                ok = !StaticState.socketCustomCHS.CheckIfErrorOrAbort(r);
                                break;
                            case VNE:
                                vneWithdrawal(activity, cents, callback);
                                // The VNE withdrawal reports its own result through its reply
                                // chain, so the shared ok/error reporting below is skipped.
                                return;
                            default:
                                ok = false;
                        }
                        if (ok) postResponse(activity, callback);
                        else postError(activity, callback, activity.getString(R.string.solvitec_error_string0));
                    }
                });
                break;
        }
    }

    /** Pays out the given counts of the given denominations (comma lists). */
    public static void posaSolviTecPrelDenom(final Activity activity, final String values, final String counts, final boolean stacker, final OnCallBackPOST callback) {
        withConnection(activity, callback, new Work() {
            @Override
            public void run() {
                boolean ok;
                if (getSolviTecModel() == SolviTecModelEnum.CASHLOGY) {
                    String[] v = values.split(",");
                    String[] n = counts.split(",");
                    StringBuilder sb = new StringBuilder();
                    // Pairs the two lists by position into "value:count" items, so "100,200" with
                    // "3,1" gives "100:3,200:1"; extra entries of the longer list are dropped.
                    for (int i = 0; i < v.length && i < n.length; i++) {
                        if (i > 0) sb.append(",");
                        sb.append(v[i].trim()).append(":").append(n[i].trim());
                    }
                    ok = !StaticState.socketCashlogy.CheckIfError(StaticState.socketCashlogy.SendCommand(activity, SolviTecCashlogyCmd.DISPENSE_BY_DENOMINATION + sb + "#"));
                } else if (getSolviTecModel() == SolviTecModelEnum.CHS) {
                    // CHS takes both lists joined by '|' in euro currency; stacker is passed on
                    // unchanged.
                    ok = StaticState.socketCHS.PaySpecific(values + "|" + counts, "EUR", stacker);
                } else {
                    // Other models cannot pay by denomination and get the generic error.
                    ok = false;
                }
                if (ok) postResponse(activity, callback);
                else postError(activity, callback, activity.getString(R.string.solvitec_error_string0));
            }
        });
    }

    /**
     * Counts available per denomination (recycler tubes, comma list in the level order) for a
     * withdrawal by denomination; read with InitResponseLevelsReader.
     */
    public static void posaSolviTecCashInfo(final Activity activity, final String billValues, final OnCallBackResult callback) {
        final ResultContext context = new ResultContext();
        context.outer = new CallContext();
        context.outer.activity = activity;
        context.outer.errorCallback = callback;
        posaSolviTecMoneyStat(activity, new OnCallBackResultMoneyStat() {
            @Override
            public void onCallBackResponse(MoneyStat result) {
                // Only the recycler counts are used; the cash box counts are ignored here.
                context.values = result.moneyTube;
                activity.runOnUiThread(new ArrayResponseNotifier(context));
            }

            @Override
            public void onCallBackError(String error) {
                // Both outcomes go back through the same listener stored in errorCallback.
                activity.runOnUiThread(new ResultErrorNotifier(context));
            }
        }, false);
    }

    /** Resets a pending device error (after a failed withdrawal). */
    public static void posaSolviTecReset(final Activity activity, final OnCallBackPOST callback) {
        switch (getSolviTecModel()) {
            case CHS_CUSTOM:
                posaSolviTecExecute(activity, new ChsResetInitResponse(activity, callback));
                break;
            case CASHLOGY:
                posaSolviTecExecute(activity, new CashlogyRiInitResponse(activity, callback));
                break;
            default:
                withConnection(activity, callback, new Work() {
                    @Override
                    public void run() {
                        // Only CHS has a reset command on this path; for the other models the
                        // response is posted without contacting the device.
                        if (getSolviTecModel() == SolviTecModelEnum.CHS) StaticState.socketCHS.Reset();
                        postResponse(activity, callback);
                    }
                });
                break;
        }
    }

    public static void resetErrors() {
        // No result is reported; Reset runs on a background thread.
        if (StaticState.socketCHS != null) background(new Runnable() {
            @Override
            public void run() {
                StaticState.socketCHS.Reset();
            }
        });
    }

    public static void posaEmptyDevice(final Activity activity, final OnCallBackPOST callback) {
        // Uses the same commands as posaEmptyAll.
        emptyCommand(activity, callback, "api/transaction/StartEmptyAll", CashBoxConstants.All, SolviTecCashlogyCmd.EMPTY_ALL);
    }

    public static void posaEmptyAll(final Activity activity, final OnCallBackPOST callback) {
        emptyCommand(activity, callback, "api/transaction/StartEmptyAll", CashBoxConstants.All, SolviTecCashlogyCmd.EMPTY_ALL);
    }

    public static void posaEmptyBox(final Activity activity, final OnCallBackPOST callback) {
        emptyCommand(activity, callback, "api/transaction/StartEmptyCashbox", CashBoxConstants.All, SolviTecCashlogyCmd.EMPTY_BOX);
    }

    public static void posaEmptyNotes(final Activity activity, final OnCallBackPOST callback) {
        // CHS empties only the notes part of the cash box for this call.
        emptyCommand(activity, callback, "api/transaction/StartEmptyCashboxNotes", CashBoxConstants.Notes, SolviTecCashlogyCmd.EMPTY_NOTES);
    }

    public static void posaPartialEmptyBox(final Activity activity, final OnCallBackPOST callback) {
        // Empties coins on CHS, the cash box on Cashmatic and a partial empty on Cashlogy.
        emptyCommand(activity, callback, "api/transaction/StartEmptyCashbox", CashBoxConstants.Coins, SolviTecCashlogyCmd.PARTIAL_EMPTY);
    }

    /** Cashlogy partial empty of the selected denominations (comma list). */
    public static void posaPartialEmpty(final Activity activity, final String selection, final OnCallBackPOST callback) {
        withConnection(activity, callback, new Work() {
            @Override
            public void run() {
                // The selection is inserted as-is between the command and the closing '#', so it
                // must already be in the device's list format.
                String r = StaticState.socketCashlogy.SendCommand(activity, SolviTecCashlogyCmd.PARTIAL_EMPTY + selection + "#");
                if (StaticState.socketCashlogy.CheckIfError(r))
                    postError(activity, callback, activity.getString(R.string.solvitec_error_string0));
                else postResponse(activity, callback);
            }
        });
    }

    /** CHS empty of the cash box in the old (SolviTecChsClient) protocol. */
    public static void posaEmptyBox(final Activity activity, final OnError errorListener, final SolviTecChsClient.OnMessageReceived messageListener) {
        if (StaticState.socketCHS != null) background(new Runnable() {
            @Override
            public void run() {
                // ErrorDescription is read on the same background thread right after the failed
                // call.
                final boolean ok = StaticState.socketCHS.EmptyCashBox(CashBoxConstants.All);
                final String error = ok ? "" : StaticState.socketCHS.ErrorDescription();
                runOnUi(activity, new Runnable() {
                    @Override
                    public void run() {
                        if (!ok && errorListener != null) errorListener.errorReceived(error);
                        if (ok && messageListener != null) messageListener.messageReceived(new SolviTecMessage());
                    }
                });
            }
        });
        else if (errorListener != null) errorListener.errorReceived(activity.getString(R.string.solvitec_not_connection));
    }

    private static void emptyCommand(final Activity activity, final OnCallBackPOST callback, final String cashmaticCmd, final CashBoxConstants chsBox, final String cashlogyCmd) {
        switch (getSolviTecModel()) {
            case CASHMATIC:
                cashmaticInit(activity, callback, new OnInitResponse() {
                    @Override
                    public void onInitResponse(boolean result) {
                        if (!result) {
                            postError(activity, callback, notConnected(activity));
                            return;
                        }
                        final RequestContext context = new RequestContext();
                        context.outer = new CallContext(activity, callback);
                        StaticState.socketCashmatic.SendCommand(activity, cashmaticCmd, new Callable<Void>() {
                            @Override
                            public Void call() {
                                int http = SolviTecCashmatic.testUtils.getStatusHTTP();
                                StaticState.socketCashmatic.printLog("Cashmatic: " + cashmaticCmd + " " + http + " " + SolviTecCashmatic.testUtils.getMessageResult());
                                if (http == 200) {
                                    CashmaticResponse response = new Gson().fromJson(SolviTecCashmatic.testUtils.getMessageResult(), CashmaticResponse.class);
                                    StaticState.socketCashmatic.setErrroMessage(response.code, response.message);
                                    // An accepted empty is followed with checktTransaction as an
                                    // "empty" operation until the device is idle.
                                    if ("0".equals(response.code)) checktTransaction(activity, callback, "empty");
                                    else activity.runOnUiThread(new ResponseErrorNotifier(context, response));
                                } else if (http == 403) {
                                    // This is the package-level LoginContext, not the nested class
                                    // of the same name; LoginStatusCallable takes that type.
                                    com.custom.posa.dao.SolviTec.LoginContext login = new com.custom.posa.dao.SolviTec.LoginContext();
                                    login.outer = context.outer;
                                    StaticState.socketCashmatic.SendCommand(activity, "api/user/Login", new LoginStatusCallable(login, http), null, null, cashmaticLoginJson(), true);
                                } else {
                                    activity.runOnUiThread(new HttpStatusErrorNotifier(context));
                                }
                                return null;
                            }
                        }, null, null, null, true);
                    }
                });
                break;
            case VNE:
                // The three command arguments do not apply to VNE: mode 0 empties coins, then
                // notes.
                posaSolviTecExecute(activity, new EmptyVneInitResponse(activity, 0, callback));
                break;
            default:
                withConnection(activity, callback, new Work() {
                    @Override
                    public void run() {
                        boolean ok;
                        switch (getSolviTecModel()) {
                            case CHS:
                                // chsBox selects what CHS empties: All, Notes or Coins.
                                ok = StaticState.socketCHS.EmptyCashBox(chsBox);
                                break;
                            case CASHLOGY:
                                ok = !StaticState.socketCashlogy.CheckIfError(StaticState.socketCashlogy.SendCommand(activity, cashlogyCmd));
                                break;
                            default:
                                ok = false;
                        }
                        if (ok) postResponse(activity, callback);
                        else postError(activity, callback, activity.getString(R.string.solvitec_error_string0));
                    }
                });
                break;
        }
    }

    /** VNE empty: mode 1 = hopper (coins), 2 = recycler (notes), otherwise both (coins, then notes). */
    public static void posaEmptyVNE(final Activity activity, final int mode, final OnCallBackPOST callback) {
        posaSolviTecExecute(activity, new EmptyVneInitResponse(activity, mode, callback));
    }

    public static void posaPartialEmptyVNE(final Activity activity, final int mode, final OnCallBackPOST callback) {
        posaSolviTecExecute(activity, new EmptyVneInitResponseAlt(activity, mode, callback));
    }

    /** Sends a VNE empty command; partial 1 empties only the amount above the minimum levels. */
    public static void emptyVNE(final Activity activity, final OnCallBackPOST callback, final int partial, final int mode) {
        VNEStandardOp op = new VNEStandardOp();
        // Mode 2 starts with the recycler; any other mode starts with the hopper.
        op.tipo = mode == 2 ? VNECmd.emptyRecycler : VNECmd.emptyHopper;
        PollingState request = new PollingState();
        request.activity = activity;
        request.callback = callback;
        request.extra = partial;
        // Only mode 0 or any value other than 1 and 2 chains the notes' empty after the coins, for
        // example posaEmptyVNE with 0.
        request.notesNext = mode != 1 && mode != 2;
        StaticState.VNE.SendCommand(activity, new VneEmptyCallable(request), null, null, new Gson().toJson(op), true);
    }

    /**
     * Polls a VNE empty after delaySec seconds (VneEmptyPollCallable reads the reply); notesNext:
     * the notes' empty follows the coins' one.
     */
    public static void pollingEmptyRecycler(final Activity activity, final OnCallBackPOST callback, final int delaySec, final int extra, final boolean notesNext) {
        try {
            // The wait runs on the caller's thread, a reply thread when called from
            // VneEmptyPollCallable.
            Thread.sleep(delaySec * 1000L);
        } catch (InterruptedException e) {
        }
        VNEStandardOp op = new VNEStandardOp();
        op.tipo = VNECmd.pollingEmptyRecycler;
        PollingState request = new PollingState();
        request.activity = activity;
        request.callback = callback;
        request.extra = extra;
        request.notesNext = notesNext;
        StaticState.VNE.SendCommand(activity, new VneEmptyPollCallable(request), null, null, new Gson().toJson(op), true);
    }

    /**
     * Reply to a pollingEmptyRecycler request: polls again while empty_status shows the empty in
     * progress, then starts the notes' empty that follows the coins' one, or reports the end
     * (OperationOkRunnable and onCallBackResponse).
     */
    private static final class VneEmptyPollCallable implements Callable<Void> {
        private final PollingState request;

        VneEmptyPollCallable(PollingState request) {
            this.request = request;
        }

        @Override
        public Void call() {
            String message = SolviTecVNE.VNEUtils.getMessageResult();
            StaticState.VNE.printLog("VNE pollingEmptyRecycler " + message + " getStatusHTTP() " + SolviTecVNE.VNEUtils.getStatusHTTP());
            if (SolviTecVNE.VNEUtils.getStatusHTTP() != 200) {
                request.activity.runOnUiThread(new RetryNotConnectionRunnable(request));
                return null;
            }
            VNEResponseStd response = new Gson().fromJson(message, VNEResponseStd.class);
            // A VNE error status is reported and ends the chain; a non-zero empty_status means
            // still emptying and is polled again after one second.
            if (response.req_status != StaticState.VNE.vne_request_ok) {
                request.activity.runOnUiThread(new VneErrorResponseRunnable(request, response));
            } else if (response.empty_status != 0) {
                pollingEmptyRecycler(request.activity, request.callback, 1, request.extra, request.notesNext);
            } else if (request.notesNext) {
                // Starts the recycler empty with mode 2, whose notesNext is false, so the chain
                // ends after the notes.
                emptyVNE(request.activity, request.callback, request.extra, 2);
            } else {
                request.activity.runOnUiThread(new OperationOkRunnable(request));
                // OperationOkRunnable and the caller's response are both posted after the last
                // empty, in that order on the UI thread.
                postResponse(request.activity, request.callback);
            }
            return null;
        }
    }

    /** Reply handling of a VNE request answered with a VNEResponseStd. */
    private abstract static class VneReply implements Callable<Void> {
        final Activity activity;

        VneReply(Activity activity) {
            this.activity = activity;
        }

        abstract Runnable notConnected();

        abstract Runnable error(VNEResponseStd response);

        /** Runs on the reply thread; posts its own UI runnables. */
        abstract void ok(VNEResponseStd response);

        @Override
        public Void call() {
            // Handles the three outcomes once for every VNE request: a non-200 status, an error
            // status, or ok.
            String message = SolviTecVNE.VNEUtils.getMessageResult();
            StaticState.VNE.printLog("VNE " + message + " getStatusHTTP() " + SolviTecVNE.VNEUtils.getStatusHTTP());
            if (SolviTecVNE.VNEUtils.getStatusHTTP() != 200) {
                // The runnable is created on the reply thread, so notConnected and error may also
                // change state there before returning it.
                activity.runOnUiThread(notConnected());
                return null;
            }
            VNEResponseStd response = new Gson().fromJson(message, VNEResponseStd.class);
            if (response.req_status != StaticState.VNE.vne_request_ok)
                activity.runOnUiThread(error(response));
            else
                ok(response);
            return null;
        }
    }

    private static void vneSend(Activity activity, VNEStandardOp op, Callable<Void> reply) {
        // The op is always sent as its JSON text.
        StaticState.VNE.SendCommand(activity, reply, null, null, new Gson().toJson(op), true);
    }

    /** Opens the VNE door port (OpenPortSuccessRunnable, then ResponseRunnable). */
    public static void posaVNEOpenPort(final Activity activity, final OnCallBackPOST callback) {
        withConnection(activity, callback, new Work() {
            @Override
            public void run() {
                final CallContext outer = new CallContext(activity, callback);
                final VneOpenPortResponse.InitContext context = new VneOpenPortResponse.InitContext();
                context.outer = outer;
                // The success and error runnables share one CallContext through two context types.
                final VneInitResponse.InitContext errorContext = new VneInitResponse.InitContext();
                errorContext.outer = outer;
                VNEStandardOp op = new VNEStandardOp();
                op.tipo = VNECmd.openport;
                vneSend(activity, op, new VneReply(activity) {
                    @Override
                    Runnable notConnected() {
                        return new ConnectionErrorRunnable(errorContext);
                    }

                    @Override
                    Runnable error(VNEResponseStd response) {
                        return new VneErrorInitRunnable(errorContext, response);
                    }

                    @Override
                    void ok(VNEResponseStd response) {
                        // Both runnables are queued on the UI thread in this order, so the success
                        // notice comes before the caller's response.
                        activity.runOnUiThread(new OpenPortSuccessRunnable(context));
                        activity.runOnUiThread(new ResponseRunnable(context));
                    }
                });
            }
        });
    }

    /** VNE counters reset of device mode (ResetSuccessNotifier, then ResponseNotifier). */
    public static void posaVNEReset(final Activity activity, final int mode, final OnCallBackPOST callback) {
        withConnection(activity, callback, new Work() {
            @Override
            public void run() {
                final InitContext context = new InitContext();
                context.outer = new CallContext(activity, callback);
                VNEStandardOp op = new VNEStandardOp();
                op.tipo = VNECmd.resetCounters;
                // peripheral selects which counters the device resets; mode is passed through
                // unchanged.
                op.peripheral = mode;
                vneSend(activity, op, new VneReply(activity) {
                    @Override
                    Runnable notConnected() {
                        return new ConnectionLostCallback(context);
                    }

                    @Override
                    Runnable error(VNEResponseStd response) {
                        return new VneErrorCallback(context, response);
                    }

                    @Override
                    void ok(VNEResponseStd response) {
                        activity.runOnUiThread(new ResetSuccessNotifier(context));
                        // Queued after ResetSuccessNotifier, so the caller's response comes
                        // second.
                        activity.runOnUiThread(new ResponseNotifier(context));
                    }
                });
            }
        });
    }

    /**
     * VNE withdrawal of cents: polls statusWithdrawal while withdraw_status shows it in progress,
     * then sends stopWithdrawal (VneStopWithdrawalTask ends the operation).
     */
    private static void vneWithdrawal(final Activity activity, final int cents, final OnCallBackPOST callback) {
        final VneWithdrawalContext context = new VneWithdrawalContext();
        context.activity = activity;
        context.callback = callback;
        final VneReply status = new VneReply(activity) {
            @Override
            Runnable notConnected() {
                return new NotConnectedTask(context);
            }

            @Override
            Runnable error(VNEResponseStd response) {
                return new VneErrorDispatcher(context, response);
            }

            @Override
            void ok(VNEResponseStd response) {
                VNEStandardOp next = new VNEStandardOp();
                // A non-zero withdraw_status means the payout is still running: the same reply
                // handler is reused for the next status request after one second.
                if (response.withdraw_status != 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    next.tipo = VNECmd.statusWithdrawal;
                    vneSend(activity, next, this);
                } else {
                    next.tipo = VNECmd.stopWithdrawal;
                    // Once the status is 0 the stopWithdrawal request ends the operation and
                    // VneStopWithdrawalTask reports it.
                    StaticState.VNE.SendCommand(activity, new VneStopWithdrawalTask(context), null, null, new Gson().toJson(next), true);
                }
            }
        };
        VNEStandardOp op = new VNEStandardOp();
        op.tipo = VNECmd.withdrawal;
        op.importo = cents;
        vneSend(activity, op, status);
    }

    /** Cashlogy stacker total (info message, then response). */
    public static void getTotalStacker(final Activity activity, final OnCallBackPOST callback) {
        posaSolviTecExecute(activity, new CashlogyTotalResponse(activity, callback));
    }

    /** CHS_CUSTOM counters reset (1098); other models answer at once. */
    public static void ResetCHSCounters(final Activity activity, final OnCallBackPOST callback) {
        posaSolviTecExecute(activity, new ChsResetInitResponse(activity, callback));
    }

    /** CHS_CUSTOM hopper counters reset (1025); other models answer at once. */
    public static void ResetCHSHopperCounters(final Activity activity, final OnCallBackPOST callback) {
        posaSolviTecExecute(activity, new ChsStatusInitResponse(activity, callback));
    }

    // ------------------------------------------------------------------ settings screen

    /**
     * Levels of every denomination (map with CASHBOX_INFO_VAL / _LEVELS / _CCODE). On CHS, Cashmatic
     * and VNE the map also carries what the settings screen lists: "CMinLevels" (coin low level),
     * "MinLevels" (note low levels), "Inhibits" and "MaxLevels" (coins, then notes), read on the
     * keeper's thread (CHS) or from the levels reply just received (Cashmatic, VNE).
     */
    public static void posaSolviTecGetInfoComplete(final Activity activity, final OnCallBackArrayResult callback) {
        final SolviTecModelEnum model = getSolviTecModel();
        // Models other than CHS, Cashmatic and VNE get the levels map only, without the settings
        // keys.
        if (model != SolviTecModelEnum.CHS && model != SolviTecModelEnum.CASHMATIC && model != SolviTecModelEnum.VNE) {
            posaSolviTecExecute(activity, new com.custom.posa.dao.SolviTec.LevelsInitResponse(activity, callback, true));
            return;
        }
        final ArrayResultRequest.ArrayContext context = new ArrayResultRequest.ArrayContext();
        context.outer = new CallContext(activity, null);
        context.outer.arrayCallback = callback;
        // The false flag differs from the true passed for the other models above.
        posaSolviTecExecute(activity, new com.custom.posa.dao.SolviTec.LevelsInitResponse(activity, new OnCallBackArrayResult() {
            @Override
            public void onCallBackResponse(Map<String, String> levels) {
                CkSocket socket = StaticState.socketCHS;
                // The caller gets a copy so the levels map of the reader is left untouched.
                context.data = new HashMap<>(levels);
                if (model != SolviTecModelEnum.CHS) {
                    // The Cashmatic and VNE keys are read from the reply buffer of the levels
                    // request that has just answered, so no other request may come in between.
                    putSettingsLevels(context.data, model);
                    runOnUi(activity, new ArrayResultRunnable(context));
                    return;
                }
                // The properties are requested again so that getCoinsLowLevel reads current
                // values.
                socket.GetAllProperties();
                context.data.put("CMinLevels", socket.getCoinsLowLevel());
                // The note denominations are listed in cents, from 5 to 500 euros.
                context.data.put("MinLevels", socket.GetLowLevelNotes("500,1000,2000,5000,10000,20000,50000").response.get("Levels"));
                // The inhibit reply entries are merged under the reply's own keys.
                context.data.putAll(socket.GetInhibitState("EUR", "0").response);
                context.data.put("MaxLevels", socket.GetMaxLevel("EUR").response.get("Levels"));
                runOnUi(activity, new ArrayResultRunnable(context));
            }

            @Override
            public void onCallBackError(final String error) {
                runOnUi(activity, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onCallBackError(error);
                    }
                });
            }
        }, false));
    }

    /**
     * The settings screen's keys from the levels reply of a Cashmatic (api/device/AllLevels: float
     * and max level of each recycled denomination) or a VNE (tipo 0x14: min and max level of the
     * hopper's coins and of the recycler's notes, the coins' accept flag). Inhibits is 0 for a
     * denomination the keeper takes, 1 for one it refuses or lists no levels for.
     */
    private static void putSettingsLevels(Map<String, String> data, SolviTecModelEnum model) {
        // VNE levels start at 1 cent (15 slots), Cashmatic at 2 cents (14 slots); both arrays are
        // sorted so binarySearch works.
        int[] values = model == SolviTecModelEnum.VNE ? new int[]{1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000}
                : new int[]{2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000};
        // The last seven entries are notes, so coins is 8 for VNE (1 to 200 cents) and 7 for
        // Cashmatic (2 to 200 cents).
        int coins = values.length - 7;
        int[] min = new int[values.length], max = new int[values.length], inhibits = new int[values.length];
        // Every slot starts as refused; only a denomination the reply lists for recycling or
        // acceptance is set to 0.
        Arrays.fill(inhibits, 1);
        Gson gson = new Gson();
        if (model == SolviTecModelEnum.CASHMATIC) {
            CashmaticAllLelevesResponse reply = gson.fromJson(SolviTecCashmatic.testUtils.getMessageResult(), CashmaticAllLelevesResponse.class);
            for (int n = 0; reply.data != null && n < reply.data.size(); n++) {
                CashmaticDataValueItem item = reply.data.get(n);
                // item.value is in cents; an unknown value gives a negative index and is skipped,
                // as is any routing other than "recycle".
                int i = Arrays.binarySearch(values, Integer.parseInt(item.value));
                if (i >= 0 && "recycle".equals(item.routing)) {
                    // Example: value "500", floatLevel "10", maxLevel "40" gives index 7 in the
                    // Cashmatic array, so min[7] is 10, max[7] is 40 and inhibits[7] is 0.
                    min[i] = Integer.parseInt(item.floatLevel);
                    max[i] = Integer.parseInt(item.maxLevel);
                    inhibits[i] = 0;
                }
            }
        } else {
            VNEResponseLevels reply = gson.fromJson(SolviTecVNE.VNEUtils.getMessageResult(), VNEResponseLevels.class);
            JsonObject hopper = gson.toJsonTree(reply.hopper).getAsJsonObject();
            for (int i = 0; i < coins; i++) {
                // Keys are built from the coin value, for example "moneta_50_min_level"; the
                // hopper must carry all three keys for each coin.
                min[i] = hopper.get("moneta_" + values[i] + "_min_level").getAsInt();
                max[i] = hopper.get("moneta_" + values[i] + "_max_level").getAsInt();
                inhibits[i] = hopper.get("moneta_" + values[i] + "_accept").getAsInt() == 1 ? 0 : 1;
            }
            VNErecycler r = reply.recycler;
            for (Banconota note : new Banconota[]{r.banconota_1, r.banconota_2, r.banconota_3, r.banconota_4, r.banconota_5, r.banconota_6}) {
                // A missing banknote slot gives -1 and is skipped; i >= coins keeps only note
                // values, so a coin value listed as a banknote is ignored.
                int i = note == null ? -1 : Arrays.binarySearch(values, note.valore);
                if (i >= coins) {
                    min[i] = note.min_level;
                    max[i] = note.max_level;
                    inhibits[i] = 0;
                }
            }
        }
        // Coin minimums and note minimums go to separate keys; with VNE that is 8 and 7 entries,
        // with Cashmatic 7 and 7.
        data.put("CMinLevels", arrayToString(Arrays.copyOfRange(min, 0, coins)));
        data.put("MinLevels", arrayToString(Arrays.copyOfRange(min, coins, values.length)));
        // MaxLevels and Inhibits cover all slots, coins first, then notes.
        data.put("MaxLevels", arrayToString(max));
        data.put("Inhibits", arrayToString(inhibits));
    }

    /** Levels for the statistics print. */
    public static void posaSolviTecMoneyStat(final Activity activity, final OnCallBackResultMoneyStat callback, final boolean showProgress) {
        // showProgress is passed to the reader unchanged.
        posaSolviTecExecute(activity, new InitResponseLevelsReader(activity, callback, showProgress));
    }

    /** Levels for the cash reports: listener gets the tubes and cash box counts. */
    public static void posaSolviTecMoneyStat(final Activity activity, final OnError errorListener, final SolviTecChsClient.OnMessageReceived messageListener, final OnMoneyStat listener) {
        posaSolviTecMoneyStat(activity, new OnCallBackResultMoneyStat() {
            @Override
            public void onCallBackResponse(MoneyStat result) {
                // Both adapted listeners may be null and are then skipped.
                if (listener != null) listener.listenerReceived(result);
            }

            @Override
            public void onCallBackError(String error) {
                if (errorListener != null) errorListener.errorReceived(error);
            }
        }, false);
    }

    /** CHS cash box info in the old protocol (messageListener gets the raw reply). */
    public static void posaSolviTecCashBoxInfo(final Activity activity, final OnError le, final SolviTecChsClient.OnMessageReceived la, final OnError errorListener, final SolviTecChsClient.OnMessageReceived messageListener) {
        if (StaticState.socketCHS == null) {
            if (errorListener != null) errorListener.errorReceived(activity.getString(R.string.solvitec_not_connection));
            return;
        }
        background(new Runnable() {
            @Override
            public void run() {
                final CkResult r = StaticState.socketCHS.GetCashBoxLevel();
                runOnUi(activity, new Runnable() {
                    @Override
                    public void run() {
                        // A reply without the levels key is an error; the description is read
                        // again here, on the UI thread, from the current socket.
                        if (r == null || r.response == null || !r.response.containsKey(CASHBOX_INFO_LEVELS)) {
                            if (errorListener != null) errorListener.errorReceived(StaticState.socketCHS == null ? "" : StaticState.socketCHS.ErrorDescription());
                            return;
                        }
                        SolviTecMessage m = new SolviTecMessage();
                        m.Cmd = CASHBOX_INFO_LEVELS;
                        // RawString joins values and levels with '|', and Params holds the same
                        // two lists in that order.
                        m.RawString = r.response.get(CASHBOX_INFO_VAL) + "|" + r.response.get(CASHBOX_INFO_LEVELS);
                        m.Params = new ArrayList<>();
                        m.Params.add(r.response.get(CASHBOX_INFO_VAL));
                        m.Params.add(r.response.get(CASHBOX_INFO_LEVELS));
                        if (messageListener != null) messageListener.messageReceived(m);
                    }
                });
            }
        });
    }

    /** Firmware versions of the CHS coin validator and note recycler. */
    public static void posaSolviTecVersion(final Activity activity, final OnError le, final SolviTecChsClient.OnMessageReceived la, final OnGenericEvent lg, final OnVersion listener) {
        posaSolviTecExecute(activity, new OnInitResponse() {
            @Override
            public void onInitResponse(boolean result) {
                final VersionData data = new VersionData();
                // Only CHS is queried; other models get the empty defaults.
                if (result && StaticState.socketCHS != null) {
                    CkResult r = StaticState.socketCHS.GetFirmwareVersion(LogicalDevice.LCLD_COIN_VALIDATOR);
                    if (r != null && r.response != null) data.CoinsValidatorFW = r.response.get("FirmWareVersion");
                    r = StaticState.socketCHS.GetFirmwareVersion(LogicalDevice.LCLD_NOTE_RECYCLER);
                    if (r != null && r.response != null) data.BankNotesRecyclerDS = r.response.get("FirmWareVersion");
                }
                runOnUi(activity, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.listenerReceived(data);
                    }
                });
            }
        });
    }

    /** CHS firmware update from file; phases go to phaseListener, failures to errorListener. */
    public static void updateSW(final Activity activity, final String file, final OnError errorListener, final SolviTecChsClient.OnMessageReceived progressListener, final OnEvent phaseListener) {
        posaSolviTecExecute(activity, new OnInitResponse() {
            @Override
            public void onInitResponse(final boolean result) {
                // The firmware update runs on the init thread and blocks it until the device
                // answers.
                final boolean ok = result && StaticState.socketCHS != null
                        && StaticState.socketCHS.UpdateSmartFirmware(file, SmartDevice.LCSD_PCB);
                runOnUi(activity, new Runnable() {
                    @Override
                    public void run() {
                        if (!ok) {
                            // On success only the (3, 3) phase is reported.
                            if (errorListener != null) errorListener.errorReceived(activity.getString(R.string.solvitec_error_string0));
                        } else if (phaseListener != null) phaseListener.listenerReceived(3, 3);
                    }
                });
            }
        });
    }

    /** Startup command (CHS StartUp / VNE open port / Cashlogy init). */
    public static void posaSolviTecStartUPCMD(final Activity activity, final OnCallBackPOST callback) {
        withConnection(activity, callback, new Work() {
            @Override
            public void run() {
                // Only CHS gets a command here; for the other models the response is posted once
                // the connection is up.
                if (getSolviTecModel() == SolviTecModelEnum.CHS) StaticState.socketCHS.StartUp(0, 0);
                postResponse(activity, callback);
            }
        });
    }

    /** Coin inhibits: CHS SetInhibitState(mask), CHS_CUSTOM 1020, Cashlogy #V#2##values#. */
    public static void posaSolviTecInhibits(final Activity activity, final String inhibits, final String enable, final OnCallBackPOST callback) {
        // Cashlogy takes only enable; the other models take the mask and enable through
        // SetInhibitInitResponse.
        if (getSolviTecModel() == SolviTecModelEnum.CASHLOGY)
            posaSolviTecExecute(activity, new CashlogyInitResponse(activity, callback, enable));
        else
            posaSolviTecExecute(activity, new SetInhibitInitResponse(activity, enable, inhibits, callback));
    }

    /** Maximum pieces of a denomination (CHS). */
    public static void posaSolviTecMax(final Activity activity, final String denomination, final String max, final OnCallBackPOST callback) {
        withConnection(activity, callback, new Work() {
            @Override
            public void run() {
                // Any model other than CHS gets the generic error.
                if (getSolviTecModel() == SolviTecModelEnum.CHS && StaticState.socketCHS.SetMaxLevel(denomination, max)) postResponse(activity, callback);
                else postError(activity, callback, activity.getString(R.string.solvitec_error_string0));
            }
        });
    }

    /** Low levels of the notes (CHS); Cashlogy gets its fixed value set. */
    public static void posaSolviTecMin(final Activity activity, final String denomination, final String min, final OnCallBackPOST callback) {
        if (getSolviTecModel() == SolviTecModelEnum.CASHLOGY) {
            // The denomination and min arguments are not passed on for Cashlogy.
            posaSolviTecExecute(activity, new CashlogyValuesInitResponse(activity, callback));
            return;
        }
        withConnection(activity, callback, new Work() {
            @Override
            public void run() {
                // As for the maximum, any model other than CHS gets the generic error.
                if (getSolviTecModel() == SolviTecModelEnum.CHS && StaticState.socketCHS.SetLowLevelNotes(denomination, min)) postResponse(activity, callback);
                else postError(activity, callback, activity.getString(R.string.solvitec_error_string0));
            }
        });
    }

    public static void readMaintenenceCounter(final Activity activity, final OnCallBackPOST callback) {
        // The counter handler stores the value in iMainteneceCounter.
        posaSolviTecExecute(activity, new CashlogyMaintenanceCounterResponse(activity, callback));
    }

    public static void resetMaintenenceCounter(final Activity activity, final OnCallBackPOST callback) {
        posaSolviTecExecute(activity, new CashlogyMaintenanceInitResponse(activity, callback));
    }

    // ------------------------------------------------------------------ dialogs

    private static Dialog buildDialog(Activity activity, String title, String text, TextView[] out, String[] buttons, View.OnClickListener[] listeners) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable: only the buttons, or the close methods, dismiss it.
        dialog.setCancelable(false);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // Padding values are pixels, not density-independent units.
        root.setPadding(40, 30, 40, 30);
        root.setBackgroundColor(Color.WHITE);
        TextView tTitle = new TextView(activity);
        tTitle.setText(title);
        tTitle.setTextSize(22);
        tTitle.setGravity(Gravity.CENTER);
        root.addView(tTitle);
        TextView tText = new TextView(activity);
        tText.setText(text);
        tText.setTextSize(30);
        tText.setGravity(Gravity.CENTER);
        root.addView(tText);
        TextView tErr = new TextView(activity);
        tErr.setTextColor(Color.RED);
        tErr.setGravity(Gravity.CENTER);
        tErr.setVisibility(View.GONE);
        root.addView(tErr);
        // buttons and listeners are parallel arrays and must have the same length.
        for (int i = 0; i < buttons.length; i++) {
            Button b = new Button(activity);
            b.setText(buttons[i]);
            b.setOnClickListener(listeners[i]);
            root.addView(b);
        }
        dialog.setContentView(root);
        // out receives the text and error views so the set and show methods can update them later.
        if (out != null) {
            out[0] = tText;
            out[1] = tErr;
        }
        return dialog;
    }

    /** Payment in progress: shows the amount due, cancel calls cancelListener. */
    public static void createDialogPayment(Activity activity, String amount, View.OnClickListener cancelListener) {
        // Closes any payment or stacker dialog first, as both share the same fields.
        closeDialogPayment();
        TextView[] out = new TextView[2];
        dialogPayment = buildDialog(activity, activity.getString(R.string.solvitec_title), amount, out,
                new String[]{activity.getString(android.R.string.cancel)}, new View.OnClickListener[]{cancelListener});
        txtDialogPayment = out[0];
        txtDialogPaymentErrors = out[1];
        dialogPayment.show();
    }

    public static void setTextDialogPayment(String text) {
        if (txtDialogPayment != null) txtDialogPayment.setText(text);
    }

    public static void setVisibilityTxtDialogPayment(int visibility) {
        if (txtDialogPayment != null) txtDialogPayment.setVisibility(visibility);
    }

    public static void closeDialogPayment() {
        // dismiss can throw when the activity is gone; that is ignored and the fields are cleared
        // anyway, so later setText calls do nothing.
        if (dialogPayment != null) {
            try {
                dialogPayment.dismiss();
            } catch (Exception e) {
            }
        }
        dialogPayment = null;
        txtDialogPayment = null;
        txtDialogPaymentErrors = null;
    }

    /** Shows the device message (getMessageDescription) in the payment dialog. */
    public static void DialogPaymentManageErrors() {
        // Shows the current messageDescription; it does nothing when no payment dialog is open.
        if (txtDialogPaymentErrors != null) {
            txtDialogPaymentErrors.setText(messageDescription);
            txtDialogPaymentErrors.setVisibility(View.VISIBLE);
        }
    }

    public static void HideDialogPaymentManageErrors() {
        if (txtDialogPaymentErrors != null) txtDialogPaymentErrors.setVisibility(View.GONE);
    }

    /** Money count in progress: end (stop) and deposit listeners. */
    public static void createDialogCount(Activity activity, View.OnClickListener stopListener, View.OnClickListener depositListener) {
        // Button order matches listener order: the cancel button stops the count, the OK button
        // deposits.
        closeDialogCount();
        TextView[] out = new TextView[2];
        dialogCount = buildDialog(activity, activity.getString(R.string.solvitec_title), "0.00", out,
                new String[]{activity.getString(android.R.string.cancel), activity.getString(android.R.string.ok)},
                new View.OnClickListener[]{stopListener, depositListener});
        txtDialogCount = out[0];
        txtDialogCountErrors = out[1];
        dialogCount.show();
    }

    public static void setTextDialogCount(String text) {
        if (txtDialogCount != null) txtDialogCount.setText(text);
    }

    public static void closeDialogCount() {
        // Clearing dialogCount also tells posaCHSDisable that no count window is open.
        if (dialogCount != null) {
            try {
                dialogCount.dismiss();
            } catch (Exception e) {
            }
        }
        dialogCount = null;
        txtDialogCount = null;
        txtDialogCountErrors = null;
    }

    public static void DialogPaymentManageErrorsCount() {
        // Same as DialogPaymentManageErrors but on the count dialog's error line.
        if (txtDialogCountErrors != null) {
            txtDialogCountErrors.setText(messageDescription);
            txtDialogCountErrors.setVisibility(View.VISIBLE);
        }
    }

    public static void HideDialogPaymentManageErrorsCount() {
        if (txtDialogCountErrors != null) txtDialogCountErrors.setVisibility(View.GONE);
    }

    /** Stacker empty in progress; the button stops it. Closed by closeDialogPayment. */
    public static void createDialogEmptyStacker(Activity activity, String text, View.OnClickListener stopListener) {
        // Reuses the payment dialog fields, so setTextDialogPayment also updates this dialog.
        closeDialogPayment();
        TextView[] out = new TextView[2];
        dialogPayment = buildDialog(activity, activity.getString(R.string.solvitec_title), text, out,
                new String[]{activity.getString(android.R.string.cancel)}, new View.OnClickListener[]{stopListener});
        txtDialogPayment = out[0];
        txtDialogPaymentErrors = out[1];
        dialogPayment.show();
    }

    /** Minimal alert with message; the OK button (or okListener) closes it. */
    public static void createDialogAlertMin(Activity activity, String title, String message, final View.OnClickListener okListener) {
        if (dialogAlertMin != null) {
            try {
                dialogAlertMin.dismiss();
            } catch (Exception e) {
            }
        }
        // The array lets the click listener reach the dialog, which is built only after the
        // listener.
        final Dialog[] holder = new Dialog[1];
        holder[0] = buildDialog(activity, title != null ? title : activity.getString(R.string.solvitec_title), message, null,
                new String[]{activity.getString(android.R.string.ok)}, new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The alert is dismissed before okListener runs, so the listener may open
                        // another alert.
                        holder[0].dismiss();
                        if (okListener != null) okListener.onClick(v);
                    }
                }});
        dialogAlertMin = holder[0];
        dialogAlertMin.show();
    }
}
