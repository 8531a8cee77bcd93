/*
 * Stateless static string, colour and centring helpers. Used as a popup listener, the class only
 * dismisses the dialog, so one instance fits any popup.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import com.custom.posa.CustomDialogs;
import com.custom.posa.printers.StampanteGenerica;

import java.util.List;

/**
 * Outlined helpers; as a listener it is a popup button that only closes the dialog.
 */
public final class IntIdWhereClause implements CustomDialogs.OnClickButtonPopup {

    public static String concat(String s, int i) {
        // For example, concat("id=", 7) gives "id=7".
        return s + i;
    }

    public static String concat(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    public static void addRgbColor(int r, int g, int b, List<Integer> colors) {
        // Color.rgb sets full alpha, so (255, 0, 0) adds 0xFFFF0000.
        colors.add(Color.rgb(r, g, b));
    }

    public static String center(String text, int width, int divisor, StampanteGenerica printer, String pad, StringBuilder sb, String value) {
        // Passes all seven arguments unchanged to CenterPadding.pad.
        return CenterPadding.pad(text, width, divisor, printer, pad, sb, value);
    }

    @Override
    public void onClickBtPopup(View v, Dialog dialog) {
        dialog.dismiss();
    }
}
