/*
 * Builds a set of column values for order item variant rows, with one chained setter per column,
 * and writes them through update with an optional selection. Each setter stores into the inherited
 * mContentValues and returns this, and uri() ties the values to the variants table URI.
 */
package co.belvino.os.contentproviders.orders.orderitemvariants;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

@SuppressWarnings("unused")
public class OrderItemVariantsContentValues extends AbstractContentValues {

    @Override
    public Uri uri() {
        return OrderItemVariantsColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be null).
     */
    public int update(ContentResolver contentResolver, OrderItemVariantsSelection where) {
        // With a null selection, both the selection string and its arguments are passed as null,
        // so no filter is sent. The return value is the resolver's count of updated rows.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    public OrderItemVariantsContentValues putOrderid(String value) {
        // orderid is the only column here whose setter rejects null; the other columns are cleared
        // with their Null setters.
        if (value == null) throw new IllegalArgumentException("value for orderidid must not be null");
        mContentValues.put(OrderItemVariantsColumns.ORDERID, value);
        return this;
    }

    public OrderItemVariantsContentValues putOrderitemid(String value) {
        mContentValues.put(OrderItemVariantsColumns.ORDERITEMID, value);
        return this;
    }

    public OrderItemVariantsContentValues putPriceamount(Long value) {
        mContentValues.put(OrderItemVariantsColumns.PRICEAMOUNT, value);
        return this;
    }

    /**
     * Stores an explicit null, so a later update sets the column to NULL rather than leaving it
     * unchanged.
     */
    public OrderItemVariantsContentValues putPriceamountNull() {
        mContentValues.putNull(OrderItemVariantsColumns.PRICEAMOUNT);
        return this;
    }

    public OrderItemVariantsContentValues putPricecurrency(String value) {
        mContentValues.put(OrderItemVariantsColumns.PRICECURRENCY, value);
        return this;
    }

    public OrderItemVariantsContentValues putPricecurrencyNull() {
        mContentValues.putNull(OrderItemVariantsColumns.PRICECURRENCY);
        return this;
    }

    public OrderItemVariantsContentValues putSku(String value) {
        mContentValues.put(OrderItemVariantsColumns.SKU, value);
        return this;
    }

    public OrderItemVariantsContentValues putSkuNull() {
        mContentValues.putNull(OrderItemVariantsColumns.SKU);
        return this;
    }
}
