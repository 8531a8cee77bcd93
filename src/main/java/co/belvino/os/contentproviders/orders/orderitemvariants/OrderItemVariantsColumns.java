/*
 * Defines the order item variants table name, its column names, content URI, default projection
 * and default sort order, and checks whether a requested projection touches this table.
 * FULL_PROJECTION and DEFAULT_ORDER are built from TABLE_NAME, so each column in them is qualified
 * with the table name. ALL_COLUMNS is filled once during class initialization and afterwards is
 * only read by hasColumns.
 */
package co.belvino.os.contentproviders.orders.orderitemvariants;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

public class OrderItemVariantsColumns implements BaseColumns {
    public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";
    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    public static final String TABLE_NAME = "variants";
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);

    public static final String _ID = "_id";

    public static final String ORDERID = "orderid";

    public static final String ORDERITEMID = "orderitemid";

    public static final String PRICEAMOUNT = "priceamount";

    public static final String PRICECURRENCY = "pricecurrency";

    public static final String SKU = "sku";

    public static final String DEFAULT_ORDER = TABLE_NAME + "._id";

    // @formatter:off
    public static final String[] FULL_PROJECTION = new String[] {
            TABLE_NAME + "." + _ID + " AS " + _ID,
            TABLE_NAME + "." + ORDERID,
            TABLE_NAME + "." + ORDERITEMID,
            TABLE_NAME + "." + PRICEAMOUNT,
            TABLE_NAME + "." + PRICECURRENCY,
            TABLE_NAME + "." + SKU
    };
    // @formatter:on

    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c : projection) {
            if (ALL_COLUMNS.contains(c)) return true;
            // An entry may be bare or prefixed with the table name: for "variants.sku" the prefix
            // test passes and substring(9) yields "sku", which is in the set. An empty array
            // returns false.
            if (c != null && c.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) return true;
        }
        return false;
    }

    private static final Set<String> ALL_COLUMNS = new HashSet<String>();
    static {
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, _ID, ORDERID, ORDERITEMID, PRICEAMOUNT);
        ALL_COLUMNS.add(PRICECURRENCY);
        ALL_COLUMNS.add(SKU);
    }
}
