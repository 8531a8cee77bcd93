package co.belvino.os.contentproviders.orders.orders;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

import java.util.Date;

/**
 * Typed reader over a cursor from the orders content URI. Each getter needs its column in the
 * query's projection.
 */
public class OrdersCursor extends AbstractCursor {
    public OrdersCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Can be {@code null}.
     */
    public Date getCreatedat() {
        return getDate(OrdersColumns.CREATEDAT);
    }

    /**
     * Can be {@code null}.
     */
    public Date getUpdatedat() {
        return getDate(OrdersColumns.UPDATEDAT);
    }

    /**
     * Can be {@code null}.
     */
    public Long getCustomeruserid() {
        return getLongOrNull(OrdersColumns.CUSTOMERUSERID);
    }

    /**
     * Can be {@code null}.
     */
    public String getParentid() {
        return getString(getCachedColumnIndexOrThrow(OrdersColumns.PARENTID));
    }

    /**
     * Can be {@code null}.
     */
    public String getOrderid() {
        return getString(getCachedColumnIndexOrThrow(OrdersColumns.ORDERID));
    }

    /**
     * Can be {@code null}.
     */
    public String getOrdernumber() {
        return getString(getCachedColumnIndexOrThrow(OrdersColumns.ORDERNUMBER));
    }

    /**
     * Can be {@code null}.
     */
    public String getNotes() {
        return getString(getCachedColumnIndexOrThrow(OrdersColumns.NOTES));
    }

    /**
     * Can be {@code null}.
     */
    public Boolean getTaxExempted() {
        return getBoolean(OrdersColumns.TAX_EXEMPTED);
    }
}
