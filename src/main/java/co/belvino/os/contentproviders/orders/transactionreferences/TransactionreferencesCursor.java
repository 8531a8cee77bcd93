package co.belvino.os.contentproviders.orders.transactionreferences;

import static co.belvino.os.contentproviders.orders.transactionreferences.TransactionreferencesColumns.*;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code transactionreferences} table.
 */
public class TransactionreferencesCursor extends AbstractCursor {

    /**
     * Wraps a cursor from a transactionreferences query. Getters look their column up by name, so
     * any column a getter reads must be in the query's projection.
     */
    public TransactionreferencesCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Get the {@code transactionid} value.
     * ID of the transaction
     */
    public String getTransactionid() {
        // Never null for rows written through TransactionreferencesContentValues, which rejects a
        // null transactionid.
        String res = getString(getCachedColumnIndexOrThrow(TRANSACTIONID));
        return res;
    }

    /**
     * Get the {@code referenceid} value.
     */
    public String getReferenceid() {
        String res = getString(getCachedColumnIndexOrThrow(REFERENCEID));
        return res;
    }

    /**
     * Get the {@code customtype} value.
     * Can be {@code null}.
     */
    public String getCustomtype() {
        String res = getString(getCachedColumnIndexOrThrow(CUSTOMTYPE));
        return res;
    }

    /**
     * Get the {@code type} value.
     * Can be {@code null}.
     */
    public String getType() {
        String res = getString(getCachedColumnIndexOrThrow(TYPE));
        return res;
    }
}
