/*
 * Names the "variations" table of the products provider, its content URI and its columns, and
 * checks whether a projection asks for any of them. The static block fills ALL_COLUMNS at class
 * load, and hasColumns reads only that set.
 */
package co.belvino.os.contentproviders.products.variations;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

public class VariationsColumns implements BaseColumns {
    public static final String TABLE_NAME = "variations";
    /**
     * This works even though CONTENT_URI_BASE is declared below, because it is a compile-time
     * constant and gets inlined; a non-constant base would still be null here.
     */
    public static final Uri CONTENT_URI = Uri.parse(VariationsColumns.CONTENT_URI_BASE + "/" + TABLE_NAME);

    public static final String AUTHORITY = "co.belvino.os.contentproviders.products";
    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;
    /**
     * Must stay a HashSet, because the static block casts it to one.
     */
    private static final Set<String> ALL_COLUMNS = new HashSet<String>();

    /**
     * Primary key.
     */
    public static final String _ID = BaseColumns._ID;

    public static final String PRODUCTID = "productid";

    public static final String SKU = "sku";
    public static final String ATTRIBUTE = "attribute";
    public static final String VALUE = "value";
    public static final String DEFAULT_ORDER = "variations._id";
    // @formatter:off
    public static final String[] FULL_PROJECTION = new String[]{
            TABLE_NAME + "." + _ID + " AS " + _ID,
            TABLE_NAME + "." + PRODUCTID,
            TABLE_NAME + "." + SKU,
            TABLE_NAME + "." + ATTRIBUTE,
            TABLE_NAME + "." + VALUE};

    // @formatter:on
    static {
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, VariationsColumns._ID, VariationsColumns.PRODUCTID,
                VariationsColumns.SKU, VariationsColumns.ATTRIBUTE);
        ALL_COLUMNS.add(VALUE);
    }

    /**
     * A null projection means all columns, so it counts as a match. An empty array returns false.
     * Names qualified with this table's name, such as "variations.sku", also match.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c : projection) {
            // Any one known name is enough, so {"foo", "sku"} returns true.
            if (ALL_COLUMNS.contains(c)) return true;
            // For "variations.sku", the first 11 characters ("variations" plus the dot) are cut,
            // leaving "sku", which matches; a null entry skips this test.
            if (c != null && c.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) return true;
        }
        return false;
    }
}
