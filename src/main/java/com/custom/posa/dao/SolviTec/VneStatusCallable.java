/*
 * Reads the latest VNE status reply from SolviTecVNE.VNEUtils and parses it with Gson into
 * VNEResponseStd. It turns the reply into UI-thread callbacks, change figures stored in
 * StaticState and, for some statuses, a follow-up cancel command. An HTTP status other than 200
 * queues a not-connected runnable, and a request status other than vne_request_ok queues an error
 * runnable. When payment details are present, an update is queued every time. The completed,
 * notCompleted and partial statuses then report the result or send a cancel, and pending either
 * cancels or rechecks the transaction.
 */
package com.custom.posa.dao.SolviTec;

import android.app.Activity;

import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.VNE.SolviTecVNE;
import com.custom.posa.dao.SolviTec.VNE.VNEResponseStd;
import com.custom.posa.dao.SolviTec.VNE.VNEStandardOp;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

import unnamed.GsonUtils;
import unnamed.VneStatusLogger;

public final class VneStatusCallable implements Callable {
    public final Activity activity;
    public final SolviTecWrapper.OnCallBackPOST callback;
    /**
     * The op passed in is changed in place when a cancel is sent, so the caller's object ends up
     * holding the tipo, id and tipo_annullamento set here.
     */
    public final VNEStandardOp op;

    public VneStatusCallable(final Activity activity, final SolviTecWrapper.OnCallBackPOST post, final VNEStandardOp op) {
        this.activity = activity;
        this.callback = post;
        this.op = op;
    }

    @Override
    public final Object call() throws InterruptedException {
        boolean scanning = StaticState.scanning;
        VNEResponseStd vneResp = null;
        String status = SolviTecVNE.VNEUtils.getMessageResult();
        vneResp = (VNEResponseStd) GsonUtils.parseJsonGson(status, VNEResponseStd.class);
        StringBuilder logLine = new StringBuilder("VNE ").append(status).append(" getStatusHTTP() ");
        VneStatusLogger.logStatus(SolviTecVNE.VNEUtils, logLine, StaticState.VNE);
        if (SolviTecVNE.VNEUtils.getStatusHTTP() == 200) {
            if (vneResp.req_status == StaticState.VNE.vne_request_ok) {
                // With an ok request but no payment_details, nothing is queued and callback is not
                // called.
                if (vneResp.payment_details != null) {
                    // Once the inserted money covers the amount, the progress task is queued ahead
                    // of the update callback.
                    if (vneResp.payment_details.inserted >= vneResp.payment_details.amount) {
                        activity.runOnUiThread(new OpenProgressBarTask(this));
                    }
                    activity.runOnUiThread(new VneUpdateCallback(this, vneResp));
                    // These three statuses queue an abort after the update. They match none of the
                    // branches below, so nothing else happens for them.
                    if (vneResp.payment_details.status.equals("returned") || vneResp.payment_details.status.equals("deleted") || vneResp.payment_details.status.equals("not_returned")) {
                        activity.runOnUiThread(new AbortCallback(this));
                    }

                    // calcolo del resto da ridare e della parte che il VNE non ha potuto rendere
                    if (vneResp.payment_details.status.equals("completed") || vneResp.payment_details.status.equals("notCompleted") || vneResp.payment_details.status.equals("partial")) {
                        // Amounts arrive in hundredths, so a rest of 250 gives a CHS_change of
                        // 2.50; the amount put in is booked the same way.
                        StaticState.CHS_change = Converti.stringToDouble(vneResp.payment_details.rest + "") / 100;
                        StaticState.CHS_inserted = Converti.stringToDouble(vneResp.payment_details.inserted + "") / 100;
                        // Whatever was inserted beyond amount plus rest is the part the unit could
                        // not give back. With inserted 1000, amount 700 and rest 250, CHS_change
                        // is 2.50 and CHS_no_money_change is 0.50, so the message with both
                        // figures is chosen.
                        StaticState.CHS_no_money_change = Converti.stringToDouble((vneResp.payment_details.inserted - (vneResp.payment_details.amount + vneResp.payment_details.rest)) + "") / 100;
                        // When both figures are zero, no branch matches and the message
                        // description keeps its earlier value.
                        if (StaticState.CHS_change != 0 && StaticState.CHS_no_money_change == 0)
                            SolviTecWrapper.setMessageDescription(activity.getString(R.string.resto_da_ridare) + " " + String.format("%.2f", StaticState.CHS_change));
                        else if (StaticState.CHS_change != 0 && StaticState.CHS_no_money_change != 0)
                            SolviTecWrapper.setMessageDescription("CustomDialogs" + activity.getString(R.string.resto_da_ridare) + " " + String.format("%.2f", StaticState.CHS_change) + "\n" + activity.getString(R.string.resto_da_ridare) + " " + String.format("%.2f", StaticState.CHS_no_money_change) + " " + activity.getString(R.string.chs_cash_not_enough));
                        else if (StaticState.CHS_change == 0 && StaticState.CHS_no_money_change != 0)
                            SolviTecWrapper.setMessageDescription("CustomDialogs" + activity.getString(R.string.resto_da_ridare) + " " + String.format("%.2f", StaticState.CHS_no_money_change) + " " + activity.getString(R.string.chs_cash_not_enough));
                        // A notCompleted payment is cancelled with tipo_annullamento 1, and
                        // VneSuccessTask receives the whole inserted amount. PaymentResultNotifier
                        // is queued only for the other two statuses.
                        if (vneResp.payment_details.status.equals("notCompleted")) {

                            final int amountDone = vneResp.payment_details.inserted;
                            op.tipo = 3;
                            op.id = StaticState.VNE.getID();
                            op.tipo_annullamento = 1;
                            String json = new Gson().toJson(op);
                            StaticState.VNE.SendCommand(activity,
                                    new VneSuccessTask(this, amountDone),
                                    null,
                                    null,
                                    json);
                        } else {
                            activity.runOnUiThread(new PaymentResultNotifier(this, vneResp));
                        }
                    }
                    else if (vneResp.payment_details.status.equals("pending")) {
                        if (vneResp.payment_details.not_returned == 1) {
                            // Here the rest is subtracted first, so inserted 1000 with rest 250
                            // passes 750 to VneEndCallable.
                            final int amountDone = vneResp.payment_details.inserted - vneResp.payment_details.rest;
                            op.tipo = 3;
                            op.id = StaticState.VNE.getID();
                            op.tipo_annullamento = 2;
                            String json = new Gson().toJson(op);
                            // Unlike the notCompleted cancel, this one calls unsetForceExit before
                            // sending.
                            StaticState.VNE.unsetForceExit();
                            StaticState.VNE.SendCommand(activity,
                                    new VneEndCallable(this, amountDone),
                                    null,
                                    null,
                                    json);
                        }
                        else {
                            // This is called directly on the calling thread rather than through
                            // runOnUiThread.
                            SolviTecWrapper.checktTransactionVNE(activity, callback);
                        }
                    }
                }
            }
            else {
                activity.runOnUiThread(new VneErrorRunnable(this, vneResp));
            }
        }
        else {
            activity.runOnUiThread(new CloseNotConnectionRunnable(this));
        }
        // Always returns null. Outcomes reach callers only through the queued runnables and callback.
        return null;
    }
}
