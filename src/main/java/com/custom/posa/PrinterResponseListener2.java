/*
 * Reports printer replies for the cashier activity: any reply other than SUCCESS shows a short
 * NO_CONNECTION_KITCHENMONITOR toast, and stampaToast messages are ignored.
 */
package com.custom.posa;

import com.custom.posa.printers.StampanteListener;

public final class PrinterResponseListener2 extends StampanteListener {
    public final CassaActivity cassaActivity;

    public PrinterResponseListener2(CassaActivity cassaActivity) {
        this.cassaActivity = cassaActivity;
    }

    @Override
    public final void riceviMessaggio(RispostaStampante risposta) {
        // The check and toast are posted with runOnUiThread, so they run on the UI thread
        // whichever thread delivers the reply.
        this.cassaActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (risposta != RispostaStampante.SUCCESS) {
                    Custom_Toast.makeText(cassaActivity.getApplicationContext(),
                            cassaActivity.getString(R.string.NO_CONNECTION_KITCHENMONITOR),
                            Custom_Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public final void stampaToast(String msg) {

    }
}
