/*
 * Names the inventory table's columns and content URI, builds a projection whose names are all
 * prefixed with the table name, and keeps a set of bare column names for checking projections. The
 * static block fills that set once, when the class loads, and hasColumns only reads it afterwards.
 */
package co.belvino.os.contentproviders.products.inventory;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

public class InventoryColumns implements BaseColumns {
    public static final String TABLE_NAME = "inventory";
    public static final String CONTENT_URI_BASE = "content://co.belvino.os.contentproviders.products";
    public static final String AUTHORITY = "co.belvino.os.contentproviders.products";

    /**
     * Built from CONTENT_URI_BASE, a slash and TABLE_NAME, so it names the inventory table under
     * the same authority as AUTHORITY.
     */
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);

    /**
     * the ID for each record
     */
    public static final String _ID = BaseColumns._ID;

    public static final String SKU = "sku";

    public static final String CREATEDAT = "createdat";

    public static final String UPDATEDAT = "updatedat";

    public static final String STOCKCOUNT = "stockcount";

    public static final String AVAILABLECOUNT = "availablecount";

    public static final String REORDERPOINT = "reorderpoint";

    public static final String REORDERLEVEL = "reorderlevel";

    public static final String STOREID = "storeid";

    /**
     * Prefixed with the table name, so it reads "inventory._id".
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + _ID;

    // @formatter:off
    public static final String[] FULL_PROJECTION = new String[]{
            TABLE_NAME + "." + _ID + " AS " + _ID,
            TABLE_NAME + "." + SKU,
            TABLE_NAME + "." + CREATEDAT,
            TABLE_NAME + "." + UPDATEDAT,
            TABLE_NAME + "." + STOCKCOUNT,
            TABLE_NAME + "." + AVAILABLECOUNT,
            TABLE_NAME + "." + REORDERPOINT,
            TABLE_NAME + "." + REORDERLEVEL,
            TABLE_NAME + "." + STOREID
    };
    // @formatter:on

    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    static {
        // The set is passed as a raw HashSet. It holds only bare names, so hasColumns must strip
        // any table prefix before it looks a name up.
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, _ID, SKU, CREATEDAT, UPDATEDAT);
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, STOCKCOUNT, AVAILABLECOUNT, REORDERPOINT, REORDERLEVEL);
        // STOREID is added by itself, outside the two addAllStrings calls.
        ALL_COLUMNS.add(STOREID);
    }

    /**
     * A null projection counts as a match because it asks for all columns. Otherwise one bare name
     * from this table is enough, and so is one qualified with this table's name, such as
     * "inventory.sku". An empty array returns false.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) {
            return true;
        }
        for (String c : projection) {
            // A null element can reach this lookup; contains(null) on a HashSet returns false and
            // does not throw.
            if (ALL_COLUMNS.contains(c)) {
                return true;
            }
            // The prefix "inventory." is 10 characters long, so substring(10) turns
            // "inventory.sku" into "sku". A name such as "store.sku" fails the prefix test, and
            // "inventory._id AS _id" fails the set lookup.
            if (c != null && c.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) {
                return true;
            }
        }
        return false;
    }
}
