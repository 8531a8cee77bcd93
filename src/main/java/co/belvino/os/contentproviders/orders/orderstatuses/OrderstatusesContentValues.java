/*
 * Collects column values for orderstatuses rows through chained setters and writes them to the
 * table's content URI. Each setter returns this, so the calls can be strung together before update
 * sends the collected values.
 */
package co.belvino.os.contentproviders.orders.orderstatuses;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

public class OrderstatusesContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return OrderstatusesColumns.CONTENT_URI;
    }


    /**
     * Cannot be {@code null}.
     */
    public OrderstatusesContentValues putOrderid(String value) {
        // orderid is the only column this class refuses null for, and the check runs before
        // anything is written to the values.
        if (value == null) {
            throw new IllegalArgumentException("value for orderid must not be null");
        }
        mContentValues.put(OrderstatusesColumns.ORDERID, value);
        return this;
    }

    public OrderstatusesContentValues putTransactionstatussummary(String value) {
        mContentValues.put(OrderstatusesColumns.TRANSACTIONSTATUSSUMMARY, value);
        return this;
    }

    /**
     * This overload takes no argument and stores SQL NULL in transactionStatusSummary, the same as
     * the Null-suffixed setters below.
     */
    public OrderstatusesContentValues putTransactionstatussummary() {
        mContentValues.putNull(OrderstatusesColumns.TRANSACTIONSTATUSSUMMARY);
        return this;
    }


    public OrderstatusesContentValues putFulfillmentstatus(String value) {
        mContentValues.put(OrderstatusesColumns.FULFILLMENTSTATUS, value);
        return this;
    }

    /**
     * Writes an explicit NULL. Leaving fulfillmentstatus out of the values instead means an update
     * does not touch that column at all.
     */
    public OrderstatusesContentValues putFulfillmentstatusNull() {
        mContentValues.putNull(OrderstatusesColumns.FULFILLMENTSTATUS);
        return this;
    }


    public OrderstatusesContentValues putStatus(String value) {
        mContentValues.put(OrderstatusesColumns.STATUS, value);
        return this;
    }

    public OrderstatusesContentValues putStatusNull() {
        mContentValues.putNull(OrderstatusesColumns.STATUS);
        return this;
    }

    /**
     * A null where sends neither a selection nor arguments, so the provider gets no filter. The
     * return value is the number of rows the resolver reports as updated.
     */
    public int update(ContentResolver contentResolver, OrderstatusesSelection where) {
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(),
                where != null ? where.args() : null);
    }
}
