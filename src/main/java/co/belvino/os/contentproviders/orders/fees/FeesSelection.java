package co.belvino.os.contentproviders.orders.fees;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractSelection;

/**
 * Selection for the {@code fees} table.
 */
public class FeesSelection extends AbstractSelection<FeesSelection> {
    @Override
    public Uri uri() {
        return FeesColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code FeesCursor} object, which is positioned before the first entry, or null.
     */
    public FeesCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // Sends the clause and arguments this selection has built up; a null projection requests
        // every column.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // The resolver may return null; that null is passed back to the caller instead of being
        // wrapped.
        if (cursor == null) return null;
        return new FeesCursor(cursor);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, projection, null)}.
     */
    public FeesCursor query(ContentResolver contentResolver, String[] projection) {
        // A null sort order leaves row order to the provider.
        return query(contentResolver, projection, null);
    }


    /**
     * Equivalent of calling {@code query(contentResolver, null, null)}.
     */
    public FeesCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }

    /**
     * Boxes the primitive ids so they take the same addEquals path as the object-typed filters.
     */
    public FeesSelection id(long... value) {
        addEquals(FeesColumns._ID, toObjectArray(value));
        return this;
    }





    /**
     * Each filter adds to this selection and returns it, so calls chain before query.
     */
    public FeesSelection orderItemId(String... value) {
        addEquals(FeesColumns.ORDER_ITEM_ID, value);
        return this;
    }


    public FeesSelection orderid(String... value) {
        addEquals(FeesColumns.ORDERID, value);
        return this;
    }

    public FeesSelection orderidNot(String... value) {
        addNotEquals(FeesColumns.ORDERID, value);
        return this;
    }

    public FeesSelection orderidLike(String... value) {
        addLike(FeesColumns.ORDERID, value);
        return this;
    }

    public FeesSelection amount(Long... value) {
        addEquals(FeesColumns.AMOUNT, value);
        return this;
    }

    public FeesSelection amountNot(Long... value) {
        addNotEquals(FeesColumns.AMOUNT, value);
        return this;
    }

    /**
     * Takes a primitive long, so a range filter on amount can never be given null.
     */
    public FeesSelection amountGt(long value) {
        addGreaterThan(FeesColumns.AMOUNT, value);
        return this;
    }

    public FeesSelection amountGtEq(long value) {
        addGreaterThanOrEquals(FeesColumns.AMOUNT, value);
        return this;
    }

    public FeesSelection amountLt(long value) {
        addLessThan(FeesColumns.AMOUNT, value);
        return this;
    }

    public FeesSelection amountLtEq(long value) {
        addLessThanOrEquals(FeesColumns.AMOUNT, value);
        return this;
    }


    public FeesSelection appliedBeforeTax(Boolean value) {
        // Takes a single Boolean, wrapped into an array for addEquals.
        addEquals(FeesColumns.APPLIED_BEFORE_TAX, toObjectArray(value));
        return this;
    }

    public FeesSelection name(String... value) {
        addEquals(FeesColumns.NAME, value);
        return this;
    }

    public FeesSelection nameNot(String... value) {
        addNotEquals(FeesColumns.NAME, value);
        return this;
    }

    public FeesSelection nameLike(String... value) {
        addLike(FeesColumns.NAME, value);
        return this;
    }



    public FeesSelection idStr(String... value) {
        addEquals(FeesColumns.FEE_ID_STR, value);
        return this;
    }

    public FeesSelection idStrNot(String... value) {
        addNotEquals(FeesColumns.FEE_ID_STR, value);
        return this;
    }

    public FeesSelection idStrLike(String... value) {
        addLike(FeesColumns.FEE_ID_STR, value);
        return this;
    }





}
