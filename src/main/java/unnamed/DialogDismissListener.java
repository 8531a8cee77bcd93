/*
 * Closes the dialog it was built with on every click; the clicked view is ignored.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button that closes its dialog.
 */
public final class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
