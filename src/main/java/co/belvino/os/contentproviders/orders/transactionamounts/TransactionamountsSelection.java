/*
 * Builds filters on the transactionamounts table and runs them through a ContentResolver. Each
 * filter method hands a column name and its values to a helper inherited from AbstractSelection
 * and returns the same object, so calls chain and every condition accumulates in this one
 * instance. query then passes the accumulated sel() and args() with this table's content URI to
 * ContentResolver.query and wraps the returned Cursor in a TransactionamountsCursor. Conditions
 * must be added before query is called, because sel() and args() are read at that moment.
 */
package co.belvino.os.contentproviders.orders.transactionamounts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractSelection;

/**
 * Amounts for a transaction
 */
public class TransactionamountsSelection extends AbstractSelection<TransactionamountsSelection> {
    /**
     * Returns the same content URI that TransactionamountsContentValues.uri returns, so a
     * selection and an update built for this table address one provider path.
     */
    @Override
    public Uri uri() {
        return TransactionamountsColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code TransactionamountsCursor} object, which is positioned before the first entry, or null.
     */
    public TransactionamountsCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // The selection string and its arguments are taken from this object now, so filter calls
        // made after query returns do not change the cursor already handed back.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // ContentResolver.query may return null; that null is passed back unwrapped, so callers
        // must check for it before reading any column.
        if (cursor == null)
            return null;
        // The wrapper is not closed here, so the caller owns the cursor and must close it when
        // done.
        return new TransactionamountsCursor(cursor);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, projection, null)}.
     */
    public TransactionamountsCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, null, null)}.
     */
    public TransactionamountsCursor query(ContentResolver contentResolver) {
        // A null projection returns every column, so each getter of TransactionamountsCursor finds
        // the column it looks up by name.
        return query(contentResolver, null, null);
    }


    /**
     * The varargs arrive as a primitive long[], which Java cannot pass as an array of objects the
     * way the String and Long arrays below are passed, so toObjectArray converts them before
     * addEquals.
     */
    public TransactionamountsSelection id(long... value) {
        addEquals(TransactionamountsColumns._ID, toObjectArray(value));
        return this;
    }


    public TransactionamountsSelection transactionid(String... value) {
        addEquals(TransactionamountsColumns.TRANSACTIONID, value);
        return this;
    }

    /**
     * Same column and values as transactionid, but handed to addNotEquals instead of addEquals.
     */
    public TransactionamountsSelection transactionidNot(String... value) {
        addNotEquals(TransactionamountsColumns.TRANSACTIONID, value);
        return this;
    }

    /**
     * The strings go to addLike unchanged; this method adds no pattern characters, so any wildcard
     * the caller wants must already be inside the values.
     */
    public TransactionamountsSelection transactionidLike(String... value) {
        addLike(TransactionamountsColumns.TRANSACTIONID, value);
        return this;
    }


    public TransactionamountsSelection currency(String... value) {
        addEquals(TransactionamountsColumns.CURRENCY, value);
        return this;
    }

    public TransactionamountsSelection currencyNot(String... value) {
        addNotEquals(TransactionamountsColumns.CURRENCY, value);
        return this;
    }

    public TransactionamountsSelection currencyLike(String... value) {
        addLike(TransactionamountsColumns.CURRENCY, value);
        return this;
    }


    /**
     * Equality filters on the amount columns take boxed Long varargs, while the Gt, GtEq, Lt and
     * LtEq bounds below take a primitive long, so a bound can never be null.
     */
    public TransactionamountsSelection transactionamount(Long... value) {
        addEquals(TransactionamountsColumns.TRANSACTIONAMOUNT, value);
        return this;
    }

    public TransactionamountsSelection transactionamountNot(Long... value) {
        addNotEquals(TransactionamountsColumns.TRANSACTIONAMOUNT, value);
        return this;
    }

    /**
     * Each of the four bounds delegates to its own base helper; calling both transactionamountGt
     * and transactionamountLt adds two separate conditions to this one selection.
     */
    public TransactionamountsSelection transactionamountGt(long value) {
        addGreaterThan(TransactionamountsColumns.TRANSACTIONAMOUNT, value);
        return this;
    }

    public TransactionamountsSelection transactionamountGtEq(long value) {
        addGreaterThanOrEquals(TransactionamountsColumns.TRANSACTIONAMOUNT, value);
        return this;
    }

    public TransactionamountsSelection transactionamountLt(long value) {
        addLessThan(TransactionamountsColumns.TRANSACTIONAMOUNT, value);
        return this;
    }

    public TransactionamountsSelection transactionamountLtEq(long value) {
        addLessThanOrEquals(TransactionamountsColumns.TRANSACTIONAMOUNT, value);
        return this;
    }


    /**
     * The order amount filters mirror the transaction amount ones and only the column constant
     * differs, so a change to one family should be carried over to the others.
     */
    public TransactionamountsSelection orderamount(Long... value) {
        addEquals(TransactionamountsColumns.ORDERAMOUNT, value);
        return this;
    }

    public TransactionamountsSelection orderamountNot(Long... value) {
        addNotEquals(TransactionamountsColumns.ORDERAMOUNT, value);
        return this;
    }

    public TransactionamountsSelection orderamountGt(long value) {
        addGreaterThan(TransactionamountsColumns.ORDERAMOUNT, value);
        return this;
    }

    public TransactionamountsSelection orderamountGtEq(long value) {
        addGreaterThanOrEquals(TransactionamountsColumns.ORDERAMOUNT, value);
        return this;
    }

    public TransactionamountsSelection orderamountLt(long value) {
        addLessThan(TransactionamountsColumns.ORDERAMOUNT, value);
        return this;
    }

    public TransactionamountsSelection orderamountLtEq(long value) {
        addLessThanOrEquals(TransactionamountsColumns.ORDERAMOUNT, value);
        return this;
    }


    /**
     * Tip filters follow the same pattern on the tipamount column, with Long varargs for equality
     * and a primitive long for each bound.
     */
    public TransactionamountsSelection tipamount(Long... value) {
        addEquals(TransactionamountsColumns.TIPAMOUNT, value);
        return this;
    }

    public TransactionamountsSelection tipamountNot(Long... value) {
        addNotEquals(TransactionamountsColumns.TIPAMOUNT, value);
        return this;
    }

    public TransactionamountsSelection tipamountGt(long value) {
        addGreaterThan(TransactionamountsColumns.TIPAMOUNT, value);
        return this;
    }

    public TransactionamountsSelection tipamountGtEq(long value) {
        addGreaterThanOrEquals(TransactionamountsColumns.TIPAMOUNT, value);
        return this;
    }

    public TransactionamountsSelection tipamountLt(long value) {
        addLessThan(TransactionamountsColumns.TIPAMOUNT, value);
        return this;
    }

    public TransactionamountsSelection tipamountLtEq(long value) {
        addLessThanOrEquals(TransactionamountsColumns.TIPAMOUNT, value);
        return this;
    }


    /**
     * Because every filter returns this, new
     * TransactionamountsSelection().currency("EUR").cashbackamountGt(0) holds two conditions, one
     * per call, when query runs.
     */
    public TransactionamountsSelection cashbackamount(Long... value) {
        addEquals(TransactionamountsColumns.CASHBACKAMOUNT, value);
        return this;
    }

    public TransactionamountsSelection cashbackamountNot(Long... value) {
        addNotEquals(TransactionamountsColumns.CASHBACKAMOUNT, value);
        return this;
    }

    public TransactionamountsSelection cashbackamountGt(long value) {
        addGreaterThan(TransactionamountsColumns.CASHBACKAMOUNT, value);
        return this;
    }

    public TransactionamountsSelection cashbackamountGtEq(long value) {
        addGreaterThanOrEquals(TransactionamountsColumns.CASHBACKAMOUNT, value);
        return this;
    }

    public TransactionamountsSelection cashbackamountLt(long value) {
        addLessThan(TransactionamountsColumns.CASHBACKAMOUNT, value);
        return this;
    }

    /**
     * Returns this like every filter here, so a chain can end on a bound and go straight into
     * query.
     */
    public TransactionamountsSelection cashbackamountLtEq(long value) {
        addLessThanOrEquals(TransactionamountsColumns.CASHBACKAMOUNT, value);
        return this;
    }

}
