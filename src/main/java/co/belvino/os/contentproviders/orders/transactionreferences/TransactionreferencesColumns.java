/*
 * Holds the column names, content URI and default sort order for the transactionreferences table
 * of the orders provider, and answers whether a projection asks for any of those columns.
 * hasColumns compares each projection entry with a private set of bare names that the static block
 * fills once, at class load.
 */
package co.belvino.os.contentproviders.orders.transactionreferences;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

public class TransactionreferencesColumns implements BaseColumns {
    public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";
    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    public static final String TABLE_NAME = "transactionreferences";
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);

    public static final String _ID = BaseColumns._ID;

    public static final String TRANSACTIONID = "transactionid";

    public static final String REFERENCEID = "referenceid";

    public static final String CUSTOMTYPE = "customtype";

    public static final String TYPE = "type";

    /**
     * Qualified with the table name, giving transactionreferences._id, so the sort stays
     * unambiguous if a query names another table that also has an _id column.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." +_ID;

    // @formatter:off
    public static final String[] FULL_PROJECTION = new String[] {
            TABLE_NAME + "." + TransactionreferencesColumns._ID + " AS _id",
            TABLE_NAME + "." + TRANSACTIONID,
            TABLE_NAME + "." + REFERENCEID,
            TABLE_NAME + "." + CUSTOMTYPE,
            TABLE_NAME + "." + TYPE
    };
    // @formatter:on

    public static boolean hasColumns(String[] projection) {
        // A null projection means all columns, so it counts as a match. Otherwise one exact,
        // case-sensitive bare name such as "type" is enough; "transactionreferences.type",
        // qualified with this table's name, also matches.
        if (projection == null) return true;
        // An empty array returns false. With FULL_PROJECTION, the first entry strips to "_id AS
        // _id" and misses, but the second, transactionreferences.transactionid, matches and ends
        // the loop.
        for (String c: projection) {
            if (ALL_COLUMNS.contains(c)) return true;
            if (c != null && c.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) return true;
        }
        return false;
    }

    private static final Set<String> ALL_COLUMNS = new HashSet<String>();

    static {
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, _ID, TRANSACTIONID, REFERENCEID, CUSTOMTYPE);
        ALL_COLUMNS.add(TYPE);
    }
}
