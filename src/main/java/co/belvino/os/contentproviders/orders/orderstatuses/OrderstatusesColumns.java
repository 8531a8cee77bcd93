/*
 * Defines the orderstatuses table's content URI, column names and full projection for the orders
 * provider, and checks whether a projection asks for any of its columns. The selection, values and
 * cursor classes for this table read these constants. hasColumns compares the requested names
 * against a set that the static block fills once, when the class loads.
 */
package co.belvino.os.contentproviders.orders.orderstatuses;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

public class OrderstatusesColumns implements BaseColumns {
    public static final Uri CONTENT_URI =
            Uri.parse("content://co.belvino.os.contentproviders.orders/orderstatuses");
    public static final String CONTENT_URI_BASE =
            "content://co.belvino.os.contentproviders.orders";
    public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";
    public static final String TABLE_NAME = "orderstatuses";
    /**
     * The column is qualified as orderstatuses._id so that sorting stays unambiguous if a query
     * joins another table that also has an _id column.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + BaseColumns._ID;
    public static final String _ID = BaseColumns._ID;
    public static final String ORDERID = "orderid";
    public static final String STATUS = "status";
    public static final String FULFILLMENTSTATUS = "fulfillmentstatus";
    /**
     * The capital letters are part of the stored name, and the HashSet lookup in hasColumns is
     * case-sensitive, so transactionstatussummary in lower case would not match.
     */
    public static final String TRANSACTIONSTATUSSUMMARY = "transactionStatusSummary";
    /**
     * _ID is aliased back to a bare _id so the result column carries exactly that name, while the
     * other four entries stay qualified.
     */
    public static final String[] FULL_PROJECTION = new String[] {
            TABLE_NAME + "." + _ID + " AS " + _ID, TABLE_NAME + "." + ORDERID,
            TABLE_NAME + "." + STATUS, TABLE_NAME + "." + FULFILLMENTSTATUS,
            TABLE_NAME + "." + TRANSACTIONSTATUSSUMMARY,};
    private static final Set<String> ALL_COLUMNS = new HashSet<String>();

    static {
        // The cast holds because ALL_COLUMNS is created as a HashSet just above.
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, _ID, ORDERID,
                STATUS, FULFILLMENTSTATUS);
        ALL_COLUMNS.add(TRANSACTIONSTATUSSUMMARY);
    }

    /**
     * A null projection means all columns and counts as a match. One known name is enough. An
     * empty array returns false. Names qualified with this table's name, such as
     * orderstatuses.status, also match.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) {
            return true;
        }
        for (String c : projection) {
            // A null element is not in the set, and the c != null guard below skips it, so null
            // entries are passed over instead of throwing.
            if (ALL_COLUMNS.contains(c)) {
                return true;
            }
            // Example: "orderstatuses.status" starts with "orderstatuses.", and substring(14) (13
            // letters plus the dot) gives "status". The FULL_PROJECTION entry "orderstatuses._id
            // AS _id" strips to "_id AS _id", which matches neither check.
            if (c != null && c.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) {
                return true;
            }
        }
        return false;
    }
}
