/*
 * Defines the URI, column names and full projection for the links table, under the same orders
 * authority as fees, with the same projection check. LinksContentValues, LinksSelection and
 * LinksCursor take every column name from these constants. ALL_COLUMNS is filled in the static
 * initializer before hasColumns runs.
 */
package co.belvino.os.contentproviders.orders.links;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

/**
 * Columns for the {@code links} table.
 */
public class LinksColumns implements BaseColumns {
    public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";
    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    public static final String TABLE_NAME = "links";
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);

    public static final String _ID = BaseColumns._ID;

    public static final String LINKEDID = "linkedid";

    public static final String HREF = "href";

    public static final String REL = "rel";

    public static final String METHOD = "method";

    public static final String DEFAULT_ORDER = TABLE_NAME + "." + _ID;

    // @formatter:off
    public static final String[] FULL_PROJECTION = new String[] {
            TABLE_NAME + "." + LinksColumns._ID + " AS " + LinksColumns._ID,
            TABLE_NAME + "." + LinksColumns.LINKEDID,
            TABLE_NAME + "." + LinksColumns.HREF,
            TABLE_NAME + "." + LinksColumns.REL,
            TABLE_NAME + "." + LinksColumns.METHOD
    };
    // @formatter:on

    private static final Set<String> ALL_COLUMNS = new HashSet<String>();

    static {
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS,
                _ID,
                LINKEDID,
                HREF,
                REL);

        // hasColumns only recognises names placed in this set, so a new column constant also has
        // to be added here.
        ALL_COLUMNS.add(METHOD);

    }

    public static boolean hasColumns(String[] projection) {
        // A null projection counts as matching, but an empty array falls through the loop and
        // returns false.
        if (projection == null) return true;
        for (String c : projection) {
            if (ALL_COLUMNS.contains(c)) return true;
            // For "links.href", substring(6) skips "links." and leaves "href". A null entry skips
            // this test and fails the contains check above.
            if (c != null && c.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) return true;
        }
        return false;
    }
}
