/*
 * Run on the UI thread by PrinterResultListener, it turns a printer response into user feedback.
 * Success-type results show a short toast; every other result shows a one-button warning popup.
 */
package com.custom.posa;

import android.app.AlertDialog;

import com.custom.posa.printers.StampanteListener;

public final class PrinterResultDialogRunnable implements Runnable {
    
    public final PrinterResultListener listener;
    public final StampanteListener.RispostaStampante response;
    
    public PrinterResultDialogRunnable(
            PrinterResultListener listener, StampanteListener.RispostaStampante response) {
        this.listener = listener;
        this.response = response;
    }
    
    @Override
    public void run() {
        AlertDialog dlg = new AlertDialog.Builder(this.listener.activity).create();
        switch (this.response) {
            // SUCCESS and CONNESSIONE_SUCCESS share the operationSUCCESS toast, while
            // PROCEDURA_TERMINATA gets operationSENT instead.
            case SUCCESS:
            case CONNESSIONE_SUCCESS:
                this.listener.stampaToast(this.listener.activity.getString(R.string.operationSUCCESS));
                break;
            case PROCEDURA_TERMINATA:
                this.listener.stampaToast(this.listener.activity.getString(R.string.operationSENT));
                break;
            // Any other response is shown as a warning. Its getValue() is used as a string
            // resource id for the popup text, so each such constant must map to a valid resource.
            // The close button uses DismissPrinterResultPopup.
            default:
                CustomDialogs.createDialog1Bt(
                        this.listener.activity,
                        this.listener.activity.getResources().getString(R.string.Attenzione),
                        this.listener.activity.getResources().getString(this.response.getValue()),
                        this.listener.activity.getResources().getString(R.string.chiudi),
                        new DismissPrinterResultPopup());
                break;
        }
    }
    
}
