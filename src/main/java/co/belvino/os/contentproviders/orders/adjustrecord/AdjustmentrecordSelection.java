package co.belvino.os.contentproviders.orders.adjustrecord;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractSelection;

import java.util.Date;

/**
 * Selection for the {@code adjusmentrecord} table.
 */
public class AdjustmentrecordSelection extends AbstractSelection<AdjustmentrecordSelection> {
    @Override
    public Uri uri() {
        return AdjustmentrecordColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code AdjustmentrecordCursor} object, which is positioned before the first entry, or null.
     */
    public AdjustmentrecordCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // If the resolver returns null, that null is passed on rather than wrapped. Otherwise the
        // caller owns the returned cursor and must close it.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) {
            return null;
        }
        return new AdjustmentrecordCursor(cursor);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code AdjustmentrecordCursor} object, which is positioned before the first entry, or null.
     */
    public AdjustmentrecordCursor query(ContentResolver contentResolver, String[] projection) {
        // A null sort order leaves row order to the provider. Pass
        // AdjustmentrecordColumns.DEFAULT_ORDER to get _id order.
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code AdjustmentrecordCursor} object, which is positioned before the first entry, or null.
     */
    public AdjustmentrecordCursor query(ContentResolver contentResolver) {
        // A null projection requests every column.
        return query(contentResolver, null, null);
    }

    /**
     * The primitive longs are boxed by toObjectArray before the equality condition on _id is
     * added.
     */
    public AdjustmentrecordSelection id(long... value) {
        addEquals(AdjustmentrecordColumns._ID, toObjectArray(value));
        return this;
    }


    /**
     * Each filter adds a condition and returns this, so filters chain before query or update.
     */
    public AdjustmentrecordSelection transactionid(String... value) {
        addEquals(AdjustmentrecordColumns.TRANSACTIONID, value);
        return this;
    }

    public AdjustmentrecordSelection transactionidNot(String... value) {
        addNotEquals(AdjustmentrecordColumns.TRANSACTIONID, value);
        return this;
    }

    public AdjustmentrecordSelection transactionidLike(String... value) {
        addLike(AdjustmentrecordColumns.TRANSACTIONID, value);
        return this;
    }

    /**
     * Matches Date values. The Long overload below takes stored milliseconds directly, for example
     * 1500 for a row written with new Date(1500).
     */
    public AdjustmentrecordSelection createdat(Date... value) {
        addEquals(AdjustmentrecordColumns.CREATEDAT, value);
        return this;
    }

    public AdjustmentrecordSelection createdat(Long... value) {
        addEquals(AdjustmentrecordColumns.CREATEDAT, value);
        return this;
    }

    public AdjustmentrecordSelection createdatNot(Date... value) {
        addNotEquals(AdjustmentrecordColumns.CREATEDAT, value);
        return this;
    }

    /**
     * Strictly later. createdatAfterEq also includes the boundary value.
     */
    public AdjustmentrecordSelection createdatAfter(Date value) {
        addGreaterThan(AdjustmentrecordColumns.CREATEDAT, value);
        return this;
    }

    public AdjustmentrecordSelection createdatAfterEq(Date value) {
        addGreaterThanOrEquals(AdjustmentrecordColumns.CREATEDAT, value);
        return this;
    }

    /**
     * Strictly earlier. createdatBeforeEq also includes the boundary value.
     */
    public AdjustmentrecordSelection createdatBefore(Date value) {
        addLessThan(AdjustmentrecordColumns.CREATEDAT, value);
        return this;
    }

    public AdjustmentrecordSelection createdatBeforeEq(Date value) {
        addLessThanOrEquals(AdjustmentrecordColumns.CREATEDAT, value);
        return this;
    }

    public AdjustmentrecordSelection processorResponse(String... value) {
        addEquals(AdjustmentrecordColumns.PROCESSOR_RESPONSE, value);
        return this;
    }

    public AdjustmentrecordSelection processorResponseNot(String... value) {
        addNotEquals(AdjustmentrecordColumns.PROCESSOR_RESPONSE, value);
        return this;
    }

    public AdjustmentrecordSelection processorResponseLike(String... value) {
        addLike(AdjustmentrecordColumns.PROCESSOR_RESPONSE, value);
        return this;
    }

    public AdjustmentrecordSelection reason(String... value) {
        addEquals(AdjustmentrecordColumns.REASON, value);
        return this;
    }

    public AdjustmentrecordSelection reasonNot(String... value) {
        addNotEquals(AdjustmentrecordColumns.REASON, value);
        return this;
    }

    public AdjustmentrecordSelection reasonLike(String... value) {
        addLike(AdjustmentrecordColumns.REASON, value);
        return this;
    }

    public AdjustmentrecordSelection sequence(String... value) {
        addEquals(AdjustmentrecordColumns.SEQUENCE, value);
        return this;
    }

    public AdjustmentrecordSelection sequenceNot(String... value) {
        addNotEquals(AdjustmentrecordColumns.SEQUENCE, value);
        return this;
    }

    public AdjustmentrecordSelection sequenceLike(String... value) {
        addLike(AdjustmentrecordColumns.SEQUENCE, value);
        return this;
    }

    /**
     * Compares whole byte arrays against the stored signature.
     */
    public AdjustmentrecordSelection signature(byte[]... value) {
        addEquals(AdjustmentrecordColumns.SIGNATURE, value);
        return this;
    }

    public AdjustmentrecordSelection signatureNot(byte[]... value) {
        addNotEquals(AdjustmentrecordColumns.SIGNATURE, value);
        return this;
    }

    /**
     * Takes a single Boolean rather than varargs, so each call adds one value.
     */
    public AdjustmentrecordSelection signaturecaptured(Boolean value) {
        addEquals(AdjustmentrecordColumns.SIGNATURECAPTURED, toObjectArray(value));
        return this;
    }

    /**
     * This is a text comparison because amounts are stored as strings: "5" does not match a stored
     * "5.00".
     */
    public AdjustmentrecordSelection transactionAmount(String... value) {
        addEquals(AdjustmentrecordColumns.TRANSACTION_AMOUNT, value);
        return this;
    }

    public AdjustmentrecordSelection transactionAmountNot(String... value) {
        addNotEquals(AdjustmentrecordColumns.TRANSACTION_AMOUNT, value);
        return this;
    }

    public AdjustmentrecordSelection transactionAmountLike(String... value) {
        addLike(AdjustmentrecordColumns.TRANSACTION_AMOUNT, value);
        return this;
    }

    public AdjustmentrecordSelection transactionAmountChanges(String... value) {
        addEquals(AdjustmentrecordColumns.TRANSACTION_AMOUNT_CHANGES, value);
        return this;
    }

    public AdjustmentrecordSelection transactionAmountChangesNot(String... value) {
        addNotEquals(AdjustmentrecordColumns.TRANSACTION_AMOUNT_CHANGES, value);
        return this;
    }

    public AdjustmentrecordSelection transactionAmountChangesLike(String... value) {
        addLike(AdjustmentrecordColumns.TRANSACTION_AMOUNT_CHANGES, value);
        return this;
    }
}
