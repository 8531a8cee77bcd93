/*
 * Shows pending Satispay transactions against the receipt's remaining total and lets the operator
 * accept or decline each one. onCreate reads the license, feature data and the KAuth, KSess and
 * totale extras, and loads the handshake from file. It then starts a background thread that posts
 * GetPendingTransactions, waits for the reply, merges new items into the list on the UI thread,
 * and pauses a second before the next request. The row listeners post ChangeTransactionStatus with
 * the handshake fields. An accepted transaction adds its amount to the receipt's Satispay payment
 * and lowers the remaining total, closing the screen once it is fully covered. The closing flag,
 * set by back press or onDestroy, ends the polling loop.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.posa.dao.Satispay.AdapterTransactionSatis;
import com.custom.posa.dao.Satispay.SatispayBusinessTransaction;
import com.custom.posa.dao.Satispay.SatispayHandshakeResponse;
import com.custom.posa.dao.Satispay.SatispayTransListResponse;
import com.custom.posa.dao.Satispay.SatispayTransactionResponse;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import com.custom.posa.DismissClickListener;

public class SatispayActivity extends CudroidActivity {

    public ListView transactionList;
    public TextView totalLabel;
    /**
     * Remaining amount to collect, in currency units. It starts from the "totale" extra and
     * shrinks by each accepted transaction.
     */
    public double totalAmount = 0;
    /**
     * Amount of the last tapped accept row, compared against totalAmount before anything is sent.
     */
    public double paymentAmount = 0;
    public int selectedIndex = -1;
    public ArrayList<SatispayBusinessTransaction> transactions;
    /**
     * Re-read from settings before each request, so every request uses the current encryption
     * setting.
     */
    public boolean cryptoEnabled = false;
    /**
     * The sequence number and user key id come from the file read in onCreate. KAuth and KSess are
     * then replaced by the intent extras.
     */
    public SatispayHandshakeResponse handshake;
    public String licenseId;
    public String authKey;
    public String sessionKey;
    public String featureData;
    /**
     * Read by the polling thread after each response. When it is true, the loop clears it and
     * returns.
     */
    public boolean closing=false;

    @Override
    public void onBackPressed(){
        // Set before super so the polling thread stops after its current request completes.
        closing=true;
        super.onBackPressed();
    }

    /**
     * The most recent request of each kind, kept as fields so onDestroy can destroy whichever ones
     * exist.
     */
    public SatisUtils pendingRequest, declineRequest, acceptRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satispay);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The feature data field is passed to createCrypto on every request this screen makes.
        licenseId= SecureKeyClass.getIDLic();
        featureData = SecureKeyClass.getFeatureDataField(103);

        // The intent must carry extras. getExtras() returns null without them, so these lines
        // would throw.
        authKey = getIntent().getExtras().getString("KAuth");
        sessionKey = getIntent().getExtras().getString("KSess");
        totalAmount = getIntent().getExtras().getDouble("totale");

        totalLabel = ((TextView) findViewById(R.id.textTotaleDaPagare));
        totalLabel.setText(Converti.ArrotondaEccesso(totalAmount)+" "+StaticState.Impostazioni.getSimboloValuta());

        transactionList = (ListView)findViewById(R.id.listTransactions);

        transactions = new ArrayList<>();
        // The adapter is backed by the transactions list, so items the polling thread adds through
        // the adapter show here. Of the listeners, the first does nothing, the second declines
        // (state "1") and the third accepts (state "0").
        AdapterTransactionSatis adptTrans = new AdapterTransactionSatis(
                this,
                R.layout.transaction_layout_new,
                transactions,
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each row view carries its transaction as its tag. Rows already marked
                        // ACCEPTED are ignored.
                        SatispayBusinessTransaction trans = (SatispayBusinessTransaction)v.getTag();
                        if(trans.State.equals("ACCEPTED"))
                            return;

                        // No request is sent without a consumer id and a transaction id. The
                        // consumer id is only checked here; it is not posted.
                        if(trans.Consumer==null || trans.Consumer.Id==null || trans.TransactionId==null)
                            return;

                        cryptoEnabled = StaticState.Impostazioni.satispayCrypto;

                        // The callback handles only HTTP 200. Within that, ErrorCode 0 means
                        // success. Any other status produces no message.
                        declineRequest=new SatisUtils(new ArrayList<>(), StaticState.Impostazioni.satispayURLServer+"ChangeTransactionStatus",
                                new Callable() {
                                    @Override
                                    public Object call() {
                                        if(declineRequest.getStatusHTTP()==200){
                                            Gson gson = new Gson();
                                            SatispayTransactionResponse response = gson.fromJson(declineRequest.getMessageResult(), SatispayTransactionResponse.class);
                                            if(response!=null && response.ErrorCode==0){
                                                Custom_Toast.makeText(getApplicationContext(),R.string.transactions_declined,Custom_Toast.LENGTH_LONG).show();
                                            }else{
                                                Custom_Toast.makeText(getApplicationContext(),response!=null?"Err: "+response.ErrorCode+" "+response.ErrorDescription:"Error generic",Custom_Toast.LENGTH_LONG).show();
                                            }
                                        }
                                        return null;
                                    }
                                }, null, null,cryptoEnabled);
                        // All three requests follow the same order: createCrypto, then the
                        // parameters, then executePOST.
                        declineRequest.createCrypto(featureData,SatispayActivity.this);
                        declineRequest.addParameterToPOST("clientLicenseId",licenseId);
                        declineRequest.addParameterToPOST("sequenceNumber",""+ handshake.SequenceNumber);
                        // Only userKeyId, kAuth and transactionId pass the crypto flag. License,
                        // sequence number and state are added without it.
                        declineRequest.addParameterToPOST("userKeyId",""+ handshake.UserKeyId, cryptoEnabled);
                        declineRequest.addParameterToPOST("kAuth",""+ handshake.KAuth, cryptoEnabled);
                        declineRequest.addParameterToPOST("transactionId",""+ trans.TransactionId,cryptoEnabled);
                        // "1" declines the transaction, while the accept listener sends "0".
                        declineRequest.addParameterToPOST("state","1");
                        declineRequest.executePOST();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final SatispayBusinessTransaction trans = (SatispayBusinessTransaction)v.getTag();
                        if(trans.State.equals("ACCEPTED"))
                            return;
                        // Amount arrives in cents, so 1250 becomes 12.50.
                        final double amount = trans.Amount/100.0;
                        paymentAmount = amount;
                        // Example: with 10.00 remaining, a 12.50 transaction shows the error
                        // dialog and no request is sent.
                        if( paymentAmount> totalAmount) {
                            AlertDialog alertDialog = new AlertDialog.Builder(SatispayActivity.this).create();
                            alertDialog.setTitle(R.string.Errore);
                            alertDialog.setMessage(getResources().getString(R.string.Valore_Pagamento_Superiore));
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.OK), new DismissClickListener());
                            alertDialog.show();
                            return;
                        }

                        if(trans.Consumer==null || trans.Consumer.Id==null || trans.TransactionId==null)
                            return;

                        cryptoEnabled = StaticState.Impostazioni.satispayCrypto;

                        // The one-element array lets the callback read the request it is being
                        // passed to, because a local variable cannot be referenced in its own
                        // initializer.
                        final SatisUtils[] request = new SatisUtils[1];
                        request[0] = acceptRequest=new SatisUtils(new ArrayList<>(), StaticState.Impostazioni.satispayURLServer+"ChangeTransactionStatus",
                                new Callable() {
                                    @Override
                                    public Object call() {
                                        if(request[0].getStatusHTTP()==200){
                                            Gson gson = new Gson();
                                            SatispayTransactionResponse response = gson.fromJson(request[0].getMessageResult(), SatispayTransactionResponse.class);
                                            if(response!=null && response.ErrorCode==0){
                                                // On success the amount is added to the receipt's
                                                // Satispay payment. The row is marked ACCEPTED so
                                                // later taps on it are ignored.
                                                StaticState.ScontrinoCorrente.pagamento.setPagamentoSatispay(StaticState.ScontrinoCorrente.pagamento.getPagamentoSatispay()+amount);
                                                trans.State = "ACCEPTED";
                                                Custom_Toast.makeText(getApplicationContext(),R.string.transactions_accepted,Custom_Toast.LENGTH_LONG).show();
                                                // Example: remaining 30.00, accepting 12.50 leaves
                                                // 17.50 and updates the label. A later 17.50
                                                // transaction then equals the remainder and finishes
                                                // the screen.
                                                if(amount==totalAmount)
                                                    finish();
                                                else{
                                                    totalAmount-=amount;
                                                    // The remainder is rounded after subtraction, before
                                                    // it is displayed and compared against the next
                                                    // accepted amount.
                                                    totalAmount = Converti.arrotonda(totalAmount);
                                                    totalLabel.setText(Converti.ArrotondaEccessoCustomSep(totalAmount)+" "+StaticState.Impostazioni.getSimboloValuta());
                                                }
                                            }else{
                                                Custom_Toast.makeText(getApplicationContext(),response!=null?"Err: "+response.ErrorCode+" "+response.ErrorDescription:"Error generic",Custom_Toast.LENGTH_LONG).show();
                                            }
                                        }
                                        return null;
                                    }
                                }, null, null,cryptoEnabled);
                        acceptRequest.createCrypto(featureData,SatispayActivity.this);
                        acceptRequest.addParameterToPOST("clientLicenseId",licenseId);
                        acceptRequest.addParameterToPOST("sequenceNumber",""+ handshake.SequenceNumber);
                        acceptRequest.addParameterToPOST("userKeyId",""+ handshake.UserKeyId, cryptoEnabled);
                        acceptRequest.addParameterToPOST("kAuth",""+ handshake.KAuth, cryptoEnabled);
                        acceptRequest.addParameterToPOST("transactionId",""+ trans.TransactionId,cryptoEnabled);
                        acceptRequest.addParameterToPOST("state","0");
                        acceptRequest.executePOST();
                    }
                },
                this);
        transactionList.setAdapter(adptTrans);

        handshake = new SatispayHandshakeResponse();
        handshake.readFromFile();
        handshake.KAuth = authKey;
        handshake.KSess = sessionKey;

        ((LinearLayout)findViewById(R.id.pagamenti_listview)).setVisibility(View.VISIBLE);
        // The lock is shared by the polling thread and each request's callback. The callback sets
        // the per-iteration done flag under this lock and notifies.
        final Object lock = new Object();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass sends one request, waits for its callback, checks closing, then sleeps
                // a second before the next pass.
                while (true) {
                    cryptoEnabled = StaticState.Impostazioni.satispayCrypto;
                    final boolean[] done = new boolean[1];
                    // A new request is built on every pass, and pendingRequest always points to
                    // the latest one, which is what onDestroy destroys.
                    pendingRequest = new SatisUtils(new ArrayList<>(), StaticState.Impostazioni.satispayURLServer + "GetPendingTransactions",
                            new Callable() {
                                @Override
                                public Object call() {
                                    if (pendingRequest.getStatusHTTP() == 200) {
                                        Gson gson = new Gson();
                                        final SatispayTransListResponse response = gson.fromJson(pendingRequest.getMessageResult(), SatispayTransListResponse.class);
                                        if (response != null && response.ErrorCode == 0) {
                                            // Adapter changes are posted to the UI thread because
                                            // this callback is not guaranteed to run on it.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Only items whose TransactionId is not already in
                                                    // the adapter are added. Existing rows, including
                                                    // accepted ones, are kept as they are. Example:
                                                    // adapter {A, B} and response {B, C} gives {A, B,
                                                    // C}.
                                                    for (int i = 0; i < response.TransactionList.ItemsList.size(); i++) {
                                                        boolean stillAlive = false;
                                                        for (int j = 0; j < ((AdapterTransactionSatis) transactionList.getAdapter()).getCount(); j++) {
                                                            SatispayBusinessTransaction t = ((AdapterTransactionSatis) transactionList.getAdapter()).getItem(j);
                                                            // The comparison is null-safe. Two null ids count as
                                                            // the same transaction.
                                                            if (t.TransactionId == null ? response.TransactionList.ItemsList.get(i).TransactionId == null : t.TransactionId.equals(response.TransactionList.ItemsList.get(i).TransactionId)) {
                                                                stillAlive = true;
                                                                break;
                                                            }
                                                        }
                                                        if (!stillAlive) {
                                                            ((AdapterTransactionSatis) transactionList.getAdapter()).add(response.TransactionList.ItemsList.get(i));
                                                        }
                                                    }
                                                }
                                            });
                                        } else {
                                            // A null or failed response is reported as a toast.
                                            // Polling still continues.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    String err = "Error: Response is empty";
                                                    if (response != null) {
                                                        err = "Err: " + response.ErrorCode + " " + response.ErrorDescription;
                                                    }
                                                    Custom_Toast.makeText(SatispayActivity.this, err, Custom_Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }
                                    }
                                    // This is reached for every HTTP status, so the waiting thread
                                    // is released even when the response is not 200.
                                    synchronized (lock){
                                        done[0] = true;
                                        lock.notify();
                                    }
                                    return null;
                                }
                            },
                            null, null,cryptoEnabled);
                    pendingRequest.createCrypto(featureData,SatispayActivity.this);
                    pendingRequest.addParameterToPOST("clientLicenseId", licenseId);
                    pendingRequest.addParameterToPOST("sequenceNumber", "" + handshake.SequenceNumber);
                    pendingRequest.addParameterToPOST("userKeyId", "" + handshake.UserKeyId, cryptoEnabled);
                    pendingRequest.addParameterToPOST("kAuth", "" + handshake.KAuth, cryptoEnabled);
                    // The device and application fields are sent as empty strings.
                    pendingRequest.addParameterToPOST("deviceInfo", "");
                    pendingRequest.addParameterToPOST("softwareHouse", "");
                    pendingRequest.addParameterToPOST("applicationName", "");
                    pendingRequest.addParameterToPOST("applicationVersion", "");
                    pendingRequest.addParameterToPOST("trackingCode", "");
                    pendingRequest.executePOST();
                    try {
                        // The while loop covers both a callback that finished before wait began
                        // (done already true) and spurious wakeups.
                        synchronized (lock){
                            while (!done[0])
                                lock.wait();
                        }
                    } catch (InterruptedException e) {
                        // An interruption clears closing, so the loop carries on to another
                        // request instead of returning.
                        closing=false;
                    }
                    // The flag is cleared before returning.
                    if(closing) {
                        closing = false;
                        return;
                    }
                    try {
                        // Pause between polls. Any exception thrown here is ignored and the loop
                        // continues.
                        Thread.sleep(1000);
                    } catch (Exception e) {

                    }
                }
            }
        }).start();

    }

    @Override
    public void onDestroy() {
        // Setting closing lets the polling thread return after its pending wait. The requests that
        // exist are then destroyed.
        closing=true;
        if(pendingRequest!=null)
            pendingRequest.destroy();
        if(declineRequest!=null)
            declineRequest.destroy();
        if(acceptRequest!=null)
            acceptRequest.destroy();
        super.onDestroy();
    }

    /**
     * Takes a View so it can act as a click handler. It closes the screen, and polling stops
     * through onDestroy.
     */
    public void chiudi(View v){
        finish();
    }

}
