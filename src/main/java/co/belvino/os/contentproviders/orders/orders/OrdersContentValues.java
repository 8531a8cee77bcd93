/*
 * Collects column values for orders rows through chained setters and applies them with update,
 * optionally narrowed by an OrdersSelection. The two timestamp columns take either a Date or a
 * Long, and both forms end up stored as a long millisecond value. Every setter writes into the
 * inherited mContentValues, so a later call for the same column replaces the earlier value.
 */
package co.belvino.os.contentproviders.orders.orders;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

import java.util.Date;

@SuppressWarnings("unused")
public class OrdersContentValues extends AbstractContentValues {

    @Override
    public Uri uri() {
        return OrdersColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be null).
     */
    public int update(ContentResolver contentResolver, OrdersSelection where) {
        // A null where sends no selection or arguments. Otherwise the selection's sel() and args()
        // are passed together, so each placeholder stays paired with its value.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    public OrdersContentValues putCreatedat(Date value) {
        // Converts the Date with getTime; for example, new Date(1500) stores 1500, the same value
        // putCreatedat(Long) would store for 1500L. A null Date stores NULL.
        mContentValues.put(OrdersColumns.CREATEDAT, value == null ? null : value.getTime());
        return this;
    }

    /**
     * A bare null literal is ambiguous between this overload and the Date overload and does not
     * compile; use putCreatedatNull instead.
     */
    public OrdersContentValues putCreatedat(Long value) {
        mContentValues.put(OrdersColumns.CREATEDAT, value);
        return this;
    }

    public OrdersContentValues putCreatedatNull() {
        mContentValues.putNull(OrdersColumns.CREATEDAT);
        return this;
    }

    public OrdersContentValues putUpdatedat(Date value) {
        mContentValues.put(OrdersColumns.UPDATEDAT, value == null ? null : value.getTime());
        return this;
    }

    public OrdersContentValues putUpdatedat(Long value) {
        mContentValues.put(OrdersColumns.UPDATEDAT, value);
        return this;
    }

    public OrdersContentValues putUpdatedatNull() {
        mContentValues.putNull(OrdersColumns.UPDATEDAT);
        return this;
    }

    public OrdersContentValues putCustomeruserid(Long value) {
        mContentValues.put(OrdersColumns.CUSTOMERUSERID, value);
        return this;
    }

    public OrdersContentValues putCustomeruseridNull() {
        mContentValues.putNull(OrdersColumns.CUSTOMERUSERID);
        return this;
    }

    public OrdersContentValues putParentid(String value) {
        mContentValues.put(OrdersColumns.PARENTID, value);
        return this;
    }

    public OrdersContentValues putParentidNull() {
        mContentValues.putNull(OrdersColumns.PARENTID);
        return this;
    }

    public OrdersContentValues putOrderid(String value) {
        // orderid is the one column in this builder whose setter rejects null.
        if (value == null) throw new IllegalArgumentException("value for orderid must not be null");
        mContentValues.put(OrdersColumns.ORDERID, value);
        return this;
    }

    public OrdersContentValues putOrdernumber(String value) {
        mContentValues.put(OrdersColumns.ORDERNUMBER, value);
        return this;
    }

    public OrdersContentValues putOrdernumberNull() {
        mContentValues.putNull(OrdersColumns.ORDERNUMBER);
        return this;
    }

    public OrdersContentValues putNotes(String value) {
        mContentValues.put(OrdersColumns.NOTES, value);
        return this;
    }

    public OrdersContentValues putNotesNull() {
        mContentValues.putNull(OrdersColumns.NOTES);
        return this;
    }

    public OrdersContentValues putTaxExempted(Boolean value) {
        // Stores the Boolean as given; a null argument also stores NULL, just as
        // putTaxExemptedNull does.
        mContentValues.put(OrdersColumns.TAX_EXEMPTED, value);
        return this;
    }

    public OrdersContentValues putTaxExemptedNull() {
        mContentValues.putNull(OrdersColumns.TAX_EXEMPTED);
        return this;
    }
}
