/*
 * Closes a single-input popup without reading its field; used in the lotteryStatus-1 dialog.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

public final class DismissInputPopupThree implements CustomDialogs.OnClickButtonInputPopup {

    @Override
    public void onClickBtInputPopup(View view, Dialog dialog, EditText input) {
        dialog.dismiss();
    }
}
