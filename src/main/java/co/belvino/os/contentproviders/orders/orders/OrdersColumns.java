/*
 * Defines the orders table name, its column names, the default projection and sort order, and the
 * content URIs under the orders authority, including two paths besides the table URI. hasColumns
 * uses the ALL_COLUMNS set to tell whether a projection refers to any orders column. The static
 * block fills that set during class initialization.
 */
package co.belvino.os.contentproviders.orders.orders;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

public class OrdersColumns implements BaseColumns {
    public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";
    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    public static final String TABLE_NAME = "orders";
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);

    public static final String _ID = "_id";

    public static final String CREATEDAT = "createdat";

    public static final String UPDATEDAT = "updatedat";

    public static final String CUSTOMERUSERID = "customeruserid";

    public static final String PARENTID = "parentid";

    public static final String ORDERID = "orderid";

    public static final String ORDERNUMBER = "ordernumber";

    public static final String NOTES = "notes";

    public static final String TAX_EXEMPTED = "tax_exempted";

    public static final String DEFAULT_ORDER = TABLE_NAME + "._id";

    // @formatter:off
    public static final String[] FULL_PROJECTION = new String[] {
            TABLE_NAME + "." + _ID + " AS " + _ID,
            TABLE_NAME + "." + CREATEDAT,
            TABLE_NAME + "." + UPDATEDAT,
            TABLE_NAME + "." + CUSTOMERUSERID,
            TABLE_NAME + "." + PARENTID,
            TABLE_NAME + "." + ORDERID,
            TABLE_NAME + "." + ORDERNUMBER,
            TABLE_NAME + "." + NOTES,
            TABLE_NAME + "." + TAX_EXEMPTED
    };
    // @formatter:on

    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c : projection) {
            if (ALL_COLUMNS.contains(c)) return true;
            // For "orders.notes" the prefix "orders." matches and substring(7) gives "notes". A
            // null entry fails both tests, and the loop moves on to the next entry.
            if (c != null && c.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) return true;
        }
        return false;
    }

    private static final Set<String> ALL_COLUMNS = new HashSet<String>();
    static {
        // Passes the first eight column names, in two groups of four, to a helper together with
        // the set; TAX_EXEMPTED is added directly.
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, _ID, CREATEDAT, UPDATEDAT, CUSTOMERUSERID);
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, PARENTID, ORDERID, ORDERNUMBER, NOTES);
        ALL_COLUMNS.add(TAX_EXEMPTED);
    }

    public static final String WITH_NET_TOTAL_TRXN_STATUS = "with_net_total_trxn_status";

    /**
     * Uses the same authority as CONTENT_URI, but with WITH_NET_TOTAL_TRXN_STATUS as the path
     * instead of the table name. CONTENT_URI_WITH_NETTOTAL_TRXN_STATUS_OPEN below follows the same
     * pattern with its own path.
     */
    public static final Uri CONTENT_URI_WITH_NETTOTAL_TRXN_STATUS = Uri.parse(CONTENT_URI_BASE + "/" + WITH_NET_TOTAL_TRXN_STATUS);

    public static final String WITH_NET_TOTAL_TRXN_STATUS_OPEN = "with_net_total_trxn_status_open";

    public static final Uri CONTENT_URI_WITH_NETTOTAL_TRXN_STATUS_OPEN = Uri.parse(CONTENT_URI_BASE + "/" + WITH_NET_TOTAL_TRXN_STATUS_OPEN);
}
