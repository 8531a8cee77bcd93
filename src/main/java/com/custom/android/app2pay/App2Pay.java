/*
 * Wraps five card-terminal backends behind one object; the constructor creates only the backend
 * matching the given APP_TYPE. Each operation checks typeApp and forwards to that backend field. A
 * type with no branch in a method throws ERROR_COM_SELECTED, returns null or false, or does
 * nothing, depending on the method. Payment, void, reprint and closing calls write
 * _lastOperationType before dispatching, so the value is set even when dispatch throws. Activity
 * results and lifecycle events reach only the NEXI backend, and INGENICO results come back through
 * the static _resultFromFragment.
 */
package com.custom.android.app2pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.custom.PosExternal.PoSP17;
import com.custom.android.app2pay.dao.Cb2ResponseKUS;
import com.custom.android.app2pay.dao.pax.Pax;
import com.custom.posa.OpenProgressBar;
import com.custom.posa.PosPrinteErrActivity;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.ImpostazioniFields;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.printers.PrintManager;

public class App2Pay {
    public final static int REQUEST_CODE = 19980;
    /**
     * Request code noFiscalResponse uses to start PosPrinteErrActivity; the calling activity gets
     * the result in onActivityResult with this code.
     */
    public final static int REQUEST_CODE_ERROR_PRINTING = 19981;
    private final String ERROR_COM_SELECTED = "Error (-2): No communication type selected";
    private final String ERROR_DEVICE_NOTALLOW = "Error (-2): Device not allowed";
    /**
     * Static, so every App2Pay instance shares it; Cb2Result returns whatever was last stored
     * here.
     */
    public static Cb2ResponseKUS _resultFromFragment;
    private Ingenico ingenicoClass = null;
    private CustomService customClass = null;
    private Nexi nexiClass = null;
    private PoSP17 posp17Class = null;
    private Pax pax = null;
    private static int _typeCard;
    private Scontrino scnClone = null;
    private APP_TYPE typeApp;
    private boolean alreadyProcessed = false;
    private OPERATION_TYPE _lastOperationType = OPERATION_TYPE.NONE;

    /**
     * A null or unmatched type reaches the throw, so a constructed instance has exactly the
     * backend field for its typeApp set.
     */
    public App2Pay(APP_TYPE type) throws Exception {
        setTypeApp(type);
        if (getTypeApp() == APP_TYPE.INGENICO) {
            ingenicoClass = new Ingenico();
        } else if (getTypeApp() == APP_TYPE.CUSTOM) {
            customClass = new CustomService();
        } else if (getTypeApp() == APP_TYPE.NEXI) {
            nexiClass = new Nexi();
        } else if (getTypeApp() == APP_TYPE.POSP17) {
            posp17Class = new PoSP17();
        } else if (getTypeApp() == APP_TYPE.PAX) {
            pax = new Pax();
        } else {
            throw new Exception(ERROR_COM_SELECTED);
        }
    }

    public enum APP_TYPE {
        NEXI, INGENICO, CUSTOM, POSP17, PAX
    }

    public enum OPERATION_TYPE {
        PAYMENT, VOID, CLOSING, REPRINT, NONE
    }

    /**
     * Only NEXI is detected, by passing the lower-cased device model to Nexi.isNexi; every other
     * device defaults to INGENICO, so CUSTOM, POSP17 and PAX must be chosen by the caller.
     */
    public static APP_TYPE getTypeFromDevice() {
        if (Nexi.isNexi(Build.MODEL.toLowerCase())) {
            return APP_TYPE.NEXI;
        } else {
            return APP_TYPE.INGENICO;
        }
    }

    /**
     * The intent is not read: INGENICO gets the static field filled elsewhere, and every other
     * type throws.
     */
    public Cb2ResponseKUS Cb2Result(Intent data) throws Exception {
        if (getTypeApp() == APP_TYPE.INGENICO) {
            return _resultFromFragment;
        } else {
            throw new Exception(ERROR_COM_SELECTED);
        }
    }

    /**
     * CLOSING is recorded before dispatch, so it stays set even when the call throws. NEXI has no
     * branch here and ends in the exception. POSP17 is sent the eight-digit zero amount.
     */
    public void closing(Activity activity) throws Exception {
        setLastOperationType(OPERATION_TYPE.CLOSING);
        if (getTypeApp() == APP_TYPE.INGENICO) {
            ingenicoClass.closing(activity);
        } else if (getTypeApp() == APP_TYPE.CUSTOM) {
            customClass.closing(activity);
        } else if (getTypeApp() == APP_TYPE.POSP17) {
            posp17Class.functionExchange(activity, null, "00000000", "", PoSP17.FUNCTION_TYPE.CLOSING);
        } else if (getTypeApp() == APP_TYPE.PAX) {
            pax.closing(activity);
        }else {
            throw new Exception(ERROR_COM_SELECTED);
        }
    }

    /**
     * INGENICO and NEXI get null; CUSTOM, POSP17 and PAX are asked for their own result.
     */
    public PaymentResult getPaymentResult() {
        if (getTypeApp() == APP_TYPE.INGENICO) {
            return null;
        } else if (getTypeApp() == APP_TYPE.CUSTOM) {
            return customClass.getPaymentResult();
        } else if (getTypeApp() == APP_TYPE.POSP17) {
            return posp17Class.getPaymentResult();
        } else if (getTypeApp() == APP_TYPE.PAX) {
            return pax.getPaymentResult();
        } else {
            return null;
        }
    }

    /**
     * Records VOID. For CUSTOM the backend value is returned; every other type returns false.
     */
    public boolean isForcePaymentWOTicket() {
        setLastOperationType(OPERATION_TYPE.VOID);
        if (getTypeApp() == APP_TYPE.INGENICO) {
            return false;
        } else if (getTypeApp() == APP_TYPE.CUSTOM) {
            return customClass.isForcePaymentWOTicket();
        }
        return false;
    }

    /**
     * Returns false only when typeApp matches no branch, such as null.
     */
    public boolean isValid() {
        if (getTypeApp() == APP_TYPE.INGENICO) {
            return ingenicoClass.isValid();
        } else if (getTypeApp() == APP_TYPE.CUSTOM) {
            return customClass.isValid();
        } else if (getTypeApp() == APP_TYPE.NEXI) {
            return nexiClass.isValid();
        } else if (getTypeApp() == APP_TYPE.POSP17) {
            return posp17Class.isValid();
        }  else if (getTypeApp() == APP_TYPE.PAX) {
            return pax.isValid();
        } else {
            return false;
        }
    }

    /**
     * The context is cast for startActivityForResult, so it must be an Activity or a
     * ClassCastException is thrown.
     */
    public void noFiscalResponse(Context context, Scontrino scn) {
        Intent i = new Intent(context, PosPrinteErrActivity.class);
        ((Activity) context).startActivityForResult(i, REQUEST_CODE_ERROR_PRINTING);
    }

    /**
     * For every type except NEXI the call is ignored.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (getTypeApp() == APP_TYPE.NEXI) {
            nexiClass.onActivityResult(context, requestCode, resultCode, data);
        }
    }

    /**
     * Like onActivityResult, start and stop of the hosting activity reach only the NEXI backend.
     */
    public void onStartActivity(Context context) {
        if (getTypeApp() == APP_TYPE.NEXI) {
            nexiClass.onStartActivity(context);
        }
    }

    public void onStopActivity(Context context) {
        if (getTypeApp() == APP_TYPE.NEXI) {
            nexiClass.onStopActivity(context);
        }
    }

    /**
     * The long amount is passed unchanged to most backends. POSP17 gets it as zero-padded decimal
     * text of at least eight digits: 1250 becomes "00001250", and since String.format does not
     * truncate, 123456789 stays nine characters.
     */
    public void payCard(Activity activity, long amount) throws Exception {
        setLastOperationType(OPERATION_TYPE.PAYMENT);
        if (getTypeApp() == APP_TYPE.INGENICO) {
            ingenicoClass.payCard(activity, amount);
        } else if (getTypeApp() == APP_TYPE.CUSTOM) {
            customClass.payCard(activity, amount);
        } else if (getTypeApp() == APP_TYPE.NEXI) {
            nexiClass.payCard(activity, amount);
        } else if (getTypeApp() == APP_TYPE.POSP17) {
            String amountAsString = String.format("%08d", amount);
            posp17Class.functionExchange(activity, null, amountAsString, "", PoSP17.FUNCTION_TYPE.PAYMENT);
        } else if (getTypeApp() == APP_TYPE.PAX) {
            pax.payCard(activity, amount);
        } else {
            throw new Exception(ERROR_COM_SELECTED);
        }
    }

    /**
     * INGENICO-only; unlike payCard it does not update the last operation type.
     */
    @Deprecated
    public void payCredit(Activity activity, long amount) throws Exception {
        if (getTypeApp() == APP_TYPE.INGENICO) {
            ingenicoClass.payCredit(activity, amount);
        } else {
            throw new Exception(ERROR_COM_SELECTED);
        }
    }

    /**
     * Same rule as payCredit: INGENICO only, with no operation type recorded.
     */
    @Deprecated
    public void payRefund(Activity activity, long amount) throws Exception {
        if (getTypeApp() == APP_TYPE.INGENICO) {
            ingenicoClass.payRefund(activity, amount);
        } else {
            throw new Exception(ERROR_COM_SELECTED);
        }
    }

    /**
     * Records VOID, as payVoid does, not REPRINT. Only POSP17 and PAX support reprint; any other
     * type throws after the type is recorded.
     */
    public void payReprint(Activity activity) throws Exception {
        setLastOperationType(OPERATION_TYPE.VOID);
        if (getTypeApp() == APP_TYPE.POSP17) {
            posp17Class.functionExchange(activity, null, "00000000", "", PoSP17.FUNCTION_TYPE.REPRINT);
        } else if (getTypeApp() == APP_TYPE.PAX) {
            pax.reprint(activity);
        }  else {
            throw new Exception(ERROR_COM_SELECTED);
        }
    }

    /**
     * Every APP_TYPE value has a branch here, so the exception is reached only when typeApp
     * matches none of them.
     */
    public void payVoid(Activity activity) throws Exception {
        setLastOperationType(OPERATION_TYPE.VOID);
        if (getTypeApp() == APP_TYPE.INGENICO) {
            ingenicoClass.payVoid(activity);
        } else if (getTypeApp() == APP_TYPE.CUSTOM) {
            customClass.payVoid(activity);
        } else if (getTypeApp() == APP_TYPE.NEXI) {
            nexiClass.payVoid(activity);
        } else if (getTypeApp() == APP_TYPE.POSP17) {
            posp17Class.functionExchange(activity, null, "00000000", "", PoSP17.FUNCTION_TYPE.VOID);
        } else if (getTypeApp() == APP_TYPE.PAX) {
            pax.payVoid(activity);
        } else {
            throw new Exception(ERROR_COM_SELECTED);
        }
    }

    /**
     * Builds printer data from the given address, port and a clone of the receipt, prints it
     * through the PrintManager from getInstance, then closes the progress bar. A
     * CloneNotSupportedException is swallowed: dati.scontrino then keeps its default and printing
     * still goes ahead.
     */
    public void printReceiptPosErrorTrx(final Context ctx, boolean wanna_print, String IpStampante, String porta, Scontrino scn) {
        PrintManager printManager = PrintManager.getInstance(ctx);
        DatiStampante dati = new DatiStampante();
        dati.ip = IpStampante;
        dati.porta = porta;
        try {
            dati.scontrino = (Scontrino) scn.clone();
        } catch (CloneNotSupportedException ignored) {}
        printManager.stampaRicevutaPos(4, dati, null);
        OpenProgressBar.close();
    }

    /**
     * Only CUSTOM supports forcing payment without a ticket; every other type throws.
     */
    public void setForcePaymentWOTicket(boolean val) throws Exception {
        if (getTypeApp() == APP_TYPE.CUSTOM) {
            customClass.setForcePaymentWOTicket(val);
        } else {
            throw new Exception(ERROR_COM_SELECTED);
        }
    }

    /**
     * INGENICO is accepted without storing anything, while the four other backends receive the
     * callback.
     */
    public void setPaymentResult(PaymentResult result) throws Exception {
        if (getTypeApp() == APP_TYPE.INGENICO) {
            // Ingenico does not use a payment result callback
        } else if (getTypeApp() == APP_TYPE.CUSTOM) {
            customClass.setPaymentResult(result);
        } else if (getTypeApp() == APP_TYPE.NEXI) {
            nexiClass.setPaymentResult(result);
        } else if (getTypeApp() == APP_TYPE.POSP17) {
            posp17Class.setPaymentResult(result);
        } else if (getTypeApp() == APP_TYPE.PAX) {
            pax.setPaymentResult(result);
        } else {
            throw new Exception(ERROR_COM_SELECTED);
        }
    }

    /**
     * Callback handed to the selected backend through setPaymentResult.
     */
    public interface PaymentResult {
        void onPaymentCompleted(boolean result, Object object);
    }

    /**
     * Static check on the global settings: true when any of the four connector or amount-exchange
     * flags is on, regardless of the APP_TYPE in use.
     */
    public static boolean isEnabled() {
        ImpostazioniFields impostazioni = StaticState.Impostazioni;
        return impostazioni.customPayPosConnectorEnable ||
                impostazioni.customPaxPosConnectorEnable ||
                impostazioni.Enable_Scambio_Importo ||
                impostazioni.Enable_Scambio_Importo_Pax;
    }

    /**
     * Reflects the last call that set it, including isForcePaymentWOTicket, which records VOID
     * although it only queries.
     */
    public OPERATION_TYPE getLastOperationType() {
        return _lastOperationType;
    }

    public Scontrino getScnClone() {
        return scnClone;
    }

    public APP_TYPE getTypeApp() {
        return typeApp;
    }

    public boolean isAlreadyProcessed() {
        return alreadyProcessed;
    }

    public void setAlreadyProcessed(boolean alreadyProcessed) {
        this.alreadyProcessed = alreadyProcessed;
    }

    public void setLastOperationType(OPERATION_TYPE lastOperationType) {
        this._lastOperationType = lastOperationType;
    }

    public void setScnClone(Scontrino scnClone) {
        this.scnClone = scnClone;
    }

    public void setTypeApp(APP_TYPE typeApp) {
        this.typeApp = typeApp;
    }
}
