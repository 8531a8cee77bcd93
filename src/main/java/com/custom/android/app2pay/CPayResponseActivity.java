/*
 * Handles the payment service's reply, delivered as a VIEW intent with a JSON requestData extra,
 * and reports the outcome to the callback held in StaticState.app2Payment. For payment, void and
 * refund replies with receipt rows, it posts a delayed ReceiptWaitNotifier on the main looper and,
 * except for payments, starts a ReceiptPrintTask thread. These coordinate through the static
 * fields below. The activity finishes at the end of onCreate unless parsing throws.
 */
package com.custom.android.app2pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.custom.android.app2pay.dao.customPay.CPayServiceRes;
import com.custom.android.app2pay.dao.customPay.Constants;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.google.gson.Gson;

/**
 * Receives the response of the payment service and forwards the result
 * to the registered payment callback.
 */
public class CPayResponseActivity extends Activity {
    /**
     * Lock shared with ReceiptPrintTask and ReceiptWaitNotifier; the notifier skips notifying
     * while it is null.
     */
    public static Object mutexBufferReceipt=null;
    /**
     * When true, ReceiptPrintTask prints without waiting; the task resets it to false each time it
     * runs.
     */
    public static boolean alreadyAfterScn=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_pay_response);
        Intent intent = getIntent();

        if (intent.getAction().equals(Intent.ACTION_VIEW) && intent.hasExtra("requestData")) {
            String responseData = intent.getStringExtra("requestData");

            try {
                // Parsed as the base type only to read the command type; payment, void and refund
                // replies are parsed again below as Payment.
                CPayServiceRes.Base resBase =  new Gson().fromJson(responseData, CPayServiceRes.Base.class);
                if (resBase.getCommandType().equals(Constants.OperationType.PAYMENT.getValue()) ||
                        resBase.getCommandType().equals(Constants.OperationType.VOID.getValue()) ||
                        resBase.getCommandType().equals(Constants.OperationType.REFUND.getValue())) {

                    CPayServiceRes.Payment resPayment =  new Gson().fromJson(responseData, CPayServiceRes.Payment.class);
                    if (resPayment.getReceipt()!=null && resPayment.getReceipt().getRows()!=null && resPayment.getReceipt().getRows().size()>0) {

                        final Handler scnDelayedTs= new Handler(Looper.getMainLooper());
                        final ReceiptWaitNotifier scnDelayed= new ReceiptWaitNotifier();
                        // Void and refund replies start a print thread here; payment replies do
                        // not.
                        if (!resBase.getCommandType().equals(Constants.OperationType.PAYMENT.getValue())) {
                            Thread scnPrinter = new Thread(new ReceiptPrintTask(resBase, scnDelayedTs, scnDelayed, resPayment));
                            scnPrinter.start();
                        }
                        // With the force flag set, the notifier fires after 10 ms instead of 10000
                        // ms, and the flag is cleared so it covers one reply only.
                        if (StaticState.app2Payment.isForcePaymentWOTicket()) {
                            scnDelayedTs.postDelayed(scnDelayed, 10);
                            StaticState.app2Payment.setForcePaymentWOTicket(false);
                        } else {
                            scnDelayedTs.postDelayed(scnDelayed, 10000);
                        }
                    }

                    // The processed flag is set before the callback runs, so a repeated reply
                    // cannot report again while the flag stays set; success is true only when the
                    // result equals the PERFORMED value.
                    if (StaticState.app2Payment!=null && StaticState.app2Payment.getPaymentResult()!= null) {
                        if (!StaticState.app2Payment.isAlreadyProcessed()) {
                            StaticState.app2Payment.setAlreadyProcessed(true);
                            StaticState.app2Payment.getPaymentResult().onPaymentCompleted(resPayment.getResult().equals(Constants.ResultType.PERFORMED.getValue()), resPayment);
                        }
                    }
                } else {
                    if (StaticState.app2Payment != null && StaticState.app2Payment.getPaymentResult() != null) {
                        // Payment aborted
                        if (!StaticState.app2Payment.isAlreadyProcessed()) {
                            StaticState.app2Payment.setAlreadyProcessed(true);
                            StaticState.app2Payment.getPaymentResult().onPaymentCompleted(false, null);
                        }
                    }
                }

            } catch (Exception e) {
                // Parse errors, or a missing command type or result, escape wrapped in a
                // RuntimeException, and finish is then not reached.
                throw new RuntimeException(e);
            }
        }
        finish();
    }

}
