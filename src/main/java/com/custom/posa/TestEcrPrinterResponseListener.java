/*
 * Printer listener for the ECR test screen. Each printer reply is posted to the UI thread as a
 * ShowResponseTask, unless the screen is already finishing. Toast texts are shown straight away on
 * that screen.
 */
package com.custom.posa;

import com.custom.posa.printers.StampanteListener;

public final class TestEcrPrinterResponseListener extends StampanteListener {
    public final TestECRActivityNew activity;

    @Override
    public final void riceviMessaggio(StampanteListener.RispostaStampante print) {
        TestECRActivityNew states = this.activity;
        // A finishing Activity gets no more UI work, so a late reply is dropped.
        if (!states.isFinishing()) {
            states.runOnUiThread(new ShowResponseTask(this, print));
        }
    }

    public TestEcrPrinterResponseListener(TestECRActivityNew tecran) {
        this.activity = tecran;
    }

    @Override
    public final void stampaToast(String out) {
        Custom_Toast.makeText(this.activity, out, Custom_Toast.LENGTH_SHORT).show();
    }
}
