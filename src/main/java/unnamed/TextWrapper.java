package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.custom.posa.CustomDialogs;
import com.custom.posa.dao.DateTimeCustom;
import com.custom.posa.printers.StampanteGenerica;

/**
 * Outlined printer-line helpers; as a listener it is a date-picker cancel button that only
 * closes the dialog.
 */
public final class TextWrapper implements CustomDialogs.OnClickButtonDatePicker {

    /**
     * sb, then pad filled on the left up to width - text.length() columns, then value.
     */
    public static String alignRight(String text, int width, StampanteGenerica printer, String pad, StringBuilder sb, String value) {
        sb.append(printer.padLeft(pad, width - text.length()));
        sb.append(value);
        return sb.toString();
    }

    /**
     * Copies length bytes of s (from srcPos) into dest at destPos and returns next + step.
     */
    public static int writeField(String s, int srcPos, byte[] dest, int destPos, int length, int next, int step) {
        System.arraycopy(s.getBytes(), srcPos, dest, destPos, length);
        return next + step;
    }

    public static void appendResource(Context context, int resId, StringBuilder sb, String suffix) {
        sb.append(context.getString(resId));
        sb.append(suffix);
    }

    @Override
    public void onClickBtPopup(View v, Dialog dialog, DateTimeCustom newDate) {
        dialog.dismiss();
    }
}
