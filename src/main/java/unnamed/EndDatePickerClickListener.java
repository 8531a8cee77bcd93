package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.custom.posa.dao.ComboData;
import com.custom.posa.CustomDialogs;
import com.custom.posa.R;
import com.custom.posa.dao.DateTimeCustom;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * End-date twin of DatePickerClickListener: stores the picked day in the calendar and in the
 * second combo entry, and shows it in the end-date field.
 */
public final class EndDatePickerClickListener implements CustomDialogs.OnClickButtonDatePicker {
    public final Calendar calendar;
    public final ArrayList comboList;
    public final Dialog dialog;

    public EndDatePickerClickListener(Calendar calendar, ArrayList comboList, Dialog dialog) {
        this.calendar = calendar;
        this.comboList = comboList;
        this.dialog = dialog;
    }

    @Override
    public final void onClickBtPopup(View view, Dialog dialog, DateTimeCustom dateTimeCustom) {
        calendar.set(Calendar.YEAR, dateTimeCustom.getYear());
        // The picker's month is 1-based and Calendar's is 0-based.
        calendar.set(Calendar.MONTH, dateTimeCustom.getMonth() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, dateTimeCustom.getDayOfMonth());
        ((ComboData) comboList.get(1)).setDate(calendar);
        ((EditText) this.dialog.findViewById(R.id.a5_popup_dateend)).setText(CustomDialogs.formatDate(calendar));
        // Closes the picker; the dialog holding the date field stays open.
        dialog.dismiss();
    }
}
