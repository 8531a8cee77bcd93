/*
 * Click handler that only dismisses the popup warning that Satispay is disabled.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

final class SatispayDisabledPopup implements CustomDialogs.OnClickButtonPopup {

    @Override
    public void onClickBtPopup(View v, Dialog dialog) {
        dialog.dismiss();
    }
}
