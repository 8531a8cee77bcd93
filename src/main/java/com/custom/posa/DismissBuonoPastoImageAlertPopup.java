/*
 * Button handler for a popup that only dismisses that popup, with no other effect.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class DismissBuonoPastoImageAlertPopup implements CustomDialogs.OnClickButtonPopup {
    @Override
    public final void onClickBtPopup(View callingView, Dialog dialog) {
        dialog.dismiss();
    }
}
