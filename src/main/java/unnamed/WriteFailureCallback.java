package unnamed;

import com.custom.fidelity.FidelityDialogListener;
import com.custom.fidelity.FidelityWrapper;

/**
 * Card removed during a write started from the card-read dialog: the dialog shows its wait
 * error page.
 */
public final class WriteFailureCallback implements FidelityWrapper.CardRemoved {
    public final FidelityDialogListener listener;

    public WriteFailureCallback(FidelityDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onCardRemoved() {
        listener.dialog.onCreateWaitErrorPage(false);
    }
}
