package co.belvino.os.contentproviders.orders.transactionreasons;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

/**
 * Reason for transaction
 */
public class TransactionreasonsContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return TransactionreasonsColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, TransactionreasonsSelection where) {
        // With a null selection, both the clause and the arguments are null, so the update is not
        // narrowed to any rows.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    /**
     * Transaction id
     * <p/>
     * Cannot be {@code null}.
     */
    public TransactionreasonsContentValues putTransactionid(String value) {
        // Transaction id is the only non-null column here, so this is the only setter that throws.
        if (value == null)
            throw new IllegalArgumentException("value for transactionid must not be null");
        mContentValues.put(TransactionreasonsColumns.TRANSACTIONID, value);
        return this;
    }

    /**
     * Program
     * <p/>
     * Can be {@code null}.
     */
    public TransactionreasonsContentValues putProgram(String value) {
        // Passing null stores an explicit null, the same as putProgramNull.
        mContentValues.put(TransactionreasonsColumns.PROGRAM, value);
        return this;
    }

    public TransactionreasonsContentValues putProgramNull() {
        mContentValues.putNull(TransactionreasonsColumns.PROGRAM);
        return this;
    }

    /**
     * Program for
     * <p/>
     * Can be {@code null}.
     */
    public TransactionreasonsContentValues putProgramfor(String value) {
        // Same for program for: null here is the same as putProgramforNull.
        mContentValues.put(TransactionreasonsColumns.PROGRAMFOR, value);
        return this;
    }

    public TransactionreasonsContentValues putProgramforNull() {
        mContentValues.putNull(TransactionreasonsColumns.PROGRAMFOR);
        return this;
    }
}
