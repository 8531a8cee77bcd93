/*
 * Defines the names that a content provider and its callers share for the ebt table: the
 * authority, the content URI, each column name, a default sort order and a projection of every
 * column qualified by table name. A static set of bare column names is filled once at class load.
 * hasColumns checks a requested projection against that set, so a caller can tell whether a query
 * touches this table.
 */
package co.belvino.os.contentproviders.orders.ebt;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

public class EbtColumns implements BaseColumns {
    public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";
    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    public static final String _ID = "_id";

    public static final String TABLE_NAME = "ebt";
    /**
     * Built from the authority followed by "/ebt". EbtContentValues and EbtSelection both target
     * this URI.
     */
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);

    public static final String ACCOUNTTYPE = "accounttype";

    public static final String TRANSACTIONID = "transactionid";

    public static final String TYPE = "type";

    public static final String ELECTRONICVOUCHERSERIALNUMBER = "electronicvoucherserialnumber";

    public static final String ELECTRONICVOUCHERAPPROVALCODE = "electronicvoucherapprovalcode";

    public static final String ORIGNETWORKID = "orignetworkid";

    public static final String ORIGTRACENUMBER = "origtracenumber";

    public static final String ORIGRETRIEVALREFNUMBER = "origretrievalrefnumber";

    public static final String ORIGAPPROVALCODE = "origapprovalcode";

    public static final String ORIGCREATEDAT = "origcreatedat";

    /**
     * Evaluates to "ebt._id", so rows sort by id with the column qualified by the table name.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + _ID;

    // @formatter:off
    public static final String[] FULL_PROJECTION = new String[] {
            TABLE_NAME + "." + _ID + " AS _id",
            TABLE_NAME + "." + ACCOUNTTYPE,
            TABLE_NAME + "." + TRANSACTIONID,
            TABLE_NAME + "." + TYPE,
            TABLE_NAME + "." + ELECTRONICVOUCHERSERIALNUMBER,
            TABLE_NAME + "." + ELECTRONICVOUCHERAPPROVALCODE,
            TABLE_NAME + "." + ORIGNETWORKID,
            TABLE_NAME + "." + ORIGTRACENUMBER,
            TABLE_NAME + "." + ORIGRETRIEVALREFNUMBER,
            TABLE_NAME + "." + ORIGAPPROVALCODE,
            TABLE_NAME + "." + ORIGCREATEDAT
    };
    // @formatter:on

    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    // Every column name of the table, used by hasColumns
    static {
        // The casts hold because ALL_COLUMNS is created as a HashSet. These two calls pass eight
        // names, and the add calls below supply the other three of the eleven columns.
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, _ID, ACCOUNTTYPE, TRANSACTIONID, TYPE);
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, ELECTRONICVOUCHERSERIALNUMBER, ELECTRONICVOUCHERAPPROVALCODE, ORIGNETWORKID,
                ORIGTRACENUMBER);
        ALL_COLUMNS.add(ORIGRETRIEVALREFNUMBER);
        ALL_COLUMNS.add(ORIGAPPROVALCODE);
        ALL_COLUMNS.add(ORIGCREATEDAT);
    }

    /**
     * Returns true for a null projection, which asks for all columns. Otherwise it returns true as
     * soon as any single entry exactly matches a bare column name, so an empty array gives false.
     * Entries qualified with this table's name, such as "ebt.transactionid" from FULL_PROJECTION,
     * also match.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c : projection) {
            if (ALL_COLUMNS.contains(c)) return true;
            // The null check keeps startsWith from throwing on a null entry. The prefix is
            // stripped by offset: for "ebt.transactionid", TABLE_NAME.length() + 1 is 4, so
            // substring(4) yields "transactionid", which is in the set. FULL_PROJECTION's first
            // entry, "ebt._id AS _id", strips to "_id AS _id" and does not match.
            if (c != null && c.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) return true;
        }
        return false;
    }
}
