/*
 * Wraps a query cursor over exchangerate and reads the current row's columns by name. The four
 * amount and rate columns go through getLongOrNull and requestedat through getDate. The six text
 * columns go through getString with an index from getCachedColumnIndexOrThrow. Callers move the
 * cursor before reading, since every getter reads whichever row it is on.
 */
package co.belvino.os.contentproviders.orders.exchangerate;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

import java.util.Date;

/**
 * Cursor wrapper for the {@code exchangerate} table.
 */
public class ExchangerateCursor extends AbstractCursor {
    /**
     * Built by ExchangerateSelection.query from the resolver's cursor; the wrapped cursor is
     * passed on to the base class.
     */
    public ExchangerateCursor(Cursor cursor) {
        super(cursor);
    }



    public Long getCardamount() {
        return getLongOrNull(ExchangerateColumns.CARDAMOUNT);
    }

    public Long getRate() {
        return getLongOrNull(ExchangerateColumns.RATE);
    }

    public Long getRateprecision() {
        return getLongOrNull(ExchangerateColumns.RATEPRECISION);
    }

    /**
     * requestedat holds epoch milliseconds, as written by putRequestedat, and getDate turns the
     * column back into a Date.
     */
    public Date getRequestedat() {
        return getDate(ExchangerateColumns.REQUESTEDAT);
    }

    public Long getTxnamount() {
        return getLongOrNull(ExchangerateColumns.TXNAMOUNT);
    }

    /**
     * A column missing from the query's projection fails at the index lookup rather than yielding
     * a value.
     */
    public String getTransactionid() {
        return getString(getCachedColumnIndexOrThrow(ExchangerateColumns.TRANSACTIONID));
    }

    public String getBusinessid() {
        return getString(getCachedColumnIndexOrThrow(ExchangerateColumns.BUSINESSID));
    }

    public String getCardcurrency() {
        return getString(getCachedColumnIndexOrThrow(ExchangerateColumns.CARDCURRENCY));
    }

    public String getMarkuppercentage() {
        return getString(getCachedColumnIndexOrThrow(ExchangerateColumns.MARKUPPERCENTAGE));
    }

    public String getProvider() {
        return getString(getCachedColumnIndexOrThrow(ExchangerateColumns.PROVIDER));
    }

    public String getTxncurrency() {
        return getString(getCachedColumnIndexOrThrow(ExchangerateColumns.TXNCURRENCY));
    }
}
