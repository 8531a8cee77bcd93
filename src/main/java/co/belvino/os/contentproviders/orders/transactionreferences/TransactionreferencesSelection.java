package co.belvino.os.contentproviders.orders.transactionreferences;

import static co.belvino.os.contentproviders.orders.transactionreferences.TransactionreferencesColumns.*;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractSelection;

/**
 * Selection for the {@code transactionreferences} table.
 */
public class TransactionreferencesSelection extends AbstractSelection<TransactionreferencesSelection> {
    /**
     * Same URI as the Columns and ContentValues classes, so queries and updates built here address
     * the same table.
     */
    @Override
    public Uri uri() {
        return CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code TransactionreferencesCursor} object, which is positioned before the first entry, or null.
     */
    public TransactionreferencesCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // The returned wrapper holds the open cursor, so the caller owns it and must close it.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // ContentResolver.query returns null when the provider cannot be reached. That null is
        // passed back rather than wrapped.
        if (cursor == null) return null;
        return new TransactionreferencesCursor(cursor);
    }
    
    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code TransactionreferencesCursor} object, which is positioned before the first entry, or null.
     */
    public TransactionreferencesCursor query(ContentResolver contentResolver, String[] projection) {
        // A null sort order leaves ordering to the provider. Pass DEFAULT_ORDER
        // ("transactionreferences._id") to get rows ordered by id.
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code TransactionreferencesCursor} object, which is positioned before the first entry, or null.
     */
    public TransactionreferencesCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null);
    }


    public TransactionreferencesSelection id(long... value) {
        // A long[] is not an Object[], so the primitive ids are boxed before being handed on.
        addEquals(_ID, toObjectArray(value));
        return this;
    }

    /**
     * Each builder adds one condition for its column and returns this, so filters chain in call
     * order.
     */
    public TransactionreferencesSelection transactionid(String... value) {
        addEquals(TRANSACTIONID, value);
        return this;
    }

    public TransactionreferencesSelection transactionidNot(String... value) {
        addNotEquals(TRANSACTIONID, value);
        return this;
    }

    public TransactionreferencesSelection transactionidLike(String... value) {
        addLike(TRANSACTIONID, value);
        return this;
    }

    public TransactionreferencesSelection referenceid(String... value) {
        addEquals(REFERENCEID, value);
        return this;
    }

    public TransactionreferencesSelection referenceidNot(String... value) {
        addNotEquals(REFERENCEID, value);
        return this;
    }

    public TransactionreferencesSelection referenceidLike(String... value) {
        addLike(REFERENCEID, value);
        return this;
    }

    public TransactionreferencesSelection customtype(String... value) {
        addEquals(CUSTOMTYPE, value);
        return this;
    }

    public TransactionreferencesSelection customtypeNot(String... value) {
        addNotEquals(CUSTOMTYPE, value);
        return this;
    }

    public TransactionreferencesSelection customtypeLike(String... value) {
        addLike(CUSTOMTYPE, value);
        return this;
    }

    public TransactionreferencesSelection type(String... value) {
        addEquals(TYPE, value);
        return this;
    }

    public TransactionreferencesSelection typeNot(String... value) {
        addNotEquals(TYPE, value);
        return this;
    }

    public TransactionreferencesSelection typeLike(String... value) {
        addLike(TYPE, value);
        return this;
    }
}
