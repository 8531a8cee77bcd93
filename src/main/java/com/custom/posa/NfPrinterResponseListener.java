/*
 * Receives non-fiscal printer callbacks for the row at index in the diagnostics adapter and
 * records them as that row's error flags. Both callbacks do nothing once the activity is
 * finishing. Otherwise they switch to the UI thread, write parent.items.get(index) and redraw that
 * row through PrinterAdapter.updateSnapshot.
 */
package com.custom.posa;

import com.custom.posa.printers.StampanteListener;
import com.custom.posa.utils.Converti;

public final class NfPrinterResponseListener extends StampanteListener {
    public final DiagnosticaNFActivity.PrinterAdapter parent;
    public final int                                  index;

    public NfPrinterResponseListener(DiagnosticaNFActivity.PrinterAdapter parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    @Override
    public final void riceviMessaggio(final RispostaStampante response) {
        if (!((DiagnosticaNFActivity) parent.getContext()).isFinishing())
            ((DiagnosticaNFActivity) parent.getContext()).runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Only NO_CONNECTION_NOTFISCALPRINTER marks the row offline and redraws it;
                    // any other response clears the flag without a redraw.
                    if (response == RispostaStampante.NO_CONNECTION_NOTFISCALPRINTER) {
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
                    // The text is read as status characters, one per flag, and must hold at least
                    // three characters or charAt throws. Character 0 sets coverError and character
                    // 1 sets paperError, each through Converti.stringToBool.
                    boolean[] statusBits = new boolean[4];
                    for (int i = 0; i < 3; i++) {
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
