package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.custom.posa.CustomDialogs;
import com.custom.posa.dao.DateTimeCustom;
import com.custom.posa.dao.Impostazioni;

/**
 * Outlined helpers; as a listener it is a date-picker cancel button that only closes the dialog.
 */
public final class UrlBuilder implements CustomDialogs.OnClickButtonDatePicker {

    public static String build(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static void appendResource(Resources res, int id, StringBuilder sb, String suffix) {
        sb.append(res.getString(id));
        sb.append(suffix);
    }

    public static void fillTextView(Impostazioni impostazioni, StringBuilder sb, TextView textView) {
        StringAppender.setPriceText(impostazioni, sb, textView);
    }

    public static void open(Context context, Class<? extends Activity> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }

    /**
     * Camera types as unboxed enum values (ordinal + 1), one for each of the count types.
     */
    public static int[] listCameras(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /**
     * Ordinal of an unboxed camera type; 0 is the first type.
     */
    public static int probe(int camera) {
        return camera - 1;
    }

    @Override
    public void onClickBtPopup(View v, Dialog dialog, DateTimeCustom param3) {
        dialog.dismiss();
    }
}
