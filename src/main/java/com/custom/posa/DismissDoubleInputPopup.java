/*
 * Closes a two-input popup without reading either field; LotterySettingsActivity uses it as the
 * second button.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

public final class DismissDoubleInputPopup implements CustomDialogs.OnClickButton2InputPopup {

    @Override
    public void onClickBtInputsPopup(View view, Dialog dialog, EditText input1, EditText input2) {
        dialog.dismiss();
    }
}
