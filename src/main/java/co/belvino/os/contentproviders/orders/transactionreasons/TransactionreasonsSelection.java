package co.belvino.os.contentproviders.orders.transactionreasons;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractSelection;

/**
 * Reason for transaction
 */
public class TransactionreasonsSelection extends AbstractSelection<TransactionreasonsSelection> {
    @Override
    public Uri uri() {
        // Same URI as TransactionreasonsContentValues.uri(), so selections and updates address the
        // same table.
        return TransactionreasonsColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code TransactionreasonsCursor} object, which is positioned before the first entry, or null.
     */
    public TransactionreasonsCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // The resolver may return null, and that null is passed on unwrapped; check it before use.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null)
            return null;
        return new TransactionreasonsCursor(cursor);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, projection, null)}.
     */
    public TransactionreasonsCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, null, null)}.
     */
    public TransactionreasonsCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }


    /**
     * Boxes the primitive ids because a long[] is not an Object[].
     */
    public TransactionreasonsSelection id(long... value) {
        addEquals(TransactionreasonsColumns._ID, toObjectArray(value));
        return this;
    }


    /**
     * All columns here are text, so each has only equality, Not and Like filters; there are no
     * range filters.
     */
    public TransactionreasonsSelection transactionid(String... value) {
        addEquals(TransactionreasonsColumns.TRANSACTIONID, value);
        return this;
    }

    public TransactionreasonsSelection transactionidNot(String... value) {
        addNotEquals(TransactionreasonsColumns.TRANSACTIONID, value);
        return this;
    }

    public TransactionreasonsSelection transactionidLike(String... value) {
        addLike(TransactionreasonsColumns.TRANSACTIONID, value);
        return this;
    }


    /**
     * Each filter adds to this selection and returns it, so calls chain onto one query.
     */
    public TransactionreasonsSelection program(String... value) {
        addEquals(TransactionreasonsColumns.PROGRAM, value);
        return this;
    }

    public TransactionreasonsSelection programNot(String... value) {
        addNotEquals(TransactionreasonsColumns.PROGRAM, value);
        return this;
    }

    public TransactionreasonsSelection programLike(String... value) {
        addLike(TransactionreasonsColumns.PROGRAM, value);
        return this;
    }


    public TransactionreasonsSelection programfor(String... value) {
        addEquals(TransactionreasonsColumns.PROGRAMFOR, value);
        return this;
    }

    public TransactionreasonsSelection programforNot(String... value) {
        addNotEquals(TransactionreasonsColumns.PROGRAMFOR, value);
        return this;
    }

    public TransactionreasonsSelection programforLike(String... value) {
        addLike(TransactionreasonsColumns.PROGRAMFOR, value);
        return this;
    }

}
