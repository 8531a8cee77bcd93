package unnamed;

import com.custom.fidelity.FidelityDialogListener;
import com.custom.fidelity.FidelityWrapper;

/**
 * Card presented for a write started from the card-read dialog: the dialog keeps its wait page.
 */
public final class WriteSuccessCallback implements FidelityWrapper.CardPresented {
    public final FidelityDialogListener listener;

    public WriteSuccessCallback(FidelityDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onCardPresented() {
        listener.dialog.waitToKeepPage();
    }
}
