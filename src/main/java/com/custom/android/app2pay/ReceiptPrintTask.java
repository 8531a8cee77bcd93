/*
 * Prints the receipt from a payment service reply on a background thread. For a successful
 * payment, when alreadyAfterScn is false, it first blocks on a fresh lock stored in
 * CPayResponseActivity.mutexBufferReceipt. The wait ends when the delayed ReceiptWaitNotifier
 * notifies that lock. It then cancels that post, resets the shared statics and hands the receipt
 * to the print spool.
 */
package com.custom.android.app2pay;

import android.os.Handler;

import com.custom.android.app2pay.dao.customPay.CPayServiceRes;
import com.custom.android.app2pay.dao.customPay.Constants;
import com.custom.android.terminal.TerminalManager;
import com.custom.posa.StaticState;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.payments.dao.POS_CONNECTOR_PRN_TYPE_ENUM;
import com.custom.posa.spool.PrintManagerSpool;
import com.custom.printing.dao.CPayPrint;
import com.google.gson.Gson;

public final class ReceiptPrintTask implements Runnable {
    private final CPayServiceRes.Base base;
    private final Handler handler;
    private final Runnable notifier;
    private final CPayServiceRes.Payment payment;

    @Override
    public final void run() {

        // The wait applies only when the command type is PAYMENT and the command result is exactly
        // SUCCESS; any other reply prints straight away.
        if (!CPayResponseActivity.alreadyAfterScn && base.getCommandType().equals(Constants.OperationType.PAYMENT.getValue()) && base.getCommandResult().equals("SUCCESS")) {
            CPayResponseActivity.mutexBufferReceipt =new Object();
            synchronized (CPayResponseActivity.mutexBufferReceipt) {
                try {
                    CPayResponseActivity.mutexBufferReceipt.wait();
                } catch (InterruptedException e) {}
            }
        }
        // Cancels the notifier post if it has not yet fired, then clears both statics for the next
        // reply.
        handler.removeCallbacks(notifier);
        CPayResponseActivity.alreadyAfterScn = false;
        CPayResponseActivity.mutexBufferReceipt =null;

        CPayPrint cPayPrint=new CPayPrint();
        cPayPrint.type = POS_CONNECTOR_PRN_TYPE_ENUM.PRINT_FROM_SERVICE;
        cPayPrint.setReceiptService(payment.getReceipt());

        DatiStampante ds = new DatiStampante();
        ds.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        ds.porta = StaticState.Impostazioni.Porta_Ecr;
        Scontrino sc = new Scontrino();
        ds.scontrino = sc;
        // The receipt reaches the spool as Gson JSON of a CPayPrint marked PRINT_FROM_SERVICE,
        // inside a new Scontrino addressed to Indirizzo_Ecr and Porta_Ecr.
        sc.posPaymentCustomerSerialized = new Gson().toJson(cPayPrint);

        PrintManagerSpool.getInstance(TerminalManager.main_context.getApplicationContext()).StampaPOSReceipt(ds, null);
    }

    public ReceiptPrintTask(CPayServiceRes.Base base,
                     Handler handler,
                     ReceiptWaitNotifier notifier, CPayServiceRes.Payment payment) {
        this.base = base;
        this.handler = handler;
        this.notifier = notifier;
        this.payment = payment;
    }
}
