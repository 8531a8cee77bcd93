/*
 * Defines the names of the orderamounts table and its columns, the content URI that addresses it,
 * a projection listing every column qualified by table name, and a check for whether a projection
 * touches this table. The column constants are static-imported by the content-values builder and
 * the cursor wrapper, so the names written and the names read come from one place. hasColumns
 * reads ALL_COLUMNS, a set of unqualified names filled once by the static block when the class
 * initialises, so it is complete before any caller can reach the method.
 */
package co.belvino.os.contentproviders.orders.orderamounts;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

/**
 * Implementing BaseColumns brings in the standard _id name, and _ID is declared again below with
 * the same value so that static imports of this class pick it up directly.
 */
public class OrderamountsColumns implements BaseColumns {
    public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";
    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    public static final String TABLE_NAME = "orderamounts";
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);

    /**
     * Equal to BaseColumns._ID ("_id"), so code that expects the Android row-id column finds it
     * under the usual name.
     */
    public static final String _ID = BaseColumns._ID;
    public static final String ORDERID = "orderid";
    public static final String CURRENCY = "currency";
    public static final String SUBTOTAL = "subtotal";
    public static final String DISCOUNTTOTAL = "discounttotal";
    public static final String FEETOTAL = "feetotal";
    public static final String TAXTOTAL = "taxtotal";
    public static final String NETTOTAL = "nettotal";
    public static final String AUTHORIZEDTOTALS_TRANSACTIONAMOUNT = "authorizedtotals_transactionamount";
    public static final String AUTHORIZEDTOTALS_ORDERAMOUNT = "authorizedtotals_orderamount";
    public static final String AUTHORIZEDTOTALS_TIPAMOUNT = "authorizedtotals_tipamount";
    public static final String AUTHORIZEDTOTALS_CASHBACKAMOUNT = "authorizedtotals_cashbackamount";
    public static final String CAPTUREDTOTALS_TRANSACTIONAMOUNT = "capturedtotals_transactionamount";
    public static final String CAPTUREDTOTALS_ORDERAMOUNT = "capturedtotals_orderamount";
    public static final String CAPTUREDTOTALS_TIPAMOUNT = "capturedtotals_tipamount";
    public static final String CAPTUREDTOTALS_CASHBACKAMOUNT = "capturedtotals_cashbackamount";
    public static final String REFUNDEDTOTALS_TRANSACTIONAMOUNT = "refundedtotals_transactionamount";
    public static final String REFUNDEDTOTALS_ORDERAMOUNT = "refundedtotals_orderamount";
    public static final String REFUNDEDTOTALS_TIPAMOUNT = "refundedtotals_tipamount";
    public static final String REFUNDEDTOTALS_CASHBACKAMOUNT = "refundedtotals_cashbackamount";
    public static final String SAVEDTOTALS_TRANSACTIONAMOUNT = "savedtotals_transactionamount";
    public static final String SAVEDTOTALS_ORDERAMOUNT = "savedtotals_orderamount";
    public static final String SAVEDTOTALS_TIPAMOUNT = "savedtotals_tipamount";
    public static final String SAVEDTOTALS_CASHBACKAMOUNT = "savedtotals_cashbackamount";
    public static final String VOIDEDTOTALS_TRANSACTIONAMOUNT = "voidedtotals_transactionamount";
    public static final String VOIDEDTOTALS_ORDERAMOUNT = "voidedtotals_orderamount";
    public static final String VOIDEDTOTALS_TIPAMOUNT = "voidedtotals_tipamount";
    public static final String VOIDEDTOTALS_CASHBACKAMOUNT = "voidedtotals_cashbackamount";

    /**
     * Sorts by row id, qualified with the table name so the ORDER BY stays unambiguous if a query
     * joins another table that also has an _id column.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + _ID;

    // @formatter:off
    public static final String[] FULL_PROJECTION = {
            TABLE_NAME + "." + _ID + " AS " + _ID,
            TABLE_NAME + "." +ORDERID,
            TABLE_NAME + "." +CURRENCY,
            TABLE_NAME + "." +SUBTOTAL,
            TABLE_NAME + "." +DISCOUNTTOTAL,
            TABLE_NAME + "." +FEETOTAL,
            TABLE_NAME + "." +TAXTOTAL,
            TABLE_NAME + "." +NETTOTAL,
            TABLE_NAME + "." +AUTHORIZEDTOTALS_TRANSACTIONAMOUNT,
            TABLE_NAME + "." +AUTHORIZEDTOTALS_ORDERAMOUNT,
            TABLE_NAME + "." +AUTHORIZEDTOTALS_TIPAMOUNT,
            TABLE_NAME + "." +AUTHORIZEDTOTALS_CASHBACKAMOUNT,
            TABLE_NAME + "." +CAPTUREDTOTALS_TRANSACTIONAMOUNT,
            TABLE_NAME + "." +CAPTUREDTOTALS_ORDERAMOUNT,
            TABLE_NAME + "." +CAPTUREDTOTALS_TIPAMOUNT,
            TABLE_NAME + "." +CAPTUREDTOTALS_CASHBACKAMOUNT,
            TABLE_NAME + "." +REFUNDEDTOTALS_TRANSACTIONAMOUNT,
            TABLE_NAME + "." +REFUNDEDTOTALS_ORDERAMOUNT,
            TABLE_NAME + "." +REFUNDEDTOTALS_TIPAMOUNT,
            TABLE_NAME + "." +REFUNDEDTOTALS_CASHBACKAMOUNT,
            TABLE_NAME + "." +SAVEDTOTALS_TRANSACTIONAMOUNT,
            TABLE_NAME + "." +SAVEDTOTALS_ORDERAMOUNT,
            TABLE_NAME + "." +SAVEDTOTALS_TIPAMOUNT,
            TABLE_NAME + "." +SAVEDTOTALS_CASHBACKAMOUNT,
            TABLE_NAME + "." +VOIDEDTOTALS_TRANSACTIONAMOUNT,
            TABLE_NAME + "." +VOIDEDTOTALS_ORDERAMOUNT,
            TABLE_NAME + "." +VOIDEDTOTALS_TIPAMOUNT,
            TABLE_NAME + "." +VOIDEDTOTALS_CASHBACKAMOUNT        };
    // @formatter:on

    public static boolean hasColumns(String[] projection) {
        // A null projection means all columns, so it always involves this table.
        if (projection == null)
            return true;
        // "orderid" matches, and so does an entry qualified with this table's name, such as
        // "orderamounts.orderid" from FULL_PROJECTION. An empty array returns false.
        for (String c : projection) {
            // A plain column name such as "subtotal" is matched as is; null entries fall through
            // here because the set never holds null.
            if (ALL_COLUMNS.contains(c))
                return true;
            // For "orderamounts.subtotal" the prefix is 13 characters ("orderamounts" is 12, plus
            // the dot), so substring(13) gives "subtotal". The FULL_PROJECTION entry
            // "orderamounts._id AS _id" strips to "_id AS _id" and does not match on its own.
            if (c != null && c.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1)))
                return true;
        }
        return false;
    }

    /**
     * Holds the 28 unqualified column names, the same names FULL_PROJECTION qualifies. It must be
     * declared above the static block, because static initialisers run top to bottom.
     */
    private static final Set<String> ALL_COLUMNS = new HashSet<String>();

    static {
        // The cast succeeds only because the field is created as a HashSet. Changing that to
        // another Set type would make these calls throw ClassCastException during class
        // initialisation. The names are added in seven groups of four.
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, _ID, ORDERID, CURRENCY, SUBTOTAL);
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, DISCOUNTTOTAL, FEETOTAL, TAXTOTAL, NETTOTAL);
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, AUTHORIZEDTOTALS_TRANSACTIONAMOUNT, AUTHORIZEDTOTALS_ORDERAMOUNT, AUTHORIZEDTOTALS_TIPAMOUNT, AUTHORIZEDTOTALS_CASHBACKAMOUNT);
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, CAPTUREDTOTALS_TRANSACTIONAMOUNT, CAPTUREDTOTALS_ORDERAMOUNT, CAPTUREDTOTALS_TIPAMOUNT, CAPTUREDTOTALS_CASHBACKAMOUNT);
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, REFUNDEDTOTALS_TRANSACTIONAMOUNT, REFUNDEDTOTALS_ORDERAMOUNT, REFUNDEDTOTALS_TIPAMOUNT, REFUNDEDTOTALS_CASHBACKAMOUNT);
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, SAVEDTOTALS_TRANSACTIONAMOUNT, SAVEDTOTALS_ORDERAMOUNT, SAVEDTOTALS_TIPAMOUNT, SAVEDTOTALS_CASHBACKAMOUNT);
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, VOIDEDTOTALS_TRANSACTIONAMOUNT, VOIDEDTOTALS_ORDERAMOUNT, VOIDEDTOTALS_TIPAMOUNT, VOIDEDTOTALS_CASHBACKAMOUNT);
    }

}
