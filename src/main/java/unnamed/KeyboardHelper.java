package unnamed;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.custom.posa.CustomDialogs;
import com.custom.posa.Database.Cursor;
import com.custom.posa.dao.DateTimeCustom;
import com.custom.posa.dao.Scontrino;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Outlined helpers; as a listener it is a date-picker cancel button that only closes the dialog.
 */
public final class KeyboardHelper implements CustomDialogs.OnClickButtonDatePicker {

    /**
     * Hides the soft keyboard opened for editText and closes the dialog.
     */
    public static void hideKeyboardAndDismiss(EditText editText, InputMethodManager imm, int flags, Dialog dialog) {
        imm.hideSoftInputFromWindow(editText.getWindowToken(), flags);
        dialog.dismiss();
    }

    /**
     * Moves date back by diff * factor milliseconds from time and formats printDate.
     */
    public static String shiftDateAndFormat(long diff, long factor, long time, Date date, Date printDate) {
        date.setTime(time - diff * factor);
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(printDate);
    }

    public static void appendCursorColumn(Cursor cursor, int column, StringBuilder sb, String separator) {
        sb.append(cursor.getString(column));
        sb.append(separator);
    }

    public static String appendDocumentTypeAndGet(Scontrino.TipoDocumento tipoDocumento, StringBuilder sb, String s) {
        DatePickerButtonListener.appendDocumentType(tipoDocumento, sb, s);
        return sb.toString();
    }

    public static void appendValueAndLabel(String value, StringBuilder sb, String label) {
        sb.append(value);
        sb.append(label);
    }

    @Override
    public void onClickBtPopup(View v, Dialog dialog, DateTimeCustom newDate) {
        dialog.dismiss();
    }
}
