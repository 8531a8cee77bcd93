/*
 * Any kind given to the constructor ends the same way: the listener's fidelity dialog is
 * dismissed.
 */
package unnamed;

import android.view.View;

import com.custom.fidelity.FidelityDialogListener;

/**
 * "No" on a card-read question: closes the fidelity dialog.
 */
public final class ClientSkipListener implements View.OnClickListener {
    public final FidelityDialogListener listener;
    public final int kind;

    public ClientSkipListener(FidelityDialogListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        // This closes the dialog held by the fidelity listener, not a separate popup.
        listener.dialog.dismiss();
    }
}
