/*
 * Closes a confirmation popup; the lottery OFF dialog uses it as the second button.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class DismissPopup implements CustomDialogs.OnClickButtonPopup {

    @Override
    public void onClickBtPopup(View view, Dialog subactivity) {
        subactivity.dismiss();
    }
}
