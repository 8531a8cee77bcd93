/*
 * Popup button handler that just dismisses the dialog it is given and ignores the clicked view.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogListener implements CustomDialogs.OnClickButtonPopup {
    @Override
    public final void onClickBtPopup(@SuppressWarnings("unused") final View resultView, final Dialog dialogsl) {
        dialogsl.dismiss();
    }
}
