/*
 * Defines the content URI and column names of the addresses table in the orders provider, a
 * projection that qualifies every column with the table name, and a check of whether a projection
 * asks for any of these columns. The URI is built from the authority plus the table name, and the
 * values and selection classes for this table both point at it. The static block fills the private
 * name set, which is the only data hasColumns reads.
 */
package co.belvino.os.contentproviders.orders.addresses;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

/**
 * Columns for the {@code addresses} table.
 */
public class AddressesColumns implements BaseColumns {
    public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";
    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    public static final String TABLE_NAME = "addresses";
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);

    /**
     * Primary key.
     */
    public static final String _ID = BaseColumns._ID;

    public static final String TRANSACTIONID = "transactionid";

    public static final String ADDRESSID = "addressid";

    public static final String CREATEDAT = "createdat";

    public static final String UPDATEDAT = "updatedat";

    public static final String TERRITORYTYPE = "territorytype";

    public static final String LINE1 = "line1";

    public static final String LINE2 = "line2";

    public static final String CITY = "city";

    public static final String TERRITORY = "territory";

    public static final String POSTALCODE = "postalcode";

    public static final String POSTALCODEEXTENSION = "postalcodeextension";

    public static final String COUNTRYCODE = "countrycode";

    public static final String PRIMARYADDRESS = "primaryaddress";

    public static final String STATUS = "status";

    public static final String TYPE = "type";

    /**
     * Evaluates to "addresses._id", so the default sort is by row id with the column qualified by
     * its table.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + _ID;

    // @formatter:off
    public static final String[] FULL_PROJECTION = new String[] {
            TABLE_NAME+"."+ _ID + " AS " + _ID,
            TABLE_NAME+"."+TRANSACTIONID,
            TABLE_NAME+"."+ADDRESSID,
            TABLE_NAME+"."+CREATEDAT,
            TABLE_NAME+"."+UPDATEDAT,
            TABLE_NAME+"."+TERRITORYTYPE,
            TABLE_NAME+"."+LINE1,
            TABLE_NAME+"."+LINE2,
            TABLE_NAME+"."+CITY,
            TABLE_NAME+"."+TERRITORY,
            TABLE_NAME+"."+POSTALCODE,
            TABLE_NAME+"."+POSTALCODEEXTENSION,
            TABLE_NAME+"."+COUNTRYCODE,
            TABLE_NAME+"."+PRIMARYADDRESS,
            TABLE_NAME+"."+STATUS,
            TABLE_NAME+"."+TYPE
    };
    // @formatter:on

    private static final Set<String> ALL_COLUMNS = new HashSet<String>();

    static {
        // Holds the 16 bare column names, matching FULL_PROJECTION without the table prefix, so
        // hasColumns matches "city", and "addresses.city" once the table's prefix is removed.
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, _ID, TRANSACTIONID, ADDRESSID, CREATEDAT);
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, UPDATEDAT, TERRITORYTYPE, LINE1, LINE2);
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, CITY, TERRITORY, POSTALCODE, POSTALCODEEXTENSION);
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, COUNTRYCODE, PRIMARYADDRESS, STATUS, TYPE);
    }
    /**
     * A null projection means every column, so it counts as a match; an empty array loops zero
     * times and returns false. For {"foo", "addresses.city"}, "foo" is neither in the set nor
     * prefixed, while the second entry has its 10-character "addresses." prefix cut to "city",
     * which is found, so the result is true.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c : projection) {
            if (ALL_COLUMNS.contains(c)) return true;
            // The null check keeps a null entry from reaching startsWith; a name qualified by
            // another table, such as "orders.city", fails the prefix test and does not match.
            if (c != null && c.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) return true;
        }
        return false;
    }
}
