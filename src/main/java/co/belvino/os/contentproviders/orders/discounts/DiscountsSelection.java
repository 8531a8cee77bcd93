package co.belvino.os.contentproviders.orders.discounts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractSelection;

/**
 * Selection for the {@code discounts} table.
 */
public class DiscountsSelection extends AbstractSelection<DiscountsSelection> {
    @Override
    public Uri uri() {
        return DiscountsColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, in which case
     *                        using the returned Cursor object will produce undefined results.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing
     *                        null will use the default sort order, which may be unordered.
     * @return A {@code DiscountsCursor} object, which is positioned before the first entry, or null
     */
    public DiscountsCursor query(ContentResolver contentResolver, String[] projection,
                                 String sortOrder) {
        // ContentResolver.query may return null, and that null is returned as is. The underlying
        // cursor lives on inside the returned wrapper.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) return null;
        return new DiscountsCursor(cursor);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, projection, null)}.
     */
    public DiscountsCursor query(ContentResolver contentResolver, String[] projection) {
        // Passes a null sort order, so row order is left to the provider.
        return query(contentResolver, projection, null);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, null, null)}.
     */
    public DiscountsCursor query(ContentResolver contentResolver) {
        // Passes a null projection as well, which hasColumns treats as covering every column.
        return query(contentResolver, null, null);
    }

    /**
     * amount and amountNot take boxed values. The range filters below take a primitive long, so
     * they can never be given null.
     */
    public DiscountsSelection amount(Long... value) {
        addEquals(DiscountsColumns.AMOUNT, value);
        return this;
    }

    public DiscountsSelection amountNot(Long... value) {
        addNotEquals(DiscountsColumns.AMOUNT, value);
        return this;
    }

    public DiscountsSelection amountGt(long value) {
        addGreaterThan(DiscountsColumns.AMOUNT, value);
        return this;
    }

    public DiscountsSelection amountGtEq(long value) {
        addGreaterThanOrEquals(DiscountsColumns.AMOUNT, value);
        return this;
    }

    public DiscountsSelection amountLt(long value) {
        addLessThan(DiscountsColumns.AMOUNT, value);
        return this;
    }

    public DiscountsSelection amountLtEq(long value) {
        addLessThanOrEquals(DiscountsColumns.AMOUNT, value);
        return this;
    }

    /**
     * Takes a single Boolean rather than varargs, unlike the other equality filters.
     */
    public DiscountsSelection appliedBeforeTax(Boolean value) {
        addEquals(DiscountsColumns.APPLIED_BEFORE_TAX, toObjectArray(value));
        return this;
    }

    public DiscountsSelection customname(String... value) {
        addEquals(DiscountsColumns.CUSTOMNAME, value);
        return this;
    }

    public DiscountsSelection customnameNot(String... value) {
        addNotEquals(DiscountsColumns.CUSTOMNAME, value);
        return this;
    }

    public DiscountsSelection customnameLike(String... value) {
        addLike(DiscountsColumns.CUSTOMNAME, value);
        return this;
    }

    /**
     * A long[] is not an Object[], so the ids are boxed before addEquals. The literal "_id" must
     * stay equal to _ID.
     */
    public DiscountsSelection id(long... value) {
        addEquals("_id", toObjectArray(value));
        return this;
    }



    /**
     * order_item_id has only an equality filter, with no Not or Like variant.
     */
    public DiscountsSelection orderItemId(String... value) {
        addEquals(DiscountsColumns.ORDER_ITEM_ID, value);
        return this;
    }


    public DiscountsSelection orderid(String... value) {
        addEquals(DiscountsColumns.ORDERID, value);
        return this;
    }

    public DiscountsSelection orderidNot(String... value) {
        addNotEquals(DiscountsColumns.ORDERID, value);
        return this;
    }

    public DiscountsSelection orderidLike(String... value) {
        addLike(DiscountsColumns.ORDERID, value);
        return this;
    }

    /**
     * Equality on percentage is exact on the stored value, so values produced by arithmetic may
     * need the range filters below instead.
     */
    public DiscountsSelection percentage(Float... value) {
        addEquals(DiscountsColumns.PERCENTAGE, value);
        return this;
    }

    public DiscountsSelection percentageNot(Float... value) {
        addNotEquals(DiscountsColumns.PERCENTAGE, value);
        return this;
    }

    /**
     * The range filters take a primitive float, so they cannot be given null.
     */
    public DiscountsSelection percentageGt(float value) {
        addGreaterThan(DiscountsColumns.PERCENTAGE, value);
        return this;
    }

    public DiscountsSelection percentageGtEq(float value) {
        addGreaterThanOrEquals(DiscountsColumns.PERCENTAGE, value);
        return this;
    }

    public DiscountsSelection percentageLt(float value) {
        addLessThan(DiscountsColumns.PERCENTAGE, value);
        return this;
    }

    public DiscountsSelection percentageLtEq(float value) {
        addLessThanOrEquals(DiscountsColumns.PERCENTAGE, value);
        return this;
    }

    public DiscountsSelection processor(String... value) {
        addEquals(DiscountsColumns.PROCESSOR, value);
        return this;
    }

    public DiscountsSelection processorNot(String... value) {
        addNotEquals(DiscountsColumns.PROCESSOR, value);
        return this;
    }

    public DiscountsSelection processorLike(String... value) {
        addLike(DiscountsColumns.PROCESSOR, value);
        return this;
    }

    public DiscountsSelection provider(String... value) {
        addEquals(DiscountsColumns.PROVIDER, value);
        return this;
    }

    public DiscountsSelection providerNot(String... value) {
        addNotEquals(DiscountsColumns.PROVIDER, value);
        return this;
    }

    public DiscountsSelection providerLike(String... value) {
        addLike(DiscountsColumns.PROVIDER, value);
        return this;
    }

}
