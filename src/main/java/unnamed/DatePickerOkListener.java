/*
 * Confirm handler for two dialogs, with one instance per dialog. The constructor used decides
 * which field is set and leaves the other null, so only the matching callback can run. The popup
 * callback closes the dialog and starts the ticket download. The date-picker callback stores the
 * picked date on the booking activity, shows it in the text field and calendar, then closes the
 * picker.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import com.custom.android.dematerialized.DematerializedTicketHelper;
import com.custom.posa.CustomDialogs;
import com.custom.posa.DatePickerClickListener;
import com.custom.posa.R;
import com.custom.posa.UtilityPrenotazioni;
import com.custom.posa.dao.DateTimeCustom;

import java.text.DateFormat;
import java.util.Date;

/**
 * Confirm button of two dialogs: the "download the generated tickets?" question of
 * DematerializedTicketHelper (starts the download), and the booking date picker opened by
 * DatePickerClickListener (takes the date, as BookingDateChangeListener does).
 */
public final class DatePickerOkListener implements CustomDialogs.OnClickButtonPopup, CustomDialogs.OnClickButtonDatePicker {
    public final DematerializedTicketHelper helper;
    public final DatePickerClickListener clickListener;

    public DatePickerOkListener(DematerializedTicketHelper helper) {
        this.helper = helper;
        this.clickListener = null;
    }

    public DatePickerOkListener(DatePickerClickListener clickListener) {
        this.helper = null;
        this.clickListener = clickListener;
    }

    @Override
    public final void onClickBtPopup(View v, Dialog dialog) {
        dialog.dismiss();
        // The dialog is dismissed before the download starts.
        helper.downloadDemaTicketFromPrinter();
    }

    @Override
    public final void onClickBtPopup(View v, Dialog dialog, DateTimeCustom newDate) {
        UtilityPrenotazioni booking = clickListener.activity;
        booking.selectedDate = newDate;
        // The date is built as month/day/year with no zero padding, so month 3, day 5 gives "3/5/"
        // followed by the year.
        Date date = booking.parseDate(newDate.getMonth() + "/" + newDate.getDayOfMonth() + "/" + newDate.getYear());
        ((TextView) booking.findViewById(R.id.dateprel)).setText(DateFormat.getDateInstance().format(date));
        ((CalendarView) booking.findViewById(R.id.prenotazionie_data_DaCalendar)).setDate(date.getTime());
        // The picker closes only after both views show the new date.
        dialog.dismiss();
    }
}
