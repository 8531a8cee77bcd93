/*
 * Defines the contract for the taxes table of the products content provider: authority, table URI,
 * column names, a default sort and a full projection. The values, cursor and selection wrappers
 * take their keys and URI from here. hasColumns checks a projection against a set of column names
 * that is filled once when the class loads.
 */
package co.belvino.os.contentproviders.products.taxes;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

/**
 * Taxes
 */
public class TaxesColumns implements BaseColumns {
    public static final String AUTHORITY = "co.belvino.os.contentproviders.products";
    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    public static final String TABLE_NAME = "taxes";
    /**
     * Built from the content scheme, the authority and the table name; the values and selection
     * wrappers both return it from uri().
     */
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);

    /**
     * Primary key.
     */
    public static final String _ID = BaseColumns._ID;

    public static final String TAXID = "taxid";

    public static final String LINKEDID = "linkedid";

    public static final String CREATEDAT = "createdat";

    public static final String UPDATEDAT = "updatedat";

    public static final String RATE = "rate";

    public static final String AMOUNT = "amount";

    public static final String BUSINESSID = "businessid";

    public static final String NAME = "name";

    public static final String DESCRIPTION = "description";

    public static final String TYPE = "type";

    /**
     * Qualified with the table name, the same form the FULL_PROJECTION entries use.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + _ID;

    // @formatter:off
    public static final String[] FULL_PROJECTION = new String[] {
            TABLE_NAME + "." + _ID + " AS " + _ID,
            TABLE_NAME + "." + TAXID,
            TABLE_NAME + "." + LINKEDID,
            TABLE_NAME + "." + CREATEDAT,
            TABLE_NAME + "." + UPDATEDAT,
            TABLE_NAME + "." + RATE,
            TABLE_NAME + "." + AMOUNT,
            TABLE_NAME + "." + BUSINESSID,
            TABLE_NAME + "." + NAME,
            TABLE_NAME + "." + DESCRIPTION,
            TABLE_NAME + "." + TYPE
    };
    // @formatter:on

    private static final Set<String> ALL_COLUMNS = new HashSet<String>();

    static {
        // @formatter:off
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS,
                _ID,
                TAXID,
                LINKEDID,
                CREATEDAT);
        // The casts hold because the set was created as a HashSet; these batches and the three
        // adds below must cover every name in FULL_PROJECTION, or hasColumns will not recognise
        // that column.
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS,
                UPDATEDAT,
                RATE,
                AMOUNT,
                BUSINESSID);
        ALL_COLUMNS.add(NAME);
        ALL_COLUMNS.add(DESCRIPTION);
        ALL_COLUMNS.add(TYPE);
        // @formatter:on
    }

    /**
     * Returns true when at least one projection entry is a bare column name of this table.
     * Entries qualified with this table's name, such as "taxes.rate" from FULL_PROJECTION, also
     * match; an aliased entry such as "taxes._id AS _id" does not.
     */
    public static boolean hasColumns(String[] projection) {
        // A null projection asks for all columns, so it counts as using this table.
        if (projection == null) return true;

        for (String c : projection) {
            if (ALL_COLUMNS.contains(c)) return true;
            // For "taxes.rate" the substring starts at index 6 and yields "rate", which is in the
            // set; null entries skip this test.
            if (c != null && c.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) return true;
        }
        // Also reached for an empty projection, since the loop body never runs.
        return false;
    }

}
