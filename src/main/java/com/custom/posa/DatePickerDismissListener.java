/*
 * Date picker button callback that only closes the dialog, ignoring the view and the chosen date.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

import com.custom.posa.dao.DateTimeCustom;

public final class DatePickerDismissListener implements CustomDialogs.OnClickButtonDatePicker {
    @Override
    public void onClickBtPopup(View v, Dialog dialog, DateTimeCustom dateTimeCustom) {
        dialog.dismiss();
    }
}
