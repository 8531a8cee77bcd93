package co.belvino.os.contentproviders.products.activetime;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

/**
 * Column names, URI and projection for the activetime table of the products provider.
 */
public class ActivetimeColumns implements BaseColumns {
    public static final String AUTHORITY = "co.belvino.os.contentproviders.products";
    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    public static final String TABLE_NAME = "activetime";
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);

    public static final String _ID = BaseColumns._ID;
    public static final String LINKEDID = "linkedid";
    public static final String REPEAT = "repeat";
    public static final String STARTAT = "startat";
    public static final String ENDAT = "endat";
    public static final String STARTHOUR = "starthour";
    public static final String ENDHOUR = "endhour";
    public static final String REPEATTYPE = "repeattype";
    public static final String EVERY = "every";

    /**
     * The default sort uses the row id qualified with the table name, so it stays unambiguous if
     * the table is joined.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + _ID;

    // @formatter:off
    public static final String[] FULL_PROJECTION = new String[]{
            TABLE_NAME + "." + _ID + " AS " + _ID,
            TABLE_NAME + "." + LINKEDID,
            TABLE_NAME + "." + REPEAT,
            TABLE_NAME + "." + STARTAT,
            TABLE_NAME + "." + ENDAT,
            TABLE_NAME + "." + STARTHOUR,
            TABLE_NAME + "." + ENDHOUR,
            TABLE_NAME + "." + REPEATTYPE,
            TABLE_NAME + "." + EVERY,
    };
    // @formatter:on

    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    static {
        // Every column listed in FULL_PROJECTION must also be registered in ALL_COLUMNS, or
        // hasColumns will not recognise it.
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, _ID, LINKEDID, REPEAT, STARTAT);
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, ENDAT, STARTHOUR, ENDHOUR, REPEATTYPE);
        ALL_COLUMNS.add(EVERY);
    }

    /**
     * Returns true when columns is null, which means all columns, or when at least one entry is a
     * bare column name of this table. For example, {"every", "x"} gives true, {"x"} gives false,
     * and an empty array gives false. Names qualified with this table's name, such as
     * "activetime.every", also match.
     */
    public static boolean hasColumns(String[] columns) {
        if (columns == null) return true;
        for (String c : columns) {
            if (ALL_COLUMNS.contains(c)) return true;
            if (c != null && c.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) return true;
        }
        return false;
    }

}
