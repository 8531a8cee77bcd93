/*
 * Defines the stays table's name, the provider authority, the content URIs that address the table,
 * and its column names. StaysContentValues writes these columns, StaysCursor reads them and
 * StaysSelection filters on them. FULL_PROJECTION lists every column qualified by the table name.
 * ALL_COLUMNS holds the same names unqualified, and hasColumns tests a requested projection
 * against it. Every member is static and built once when the class loads, so there is no
 * per-instance state.
 */
package co.belvino.os.contentproviders.orders.stays;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

/**
 *  ********* do not modify this *********
 *
 *  columns for stays
 */
public class StaysColumns implements BaseColumns {

    public static final String TABLE_NAME = "stays";
    public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";
    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/stays");


    public static final Uri CONTENT_URI_CHILD_STAY_WITH_TRXN = Uri.parse(CONTENT_URI_BASE + "/" + "child_stay_with_transaction");;
    public static final String CHILD_STAY_WITH_TRXN = "child_stay_with_transaction";

    public static final String STAY_WITH_NET_TOTAL_TRXN_STATUS = "stay_with_net_total_trxn_status";
    /**
     * Built from the path constant on the line above, so changing that string moves this URI with
     * it.
     */
    public static final Uri CONTENT_URI_STAY_WITH_NETTOTAL_TRXN_STATUS = Uri.parse(CONTENT_URI_BASE + "/" + STAY_WITH_NET_TOTAL_TRXN_STATUS);


    public static final String STAY_WITH_NET_TOTAL_TRXN_STATUS_OPEN = "stay_with_net_total_trxn_status_open";
    public static final Uri CONTENT_URI_STAY_WITH_NETTOTAL_TRXN_STATUS_OPEN = Uri.parse(CONTENT_URI_BASE + "/" + STAY_WITH_NET_TOTAL_TRXN_STATUS_OPEN);

    public static final String STAY_WITH_SPECIFIC_ROOM_NUMBER_OPEN = "stay_with_net_total_trxn_status";
    public static final Uri CONTENT_URI_STAY_WITH_ROOM_NUMBER_STATUS_OPEN = Uri.parse(CONTENT_URI_BASE + "/" + STAY_WITH_SPECIFIC_ROOM_NUMBER_OPEN);

    public static final String STAY_WITH_PARENT_ID_NULL_AND_TRX_SUMMERY = "stay_with_parent_id_is_null";
    public static final Uri CONTENT_URI_STAY_WITH_PARENT_ID_IS_NULL_AND_TRX_SUMMERY = Uri.parse(CONTENT_URI_BASE + "/" + STAY_WITH_PARENT_ID_NULL_AND_TRX_SUMMERY);


    public static final String STAY_OPEN_AND_TRX_SUMMERY_ITEM_NAME = "stay_with_open_state_trx_summery_pending_match_room_number";;
    public static final Uri CONTENT_URI_STAY_OPEN_MATCH_ROOM_NUMBER = Uri.parse(CONTENT_URI_BASE + "/" + STAY_OPEN_AND_TRX_SUMMERY_ITEM_NAME);


    /**
     * Primary key
     */
    public static final String _ID = BaseColumns._ID;

    /**
     * Qualified with the table name, giving "stays._id", so the sort key names this table's column
     * explicitly.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + _ID;

    public static final String CREATEDAT = "createdat";

    public static final String UPDATEDAT = "updatedat";

    public static final String TAXEXEMPTED = "taxexempted";

    public static final String STAYTYPE = "staytype";

    public static final String ISOFFLINE = "isoffline";
    public static final String CUSTOMERUSERID = "customeruserid";
    public static final String PARENTID = "parentid";
    public static final String ORDERID = "orderid";
    public static final String NOTES = "notes";
    public static final String ORDERNUMBER = "ordernumber";

    //@formatter:off
    public static final String[] FULL_PROJECTION = {
            TABLE_NAME + "." + _ID + " AS " + _ID,      TABLE_NAME + "." +  CREATEDAT,          TABLE_NAME + "." + UPDATEDAT,       TABLE_NAME + "." + TAXEXEMPTED,     TABLE_NAME + "." + STAYTYPE,
            TABLE_NAME + "." +ISOFFLINE, TABLE_NAME + "." + CUSTOMERUSERID,TABLE_NAME +"." +  PARENTID, TABLE_NAME + "." + ORDERID,TABLE_NAME + "." + NOTES  , TABLE_NAME + "."+ORDERNUMBER
    };
    //@formatter:on

    private static final Set<String> ALL_COLUMNS = new HashSet<String>();
    static {
        // ALL_COLUMNS keeps the eleven bare names and never the "stays."-qualified forms, because
        // hasColumns strips that prefix itself before looking up. Adding a column therefore means
        // adding its unqualified name here.
        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS,
                _ID,
                CREATEDAT,
                UPDATEDAT,
                TAXEXEMPTED);

        ReceiptLineUtils.addAllStrings((HashSet) ALL_COLUMNS, STAYTYPE, ISOFFLINE, CUSTOMERUSERID, PARENTID);
        ALL_COLUMNS.add(ORDERID);
        ALL_COLUMNS.add(NOTES);
        ALL_COLUMNS.add(ORDERNUMBER);

    }

    /**
     * A null projection counts as a match, and a single known column is enough to return true.
     * Entries qualified with this table's name, such as "stays.notes" from FULL_PROJECTION, also
     * match. An empty array returns false.
     */
    public static boolean hasColumns(String[] projection) {
        // Null is accepted because a null projection asks the provider for every column.
        if (projection == null) return true;
        for (String c : projection) {
            if (ALL_COLUMNS.contains(c)) return true;
            // Qualified entries are checked by cutting off "stays." (five letters plus the dot):
            // "stays.notes".substring(6) gives "notes", which is in the set, while "orders.notes"
            // fails the prefix test and does not match. The null check keeps startsWith from being
            // called on a null array entry.
            if (c != null && c.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) return true;
        }
        return false;
    }

}
