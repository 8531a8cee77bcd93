/*
 * Passes its arguments straight to UrlBuilder.appendResource, as
 * PrinterConnectionAlert.appendString also does.
 */
package unnamed;

import android.content.res.Resources;

public final class ResourceTextHelper {

    public static void appendString(Resources res, int id, StringBuilder sb, String suffix) {
        UrlBuilder.appendResource(res, id, sb, suffix);
    }
}
