package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.TextView;

import com.custom.posa.CustomDialogs;
import com.custom.posa.DocumentiActivity;
import com.custom.posa.R;
import com.custom.posa.dao.DateTimeCustom;

import java.text.DateFormat;

/**
 * Confirm of the end-date picker of DocumentiActivity: the picked day becomes the end date of the
 * search, is shown in its field and, once the screen is ready, the search runs again.
 */
public final class DatePickerBtListener implements CustomDialogs.OnClickButtonDatePicker {
    /** The date-field click listener that opened the picker. */
    public final View.OnClickListener owner;

    public DatePickerBtListener(View.OnClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClickBtPopup(View v, Dialog dialog, DateTimeCustom newDate) {
        DocumentiActivity activity = documentiActivity(dialog);
        activity.dateTo = newDate;
        showDate(activity, newDate, R.id.dateprelfine);
        dialog.dismiss();
    }

    /**
     * The picker is built on DocumentiActivity, so the activity is its dialog's base context.
     */
    static DocumentiActivity documentiActivity(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof DocumentiActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (DocumentiActivity) context;
    }

    /**
     * Shows the date as onCreate does and searches again when the screen is ready.
     */
    static void showDate(DocumentiActivity activity, DateTimeCustom date, int fieldId) {
        String text = DateFormat.getDateInstance().format(activity.parseDate(date.getMonth() + "/" + date.getDayOfMonth() + "/" + date.getYear()));
        ((TextView) activity.findViewById(fieldId)).setText(text);
        if (activity.ready) {
            activity.goCerca(null);
        }
    }
}
