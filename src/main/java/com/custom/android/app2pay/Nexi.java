/*
 * Drives card payments and voids through an external payment activity, and produces their receipts
 * through a bound receipt printing service. onStartActivity binds the service, and the
 * ServiceConnection stores the binder and interface in fields that onActivityResult reads later;
 * onStopActivity unbinds it. payCard and payVoid launch activities with request codes 2012 and
 * DISPLAY_PAYMENT_REQUEST. onActivityResult dispatches on those codes: for a payment it serializes
 * each transaction to JSON, asks the service for a receipt, converts the returned lines into the
 * app's print models and reports through paymentResult on the UI thread. printedCount is shared
 * between the transaction loop and the receipt callbacks to detect the last transaction of a
 * completed payment.
 */
package com.custom.android.app2pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.loader.content.CursorLoader;

import co.belvino.api.model.Card;
import co.belvino.api.model.CardType;
import co.belvino.api.model.FundingSource;
import co.belvino.api.model.Transaction;
import co.belvino.api.model.TransactionStatus;
import co.belvino.os.contentproviders.orders.transactions.TransactionsColumns;
import co.belvino.os.contentproviders.orders.transactions.TransactionsCursor;
import co.belvino.os.model.Payment;
import co.belvino.os.model.PaymentStatus;
import co.belvino.os.model.BelvinoError;
import co.belvino.os.model.PrintedReceipt;
import co.belvino.os.model.PrintedReceiptLine;
import co.belvino.os.model.PrintedReceiptV2;
import co.belvino.os.services.v1.IBelvinoReceiptPrintingService;
import co.belvino.os.services.v1.IBelvinoReceiptPrintingServiceGenReceiptListener;

import com.custom.android.app2pay.dao.customPay.CPayServiceRes;
import com.custom.android.app2pay.dao.customPay.Constants;
import com.custom.android.app2pay.dao.customPay.Result;
import com.custom.android.app2pay.dao.nexi.PaymentResult;
import com.custom.posa.Custom_Toast;
import com.custom.posa.Database.DbManager;
import com.custom.posa.R;
import com.custom.posa.StaticState;
import com.custom.posa.payments.dao.POS_CONNECTOR_PRN_TYPE_ENUM;
import com.custom.printing.dao.CPayPrint;
import com.custom.printing.dao.CPayPrintReceipt;
import com.custom.printing.dao.CPayPrintingItem;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import unnamed.PaymentCallbackRunnable;
import unnamed.ReceiptPrintedRunnable;
import unnamed.PaymentCompletedRunnable;

/**
 * Wraps the Belvino payment activity and the Nexi receipt printing service: it starts payments and
 * voids, and turns activity results into receipts, toasts and paymentResult callbacks.
 */
public class Nexi {
    /**
     * Request code that payVoid uses for the display-payment activity; onActivityResult matches it
     * to find voided transactions to print.
     */
    public static final int DISPLAY_PAYMENT_REQUEST    = 12345;
    /**
     * Compared with StaticState.Impostazioni.InvoiceSender in payCard, where only
     * INVOICE_MODE_EMAIL has its own case, so printer mode and any unknown value take the default
     * branch.
     */
    public static final int INVOICE_MODE_PRINTER       = 0;
    public static final int INVOICE_MODE_EMAIL         = 1;
    /**
     * Status that payVoid requires on the newest stored transaction before it opens the
     * display-payment activity; any other status only shows the void error toast.
     */
    public static final String TRANSACTION_CAPTURED   = "C";

    /**
     * The same instance is passed to bindService and unbindService, so the unbind matches the
     * bind.
     */
    private ServiceConnection nexiReceiptConnection;
    /**
     * Null until onServiceConnected runs and again after a disconnection, so onActivityResult
     * checks it before each use.
     */
    private IBelvinoReceiptPrintingService nexiReceiptService;
    /**
     * Raw binder kept from the connection; onServiceDisconnected does not clear it, so
     * onActivityResult can rebuild the interface from it.
     */
    private IBinder serviceConnectionBK;
    /**
     * 1-based position of the transaction being handled within the current payment result. It is
     * reset to 1 per result and advanced once per transaction, in the loop or in the receipt
     * callback, so equality with the transaction count marks the last one.
     */
    private int printedCount;
    /**
     * Derived from the funding source of the last transaction examined in onActivityResult, and
     * reset to CREDIT_CARD at the start of each result.
     */
    private NexiCardType cardType;
    /**
     * While this is null, onActivityResult posts no payment or receipt callbacks at all.
     */
    public App2Pay.PaymentResult paymentResult;

    public static final String NEXIPKG            = "co.nexi";
    public static final String NEXICLASS          = "co.nexi.poyntservice.TransactionReceiptService";

    /**
     * Only the constructor sets this, always to true, so isValid returns true for every instance.
     */
    private boolean isAcustomDevice;

    public static String[] NEXI_MODEL = {"belvino-p5", "belvino-p61b", "belvino-pst3"};

    /**
     * Exact, case-sensitive match through List.contains: "belvino-p5" is true, while "Belvino-P5"
     * or "belvino-p5x" are false.
     */
    public static boolean isNexi(String model){
        return Arrays.asList(NEXI_MODEL).contains(model);
    }

    public App2Pay.PaymentResult getPaymentResult() {
        return paymentResult;
    }

    public void setPaymentResult(App2Pay.PaymentResult paymentResult) {
        this.paymentResult = paymentResult;
    }

    public boolean isValid() {
        return this.isAcustomDevice;
    }

    public enum NexiCardType {
        BANCOMAT,
        CREDIT_CARD
    }

    /**
     * Only prepares the ServiceConnection; nothing is bound until onStartActivity is called with a
     * Context.
     */
    public Nexi(){
        isAcustomDevice = true;
        nexiReceiptService = null;
        printedCount = 1;
        nexiReceiptConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

                // Keeps the first interface obtained: a second connect while nexiReceiptService is
                // still set is ignored, and its binder is not stored either.
                if (nexiReceiptService == null) {
                    serviceConnectionBK = iBinder;
                    nexiReceiptService = IBelvinoReceiptPrintingService.Stub.asInterface(iBinder);
                    Log.d("PosA","onServiceConnected: nexiReceipt");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Only the interface is cleared; the binder saved in serviceConnectionBK stays for
                // the retry in onActivityResult.
                nexiReceiptService = null;
                Log.d("PosA","onServiceDisconnected: nexiReceipt");
            }
        };
    }

    /**
     * Dispatches on requestCode: 2012 handles payCard results, DISPLAY_PAYMENT_REQUEST prints
     * receipts for voided transactions, and 2011 checks a recovery action; other codes are
     * ignored. The context must be an Activity, because callbacks are posted through a cast to
     * Activity and runOnUiThread.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data){
        cardType = NexiCardType.CREDIT_CARD;

        if (requestCode == 2012) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentResult result = new PaymentResult();
                // A RESULT_OK with no Intent does nothing, not even a toast.
                if (data != null){
                    Payment payment = (Payment) data.getParcelableExtra("PAYMENT");
                    if (payment != null) {
                        // Reset here so that counting restarts for each payment result.
                        printedCount = 1;
                        for (Transaction nexi : payment.getTransactions()) {
                            // The TypeToken gives Gson the full Transaction type; the JSON reaches
                            // the service as the TRANSACTION extra.
                            final Type transactionType = new TransactionTypeToken().getType();
                            String txnJson = new Gson().toJson(nexi, transactionType);

                            Bundle extras = new Bundle();
                            extras.putString("TRANSACTION", txnJson);
                            // MAESTRO or BANCOMAT gives BANCOMAT, any other card type gives
                            // CREDIT_CARD, and a card with no type gives BANCOMAT. A missing
                            // funding source or card leaves the previous value.
                            FundingSource fs = nexi.getFundingSource();
                            if (fs != null) {
                                Card card = fs.getCard();
                                if (card != null) {
                                    CardType t = card.getType();
                                    if (t !=null) {
                                        switch (t) {
                                            case MAESTRO:
                                            case BANCOMAT:
                                                cardType = NexiCardType.BANCOMAT;
                                                break;
                                            default:
                                                cardType = NexiCardType.CREDIT_CARD;
                                        }
                                    } else
                                        cardType = NexiCardType.BANCOMAT;
                                }
                            }
                            try {
                                // When the interface is missing, up to four attempts rebuild it
                                // from the saved binder. Each attempt runs on a new thread while
                                // this thread blocks until that thread sets done[0].
                                if (nexiReceiptService == null){
                                    // retry obtaining the receipt service from the binder received on connection
                                    try {
                                        // The flag is tested inside the lock and in a loop, so a
                                        // notifyAll that comes before wait() is not lost and
                                        // spurious wakeups just wait again.
                                        final Object lock = new Object();
                                        for(int i=0; i<4; i++) {
                                            // A one-element array, because the lambda may only
                                            // capture effectively final variables but must change
                                            // the flag.
                                            final boolean[] done = {false};
                                            new Thread(() -> {
                                                nexiReceiptService = IBelvinoReceiptPrintingService.Stub.asInterface(serviceConnectionBK);
                                                synchronized (lock) {
                                                    done[0] = true;
                                                    lock.notifyAll();
                                                }
                                            }).start();
                                            synchronized (lock) {
                                                while (!done[0]) {
                                                    lock.wait();
                                                }
                                            }
                                            // Stops as soon as an interface is obtained. If
                                            // serviceConnectionBK is null, asInterface returns
                                            // null and all four attempts run.
                                            if (nexiReceiptService != null) {
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        // go on without the service
                                    }
                                }
                                // Local copy, so the listener below prints through the service
                                // found now even if the field changes later.
                                IBelvinoReceiptPrintingService receiptService = nexiReceiptService;
                                if (receiptService == null) {
                                    Log.d("PosA", "onResultNexi printingService null!!!");
                                    Custom_Toast.makeText(context, context.getResources().getString(R.string.nexi_printer_error), 2000).show();
                                    // Without a service no receipt is made, but the counter still
                                    // advances. Example: in a completed payment with two
                                    // transactions, the first (printedCount 1) posts
                                    // PaymentCallbackRunnable with 1, and the second (printedCount
                                    // 2) reports onPaymentCompleted(true).
                                    if (payment.getTransactions() != null && printedCount == payment.getTransactions().size() && payment.getStatus().equals(PaymentStatus.COMPLETED)) {
                                        if (paymentResult != null) {
                                            Payment finalPayment = payment;
                                            ((Activity) context).runOnUiThread(() -> paymentResult.onPaymentCompleted(true, finalPayment));
                                        }
                                    } else {
                                        if (paymentResult != null) {
                                            ((Activity) context).runOnUiThread(new PaymentCallbackRunnable(1, this, payment));
                                        }
                                    }
                                    printedCount++;
                                    // Skips generateReceipt for this transaction only; the loop
                                    // goes on with the next one.
                                    continue;
                                } else {
                                    Log.d("PosA", "onResultNexi printingService not null");
                                }

                                Payment finalPayment = payment;

                                 // On this path the listener, not the loop, advances printedCount,
                                 // and it posts every callback to the UI thread with
                                 // runOnUiThread.
                                 receiptService.generateReceipt(extras, new IBelvinoReceiptPrintingServiceGenReceiptListener.Stub() {
                                    @Override
                                    public void onReceiptGenerated(PrintedReceiptV2 printedReceiptV2, BelvinoError belvinoError) throws RemoteException
                                    {

                                        // A null receipt only advances the counter: nothing is
                                        // printed, no callback is posted, and belvinoError is not
                                        // read.
                                        if (printedReceiptV2 != null) {
                                            PrintedReceipt pReceipt = new PrintedReceipt();
                                            ArrayList<PrintedReceiptLine> body = new ArrayList<>();

                                            // Each text line becomes three parallel items: a
                                            // centered CPayPrintingItem, a centered ReceiptItem
                                            // with the customer role, and a PrintedReceiptLine for
                                            // the device printer. For example, 20 lines give 20 of
                                            // each.
                                            List<String> lines = printedReceiptV2.convertReceiptToListOfStrings();
                                            ArrayList<CPayPrintingItem> printlinesV1 = new ArrayList<>();
                                            ArrayList<CPayServiceRes.ReceiptItem> rowsV1 = new ArrayList<>();
                                            for (int i = 0; i < lines.size(); i++) {
                                                CPayPrintingItem item = new CPayPrintingItem();
                                                item.setText(lines.get(i));
                                                item.setAlignment(CPayPrintingItem.TEXT_ALIGNMENT_TYPE.CENTER);
                                                printlinesV1.add(item);

                                                CPayServiceRes.ReceiptItem itemV1 = new CPayServiceRes.ReceiptItem();
                                                itemV1.setText(lines.get(i));
                                                itemV1.setAttributes(new String[]{Result.Row.RoleType.CUSTOMER.getValue()});
                                                itemV1.setAlignment(Constants.TextAlignType.CENTER.getValue());
                                                rowsV1.add(itemV1);
                                                PrintedReceiptLine bLine = new PrintedReceiptLine(lines.get(i));
                                                body.add(bLine);
                                            }

                                            // The callbacks receive this PRINT_FROM_SERVICE object
                                            // with both receipt forms attached.
                                            CPayPrint cPayPrint = new CPayPrint();
                                            cPayPrint.type = POS_CONNECTOR_PRN_TYPE_ENUM.PRINT_FROM_SERVICE;
                                            CPayPrintReceipt cPayPrintReceipt = new CPayPrintReceipt();

                                            cPayPrintReceipt.setRows(printlinesV1);

                                            CPayServiceRes.Receipt receiptV1 = new CPayServiceRes.Receipt();

                                            receiptV1.setRows(rowsV1);

                                            cPayPrint.setReceipt(cPayPrintReceipt);
                                            cPayPrint.setReceiptService(receiptV1);

                                            // The shared PaymentResult collects one receipt for
                                            // each transaction whose receipt was generated.
                                            result.addReceipt(cPayPrintReceipt);

                                            pReceipt.setBody(body);

                                            // A new random id for each print request.
                                            final String receiptReferenceId = UUID.randomUUID().toString();

                                            // The device prints here only for payments that are
                                            // neither COMPLETED nor CANCELED, such as AUTHORIZED.
                                            // A completed payment instead hands cPayPrint to
                                            // PaymentCompletedRunnable on its last transaction.
                                            if (finalPayment != null && !finalPayment.getStatus().equals(PaymentStatus.COMPLETED) && !finalPayment.getStatus().equals(PaymentStatus.CANCELED)) {
                                                receiptService.printReceipt(receiptReferenceId, pReceipt, null);
                                                if (paymentResult != null) {
                                                    ((Activity) context).runOnUiThread(new ReceiptPrintedRunnable(Nexi.this, finalPayment, cPayPrint));
                                                }
                                            }
                                            // Because of the count test, only the last transaction
                                            // of a completed payment posts
                                            // PaymentCompletedRunnable.
                                            if (finalPayment != null && finalPayment.getTransactions() != null && printedCount == finalPayment.getTransactions().size() && finalPayment.getStatus().equals(PaymentStatus.COMPLETED)) {
                                                if (paymentResult != null) {
                                                    ((Activity) context).runOnUiThread(new PaymentCompletedRunnable(Nexi.this, finalPayment, cPayPrint));
                                                }
                                            }
                                            printedCount++;
                                        } else {
                                            printedCount++;
                                        }
                                    }
                                });
                            } catch (RemoteException e) {
                                // On a remote failure, the same last-transaction test decides
                                // whether success is reported, and the counter still advances.
                                e.printStackTrace();
                                if (payment.getTransactions() != null && printedCount == payment.getTransactions().size() && payment.getStatus().equals(PaymentStatus.COMPLETED) && paymentResult != null) {
                                    ((Activity) context).runOnUiThread(() -> paymentResult.onPaymentCompleted(true, payment));
                                }
                                printedCount++;
                            }
                        }
                        // The status toast follows the loop whether or not any receipt was
                        // generated; unmatched statuses get the unknown-status text.
                        if(payment.getStatus().equals(PaymentStatus.COMPLETED)) {
                            Custom_Toast.makeText(context, context.getResources().getString(R.string.Payment_Completed), 6000).show();
                        } else if(payment.getStatus().equals(PaymentStatus.AUTHORIZED)) {
                            Custom_Toast.makeText(context, context.getResources().getString(R.string.Payment_Authorized), 6000).show();
                        } else if(payment.getStatus().equals(PaymentStatus.CANCELED)) {
                            Custom_Toast.makeText(context, context.getResources().getString(R.string.Payment_Canceled), 6000).show();
                        } else if(payment.getStatus().equals(PaymentStatus.FAILED)) {
                            Custom_Toast.makeText(context, context.getResources().getString(R.string.Payment_Failed), 6000).show();
                        } else if(payment.getStatus().equals(PaymentStatus.REFUNDED)) {
                            Custom_Toast.makeText(context, context.getResources().getString(R.string.Payment_Refunded), 6000).show();
                        } else if(payment.getStatus().equals(PaymentStatus.VOIDED)) {
                            Custom_Toast.makeText(context, context.getResources().getString(R.string.Payment_Voided), 6000).show();
                        } else {
                            Custom_Toast.makeText(context, context.getResources().getString(R.string.Payment_UnknownStatus), 6000).show();
                        }
                    } else {
                        // Shown for a RESULT_OK whose Intent carries no PAYMENT extra.
                        Custom_Toast.makeText(context, context.getResources().getString(R.string.Payment_MissingResponse), 6000).show();
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Custom_Toast.makeText(context, context.getResources().getString(R.string.Payment_Canceled), 6000).show();
            }
        } else if (requestCode == DISPLAY_PAYMENT_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                Payment payment = (Payment) data
                        .getParcelableExtra("PAYMENT");
                if (payment != null) {
                    // Only transactions already VOIDED get a receipt; the others in the same
                    // payment are skipped.
                    for (Transaction nexi : payment.getTransactions()) {
                        if(nexi.getStatus() == TransactionStatus.VOIDED) {
                            DbManager dbm = new DbManager();
                            dbm.close();
                            // Serialized the same way as in the payment branch;
                            // VoidedTransactionTypeToken also captures Transaction.
                            final Type transactionType2 = new VoidedTransactionTypeToken().getType();
                            String txnJson2 = new Gson().toJson(nexi, transactionType2);

                            Bundle extras = new Bundle();
                            extras.putString("TRANSACTION", txnJson2);
                            try {
                                // Unlike the payment branch, there is no rebuild from the saved
                                // binder: a missing interface only shows the printer error toast.
                                if(nexiReceiptService == null){
                                    Log.d("PosA", "onResultNexi printingService null!!!");
                                    Custom_Toast.makeText(context, context.getResources().getString(R.string.nexi_printer_error), 2000).show();
                                } else {
                                    // PrintReceiptListener prints the generated receipt on this
                                    // same service, and no paymentResult callback is posted for
                                    // voids.
                                    nexiReceiptService.generateReceipt(extras, new PrintReceiptListener(nexiReceiptService));
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 2011) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    // Only the recovery_action extra is read, and the Integer cast requires it to
                    // have been stored as an int.
                    if (data.getExtras().containsKey("recovery_action")) {
                        int action = (Integer) data.getExtras().get("recovery_action");
                        // Values 1 to 4 pass silently; any other value shows the recovery-failure
                        // toast.
                        switch (action) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                // known recovery actions need no message
                                break;

                            default:
                                Custom_Toast.makeText(context, context.getResources().getString(R.string.posprint_err_recovery_failure), 6000).show();
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Must run before onActivityResult can use the receipt service. Binding is asynchronous, so
     * nexiReceiptService stays null until onServiceConnected is called.
     */
    public void onStartActivity(Context context){

        ComponentName comp = new ComponentName(NEXIPKG, NEXICLASS);

        // bind to nexi receipt printing service
        Intent serviceIntent = new Intent();
        serviceIntent.setComponent(comp);
        context.bindService(serviceIntent, nexiReceiptConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Pairs with onStartActivity: unbindService throws IllegalArgumentException for a connection
     * that was never bound, and it does not trigger onServiceDisconnected, so nexiReceiptService
     * keeps its old value.
     */
    public void onStopActivity(Context context){
        context.unbindService(nexiReceiptConnection);
    }

    /**
     * Builds a Payment with a random reference id and multi-tender enabled, and launches the
     * collect-payment activity with request code 2012, whose result onActivityResult handles.
     * totalAmount is passed to setAmount unchanged.
     */
    public void payCard(Activity context, long totalAmount){
        Payment pt = new Payment();
        pt.setReferenceId(UUID.randomUUID().toString());
        // The currency code comes from the default locale's currency instance; an Italy locale,
        // for example, yields EUR.
        pt.setCurrency(NumberFormat.getCurrencyInstance().getCurrency().getCurrencyCode());
        pt.setMultiTender(true);

        pt.setAmount(totalAmount);

        // Any InvoiceSender value except INVOICE_MODE_EMAIL shows the signature and confirmation
        // screens and skips the receipt screen. Email mode only skips the signature screen and
        // leaves the other flags at the Payment defaults.
        switch (StaticState.Impostazioni.InvoiceSender) {
            default:
                pt.setSkipSignatureScreen(false);
                pt.setSkipReceiptScreen(true);
                pt.setSkipPaymentConfirmationScreen(false);
                break;

            case INVOICE_MODE_EMAIL:
                pt.setSkipSignatureScreen(true);
                break;
        }

        Intent intent = new Intent("belvino.intent.action.COLLECT_PAYMENT");
        intent.putExtra("PAYMENT", pt);
        context.startActivityForResult(intent, 2012);
    }

    /**
     * Opens the display-payment activity only for the newest stored transaction, and only if it is
     * captured. Voided transactions then come back through onActivityResult with
     * DISPLAY_PAYMENT_REQUEST.
     */
    public void payVoid(Activity context){
        String select = null;
        Activity a = context;
        CursorLoader cursorLoader = new CursorLoader(
                a,
                TransactionsColumns.CONTENT_URI_TRXN_WITH_AMOUNT_AND_CARD_AND_BUSINESS_ID,
                null, // projection
                select, // selection
                null, // selection args
                "createdat DESC");

        // loadInBackground runs the query on the calling thread. Rows are sorted by createdat
        // descending, so the first row is the latest transaction.
        Cursor c = cursorLoader.loadInBackground();
        c.moveToFirst();
        TransactionsCursor tc = new TransactionsCursor(c);
        // With no rows nothing happens: no activity starts and no toast is shown.
        if (tc.getCount() > 0) {
            String txnId = tc.getTransactionid();
            String txnStatus = tc.getStatus();
            if (txnStatus.equals(TRANSACTION_CAPTURED)){
                Intent intent = new Intent("belvino.intent.action.DISPLAY_PAYMENT");
                intent.putExtra("TRANSACTION_ID", txnId);
                context.startActivityForResult(intent, DISPLAY_PAYMENT_REQUEST);
            } else {
                Custom_Toast.makeText(context, context.getString(R.string.nexi_void_error), 2000).show();
            }
        }
    }

    /**
     * Reports an unsuccessful completion through the given instance's paymentResult, which the
     * caller must have set.
     */
    public static void notifyPaymentNotCompleted(Nexi nexi, Payment payment) {
        nexi.paymentResult.onPaymentCompleted(false, payment);
    }

}
