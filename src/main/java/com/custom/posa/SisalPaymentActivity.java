/*
 * Runs a SisalPay collection for the amount passed in. A Handler-driven PollingTask keeps posting
 * a TransactionList request, and its callback hands each reply to the UI thread. The cashier's
 * accept and reject taps each post their own request built by newRequest. Every request carries
 * the licence id and the device id, with encryption taken from the settings at the moment it is
 * built. A successful accept adds the amount to the SisalPay payment of the current receipt, drops
 * the row and lowers totalAmount, and closes the screen when an accepted amount equals what was
 * still due. onDestroy stops the polling and releases every request still held.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.dao.SisalPay.AdapterTransactionSisal;
import com.custom.posa.dao.SisalPay.SisalAcceptPaymentResponse;
import com.custom.posa.dao.SisalPay.SisalBaseResponse;
import com.custom.posa.dao.SisalPay.SisalPendingTransaction;
import com.custom.posa.dao.SisalPay.SisalRejectPaymentResponse;
import com.custom.posa.dao.SisalPay.SisalTransactionListResponse;
import com.custom.posa.utils.Converti;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import unnamed.JsonUtils;

/**
 * SisalPay payment (OtherPaymentsActivity, extra "totale"): polls the server for the pending
 * transactions of this device and lets the cashier accept or decline them; accepted amounts go to
 * the SisalPay payment of the current receipt until the total is covered. Server requests follow
 * the LinkDevice request of SisalpaySettingsActivity (same device id, crypto key of feature 106).
 */
public class SisalPaymentActivity extends CudroidActivity {

    public TextView totalLabel;
    public TextView statusText;
    /** Amount still due; each accepted transaction lowers it and the screen closes at zero. */
    public double totalAmount = 0;
    /**
     * Amount of the transaction being accepted, in currency units; each accept call overwrites it.
     */
    public double paymentAmount = 0;
    /**
     * Pending transactions behind the list adapter; the adapter is told to redraw after each
     * removal.
     */
    public ArrayList<SisalPendingTransaction> transactions = new ArrayList<>();
    /** Size of the last pending list shown, to redraw only when it changes. */
    public int transactionCount = 0;
    /** Set when the server had no pending transaction: polling stops until the status is tapped. */
    public boolean pollingPaused = false;
    /**
     * Copied from the settings by each newRequest call and then used by accept and reject for
     * their transactionId parameter, so it is only read after newRequest has run.
     */
    public boolean cryptoEnabled = false;
    /**
     * Licence id and the key of feature 106 are read once in onCreate and reused by every request.
     */
    public String licenseId;
    public String cryptoKey;
    /**
     * Bound to the looper of the thread constructing the activity, so the posted polling runnable
     * runs on the main thread.
     */
    public Handler handler = new Handler();
    public PollingTask pollingTask;
    /**
     * Latest accept and reject requests, kept so onDestroy can release them; each new call
     * replaces the previous one.
     */
    public SisalUtils acceptRequest, rejectRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same screen as the Satispay payment: total still due and the pending transactions.
        setContentView(R.layout.activity_satispay);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        licenseId = SecureKeyClass.getIDLic();
        cryptoKey = SecureKeyClass.getFeatureDataField(106);
        // The amount to collect arrives in the "totale" extra; the label below shows it rounded,
        // with the currency symbol.
        totalAmount = getIntent().getExtras().getDouble("totale");

        totalLabel = (TextView) findViewById(R.id.textTotaleDaPagare);
        totalLabel.setText(Converti.ArrotondaEccesso(totalAmount) + " " + StaticState.Impostazioni.getSimboloValuta());

        LinearLayout listLayout = (LinearLayout) findViewById(R.id.pagamenti_listview);
        listLayout.setVisibility(View.VISIBLE);
        statusText = new TextView(this);
        // Inserted at index 0 so the status line sits above the other children of the list
        // container.
        listLayout.addView(statusText, 0);
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a paused poll is restarted; a tap while polling is running posts nothing,
                // so a second polling chain is not started.
                if (pollingPaused) {
                    pollingPaused = false;
                    handler.post(pollingTask.pollingTask);
                }
            }
        });

        ((ListView) findViewById(R.id.listTransactions)).setAdapter(new AdapterTransactionSisal(this, R.layout.transaction_layout_new, transactions, null, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each row's buttons carry their transaction as tag; reject and accept
                        // ignore a null one.
                        reject((SisalPendingTransaction) v.getTag());
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accept((SisalPendingTransaction) v.getTag());
                    }
                }, this));

        // Posted at once, so the first list request goes out as soon as the screen opens.
        pollingTask = new PollingTask(this, handler);
        handler.post(pollingTask.pollingTask);
    }

    /**
     * Builds a POST to the configured server URL plus the function name and sets up the crypto
     * with the feature key. It adds the licence id without the crypto flag and the device id with
     * it. Callers add their own parameters and then call executePOST; the callback reads the
     * status and body from the returned request.
     */
    public final SisalUtils newRequest(String function, Callable<Void> callBack) {
        cryptoEnabled = StaticState.Impostazioni.sisalpayCrypto;
        SisalUtils request = new SisalUtils(new ArrayList(), StaticState.Impostazioni.sisalpayURLServer + function, callBack, null, null, cryptoEnabled);
        request.createCrypto(cryptoKey, this);
        request.addParameterToPOST("clientLicenseId", licenseId);
        request.addParameterToPOST("deviceId", "CUSTOM-" + licenseId, cryptoEnabled);
        return request;
    }

    /**
     * Accepts a transaction that does not exceed the amount still due.
     */
    public final void accept(final SisalPendingTransaction trans) {
        // A row without a transaction id is ignored: no request and no message.
        if (trans == null || trans.getTransactionId() == null)
            return;
        // Amount is in cents: 1250 becomes 12.50.
        paymentAmount = trans.getAmount() / 100.0;
        // Copied into a final local so the reply is credited with this transaction's amount even
        // if another accept changes paymentAmount meanwhile.
        final double amount = paymentAmount;
        // Worked case: 10.00 still due and a 1250-cent transaction give 12.50, above the due
        // amount, so an error dialog is shown and nothing is sent.
        if (paymentAmount > totalAmount) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(R.string.Errore);
            alertDialog.setMessage(getResources().getString(R.string.Valore_Pagamento_Superiore));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.OK), new DismissClickListener());
            alertDialog.show();
            return;
        }
        // One-element array so the callback, created inside the same expression, can reach the
        // request it belongs to once request[0] is set.
        final SisalUtils[] request = new SisalUtils[1];
        acceptRequest = request[0] = newRequest("AcceptPayment", new Callable<Void>() {
            @Override
            public Void call() {
                // A status other than 200 gives a null response, which showError turns into the
                // communication error text.
                SisalBaseResponse response = request[0].getStatusHTTP() == 200
                        ? (SisalBaseResponse) JsonUtils.parseJsonGson(request[0].getMessageResult(), SisalAcceptPaymentResponse.class) : null;
                if (response != null && response.getError() == 0) {
                    // Adds to the SisalPay amount already on the receipt rather than replacing it,
                    // so several accepted transactions can cover one total.
                    StaticState.ScontrinoCorrente.pagamento.setPagamentoSisalpay(StaticState.ScontrinoCorrente.pagamento.getPagamentoSisalpay() + amount);
                    removeTransaction(trans);
                    Custom_Toast.makeText(getApplicationContext(), R.string.transactions_accepted, Custom_Toast.LENGTH_LONG).show();
                    // An exact match closes the screen. Otherwise the remainder is rounded and
                    // shown: 20.00 due and 12.50 accepted leave 7.50.
                    if (amount == totalAmount) {
                        finish();
                    } else {
                        totalAmount = Converti.arrotonda(totalAmount - amount);
                        totalLabel.setText(Converti.ArrotondaEccessoCustomSep(totalAmount) + " " + StaticState.Impostazioni.getSimboloValuta());
                    }
                } else {
                    showError(response);
                }
                return null;
            }
        });
        acceptRequest.addParameterToPOST("transactionId", trans.getTransactionId(), cryptoEnabled);
        acceptRequest.executePOST(this);
    }

    public final void reject(final SisalPendingTransaction trans) {
        if (trans == null || trans.getTransactionId() == null)
            return;
        // The callback reads status and body through the rejectRequest field.
        rejectRequest = newRequest("RejectPayment", new Callable<Void>() {
            @Override
            public Void call() {
                SisalBaseResponse response = rejectRequest.getStatusHTTP() == 200
                        ? (SisalBaseResponse) JsonUtils.parseJsonGson(rejectRequest.getMessageResult(), SisalRejectPaymentResponse.class) : null;
                if (response != null && response.getError() == 0) {
                    // A declined transaction leaves totalAmount and the receipt untouched; only
                    // its row goes.
                    removeTransaction(trans);
                    Custom_Toast.makeText(getApplicationContext(), R.string.transactions_declined, Custom_Toast.LENGTH_LONG).show();
                } else {
                    showError(response);
                }
                return null;
            }
        });
        rejectRequest.addParameterToPOST("transactionId", trans.getTransactionId(), cryptoEnabled);
        rejectRequest.executePOST(this);
    }

    /**
     * Removes the row by equality, keeps transactionCount at the size of the list now shown, then
     * redraws the list.
     */
    public final void removeTransaction(SisalPendingTransaction trans) {
        transactions.remove(trans);
        transactionCount = transactions.size();
        ((AdapterTransactionSisal) ((ListView) findViewById(R.id.listTransactions)).getAdapter()).notifyDataSetChanged();
    }

    public final void showError(SisalBaseResponse response) {
        // A null response means no usable reply and gives the generic communication text;
        // otherwise the server's code and description are shown.
        Custom_Toast.makeText(getApplicationContext(), response != null ? "Err: " + response.getError() + " " + response.getErrorDescription()
                : getResources().getString(R.string.WRONG_COMUNICATION), Custom_Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        // Removes any queued poll first, so no new request starts while the held requests are
        // released.
        handler.removeCallbacks(pollingTask.pollingTask);
        if (pollingTask.request != null)
            pollingTask.request.destroy();
        if (acceptRequest != null)
            acceptRequest.destroy();
        if (rejectRequest != null)
            rejectRequest.destroy();
        super.onDestroy();
    }

    /**
     * Closes the screen without touching the payment; amounts already accepted stay on the
     * receipt.
     */
    public void chiudi(View v) {
        finish();
    }

    /**
     * Asks the server for the pending transactions; TransactionListUpdater shows them and
     * schedules the next request.
     */
    public static final class PollingTask {
        public final SisalPaymentActivity activity;
        public final Handler handler;
        /**
         * The current list request: the callback reads its status and body, and onDestroy releases
         * it.
         */
        public SisalUtils request;
        /**
         * Posted by the handler both at start and when the paused status line is tapped.
         */
        public final Runnable pollingTask = new Runnable() {
            @Override
            public void run() {
                poll();
            }
        };

        public PollingTask(SisalPaymentActivity activity, Handler handler) {
            this.activity = activity;
            this.handler = handler;
        }

        /**
         * Each poll builds a new request, replacing the previous one in the request field.
         */
        public final void poll() {
            request = activity.newRequest("TransactionList", new TransactionListCallback(this));
            request.executePOST(activity);
        }

        /**
         * Turns the list reply into either TransactionListUpdater or PollingErrorRunnable, both
         * run on the UI thread.
         */
        public static final class TransactionListCallback implements Callable<Void> {
            public final PollingTask owner;

            public TransactionListCallback(PollingTask owner) {
                this.owner = owner;
            }

            @Override
            public Void call() {
                SisalTransactionListResponse response = owner.request.getStatusHTTP() == 200
                        ? (SisalTransactionListResponse) JsonUtils.parseJsonGson(owner.request.getMessageResult(), SisalTransactionListResponse.class) : null;
                // A missing response becomes an error response whose code is the HTTP status, for
                // example 500 with the communication message. A 200 reply that yields no object
                // gets code 200.
                if (response == null) {
                    response = new SisalTransactionListResponse();
                    response.setError(owner.request.getStatusHTTP());
                    response.setErrorDescription(owner.activity.getResources().getString(R.string.WRONG_COMUNICATION));
                }
                if (response.getError() == 0)
                    owner.activity.runOnUiThread(new TransactionListUpdater(this, response));
                else
                    owner.activity.runOnUiThread(new PollingErrorRunnable(this, response));
                return null;
            }
        }
    }
}
