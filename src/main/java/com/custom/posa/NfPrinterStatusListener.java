/*
 * Receives status callbacks from a non-fiscal printer for one diagnostics row and turns them into
 * that row's offline, cover and paper flags. Each callback writes on the UI thread and redraws the
 * row through PrinterAdapter.updateSnapshot.
 */
package com.custom.posa;

import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;

public final class NfPrinterStatusListener extends StampanteListener {
    public final DiagnosticaNFActivity.PrinterAdapter parent;
    public final int                                  index;

    public NfPrinterStatusListener(DiagnosticaNFActivity.PrinterAdapter parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    @Override
    public final void riceviMessaggio(final RispostaStampante response) {
        ((DiagnosticaNFActivity) parent.getContext()).runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Any response other than CONNESSIONE_SUCCESS marks the row offline and redraws
                // it; success clears the flag without a redraw.
                if (response != RispostaStampante.CONNESSIONE_SUCCESS) {
                    parent.items.get(index).offlineError = true;
                    DiagnosticaNFActivity.PrinterAdapter.updateSnapshot(parent, index);
                } else {
                    parent.items.get(index).offlineError = false;
                }
            }
        });
    }

    @Override
    public final void stampaToast(final String text) {
        if (!((DiagnosticaNFActivity) parent.getContext()).isFinishing())
            ((DiagnosticaNFActivity) parent.getContext()).runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Four characters are read, so a shorter text makes charAt throw. Character 0
                    // drives coverError and character 1 drives paperError through
                    // Converti.stringToBool.
                    boolean[] statusBits = new boolean[4];
                    for (int i = 0; i < 4; i++) {
                        statusBits[i] = Converti.stringToBool("" + text.charAt(i));
                    }

                    if (statusBits[0]) {
                        parent.items.get(index).coverError = true;
                    } else {
                        parent.items.get(index).coverError = false;
                    }

                    if (statusBits[1]) {
                        parent.items.get(index).paperError = true;
                    } else {
                        parent.items.get(index).paperError = false;
                    }

                    DiagnosticaNFActivity.PrinterAdapter.updateSnapshot(parent, index);
                }
            });
    }
}
