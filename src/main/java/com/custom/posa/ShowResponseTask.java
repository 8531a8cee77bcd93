/*
 * Reports the outcome of a printer operation to the user. The two success states and
 * PROCEDURA_TERMINATA each get a short toast through the listener's stampaToast. Every other
 * response gets an alert dialog with a close button, using the listener's activity as context.
 */
package com.custom.posa;

import android.app.AlertDialog;

import com.custom.posa.printers.StampanteListener;

public final class ShowResponseTask implements Runnable {
    public final TestEcrPrinterResponseListener listener;
    public final StampanteListener.RispostaStampante response;

    @Override
    public final void run() {
        TestEcrPrinterResponseListener receiver = this.listener;
        StampanteListener.RispostaStampante response = this.response;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(receiver.activity);
        AlertDialog builder = alertDialog.create();
        switch (response) {
            case SUCCESS:
            case CONNESSIONE_SUCCESS:
                receiver.stampaToast(receiver.activity.getString(R.string.operationSUCCESS));
                break;
            case PROCEDURA_TERMINATA:
                receiver.stampaToast(receiver.activity.getString(R.string.operationSENT));
                break;
            default:
                builder.setTitle(R.string.Informazione);
                // The response's getValue is read as a string resource id, so every response that
                // reaches this branch needs a matching resource.
                builder.setMessage(receiver.activity.getResources().getString(response.getValue()));
                // -1 is DialogInterface.BUTTON_POSITIVE, so the close label goes on the positive
                // button.
                builder.setButton(-1, receiver.activity.getResources().getString(R.string.chiudi), new OkClickListener());
                builder.show();
        }
    }

    public ShowResponseTask(TestEcrPrinterResponseListener printerResponseListener, StampanteListener.RispostaStampante rispostaStampante) {
        this.listener = printerResponseListener;
        this.response = rispostaStampante;
    }
}
