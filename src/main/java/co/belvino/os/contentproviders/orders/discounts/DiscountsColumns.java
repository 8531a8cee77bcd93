/*
 * Names the discounts table, its content URI under the same orders authority and its ten columns.
 * From these it builds the table-qualified FULL_PROJECTION and DEFAULT_ORDER strings. A static set
 * of the ten bare names backs hasColumns, which reports whether a projection asks for any of them;
 * a null projection counts as asking for all.
 */
package co.belvino.os.contentproviders.orders.discounts;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

public class DiscountsColumns implements BaseColumns {
    public static final String TABLE_NAME = "discounts";
    public static final Uri CONTENT_URI = Uri.parse(DiscountsColumns.CONTENT_URI_BASE + "/" + TABLE_NAME);

    public static final String _ID = "_id";
    public static final String DISCOUNTID = "discountid";
    public static final String ORDERID = "orderid";
    public static final String ORDER_ITEM_ID = "order_item_id";
    public static final String CUSTOMNAME = "customname";
    public static final String AMOUNT = "amount";
    public static final String PROVIDER = "provider";
    public static final String PROCESSOR = "processor";
    public static final String PERCENTAGE = "percentage";
    /**
     * Unlike the other names, this one is mixed case. hasColumns compares exactly, so
     * appliedbeforetax in a projection would not match.
     */
    public static final String APPLIED_BEFORE_TAX = "appliedBeforeTax";

    public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";
    public static final String CONTENT_URI_BASE = "content://co.belvino.os.contentproviders.orders";

    public static final String DEFAULT_ORDER = TABLE_NAME + "." +_ID;

    // @formatter:off
    public static final String[] FULL_PROJECTION = new String[] {
            TABLE_NAME + "." + DiscountsColumns._ID + " AS _id",
            TABLE_NAME + "." + DiscountsColumns.DISCOUNTID,
            TABLE_NAME + "." + DiscountsColumns.ORDERID,
            TABLE_NAME + "." + DiscountsColumns.ORDER_ITEM_ID,
            TABLE_NAME + "." + DiscountsColumns.CUSTOMNAME,
            TABLE_NAME + "." + DiscountsColumns.AMOUNT,
            TABLE_NAME + "." + DiscountsColumns.PROVIDER,
            TABLE_NAME + "." + DiscountsColumns.PROCESSOR,
            TABLE_NAME + "." + DiscountsColumns.PERCENTAGE,
            TABLE_NAME + "." + DiscountsColumns.APPLIED_BEFORE_TAX
    };
    // @formatter:on

    private static final Set<String> ALL_COLUMNS = new HashSet<String>();
    static {
        // The set is filled in three steps using the ten names passed here and below. A new column
        // must be added here as well as to FULL_PROJECTION, or hasColumns will not see it.
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, _ID, DISCOUNTID, ORDERID, ORDER_ITEM_ID);
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, CUSTOMNAME, AMOUNT, PERCENTAGE, PROVIDER);
        ALL_COLUMNS.add(PROCESSOR);
        ALL_COLUMNS.add(APPLIED_BEFORE_TAX);
    }

    /**
     * Returns true for a null projection, or when any single entry is a bare column name.
     * Names qualified with this table's name, like "discounts.amount", also match.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c : projection) {
            if (ALL_COLUMNS.contains(c)) return true;
            // Example: discounts.amount starts with discounts followed by a dot. substring(9 + 1)
            // leaves amount, which is in the set, so the method returns true.
            if (c != null && c.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) return true;
        }
        // Reached for an empty array, or when no entry names a column of this table, bare or
        // qualified.
        return false;
    }
}
