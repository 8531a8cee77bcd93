/*
 * Defines the transactionreasons table's column names, its content URI under the orders authority,
 * a table-qualified full projection, and a check of whether a projection names any column of this
 * table. hasColumns reads the name set filled once in the static block when the class loads.
 */
package co.belvino.os.contentproviders.orders.transactionreasons;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

/**
 * Reason for transaction
 */
public class TransactionreasonsColumns implements BaseColumns {
    public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";
    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    public static final String TABLE_NAME = "transactionreasons";
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);

    public static final String _ID = "_id";

    /**
     * Default "ORDER BY" clause.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "._id";

    /**
     * Transaction id
     * <p/>
     * Cannot be {@code null}.
     */
    public static final String TRANSACTIONID = "transactionid";

    /**
     * Program
     * <p/>
     * Can be {@code null}.
     */
    public static final String PROGRAM = "program";

    /**
     * Program for
     * <p/>
     * Can be {@code null}.
     */
    public static final String PROGRAMFOR = "programfor";

    /**
     * The " AS _id" alias turns the qualified id back into the plain name, so cursors built from
     * this projection expose it as _id.
     */
    public static final String[] FULL_PROJECTION = new String[]{
            TABLE_NAME + "." + _ID + " AS " + _ID,
            TABLE_NAME + "." + TRANSACTIONID,
            TABLE_NAME + "." + PROGRAM,
            TABLE_NAME + "." + PROGRAMFOR,
    };

    private static final Set<String> ALL_COLUMNS = new HashSet<>();

    static {
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, _ID, TRANSACTIONID, PROGRAM,
                PROGRAMFOR);
    }

    public static boolean hasColumns(String[] projection) {
        if (null == projection)
            return true;
        for (String column : projection) {
            if (ALL_COLUMNS.contains(column))
                return true;
            // A qualified name has its 19-character prefix "transactionreasons." removed before
            // the lookup, so "transactionreasons.program" checks "program" and returns true.
            if (column != null && column.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(column.substring(TABLE_NAME.length() + 1)))
                return true;
        }
        // Reached for an empty array or when no name matches, such as a projection holding only
        // "amount".
        return false;
    }
}
