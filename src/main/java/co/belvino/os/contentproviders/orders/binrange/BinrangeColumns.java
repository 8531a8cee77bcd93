package co.belvino.os.contentproviders.orders.binrange;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

/**
 * Column names, content URIs and the default projection for the binrange table, plus a check for
 * whether a projection touches any of its columns.
 */
public class BinrangeColumns implements BaseColumns {

    public static final String TABLE_NAME = "binrange";

    public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";
    public static final String CONTENT_URI_BASE = ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY;

    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/binrange");

    public static final String BIN_START = "bin_start";
    public static final String _ID = "_id";
    public static final String COUNTRY = "country";
    public static final String BIN_END = "bin_end";

    public static final String DEFAULT_ORDER = "binrange._id";

    private static final Set<String> ALL_COLUMNS = new HashSet<>();
    /**
     * The id is aliased back to plain _id so cursor lookups by bare name still work once columns
     * are table-qualified.
     */
    public static final String[] FULL_PROJECTION = {TABLE_NAME + "." + _ID + " AS " + _ID, TABLE_NAME + "." + BIN_START,
            TABLE_NAME + "." + BIN_END, TABLE_NAME + "." + COUNTRY};

    static {
        // Fills ALL_COLUMNS with the four bare column names that hasColumns checks against.
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, "_id", "bin_start", "bin_end", "country");
    }

    /**
     * True when columns is null or when at least one entry names a table column; an empty array
     * yields false.
     */
    public static boolean hasColumns(String[] columns) {
        if (columns == null) {
            return true;
        }
        for (String column : columns) {
            if (ALL_COLUMNS.contains(column)) {
                return true;
            }
            // Accepts a table-qualified name: for "binrange.country" the substring starts after
            // the 9-character prefix, leaving "country", which is in the set.
            if (column != null && column.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(column.substring(TABLE_NAME.length() + 1))) {
                return true;
            }
        }
        return false;
    }
}
