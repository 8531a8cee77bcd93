/*
 * Popup button callback that dismisses the passed dialog; the clicked view is not used.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class ClosePopupButtonListener implements CustomDialogs.OnClickButtonPopup {
    @Override
    public void onClickBtPopup(View v, Dialog dialog) {
        dialog.dismiss();
    }
}
