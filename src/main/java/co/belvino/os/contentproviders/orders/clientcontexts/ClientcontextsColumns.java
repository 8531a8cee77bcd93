/*
 * Names the clientcontexts table, its provider authority and content URI, and its eleven column
 * names, and builds a table-qualified projection and default sort from them. The content-values,
 * cursor and selection classes use these constants, so all three address the same columns. A
 * private set of the bare column names is filled once in the static block and lets hasColumns tell
 * whether a projection asks for any column of this table.
 */
package co.belvino.os.contentproviders.orders.clientcontexts;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

/**
 * Column definitions for the {@code clientcontexts} table.
 */
public class ClientcontextsColumns implements BaseColumns {
    public static final String TABLE_NAME = "clientcontexts";
    /**
     * CONTENT_URI_BASE and AUTHORITY are compile-time constant strings, so their values are folded
     * in here even though they are declared below. The result is the base followed by
     * "/clientcontexts".
     */
    public static final Uri CONTENT_URI = Uri.parse(ClientcontextsColumns.CONTENT_URI_BASE + "/" + TABLE_NAME);

    public static final String CONTENT_URI_BASE = "content://" + ClientcontextsColumns.AUTHORITY;
    public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";

    public static final String _ID = BaseColumns._ID;
    public static final String LINKEDID = "linkedid";
    public static final String TRANSMISSIONATLOCAL = "transmissionatlocal";
    public static final String BUSINESSID = "businessid";
    public static final String STOREID = "storeid";
    public static final String EMPLOYEEUSERID = "employeeuserid";
    public static final String STOREDEVICEID = "storedeviceid";
    public static final String MID = "mid";
    public static final String TID = "tid";
    public static final String MCC = "mcc";
    public static final String SOURCE = "source";

    /**
     * Qualified with the table name, giving "clientcontexts._id", which is the same form used in
     * FULL_PROJECTION.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." +_ID;

    // @formatter:off
    public static final String[] FULL_PROJECTION = new String[] {
            TABLE_NAME + "." + _ID + " AS " + _ID,
            TABLE_NAME + "." + LINKEDID,
            TABLE_NAME + "." + TRANSMISSIONATLOCAL,
            TABLE_NAME + "." + BUSINESSID,
            TABLE_NAME + "." + STOREID,
            TABLE_NAME + "." + EMPLOYEEUSERID,
            TABLE_NAME + "." + STOREDEVICEID,
            TABLE_NAME + "." + MID,
            TABLE_NAME + "." + TID,
            TABLE_NAME + "." + MCC,
            TABLE_NAME + "." + SOURCE
            };
    // @formatter:on

    private static final Set<String> ALL_COLUMNS = new HashSet<String>();

    static {
        // ALL_COLUMNS is created as a HashSet, so the raw cast passed to
        // ReceiptLineUtils.addAllStrings holds. Eight names go in through that call and the last
        // three are added directly, so a new column must be added here as well as to
        // FULL_PROJECTION.
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, _ID, LINKEDID, TRANSMISSIONATLOCAL, BUSINESSID);
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, STOREID, EMPLOYEEUSERID, STOREDEVICEID, MID);

        ALL_COLUMNS.add(TID);
        ALL_COLUMNS.add(MCC);
        ALL_COLUMNS.add(SOURCE);
    }

    /**
     * A null projection means all columns, so it counts as a match. Otherwise this is true as soon
     * as one entry equals a column name exactly. An empty array gives false, and
     * "clientcontexts.tid", qualified with this table's name, matches as "tid" does.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c : projection) {
            if (ALL_COLUMNS.contains(c)) return true;
            // The null check is needed because a projection may hold null entries: contains(null)
            // just answers false, but startsWith on null would throw. Only the whole text after
            // the dot is looked up, so the aliased first entry of FULL_PROJECTION does not match
            // by itself, while the other entries do.
            if (c != null && c.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) return true;
        }
        return false;
    }

}
