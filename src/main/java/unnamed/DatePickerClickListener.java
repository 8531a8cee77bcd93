/*
 * Confirm handler for a date-picker popup: it copies the picked year, month and day into a shared
 * Calendar, stores that calendar on the first ComboData entry, writes the formatted date into the
 * start-date field of the stored outer dialog, and closes the picker dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.custom.posa.CustomDialogs;
import com.custom.posa.R;
import com.custom.posa.dao.ComboData;
import com.custom.posa.dao.DateTimeCustom;

import java.util.ArrayList;
import java.util.Calendar;

public final class DatePickerClickListener implements CustomDialogs.OnClickButtonDatePicker {
    public final Calendar calendar;
    /**
     * Must hold at least one ComboData, because onClickBtPopup reads index 0 and an empty list
     * throws IndexOutOfBoundsException.
     */
    public final ArrayList comboList;
    public final Dialog dialog;

    @Override
    public final void onClickBtPopup(View view, Dialog dialog, DateTimeCustom dateTimeCustom) {
        Calendar calendar = this.calendar;
        ArrayList arrayList = this.comboList;
        Dialog dialog2 = this.dialog;
        // The time of day is left unchanged.
        calendar.set(Calendar.YEAR, dateTimeCustom.getYear());
        // Calendar.MONTH is zero-based, so a picked month of 3 is stored as 2.
        calendar.set(Calendar.MONTH, dateTimeCustom.getMonth() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, dateTimeCustom.getDayOfMonth());
        ((ComboData) arrayList.get(0)).setDate(calendar);
        ((EditText) dialog2.findViewById(R.id.a5_popup_datestart)).setText(CustomDialogs.formatDate(calendar));
        // This dismisses the dialog passed to the callback, not the stored outer dialog whose
        // field was just updated.
        dialog.dismiss();
    }

    public DatePickerClickListener(Calendar calendar, ArrayList comboList, Dialog dialog) {
        this.calendar = calendar;
        this.comboList = comboList;
        this.dialog = dialog;
    }
}
