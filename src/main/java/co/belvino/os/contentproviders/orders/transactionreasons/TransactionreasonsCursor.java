/*
 * Wraps a Cursor over the transactionreasons table and reads each column of the current row by
 * name, getting its index through the base class's getCachedColumnIndexOrThrow.
 */
package co.belvino.os.contentproviders.orders.transactionreasons;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

/**
 * Reason for transaction
 */
public class TransactionreasonsCursor extends AbstractCursor {
    public TransactionreasonsCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Transaction id
     */
    public String getTransactionid() {
        // Each getter looks its column up by name, so the cursor's projection must include that
        // column; querying with null or FULL_PROJECTION covers all three.
        String res = getString(getCachedColumnIndexOrThrow(TransactionreasonsColumns.TRANSACTIONID));
        return res;
    }

    /**
     * Program
     * <p/>
     * Can be {@code null}.
     */
    public String getProgram() {
        String res = getString(getCachedColumnIndexOrThrow(TransactionreasonsColumns.PROGRAM));
        return res;
    }

    /**
     * Program for
     * <p/>
     * Can be {@code null}.
     */
    public String getProgramfor() {
        String res = getString(getCachedColumnIndexOrThrow(TransactionreasonsColumns.PROGRAMFOR));
        return res;
    }
}
