package co.belvino.os.contentproviders.orders.adjustrecord;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashSet;
import java.util.Set;

import unnamed.ReceiptLineUtils;

/**
 * Columns for the {@code adjusmentrecord} table.
 */
public class AdjustmentrecordColumns implements BaseColumns {

    /**
     * Tells whether a projection touches this table. A null projection means every column, so it
     * returns true. An empty array returns false. One matching bare column name is enough. A
     * name qualified with this table's name, such as "adjusmentrecord._id", also matches.
     */
    public static boolean hasColumns(String[] columns) {
        if (columns == null) return true;
        for (String col : columns) {
            if (ALL_COLUMNS.contains(col)) {
                return true;
            }
            if (col != null && col.startsWith(TABLE_NAME + ".")
                    && ALL_COLUMNS.contains(col.substring(TABLE_NAME.length() + 1))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Use the {@link AdjustmentrecordContentValues} class to create a set of
     * {@link android.content.ContentValues} for inserting or updating this table.
     * Use the {@link AdjustmentrecordCursor} class to inspect results.
     */
    public static final String TABLE_NAME = "adjusmentrecord";

    public static final String CONTENT_URI_BASE = "content://co.belvino.os.contentproviders.orders";

    public static final String AUTHORITY = "co.belvino.os.contentproviders.orders";

    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_BASE + "/" + TABLE_NAME);

    // Columns in the adjusmentrecord table

    public static final String _ID = "_id";

    public static final String TRANSACTIONID = "transactionid";
    public static final String CREATEDAT = "createdat";
    public static final String SEQUENCE = "sequence";
    public static final String REASON = "reason";
    public static final String TRANSACTION_AMOUNT_CHANGES = "transactionamountchanges";
    public static final String TRANSACTION_AMOUNT = "transactionamount";
    public static final String SIGNATURECAPTURED = "signaturecaptured";
    public static final String SIGNATURE = "signature";
    public static final String PROCESSOR_RESPONSE = "processorresponse";

    /**
     * Qualified with the table name so the ORDER BY stays unambiguous if the query names other
     * tables.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + _ID;

    /**
     * Only _id gets an alias, so the result column is named plainly "_id", which Android cursor
     * adapters expect.
     */
    public static final String[] FULL_PROJECTION = new String[]{
            TABLE_NAME + "." + _ID + " AS " + _ID,
            TABLE_NAME + "." + TRANSACTIONID,
            TABLE_NAME + "." + CREATEDAT,
            TABLE_NAME + "." + SEQUENCE,
            TABLE_NAME + "." + REASON,
            TABLE_NAME + "." + SIGNATURECAPTURED,
            TABLE_NAME + "." + SIGNATURE,
            TABLE_NAME + "." + TRANSACTION_AMOUNT,
            TABLE_NAME + "." + TRANSACTION_AMOUNT_CHANGES,
            TABLE_NAME + "." + PROCESSOR_RESPONSE
    };

    /**
     * This must remain a HashSet because the static block casts it to one. Every column constant
     * has to be added, or hasColumns will ignore it.
     */
    private static final Set<String> ALL_COLUMNS = new HashSet<String>();

    static {
        // This runs after ALL_COLUMNS is assigned only because the field is declared above the
        // block.
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, _ID, TRANSACTIONID, CREATEDAT, SEQUENCE);
        ReceiptLineUtils.addAllStrings((HashSet<String>) ALL_COLUMNS, REASON, TRANSACTION_AMOUNT,
                TRANSACTION_AMOUNT_CHANGES, SIGNATURECAPTURED);
        ALL_COLUMNS.add(SIGNATURE);
        ALL_COLUMNS.add(PROCESSOR_RESPONSE);
    }
}
