/*
 * Holds the schema constants for the orderitems table of the orders content provider: its URI, its
 * twenty column names, a table-qualified projection and a lookup set. OrderitemsContentValues,
 * OrderitemsCursor and OrderitemsSelection all name columns through these constants, so changing a
 * constant's value changes the column that every reader and writer uses. hasColumns checks a
 * projection against ALL_COLUMNS, which the static initializer builds when the class loads.
 */
package co.belvino.os.contentproviders.orders.orderitems;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

public class OrderitemsColumns implements BaseColumns {
    public static final String TABLE_NAME = "orderitems";
    public static final String CONTENT_URI_BASE = "content://co.belvino.os.contentproviders.orders";
    /**
     * AUTHORITY repeats the host part of CONTENT_URI_BASE as a separate literal, so the two must
     * be changed together.
     */
    public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);

    public static final String _ID = "_id";

    /**
     * Qualifying the row id as orderitems._id keeps the sort clause unambiguous if another table
     * with an _id column is ever joined in.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + _ID;

    public static final String
            ORDERITEMID = "orderitemid",
            ORDERID = "orderid",
            NAME = "name",
            PRODUCTID = "productid",
            SKU = "sku",
            CLIENTNOTES = "clientnotes",
            DETAILS = "details",
            QUANTITY = "quantity",
            UNITPRICE = "unitprice",
            TAX = "tax",
            CREATEDAT = "createdat",
            UPDATEDAT = "updatedat",
            SERVICESTARTAT = "servicestartat",
            SERVICEENDAT = "serviceendat",
            UNITOFMEASURE = "unitofmeasure",
            STATUS = "status",
            TAX_EXEMPTED = "tax_exempted",
            FEE = "fee",
            DISCOUNT = "discount"
            ;

    /**
     * Each entry carries the orderitems. prefix. The first entry also adds AS _id, so the result
     * column is named plain _id, which Android cursor adapters look up by that name.
     */
    public static final String[] FULL_PROJECTION = {
            TABLE_NAME + "." + _ID + " AS _id",
            TABLE_NAME + "." + ORDERITEMID,
            TABLE_NAME + "." + ORDERID,
            TABLE_NAME + "." + NAME,
            TABLE_NAME + "." + PRODUCTID,
            TABLE_NAME + "." + SKU,
            TABLE_NAME + "." + CLIENTNOTES,
            TABLE_NAME + "." + DETAILS,
            TABLE_NAME + "." + QUANTITY,
            TABLE_NAME + "." + UNITPRICE,
            TABLE_NAME + "." + TAX,
            TABLE_NAME + "." + CREATEDAT,
            TABLE_NAME + "." + UPDATEDAT,
            TABLE_NAME + "." + SERVICESTARTAT,
            TABLE_NAME + "." + SERVICEENDAT,
            TABLE_NAME + "." + UNITOFMEASURE,
            TABLE_NAME + "." + STATUS,
            TABLE_NAME + "." + TAX_EXEMPTED,
            TABLE_NAME + "." + FEE,
            TABLE_NAME + "." + DISCOUNT
    };

    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    static {
        // Passes all twenty column names, four per call, to ReceiptLineUtils.addAllStrings. The
        // casts succeed only because the field is created as a HashSet; giving it another Set type
        // would make class initialization fail with a ClassCastException.
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS,
                _ID, ORDERITEMID, ORDERID, NAME);
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS,
                PRODUCTID, SKU, CLIENTNOTES, DETAILS);
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS,
                QUANTITY, UNITPRICE, TAX, CREATEDAT);
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS,
                UPDATEDAT, SERVICESTARTAT, SERVICEENDAT, UNITOFMEASURE);
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS,
                STATUS, TAX_EXEMPTED, DISCOUNT, FEE);
    }

    /**
     * A null projection returns true. Otherwise at least one entry must be a column name of this
     * table, bare or qualified with this table's name, such as "orderitems.quantity" from
     * FULL_PROJECTION. An empty array returns false.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c : projection) {
            if (ALL_COLUMNS.contains(c)) {
                return true;
            }
            // Example: for "orderitems.quantity", substring(10 + 1) drops the 11-character prefix
            // "orderitems." and leaves "quantity", which is in the set. An entry with an alias,
            // such as "orderitems._id AS _id", leaves "_id AS _id", which does not match.
            // FULL_PROJECTION therefore passes on its second entry. Null entries fail the first
            // lookup and are skipped by the null check.
            if (c != null && c.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) {
                return true;
            }
        }
        return false;
    }
}
