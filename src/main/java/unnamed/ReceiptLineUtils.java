/*
 * Small static helpers used around receipt lines: copying a RigaScontrino, parsing numbers and
 * JSON, joining strings, filling maps and sets, and colouring text.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.custom.posa.dao.RigaScontrino;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public final class ReceiptLineUtils {
    public static RigaScontrino cloneRigaScontrino(RigaScontrino original) {
        RigaScontrino clone = new RigaScontrino();
        clone.getClonedFrom(original);
        return clone;
    }

    public static Integer parseIntModulo(String value, int mod) {
        // Java's remainder keeps the sign of the dividend, so "-7" with mod 3 gives -1; a
        // non-numeric string throws NumberFormatException and mod 0 throws ArithmeticException.
        return Integer.parseInt(value) % mod;
    }

    public static <T> T parseJsonGson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    public static String joinWithFile(String a, File file, String b) {
        return a + file + b;
    }

    public static ArrayList putNewList(Map map, Object key) {
        ArrayList list = new ArrayList();
        // Replaces any value already stored under the key.
        map.put(key, list);
        return list;
    }

    public static void setTextColorFromRes(Context ctx, int colorResId, TextView textView) {
        textView.setTextColor(ctx.getResources().getColor(colorResId));
    }

    public static void addAllStrings(HashSet set, String a, String b, String c, String d) {
        // Duplicates among the four strings collapse, so the set grows by at most four.
        set.add(a);
        set.add(b);
        set.add(c);
        set.add(d);
    }
}
