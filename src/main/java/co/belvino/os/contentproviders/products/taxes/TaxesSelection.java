/*
 * Builds a filter on the taxes table by calling the inherited AbstractSelection helpers, one
 * method per column and comparison, each returning this so that calls chain. query hands the
 * accumulated sel() and args() to a ContentResolver against the taxes URI and wraps the resulting
 * Cursor in a TaxesCursor. TaxesContentValues.update reads the same two parts to limit which rows
 * it changes.
 */
package co.belvino.os.contentproviders.products.taxes;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.products.base.AbstractSelection;

import java.util.Date;

/**
 * Selection for the {@code taxes} table.
 */
public class TaxesSelection extends AbstractSelection<TaxesSelection> {
    @Override
    public Uri uri() {
        // Every query and update built from this selection targets the taxes table URI.
        return TaxesColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code TaxesCursor} object, which is positioned before the first entry, or null.
     */
    public TaxesCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // ContentResolver.query returns null when the query cannot be run, for example when no
        // provider answers for the authority, so that case is passed back as null and not wrapped.
        if (cursor == null) return null;
        return new TaxesCursor(cursor);
    }

    /**
     * Equivalent of calling {@link #query(ContentResolver, String[], String)} with sort order set to {@code null}.
     */
    public TaxesCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * Equivalent of calling {@link #query(ContentResolver, String[], String)} with projection and sort order set to {@code null}.
     */
    public TaxesCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }


    public TaxesSelection id(long... value) {
        // long... arrives as a primitive long[], which is not an Object array like the boxed
        // varargs the other filters pass, so it is converted before being added as an equality
        // test on _id.
        addEquals(TaxesColumns._ID, toObjectArray(value));
        return this;
    }


    public TaxesSelection createdat(Date... value) {
        addEquals(TaxesColumns.CREATEDAT, value);
        return this;
    }

    /**
     * The Long form matches the raw millisecond values that TaxesContentValues stores;
     * createdat(1500L) finds a row written with a Date 1500 ms after the epoch.
     */
    public TaxesSelection createdat(Long... value) {
        addEquals(TaxesColumns.CREATEDAT, value);
        return this;
    }

    public TaxesSelection createdatNot(Date... value) {
        addNotEquals(TaxesColumns.CREATEDAT, value);
        return this;
    }

    /**
     * Unlike the equality filters, range filters take exactly one value, so a window on createdat
     * needs two calls, e.g. createdatAfterEq(start).createdatBefore(end).
     */
    public TaxesSelection createdatAfter(Date value) {
        addGreaterThan(TaxesColumns.CREATEDAT, value);
        return this;
    }

    public TaxesSelection createdatAfterEq(Date value) {
        addGreaterThanOrEquals(TaxesColumns.CREATEDAT, value);
        return this;
    }

    public TaxesSelection createdatBefore(Date value) {
        addLessThan(TaxesColumns.CREATEDAT, value);
        return this;
    }

    public TaxesSelection createdatBeforeEq(Date value) {
        addLessThanOrEquals(TaxesColumns.CREATEDAT, value);
        return this;
    }

    public TaxesSelection updatedat(Date... value) {
        addEquals(TaxesColumns.UPDATEDAT, value);
        return this;
    }

    /**
     * As with createdat, there is no Long form for updatedatNot or the updatedat range filters, so
     * those comparisons take Date values only.
     */
    public TaxesSelection updatedat(Long... value) {
        addEquals(TaxesColumns.UPDATEDAT, value);
        return this;
    }

    public TaxesSelection updatedatNot(Date... value) {
        addNotEquals(TaxesColumns.UPDATEDAT, value);
        return this;
    }

    public TaxesSelection updatedatAfter(Date value) {
        addGreaterThan(TaxesColumns.UPDATEDAT, value);
        return this;
    }

    public TaxesSelection updatedatAfterEq(Date value) {
        addGreaterThanOrEquals(TaxesColumns.UPDATEDAT, value);
        return this;
    }

    public TaxesSelection updatedatBefore(Date value) {
        addLessThan(TaxesColumns.UPDATEDAT, value);
        return this;
    }

    public TaxesSelection updatedatBeforeEq(Date value) {
        addLessThanOrEquals(TaxesColumns.UPDATEDAT, value);
        return this;
    }

    /**
     * Equality filters take varargs, so one call can list several amounts, e.g. amount(5, 10); how
     * the values combine is up to addEquals.
     */
    public TaxesSelection amount(Integer... value) {
        addEquals(TaxesColumns.AMOUNT, value);
        return this;
    }

    public TaxesSelection amountNot(Integer... value) {
        addNotEquals(TaxesColumns.AMOUNT, value);
        return this;
    }

    /**
     * Range bounds on amount are primitive ints, so unlike amount and amountNot they cannot
     * receive null.
     */
    public TaxesSelection amountGt(int value) {
        addGreaterThan(TaxesColumns.AMOUNT, value);
        return this;
    }

    public TaxesSelection amountGtEq(int value) {
        addGreaterThanOrEquals(TaxesColumns.AMOUNT, value);
        return this;
    }

    public TaxesSelection amountLt(int value) {
        addLessThan(TaxesColumns.AMOUNT, value);
        return this;
    }

    public TaxesSelection amountLtEq(int value) {
        addLessThanOrEquals(TaxesColumns.AMOUNT, value);
        return this;
    }

    public TaxesSelection businessid(String... value) {
        addEquals(TaxesColumns.BUSINESSID, value);
        return this;
    }

    public TaxesSelection businessidNot(String... value) {
        addNotEquals(TaxesColumns.BUSINESSID, value);
        return this;
    }

    /**
     * businessid is the only text column with ordering filters and the only one without a Like
     * filter; its bounds are passed as Strings, not numbers.
     */
    public TaxesSelection businessidGt(String value) {
        addGreaterThan(TaxesColumns.BUSINESSID, value);
        return this;
    }

    public TaxesSelection businessidGtEq(String value) {
        addGreaterThanOrEquals(TaxesColumns.BUSINESSID, value);
        return this;
    }

    public TaxesSelection businessidLt(String value) {
        addLessThan(TaxesColumns.BUSINESSID, value);
        return this;
    }

    public TaxesSelection businessidLtEq(String value) {
        addLessThanOrEquals(TaxesColumns.BUSINESSID, value);
        return this;
    }

    public TaxesSelection name(String... value) {
        addEquals(TaxesColumns.NAME, value);
        return this;
    }

    public TaxesSelection nameNot(String... value) {
        addNotEquals(TaxesColumns.NAME, value);
        return this;
    }

    public TaxesSelection nameLike(String... value) {
        addLike(TaxesColumns.NAME, value);
        return this;
    }

    public TaxesSelection description(String... value) {
        addEquals(TaxesColumns.DESCRIPTION, value);
        return this;
    }

    public TaxesSelection descriptionNot(String... value) {
        addNotEquals(TaxesColumns.DESCRIPTION, value);
        return this;
    }

    public TaxesSelection descriptionLike(String... value) {
        addLike(TaxesColumns.DESCRIPTION, value);
        return this;
    }

    public TaxesSelection type(String... value) {
        addEquals(TaxesColumns.TYPE, value);
        return this;
    }

    public TaxesSelection typeNot(String... value) {
        addNotEquals(TaxesColumns.TYPE, value);
        return this;
    }

    public TaxesSelection typeLike(String... value) {
        addLike(TaxesColumns.TYPE, value);
        return this;
    }

    public TaxesSelection taxid(String... value) {
        addEquals(TaxesColumns.TAXID, value);
        return this;
    }

    public TaxesSelection taxidNot(String... value) {
        addNotEquals(TaxesColumns.TAXID, value);
        return this;
    }

    public TaxesSelection taxidLike(String... value) {
        addLike(TaxesColumns.TAXID, value);
        return this;
    }

    public TaxesSelection linkedid(String... value) {
        addEquals(TaxesColumns.LINKEDID, value);
        return this;
    }

    public TaxesSelection linkedidNot(String... value) {
        addNotEquals(TaxesColumns.LINKEDID, value);
        return this;
    }

    public TaxesSelection linkedidLike(String... value) {
        addLike(TaxesColumns.LINKEDID, value);
        return this;
    }

    /**
     * Equality on rate compares floating-point values, and in Java 0.1 + 0.2 gives
     * 0.30000000000000004, which does not equal 0.3; rateGtEq and rateLtEq can bracket such
     * computed values instead.
     */
    public TaxesSelection rate(Double... value) {
        addEquals(TaxesColumns.RATE, value);
        return this;
    }

    public TaxesSelection rateNot(Double... value) {
        addNotEquals(TaxesColumns.RATE, value);
        return this;
    }

    /**
     * As with amount, the range bounds here are primitive and cannot be null, while rate and
     * rateNot accept boxed Double values.
     */
    public TaxesSelection rateGt(double value) {
        addGreaterThan(TaxesColumns.RATE, value);
        return this;
    }

    public TaxesSelection rateGtEq(double value) {
        addGreaterThanOrEquals(TaxesColumns.RATE, value);
        return this;
    }

    public TaxesSelection rateLt(double value) {
        addLessThan(TaxesColumns.RATE, value);
        return this;
    }

    public TaxesSelection rateLtEq(double value) {
        addLessThanOrEquals(TaxesColumns.RATE, value);
        return this;
    }
}
