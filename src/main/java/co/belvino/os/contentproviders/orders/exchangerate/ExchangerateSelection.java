/*
 * Builds a filter over exchangerate by chaining per-column conditions, each returning this, and
 * then either runs it through query or passes it as the where of ExchangerateContentValues.update.
 * query hands the accumulated sel() and args() to the content resolver and wraps any cursor in an
 * ExchangerateCursor. Equality, inequality and LIKE methods take varargs, while ordering
 * comparisons take a single primitive long or a Date, so a null number cannot be passed to them.
 * For example, new ExchangerateSelection().txncurrency("EUR").rateGt(0).query(resolver) collects
 * two conditions and then queries.
 */
package co.belvino.os.contentproviders.orders.exchangerate;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractSelection;

import java.util.Date;

/**
 * Selection for the {@code exchangerate} table.
 */
public class ExchangerateSelection extends AbstractSelection<ExchangerateSelection> {
    /**
     * Same URI as ExchangerateContentValues, so a selection built here filters the rows that
     * update writes to.
     */
    @Override
    public Uri uri() {
        return ExchangerateColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code ExchangerateCursor} object, which is positioned before the first entry, or null.
     */
    public ExchangerateCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // The selection string and its arguments are read at query time, so conditions added after
        // this call do not affect this cursor.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // The resolver can return null, for example when no provider answers the URI; that null is
        // returned as is instead of being wrapped.
        if (cursor == null) return null;
        return new ExchangerateCursor(cursor);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, projection, null)}.
     */
    public ExchangerateCursor query(ContentResolver contentResolver, String[] projection) {
        // A null sort order leaves ordering to the provider; ExchangerateColumns.DEFAULT_ORDER can
        // be passed through the three-argument form to sort by id.
        return query(contentResolver, projection, null);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, null, null)}.
     */
    public ExchangerateCursor query(ContentResolver contentResolver) {
        // Null projection and sort order, so every column comes back and ordering is left to the
        // provider.
        return query(contentResolver, null, null);
    }


    /**
     * Primitive longs are boxed through toObjectArray because addEquals is called with objects;
     * id(3, 7) supplies two values for _id.
     */
    public ExchangerateSelection id(long... value) {
        addEquals(ExchangerateColumns._ID, toObjectArray(value));
        return this;
    }


    /**
     * Date values go to addEquals as Date objects; this overload and the Long one below both
     * filter requestedat, which is stored as milliseconds.
     */
    public ExchangerateSelection requestedat(Date... value) {
        addEquals(ExchangerateColumns.REQUESTEDAT, value);
        return this;
    }

    public ExchangerateSelection requestedatNot(Date... value) {
        addNotEquals(ExchangerateColumns.REQUESTEDAT, value);
        return this;
    }

    /**
     * Strict comparison: a row whose requestedat equals value is excluded here but kept by
     * requestedatAfterEq.
     */
    public ExchangerateSelection requestedatAfter(Date value) {
        addGreaterThan(ExchangerateColumns.REQUESTEDAT, value);
        return this;
    }

    public ExchangerateSelection requestedatAfterEq(Date value) {
        addGreaterThanOrEquals(ExchangerateColumns.REQUESTEDAT, value);
        return this;
    }

    /**
     * Strictly earlier than value; requestedatBeforeEq also keeps rows equal to it.
     */
    public ExchangerateSelection requestedatBefore(Date value) {
        addLessThan(ExchangerateColumns.REQUESTEDAT, value);
        return this;
    }

    public ExchangerateSelection requestedatBeforeEq(Date value) {
        addLessThanOrEquals(ExchangerateColumns.REQUESTEDAT, value);
        return this;
    }

    /**
     * Takes the stored millisecond form directly, for example requestedat(1000L) for a Date one
     * second past the epoch.
     */
    public ExchangerateSelection requestedat(Long... value) {
        addEquals(ExchangerateColumns.REQUESTEDAT, value);
        return this;
    }


    public ExchangerateSelection businessid(String... value) {
        addEquals(ExchangerateColumns.BUSINESSID, value);
        return this;
    }

    public ExchangerateSelection businessidNot(String... value) {
        addNotEquals(ExchangerateColumns.BUSINESSID, value);
        return this;
    }

    /**
     * The values are handed to addLike unchanged.
     */
    public ExchangerateSelection businessidLike(String... value) {
        addLike(ExchangerateColumns.BUSINESSID, value);
        return this;
    }

    /**
     * Boxed Long varargs, unlike the comparisons below, which take one primitive long each.
     */
    public ExchangerateSelection cardamount(Long... value) {
        addEquals(ExchangerateColumns.CARDAMOUNT, value);
        return this;
    }

    public ExchangerateSelection cardamountNot(Long... value) {
        addNotEquals(ExchangerateColumns.CARDAMOUNT, value);
        return this;
    }

    /**
     * Strictly greater: cardamountGt(100) keeps 101 but not 100, while cardamountGtEq(100) keeps
     * both.
     */
    public ExchangerateSelection cardamountGt(long value) {
        addGreaterThan(ExchangerateColumns.CARDAMOUNT, value);
        return this;
    }

    public ExchangerateSelection cardamountGtEq(long value) {
        addGreaterThanOrEquals(ExchangerateColumns.CARDAMOUNT, value);
        return this;
    }

    public ExchangerateSelection cardamountLt(long value) {
        addLessThan(ExchangerateColumns.CARDAMOUNT, value);
        return this;
    }

    public ExchangerateSelection cardamountLtEq(long value) {
        addLessThanOrEquals(ExchangerateColumns.CARDAMOUNT, value);
        return this;
    }

    public ExchangerateSelection cardcurrency(String... value) {
        addEquals(ExchangerateColumns.CARDCURRENCY, value);
        return this;
    }

    public ExchangerateSelection cardcurrencyNot(String... value) {
        addNotEquals(ExchangerateColumns.CARDCURRENCY, value);
        return this;
    }

    public ExchangerateSelection cardcurrencyLike(String... value) {
        addLike(ExchangerateColumns.CARDCURRENCY, value);
        return this;
    }

    /**
     * Markup percentage is a text column, so it offers equality and LIKE filters but no ordering
     * comparisons.
     */
    public ExchangerateSelection markuppercentage(String... value) {
        addEquals(ExchangerateColumns.MARKUPPERCENTAGE, value);
        return this;
    }

    public ExchangerateSelection markuppercentageNot(String... value) {
        addNotEquals(ExchangerateColumns.MARKUPPERCENTAGE, value);
        return this;
    }

    public ExchangerateSelection markuppercentageLike(String... value) {
        addLike(ExchangerateColumns.MARKUPPERCENTAGE, value);
        return this;
    }

    public ExchangerateSelection provider(String... value) {
        addEquals(ExchangerateColumns.PROVIDER, value);
        return this;
    }

    public ExchangerateSelection providerNot(String... value) {
        addNotEquals(ExchangerateColumns.PROVIDER, value);
        return this;
    }

    public ExchangerateSelection providerLike(String... value) {
        addLike(ExchangerateColumns.PROVIDER, value);
        return this;
    }

    public ExchangerateSelection rate(Long... value) {
        addEquals(ExchangerateColumns.RATE, value);
        return this;
    }

    public ExchangerateSelection rateNot(Long... value) {
        addNotEquals(ExchangerateColumns.RATE, value);
        return this;
    }

    /**
     * The comparison is on the stored whole-number rate alone; rateprecision is filtered
     * separately through its own methods.
     */
    public ExchangerateSelection rateGt(long value) {
        addGreaterThan(ExchangerateColumns.RATE, value);
        return this;
    }

    public ExchangerateSelection rateGtEq(long value) {
        addGreaterThanOrEquals(ExchangerateColumns.RATE, value);
        return this;
    }

    public ExchangerateSelection rateLt(long value) {
        addLessThan(ExchangerateColumns.RATE, value);
        return this;
    }

    public ExchangerateSelection rateLtEq(long value) {
        addLessThanOrEquals(ExchangerateColumns.RATE, value);
        return this;
    }

    public ExchangerateSelection rateprecision(Long... value) {
        addEquals(ExchangerateColumns.RATEPRECISION, value);
        return this;
    }

    public ExchangerateSelection rateprecisionNot(Long... value) {
        addNotEquals(ExchangerateColumns.RATEPRECISION, value);
        return this;
    }

    public ExchangerateSelection rateprecisionGt(long value) {
        addGreaterThan(ExchangerateColumns.RATEPRECISION, value);
        return this;
    }

    public ExchangerateSelection rateprecisionGtEq(long value) {
        addGreaterThanOrEquals(ExchangerateColumns.RATEPRECISION, value);
        return this;
    }

    public ExchangerateSelection rateprecisionLt(long value) {
        addLessThan(ExchangerateColumns.RATEPRECISION, value);
        return this;
    }

    public ExchangerateSelection rateprecisionLtEq(long value) {
        addLessThanOrEquals(ExchangerateColumns.RATEPRECISION, value);
        return this;
    }

    public ExchangerateSelection txnamount(Long... value) {
        addEquals(ExchangerateColumns.TXNAMOUNT, value);
        return this;
    }

    public ExchangerateSelection txnamountNot(Long... value) {
        addNotEquals(ExchangerateColumns.TXNAMOUNT, value);
        return this;
    }

    public ExchangerateSelection txnamountGt(long value) {
        addGreaterThan(ExchangerateColumns.TXNAMOUNT, value);
        return this;
    }

    public ExchangerateSelection txnamountGtEq(long value) {
        addGreaterThanOrEquals(ExchangerateColumns.TXNAMOUNT, value);
        return this;
    }

    /**
     * Strictly less: txnamountLt(0) keeps only negative amounts, while txnamountLtEq(0) also keeps
     * zero.
     */
    public ExchangerateSelection txnamountLt(long value) {
        addLessThan(ExchangerateColumns.TXNAMOUNT, value);
        return this;
    }

    public ExchangerateSelection txnamountLtEq(long value) {
        addLessThanOrEquals(ExchangerateColumns.TXNAMOUNT, value);
        return this;
    }

    /**
     * Transaction id is stored as text and filtered by equality, inequality or LIKE, matching the
     * text-only setter in ExchangerateContentValues.
     */
    public ExchangerateSelection transactionid(String... value) {
        addEquals(ExchangerateColumns.TRANSACTIONID, value);
        return this;
    }

    public ExchangerateSelection transactionidNot(String... value) {
        addNotEquals(ExchangerateColumns.TRANSACTIONID, value);
        return this;
    }

    public ExchangerateSelection transactionidLike(String... value) {
        addLike(ExchangerateColumns.TRANSACTIONID, value);
        return this;
    }

    public ExchangerateSelection txncurrency(String... value) {
        addEquals(ExchangerateColumns.TXNCURRENCY, value);
        return this;
    }

    public ExchangerateSelection txncurrencyNot(String... value) {
        addNotEquals(ExchangerateColumns.TXNCURRENCY, value);
        return this;
    }

    /**
     * Like the other Like methods, the values are handed to addLike unchanged.
     */
    public ExchangerateSelection txncurrencyLike(String... value) {
        addLike(ExchangerateColumns.TXNCURRENCY, value);
        return this;
    }
}
