/*
 * Sends printer responses to the UI thread of the given preference screen. Responses that arrive
 * after the screen starts finishing are dropped. Otherwise a PrinterToastRunnable decides whether
 * to show a toast. stampaToast shows the text as a short Custom_Toast in that screen's context.
 */
package com.custom.posa;

import com.custom.posa.printers.StampanteListener;

public final class PrinterResponseListener extends StampanteListener {
    public final CudroidPreference preference;

    public PrinterResponseListener(CudroidPreference preference) {
        this.preference = preference;
    }

    @Override
    public void riceviMessaggio(RispostaStampante m) {
        if (!preference.isFinishing()) {
            preference.runOnUiThread(new PrinterToastRunnable(this, m));
        }
    }

    @Override
    public void stampaToast(String s) {
        Custom_Toast.makeText(preference, s, Custom_Toast.LENGTH_SHORT).show();
    }

}
