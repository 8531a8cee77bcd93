/*
 * Popup button callback that dismisses the dialog passed to it and ignores the clicked view.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class PrefsAdvancedDismissListener implements CustomDialogs.OnClickButtonPopup {

    @Override
    public void onClickBtPopup(View v, Dialog d) {
        d.dismiss();
    }
}
