/*
 * Builds a filter on the variants table one condition at a time, runs it through a ContentResolver
 * and wraps the returned rows in a VariantsCursor. Each filter method hands a column name and its
 * values to a condition method of AbstractSelection and returns this, so calls chain, e.g. new
 * VariantsSelection().productid("p1").priceamountGt(0).query(resolver). The conditions collect in
 * the selection's state and are read back through sel() and args() when the query runs;
 * VariantsContentValues.update reads the same pair.
 */
package co.belvino.os.contentproviders.products.variants;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.products.base.AbstractSelection;

import java.util.Date;

/**
 * Selection for the {@code variants} table.
 */
public class VariantsSelection extends AbstractSelection<VariantsSelection> {
    /**
     * Both query here and VariantsContentValues.update address this URI, so it picks the table
     * that every filter in this class applies to.
     */
    @Override
    public Uri uri() {
        return VariantsColumns.CONTENT_URI;
    }


    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code VariantsCursor} object, which is positioned before the first entry, or null.
     */
    public VariantsCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // sel() and args() carry the clause and bound values built by the filter methods, so all
        // filters must be added before this call; one added afterwards has no effect on a cursor
        // already returned.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // ContentResolver.query can return null instead of a cursor, so callers must check for
        // null as well as for an empty cursor.
        if (cursor == null) {
            return null;
        }
        return new VariantsCursor(cursor);
    }


    /**
     * Equivalent of calling {@code query(contentResolver, projection, null)}.
     */
    public VariantsCursor query(ContentResolver contentResolver, String[] projection) {
        // A null sort order leaves the ordering to the provider; pass
        // VariantsColumns.DEFAULT_ORDER to sort by id.
        return query(contentResolver, projection, null);
    }


    /**
     * Equivalent of calling {@code query(contentResolver, null, null)}.
     */
    public VariantsCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }


    /**
     * Uses the literal "_id", which equals VariantsColumns._ID; the primitive longs go through
     * toObjectArray before addEquals, a step the boxed Long filters below skip.
     */
    public VariantsSelection id(long... value) {
        addEquals("_id", toObjectArray(value));
        return this;
    }


    public VariantsSelection productid(String... value) {
        addEquals(VariantsColumns.PRODUCTID, value);
        return this;
    }

    /**
     * The Not and Like forms take the same varargs as the equality filter and pass them to
     * addNotEquals and addLike.
     */
    public VariantsSelection productidNot(String... value) {
        addNotEquals(VariantsColumns.PRODUCTID, value);
        return this;
    }

    public VariantsSelection productidLike(String... value) {
        addLike(VariantsColumns.PRODUCTID, value);
        return this;
    }


    public VariantsSelection sku(String... value) {
        addEquals(VariantsColumns.SKU, value);
        return this;
    }

    public VariantsSelection skuNot(String... value) {
        addNotEquals(VariantsColumns.SKU, value);
        return this;
    }

    public VariantsSelection skuLike(String... value) {
        addLike(VariantsColumns.SKU, value);
        return this;
    }

    /**
     * Takes a single Boolean rather than varargs and passes it through toObjectArray before
     * addEquals.
     */
    public VariantsSelection defaultvariant(Boolean value) {
        addEquals(VariantsColumns.DEFAULTVARIANT, toObjectArray(value));
        return this;
    }


    /**
     * Boxed Long varargs reach addEquals unchanged, while the comparison filters below take one
     * primitive long each.
     */
    public VariantsSelection priceamount(Long... value) {
        addEquals(VariantsColumns.PRICEAMOUNT, value);
        return this;
    }

    public VariantsSelection priceamountNot(Long... value) {
        addNotEquals(VariantsColumns.PRICEAMOUNT, value);
        return this;
    }


    /**
     * Gt, GtEq, Lt and LtEq map to addGreaterThan, addGreaterThanOrEquals, addLessThan and
     * addLessThanOrEquals; each takes one bound, so a range from 100 to 500 needs
     * priceamountGtEq(100) and priceamountLtEq(500).
     */
    public VariantsSelection priceamountGt(long value) {
        addGreaterThan(VariantsColumns.PRICEAMOUNT, value);
        return this;
    }

    public VariantsSelection priceamountGtEq(long value) {
        addGreaterThanOrEquals(VariantsColumns.PRICEAMOUNT, value);
        return this;
    }

    public VariantsSelection priceamountLt(long value) {
        addLessThan(VariantsColumns.PRICEAMOUNT, value);
        return this;
    }

    public VariantsSelection priceamountLtEq(long value) {
        addLessThanOrEquals(VariantsColumns.PRICEAMOUNT, value);
        return this;
    }

    public VariantsSelection pricecurrency(String... value) {
        addEquals(VariantsColumns.PRICECURRENCY, value);
        return this;
    }

    public VariantsSelection pricecurrencyNot(String... value) {
        addNotEquals(VariantsColumns.PRICECURRENCY, value);
        return this;
    }

    public VariantsSelection pricecurrencyLike(String... value) {
        addLike(VariantsColumns.PRICECURRENCY, value);
        return this;
    }


    /**
     * VariantsContentValues stores createdat as the millisecond value from Date.getTime(), while
     * these Date overloads pass the Date objects themselves to the base class.
     */
    public VariantsSelection createdat(Date... value) {
        addEquals(VariantsColumns.CREATEDAT, value);
        return this;
    }

    /**
     * Before and After are strict comparisons; the Eq forms also match rows equal to the bound.
     */
    public VariantsSelection createdatBefore(Date value) {
        addLessThan(VariantsColumns.CREATEDAT, value);
        return this;
    }

    public VariantsSelection createdatBeforeEq(Date value) {
        addLessThanOrEquals(VariantsColumns.CREATEDAT, value);
        return this;
    }

    public VariantsSelection createdatAfter(Date value) {
        addGreaterThan(VariantsColumns.CREATEDAT, value);
        return this;
    }

    public VariantsSelection createdatAfterEq(Date value) {
        addGreaterThanOrEquals(VariantsColumns.CREATEDAT, value);
        return this;
    }

    public VariantsSelection createdatNot(Date... value) {
        addNotEquals(VariantsColumns.CREATEDAT, value);
        return this;
    }

    /**
     * Matches raw millisecond values in the form putCreatedat stores; for a Date d the matching
     * Long is d.getTime().
     */
    public VariantsSelection createdat(Long... value) {
        addEquals(VariantsColumns.CREATEDAT, value);
        return this;
    }

    public VariantsSelection updatedat(Date... value) {
        addEquals(VariantsColumns.UPDATEDAT, value);
        return this;
    }

    public VariantsSelection updatedatBefore(Date value) {
        addLessThan(VariantsColumns.UPDATEDAT, value);
        return this;
    }

    public VariantsSelection updatedatBeforeEq(Date value) {
        addLessThanOrEquals(VariantsColumns.UPDATEDAT, value);
        return this;
    }

    public VariantsSelection updatedatAfter(Date value) {
        addGreaterThan(VariantsColumns.UPDATEDAT, value);
        return this;
    }

    public VariantsSelection updatedatAfterEq(Date value) {
        addGreaterThanOrEquals(VariantsColumns.UPDATEDAT, value);
        return this;
    }

    public VariantsSelection updatedatNot(Date... value) {
        addNotEquals(VariantsColumns.UPDATEDAT, value);
        return this;
    }

    /**
     * Same as createdat(Long...) but for updatedat, matching the millisecond values putUpdatedat
     * stores.
     */
    public VariantsSelection updatedat(Long... value) {
        addEquals(VariantsColumns.UPDATEDAT, value);
        return this;
    }

}
