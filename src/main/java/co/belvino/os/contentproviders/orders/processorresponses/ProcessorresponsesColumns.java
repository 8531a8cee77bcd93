/*
 * Holds the processorresponses table's content URI, column names and full projection for the same
 * orders provider, and tests a projection against the known columns. The selection, values and
 * cursor classes for this table take their names from here. hasColumns reads a set that the static
 * block fills once, when the class loads.
 */
package co.belvino.os.contentproviders.orders.processorresponses;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

public class ProcessorresponsesColumns implements BaseColumns {
    public static final Uri CONTENT_URI =
            Uri.parse("content://co.belvino.os.contentproviders.orders/processorresponses");
    public static final String CONTENT_URI_BASE =
            "content://co.belvino.os.contentproviders.orders";
    public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";
    public static final String TABLE_NAME = "processorresponses";
    /**
     * The column is qualified with the table name so that ordering by _id stays unambiguous when a
     * query joins another table.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + BaseColumns._ID;
    public static final String _ID = BaseColumns._ID;
    public static final String TRANSACTIONID = "transactionid";
    public static final String STATUS = "status";
    public static final String STATUSCODE = "statuscode";
    public static final String STATUSMESSAGE = "statusmessage";
    public static final String APPROVALCODE = "approvalcode";
    public static final String EMVAUTHORIZATIONCODE = "emvauthorizationcode";
    public static final String EMVAUTHORIZATIONRESPONSECODE = "emvauthorizationresponsecode";
    public static final String APPROVEDAMOUNT = "approvedamount";
    /**
     * The mixed case is part of the stored name, and hasColumns matches case-sensitively, so
     * remainingbalance in lower case would not be found.
     */
    public static final String REMAININGBALANCE = "remainingBalance";
    public static final String CVRESULT = "cvresult";
    public static final String PROVIDERVERIFICATION = "providerverification";
    public static final String EMVTAGS = "emvtags";
    /**
     * The constant's name and its value differ. SQL and projections must use the value
     * retrievalreferencenum.
     */
    public static final String RETRIEVALREFNUM = "retrievalreferencenum";
    /**
     * Lists all 14 columns qualified with the table name. Only _id is aliased back to a bare
     * result name.
     */
    public static final String[] FULL_PROJECTION = new String[] {
            TABLE_NAME + "." + _ID + " AS " + _ID, TABLE_NAME + "." + TRANSACTIONID,
            TABLE_NAME + "." + STATUS, TABLE_NAME + "." + STATUSCODE,
            TABLE_NAME + "." + STATUSMESSAGE, TABLE_NAME + "." + APPROVALCODE,
            TABLE_NAME + "." + EMVAUTHORIZATIONCODE, TABLE_NAME + "." + EMVAUTHORIZATIONRESPONSECODE,
            TABLE_NAME + "." + APPROVEDAMOUNT, TABLE_NAME + "." + REMAININGBALANCE,
            TABLE_NAME + "." + CVRESULT, TABLE_NAME + "." + PROVIDERVERIFICATION,
            TABLE_NAME + "." + EMVTAGS, TABLE_NAME + "." + RETRIEVALREFNUM,};
    private static final Set<String> ALL_COLUMNS = new HashSet<String>();

    static {
        // The 14 names are handed over four at a time, and the last two are added directly below.
        // The cast holds because the set is created as a HashSet.
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS,
                _ID, TRANSACTIONID, STATUS, STATUSCODE);
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS,
                STATUSMESSAGE, APPROVALCODE, EMVAUTHORIZATIONCODE,
                EMVAUTHORIZATIONRESPONSECODE);
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS,
                APPROVEDAMOUNT, REMAININGBALANCE, CVRESULT, PROVIDERVERIFICATION);
        ALL_COLUMNS.add(EMVTAGS);
        ALL_COLUMNS.add(RETRIEVALREFNUM);
    }

    /**
     * A null projection means all columns and returns true. One known bare name is enough. An
     * empty array returns false. Names qualified with this table's name, such as
     * "processorresponses.emvtags" from FULL_PROJECTION, also match.
     */
    public static boolean hasColumns(String[] projection) {
        // A null projection is how callers ask for every column, so it counts as a match without
        // looking at the set.
        if (projection == null) {
            return true;
        }
        for (String c : projection) {
            if (ALL_COLUMNS.contains(c)) {
                return true;
            }
            // Example: "processorresponses.emvtags" starts with the 19-character prefix, and
            // substring(19) gives "emvtags", which is known. A null element fails the set lookup
            // above and is stopped here by c != null.
            if (c != null && c.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(c.substring(TABLE_NAME.length() + 1))) {
                return true;
            }
        }
        // This is reached only when no element matched, including for an empty array.
        return false;
    }
}
