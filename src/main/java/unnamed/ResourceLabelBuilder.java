/*
 * Forwards to DatePickerButtonListener.appendResource with the same five arguments and returns its
 * result unchanged.
 */
package unnamed;

import android.content.res.Resources;

public final class ResourceLabelBuilder {

    public static String appendResource(Resources res, int id, StringBuilder sb, String concat1, String concat2) {
        return DatePickerButtonListener.appendResource(res, id, sb, concat1, concat2);
    }
}
