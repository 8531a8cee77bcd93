/*
 * Defines the name, column keys and content URI of the variants table, along with the projection
 * and default order used when querying it. VariantsContentValues, VariantsCursor and
 * VariantsSelection take their column keys from these constants, so renaming a constant here
 * changes what those classes write, read and filter on. hasColumns checks a projection against a
 * set that the static block fills once.
 */
package co.belvino.os.contentproviders.products.variants;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

public class VariantsColumns implements BaseColumns {
    public static final String TABLE_NAME = "variants";
    public static final Uri CONTENT_URI = Uri.parse("content://co.belvino.os.contentproviders.products/variants");

    public static final String _ID = BaseColumns._ID;

    public static final String PRODUCTID = "productid";

    public static final String CREATEDAT = "createdat";

    public static final String UPDATEDAT = "updatedat";

    public static final String PRICEAMOUNT = "priceamount";

    public static final String PRICECURRENCY = "pricecurrency";

    public static final String SKU = "sku";

    public static final String DEFAULTVARIANT = "defaultvariant";

    /**
     * Evaluates to "variants._id"; the table prefix keeps the sort key unambiguous in a query that
     * names more than one table.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + _ID;

    // @formatter:off
    public static final String[] FULL_PROJECTION = new String[]{
            TABLE_NAME + "." + _ID + " AS _id"
            , TABLE_NAME + "." + PRODUCTID
            , TABLE_NAME + "." + CREATEDAT
            , TABLE_NAME + "." + UPDATEDAT
            , TABLE_NAME + "." + PRICEAMOUNT
            , TABLE_NAME + "." + PRICECURRENCY
            , TABLE_NAME + "." + SKU
            , TABLE_NAME + "." + DEFAULTVARIANT
    };
    // @formatter:on

    public static final String CONTENT_URI_BASE = "content://co.belvino.os.contentproviders.products";
    public static final String AUTHORITY = "co.belvino.os.contentproviders.products";

    // @formatter:off
    private static final Set<String> ALL_COLUMNS = new HashSet<>();
    static {
        // ALL_COLUMNS starts empty and hasColumns consults nothing else, so the names these two
        // calls place in it decide which projection entries count as known; a new column must be
        // listed here too.
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, "_id", "productid", "createdat", "updatedat");
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, "priceamount", "pricecurrency", "sku", "defaultvariant");
    }

    // @formatter:on

    public static boolean hasColumns(String[] projection) {
        // A null projection stands for all columns, so it is accepted without looking at the set.
        if (projection == null) return true;
        for (String c : projection) {
            // One known name is enough. Entries qualified with this table's name, such as
            // "variants.sku" from FULL_PROJECTION, also match.
            if (ALL_COLUMNS.contains(c)) return true;
            if (c != null && c.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) return true;
        }
        // Reached for an empty array, or when no entry is a known name, bare or prefixed with
        // "variants.".
        return false;
    }

}
