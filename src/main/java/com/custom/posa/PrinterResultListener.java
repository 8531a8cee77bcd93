/*
 * Printer callback tied to a TestECRActivity. Results are handed to PrinterResultDialogRunnable on
 * the UI thread, and toasts are shown with Custom_Toast at short length.
 */
package com.custom.posa;

import com.custom.posa.printers.StampanteListener;

public final class PrinterResultListener extends StampanteListener {
    
    public final TestECRActivity activity;
    
    public PrinterResultListener(TestECRActivity activity) {
        this.activity = activity;
    }

    @Override
    public void riceviMessaggio(StampanteListener.RispostaStampante messaggio) {
        // Results that arrive once the activity is finishing are dropped, so no feedback is posted
        // to a closing activity.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new PrinterResultDialogRunnable(this, messaggio));
        }
    }

    @Override
    public void stampaToast(String messaggio) {
        Custom_Toast.makeText(
                activity, messaggio, Custom_Toast.LENGTH_SHORT).show();
    }
    
}
