/*
 * Builds a filter on clientcontexts rows by chaining per-column methods. Each method hands its
 * column and values to an add method of AbstractSelection and returns this. The accumulated clause
 * and arguments, from sel() and args(), are then used either by query here, which wraps the
 * resolver's cursor in a ClientcontextsCursor, or by ClientcontextsContentValues.update. Equality
 * and inequality filters take several values at once and range filters take one. The text columns
 * other than businessid and storeid also get Like filters.
 */
package co.belvino.os.contentproviders.orders.clientcontexts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractSelection;

import java.util.Date;

/**
 * Selection for the {@code clientcontexts} table.
 */
public class ClientcontextsSelection extends AbstractSelection<ClientcontextsSelection> {
    @Override
    public Uri uri() {
        // This is the same URI that ClientcontextsContentValues uses, so a selection built here
        // and passed to its update targets the same table.
        return ClientcontextsColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY
     *               itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code ClientcontextsCursor} object, which is positioned before the first entry, or null.
     */
    public ClientcontextsCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // The resolver can return null, and that null is passed on instead of being wrapped, so
        // callers must check it before using the cursor.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) return null;
        return new ClientcontextsCursor(cursor);
    }

    /**
     * Equivalent to calling {@code query(contentResolver, projection, null)}.
     */
    public ClientcontextsCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * Equivalent to calling {@code query(contentResolver, null, null)}.
     */
    public ClientcontextsCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }


    public ClientcontextsSelection id(long... value) {
        // The ids arrive as primitive longs, and a long[] is not an object array, so toObjectArray
        // boxes them before they are handed to addEquals like the other columns' values.
        addEquals(ClientcontextsColumns._ID, toObjectArray(value));
        return this;
    }


    public ClientcontextsSelection linkedid(String... value) {
        addEquals(ClientcontextsColumns.LINKEDID, value);
        return this;
    }

    public ClientcontextsSelection linkedidNot(String... value) {
        addNotEquals(ClientcontextsColumns.LINKEDID, value);
        return this;
    }

    public ClientcontextsSelection linkedidLike(String... value) {
        // The values are passed on as patterns and no wildcard characters are added here, so any
        // wildcards must be written by the caller.
        addLike(ClientcontextsColumns.LINKEDID, value);
        return this;
    }


    /**
     * Since putTransmissionatlocal(Date) stores getTime(), a row written with new Date(1000) holds
     * 1000L. The Long overload below matches that row with transmissionatlocal(1000L).
     */
    public ClientcontextsSelection transmissionatlocal(Date... value) {
        addEquals(ClientcontextsColumns.TRANSMISSIONATLOCAL, value);
        return this;
    }

    public ClientcontextsSelection transmissionatlocalNot(Date... value) {
        addNotEquals(ClientcontextsColumns.TRANSMISSIONATLOCAL, value);
        return this;
    }

    /**
     * After maps to addGreaterThan and AfterEq to addGreaterThanOrEquals, so only AfterEq keeps
     * rows equal to the bound. Before and BeforeEq split the same way with the less-than variants.
     */
    public ClientcontextsSelection transmissionatlocalAfter(Date value) {
        addGreaterThan(ClientcontextsColumns.TRANSMISSIONATLOCAL, value);
        return this;
    }

    public ClientcontextsSelection transmissionatlocalAfterEq(Date value) {
        addGreaterThanOrEquals(ClientcontextsColumns.TRANSMISSIONATLOCAL, value);
        return this;
    }

    public ClientcontextsSelection transmissionatlocalBefore(Date value) {
        addLessThan(ClientcontextsColumns.TRANSMISSIONATLOCAL, value);
        return this;
    }

    public ClientcontextsSelection transmissionatlocalBeforeEq(Date value) {
        addLessThanOrEquals(ClientcontextsColumns.TRANSMISSIONATLOCAL, value);
        return this;
    }

    /**
     * Filters on raw millisecond values. There are no Long range variants, so ranges on this
     * column go through the Date methods above.
     */
    public ClientcontextsSelection transmissionatlocal(Long... value) {
        addEquals(ClientcontextsColumns.TRANSMISSIONATLOCAL, value);
        return this;
    }


    public ClientcontextsSelection businessid(String... value) {
        addEquals(ClientcontextsColumns.BUSINESSID, value);
        return this;
    }

    public ClientcontextsSelection businessidNot(String... value) {
        addNotEquals(ClientcontextsColumns.BUSINESSID, value);
        return this;
    }

    /**
     * businessid and storeid are text, so their range filters compare as text ("10" before "9").
     * The employeeuserid range filters take a primitive long, so they cannot be called with null.
     */
    public ClientcontextsSelection businessidGt(String value) {
        addGreaterThan(ClientcontextsColumns.BUSINESSID, value);
        return this;
    }

    public ClientcontextsSelection businessidGtEq(String value) {
        addGreaterThanOrEquals(ClientcontextsColumns.BUSINESSID, value);
        return this;
    }

    public ClientcontextsSelection businessidLt(String value) {
        addLessThan(ClientcontextsColumns.BUSINESSID, value);
        return this;
    }

    public ClientcontextsSelection businessidLtEq(String value) {
        addLessThanOrEquals(ClientcontextsColumns.BUSINESSID, value);
        return this;
    }


    public ClientcontextsSelection storeid(String... value) {
        addEquals(ClientcontextsColumns.STOREID, value);
        return this;
    }

    public ClientcontextsSelection storeidNot(String... value) {
        addNotEquals(ClientcontextsColumns.STOREID, value);
        return this;
    }

    public ClientcontextsSelection storeidGt(String value) {
        addGreaterThan(ClientcontextsColumns.STOREID, value);
        return this;
    }

    public ClientcontextsSelection storeidGtEq(String value) {
        addGreaterThanOrEquals(ClientcontextsColumns.STOREID, value);
        return this;
    }

    public ClientcontextsSelection storeidLt(String value) {
        addLessThan(ClientcontextsColumns.STOREID, value);
        return this;
    }

    public ClientcontextsSelection storeidLtEq(String value) {
        addLessThanOrEquals(ClientcontextsColumns.STOREID, value);
        return this;
    }


    /**
     * Boxed Long varargs, unlike the primitive range methods below, so null entries can be passed
     * here. What a null turns into is decided in AbstractSelection.
     */
    public ClientcontextsSelection employeeuserid(Long... value) {
        addEquals(ClientcontextsColumns.EMPLOYEEUSERID, value);
        return this;
    }

    public ClientcontextsSelection employeeuseridNot(Long... value) {
        addNotEquals(ClientcontextsColumns.EMPLOYEEUSERID, value);
        return this;
    }

    public ClientcontextsSelection employeeuseridGt(long value) {
        addGreaterThan(ClientcontextsColumns.EMPLOYEEUSERID, value);
        return this;
    }

    public ClientcontextsSelection employeeuseridGtEq(long value) {
        addGreaterThanOrEquals(ClientcontextsColumns.EMPLOYEEUSERID, value);
        return this;
    }

    public ClientcontextsSelection employeeuseridLt(long value) {
        addLessThan(ClientcontextsColumns.EMPLOYEEUSERID, value);
        return this;
    }

    public ClientcontextsSelection employeeuseridLtEq(long value) {
        addLessThanOrEquals(ClientcontextsColumns.EMPLOYEEUSERID, value);
        return this;
    }


    /**
     * Like filters exist for storedeviceid, mid, tid, mcc, source and linkedid. The columns
     * businessid, storeid and employeeuserid have range filters instead.
     */
    public ClientcontextsSelection storedeviceid(String... value) {
        addEquals(ClientcontextsColumns.STOREDEVICEID, value);
        return this;
    }

    public ClientcontextsSelection storedeviceidNot(String... value) {
        addNotEquals(ClientcontextsColumns.STOREDEVICEID, value);
        return this;
    }

    public ClientcontextsSelection storedeviceidLike(String... value) {
        addLike(ClientcontextsColumns.STOREDEVICEID, value);
        return this;
    }


    public ClientcontextsSelection mid(String... value) {
        addEquals(ClientcontextsColumns.MID, value);
        return this;
    }

    public ClientcontextsSelection midNot(String... value) {
        addNotEquals(ClientcontextsColumns.MID, value);
        return this;
    }

    public ClientcontextsSelection midLike(String... value) {
        addLike(ClientcontextsColumns.MID, value);
        return this;
    }


    public ClientcontextsSelection tid(String... value) {
        addEquals(ClientcontextsColumns.TID, value);
        return this;
    }

    public ClientcontextsSelection tidNot(String... value) {
        addNotEquals(ClientcontextsColumns.TID, value);
        return this;
    }

    public ClientcontextsSelection tidLike(String... value) {
        addLike(ClientcontextsColumns.TID, value);
        return this;
    }


    public ClientcontextsSelection mcc(String... value) {
        addEquals(ClientcontextsColumns.MCC, value);
        return this;
    }

    public ClientcontextsSelection mccNot(String... value) {
        addNotEquals(ClientcontextsColumns.MCC, value);
        return this;
    }

    public ClientcontextsSelection mccLike(String... value) {
        addLike(ClientcontextsColumns.MCC, value);
        return this;
    }


    /**
     * As with mid, tid and mcc, source has only equality, inequality and Like filters and no range
     * filter.
     */
    public ClientcontextsSelection source(String... value) {
        addEquals(ClientcontextsColumns.SOURCE, value);
        return this;
    }

    public ClientcontextsSelection sourceNot(String... value) {
        addNotEquals(ClientcontextsColumns.SOURCE, value);
        return this;
    }

    public ClientcontextsSelection sourceLike(String... value) {
        addLike(ClientcontextsColumns.SOURCE, value);
        return this;
    }

}
