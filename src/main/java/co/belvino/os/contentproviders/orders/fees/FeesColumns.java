/*
 * Defines the content URI, column names and full projection for the fees table of the orders
 * provider, plus a check of whether a projection names any of its columns. FeesContentValues,
 * FeesSelection and FeesCursor take their URI and every column name from these constants, so
 * changing a constant changes the name used in writes, filters and reads alike. ALL_COLUMNS is
 * filled once in the static initializer, before hasColumns can be called.
 */
package co.belvino.os.contentproviders.orders.fees;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

/**
 * Columns for the {@code fees} table.
 */
public class FeesColumns implements BaseColumns {
    public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";
    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    public static final String TABLE_NAME = "fees";
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);

    public static final String _ID = BaseColumns._ID;

    public static final String FEEID = "feeid";

    public static final String ORDERID = "orderid";

    public static final String ORDER_ITEM_ID = "order_item_id";

    public static final String NAME = "name";

    public static final String FEE_ID_STR = "idStr";

    public static final String AMOUNT = "amount";

    /**
     * The stored column name is "percentage", so raw SQL or projections must use that string.
     */
    public static final String PERCENT_VALUE = "percentage";

    public static final String APPLIED_BEFORE_TAX = "appliedBeforeTax";

    /**
     * Qualified with the table name, giving "fees._id".
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + _ID;

    // @formatter:off
    public static final String[] FULL_PROJECTION = new String[] {
            TABLE_NAME + "." + FeesColumns._ID + " AS " + FeesColumns._ID,
            TABLE_NAME + "." + FeesColumns.FEEID,
            TABLE_NAME + "." + FeesColumns.ORDERID,
            TABLE_NAME + "." + FeesColumns.ORDER_ITEM_ID,
            TABLE_NAME + "." + FeesColumns.NAME,
            TABLE_NAME + "." + FeesColumns.AMOUNT,
            TABLE_NAME + "." + FeesColumns.PERCENT_VALUE,
            TABLE_NAME + "." + FeesColumns.APPLIED_BEFORE_TAX,
            TABLE_NAME + "." + FeesColumns.FEE_ID_STR
    };
    // @formatter:on

    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    static {
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS,
                _ID,
                FEEID,
                ORDERID,
                ORDER_ITEM_ID);
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS,
                NAME,
                AMOUNT,
                PERCENT_VALUE,
                APPLIED_BEFORE_TAX);

        // The column name is "idStr", so a projection entry must use that exact string (or
        // "fees.idStr") to match.
        ALL_COLUMNS.add(FEE_ID_STR);

    }

    /**
     * Returns true for a null projection or if any single entry is a known column, even alongside
     * unknown ones. Entries qualified with this table's name, such as "fees.feeid" from
     * FULL_PROJECTION, also match. An empty array returns false.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c : projection) {
            if (ALL_COLUMNS.contains(c)) return true;
            // The null check keeps startsWith from throwing on a null entry. For "fees.feeid",
            // substring(5) skips "fees." and leaves "feeid", which is in the set. The first
            // FULL_PROJECTION entry, "fees._id AS _id", leaves "_id AS _id" and matches nothing by
            // itself.
            if (c != null && c.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) return true;
        }
        return false;
    }
}
