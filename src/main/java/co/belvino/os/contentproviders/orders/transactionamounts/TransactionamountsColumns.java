package co.belvino.os.contentproviders.orders.transactionamounts;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

/**
 * Amounts for a transaction
 */
public class TransactionamountsColumns implements BaseColumns {
    /**
     * Same authority as TransactionreasonsColumns; the two tables differ only by their path
     * segment.
     */
    public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";
    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    public static final String TABLE_NAME = "transactionamounts";
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);

    /**
     * Hides BaseColumns._ID with the same value.
     */
    public static final String _ID = "_id";

    /**
     * Default "ORDER BY" clause.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "._id";

    /**
     * Transaction id
     * <p/>
     * Cannot be {@code null}.
     */
    public static final String TRANSACTIONID = "transactionid";

    /**
     * Currency of amounts
     * <p/>
     * Cannot be {@code null}.
     */
    public static final String CURRENCY = "currency";

    /**
     * Total amount
     * <p/>
     * Can be {@code null}.
     */
    public static final String TRANSACTIONAMOUNT = "transactionamount";

    /**
     * Order amount
     * <p/>
     * Can be {@code null}.
     */
    public static final String ORDERAMOUNT = "orderamount";

    /**
     * Tip amount
     * <p/>
     * Can be {@code null}.
     */
    public static final String TIPAMOUNT = "tipamount";

    /**
     * Cashback amount
     * <p/>
     * Can be {@code null}.
     */
    public static final String CASHBACKAMOUNT = "cashbackamount";

    /**
     * Whether the customer declined to tip
     */
    public static final String CUSTOMER_OPTED_NO_TIP = "customeroptednotip";

    /**
     * Columns are table-qualified so they stay unambiguous in joins; _id is aliased back so the
     * cursor exposes a bare "_id".
     */
    public static final String[] FULL_PROJECTION = new String[]{
            TABLE_NAME + "." + _ID + " AS " + _ID,
            TABLE_NAME + "." + TRANSACTIONID,
            TABLE_NAME + "." + CURRENCY,
            TABLE_NAME + "." + TRANSACTIONAMOUNT,
            TABLE_NAME + "." + ORDERAMOUNT,
            TABLE_NAME + "." + TIPAMOUNT,
            TABLE_NAME + "." + CASHBACKAMOUNT,
            TABLE_NAME + "." + CUSTOMER_OPTED_NO_TIP,
    };

    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    static {
        // The cast holds only because ALL_COLUMNS is built as a HashSet.
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, _ID, TRANSACTIONID, CURRENCY,
                TRANSACTIONAMOUNT);
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, ORDERAMOUNT, TIPAMOUNT,
                CASHBACKAMOUNT, CUSTOMER_OPTED_NO_TIP);
    }

    /**
     * True for a null projection or if any one name matches; false for an empty array. Names
     * qualified with this table's name, such as "transactionamounts.currency", also match.
     */
    public static boolean hasColumns(String[] projection) {
        if (null == projection)
            return true;
        for (String column : projection) {
            if (ALL_COLUMNS.contains(column))
                return true;
            if (column != null && column.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(column.substring(TABLE_NAME.length() + 1)))
                return true;
        }
        return false;
    }
}
