/*
 * Collects column values for an exchangerate row through chained put methods, each returning this,
 * and hands them to the content resolver as an update on the table's URI. An ExchangerateSelection
 * can narrow the update to some rows. The Null variants store an explicit null for a column,
 * unlike simply not calling a put for it. Transaction id is the only setter that rejects null, and
 * it has no Null variant.
 */
package co.belvino.os.contentproviders.orders.exchangerate;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

import java.util.Date;

/**
 * Content values wrapper for the {@code exchangerate} table.
 */
public class ExchangerateContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return ExchangerateColumns.CONTENT_URI;
    }


    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be null).
     */
    public int update(ContentResolver contentResolver, ExchangerateSelection where) {
        // With a null where, both the selection and its args are passed as null, so the provider
        // gets no filter; otherwise the selection's sel() and args() are passed together. The
        // returned count comes from the resolver.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }


    public ExchangerateContentValues putRequestedat(Date value) {
        // Dates are stored as epoch milliseconds, for example a Date at one second past the epoch
        // stores 1000; a null Date stores null, the same as putRequestedatNull.
        mContentValues.put(ExchangerateColumns.REQUESTEDAT, value == null ? null : value.getTime());
        return this;
    }

    public ExchangerateContentValues putRequestedatNull() {
        mContentValues.putNull(ExchangerateColumns.REQUESTEDAT);
        return this;
    }

    /**
     * Throws IllegalArgumentException on null before anything is written, so the values are left
     * unchanged.
     */
    public ExchangerateContentValues putTransactionid(String value) {
        if (value == null) {
            throw new IllegalArgumentException("value for transactionid must not be null");
        }
        mContentValues.put(ExchangerateColumns.TRANSACTIONID, value);
        return this;
    }


    /**
     * Writes the same requestedat key as the Date overload, expecting a value that is already in
     * milliseconds.
     */
    public ExchangerateContentValues putRequestedat(Long value) {
        mContentValues.put(ExchangerateColumns.REQUESTEDAT, value);
        return this;
    }


    public ExchangerateContentValues putBusinessid(String value) {
        mContentValues.put(ExchangerateColumns.BUSINESSID, value);
        return this;
    }

    public ExchangerateContentValues putBusinessidNull() {
        mContentValues.putNull(ExchangerateColumns.BUSINESSID);
        return this;
    }

    public ExchangerateContentValues putCardamount(Long value) {
        mContentValues.put(ExchangerateColumns.CARDAMOUNT, value);
        return this;
    }

    public ExchangerateContentValues putCardamountNull() {
        mContentValues.putNull(ExchangerateColumns.CARDAMOUNT);
        return this;
    }

    public ExchangerateContentValues putCardcurrency(String value) {
        mContentValues.put(ExchangerateColumns.CARDCURRENCY, value);
        return this;
    }

    public ExchangerateContentValues putCardcurrencyNull() {
        mContentValues.putNull(ExchangerateColumns.CARDCURRENCY);
        return this;
    }

    /**
     * The markup percentage is stored as text, not as a number, so comparisons on it in
     * ExchangerateSelection are equality or LIKE only.
     */
    public ExchangerateContentValues putMarkuppercentage(String value) {
        mContentValues.put(ExchangerateColumns.MARKUPPERCENTAGE, value);
        return this;
    }

    public ExchangerateContentValues putMarkuppercentageNull() {
        mContentValues.putNull(ExchangerateColumns.MARKUPPERCENTAGE);
        return this;
    }

    public ExchangerateContentValues putProvider(String value) {
        mContentValues.put(ExchangerateColumns.PROVIDER, value);
        return this;
    }

    public ExchangerateContentValues putProviderNull() {
        mContentValues.putNull(ExchangerateColumns.PROVIDER);
        return this;
    }

    /**
     * Rate and rateprecision are separate whole numbers; this class does not combine them.
     */
    public ExchangerateContentValues putRate(Long value) {
        mContentValues.put(ExchangerateColumns.RATE, value);
        return this;
    }

    public ExchangerateContentValues putRateNull() {
        mContentValues.putNull(ExchangerateColumns.RATE);
        return this;
    }

    public ExchangerateContentValues putRateprecision(Long value) {
        mContentValues.put(ExchangerateColumns.RATEPRECISION, value);
        return this;
    }

    public ExchangerateContentValues putRateprecisionNull() {
        mContentValues.putNull(ExchangerateColumns.RATEPRECISION);
        return this;
    }

    public ExchangerateContentValues putTxnamount(Long value) {
        mContentValues.put(ExchangerateColumns.TXNAMOUNT, value);
        return this;
    }

    public ExchangerateContentValues putTxnamountNull() {
        mContentValues.putNull(ExchangerateColumns.TXNAMOUNT);
        return this;
    }

    public ExchangerateContentValues putTxncurrency(String value) {
        mContentValues.put(ExchangerateColumns.TXNCURRENCY, value);
        return this;
    }

    public ExchangerateContentValues putTxncurrencyNull() {
        mContentValues.putNull(ExchangerateColumns.TXNCURRENCY);
        return this;
    }
}
