package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.custom.posa.CustomDialogs;
import com.custom.posa.LotterySettingsActivity;
import com.custom.posa.R;
import com.custom.posa.dao.DateTimeCustom;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Confirm of the reprint date picker: writes the picked day, in the screen's format, to the
 * "from" field for tag "from" and to the "to" field otherwise.
 */
public final class ReprintDateListener implements CustomDialogs.OnClickButtonDatePicker {
    public final LotterySettingsActivity activity;
    public final DateFormat dateFormat;
    public final String dateTag;

    public ReprintDateListener(LotterySettingsActivity activity, DateFormat dateFormat, String dateTag) {
        this.activity = activity;
        this.dateFormat = dateFormat;
        this.dateTag = dateTag;
    }

    @Override
    public final void onClickBtPopup(View v, Dialog dialog, DateTimeCustom newDate) {
        Calendar calendar = Calendar.getInstance();
        // The picker's month is 1-based and Calendar's is 0-based.
        calendar.set(newDate.getYear(), newDate.getMonth() - 1, newDate.getDayOfMonth());
        ((TextView) activity.findViewById(dateTag.equals("from") ? R.id.etInstLottDateFrom : R.id.etInstLottDateTo))
                .setText(dateFormat.format(calendar.getTime()));
        dialog.dismiss();
    }
}
