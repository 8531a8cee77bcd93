package unnamed;

import android.app.Dialog;
import android.view.View;

import com.custom.posa.CustomDialogs;
import com.custom.posa.dao.DateTimeCustom;

/**
 * Cancel button of a date picker: only closes the dialog.
 */
public final class DateCancelListener implements CustomDialogs.OnClickButtonDatePicker {

    public final int kind;

    public DateCancelListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClickBtPopup(View v, Dialog dialog, DateTimeCustom newDate) {
        dialog.dismiss();
    }
}
