/*
 * Wraps a query cursor for order item variant rows and exposes one typed getter per column. Each
 * getter resolves its column by name through the base class before reading the current row, so the
 * cursor must be positioned on a row first.
 */
package co.belvino.os.contentproviders.orders.orderitemvariants;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

public class OrderItemVariantsCursor extends AbstractCursor {
    public OrderItemVariantsCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Can be {@code null}.
     */
    public String getOrderid() {
        return getString(getCachedColumnIndexOrThrow(OrderItemVariantsColumns.ORDERID));
    }

    /**
     * Can be {@code null}.
     */
    public String getOrderitemid() {
        return getString(getCachedColumnIndexOrThrow(OrderItemVariantsColumns.ORDERITEMID));
    }

    /**
     * Can be {@code null}.
     */
    public Long getPriceamount() {
        // Unlike the string getters, this passes the column name to a base helper that yields a
        // boxed Long.
        return getLongOrNull(OrderItemVariantsColumns.PRICEAMOUNT);
    }

    /**
     * Can be {@code null}.
     */
    public String getPricecurrency() {
        return getString(getCachedColumnIndexOrThrow(OrderItemVariantsColumns.PRICECURRENCY));
    }

    /**
     * Can be {@code null}.
     */
    public String getSku() {
        return getString(getCachedColumnIndexOrThrow(OrderItemVariantsColumns.SKU));
    }
}
