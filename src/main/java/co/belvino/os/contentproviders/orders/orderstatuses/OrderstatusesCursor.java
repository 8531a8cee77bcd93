package co.belvino.os.contentproviders.orders.orderstatuses;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code orderstatuses} table.
 */
public class OrderstatusesCursor extends AbstractCursor {

    public OrderstatusesCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Get the {@code orderid} value.
     */
    public String getOrderid() {
        // The column is found by name through a cached index, so this throws if the query
        // projection left orderid out.
        return getString(getCachedColumnIndexOrThrow(OrderstatusesColumns.ORDERID));
    }

    /**
     * Get the {@code transactionStatusSummary} value.
     * Can be {@code null}.
     */
    public String getTransactionstatussummary() {
        // The key is the mixed-case constant, so the lookup matches the column as written.
        return getString(getCachedColumnIndexOrThrow(OrderstatusesColumns.TRANSACTIONSTATUSSUMMARY));
    }

    /**
     * Get the {@code fulfillmentstatus} value.
     * Can be {@code null}.
     */
    public String getFulfillmentstatus() {
        return getString(getCachedColumnIndexOrThrow(OrderstatusesColumns.FULFILLMENTSTATUS));
    }

    /**
     * Get the {@code status} value.
     * Can be {@code null}.
     */
    public String getStatus() {
        return getString(getCachedColumnIndexOrThrow(OrderstatusesColumns.STATUS));
    }
}
