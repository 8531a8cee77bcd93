/*
 * Date picker button handler that ignores the view and the picked value and only dismisses the
 * dialog.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

import com.custom.posa.dao.DateTimeCustom;

public final class DismissDatePickerListener implements CustomDialogs.OnClickButtonDatePicker {
    @Override
    public final void onClickBtPopup(View v, Dialog dialog, DateTimeCustom value) {
        dialog.dismiss();
    }
}
