/*
 * Closes the printer-result popup built by PrinterResultDialogRunnable, using the dialog from the
 * callback argument.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class DismissPrinterResultPopup implements CustomDialogs.OnClickButtonPopup {

    @Override
    public void onClickBtPopup(View v, Dialog dialog) {
        dialog.dismiss();
    }

}
