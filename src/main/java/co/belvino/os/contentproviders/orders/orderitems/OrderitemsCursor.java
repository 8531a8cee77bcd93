package co.belvino.os.contentproviders.orders.orderitems;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

import java.util.Date;

/**
 * Cursor wrapper for the {@code orderitems} table.
 */
public class OrderitemsCursor extends AbstractCursor {
    /**
     * Reads orderitems rows by column name. Every getter reads the current row, so the cursor must
     * be positioned on a row before any getter is called.
     */
    public OrderitemsCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Get the {@code createdat} value.
     * Can be {@code null}.
     */
    public Date getCreatedat() {
        // Read through getDate. The column holds epoch milliseconds as written by both the Date
        // and the Long setters of OrderitemsContentValues.
        return getDate(OrderitemsColumns.CREATEDAT);
    }

    /**
     * Get the {@code orderid} value.
     */
    public String getOrderid() {
        // Not marked nullable because OrderitemsContentValues.putOrderid refuses null, so rows
        // written through that class carry an orderid.
        String res = getString(getCachedColumnIndexOrThrow(OrderitemsColumns.ORDERID));
        return res;
    }

    /**
     * Get the {@code serviceendat} value.
     * Can be {@code null}.
     */
    public Date getServiceendat() {
        return getDate(OrderitemsColumns.SERVICEENDAT);
    }

    /**
     * Get the {@code servicestartat} value.
     * Can be {@code null}.
     */
    public Date getServicestartat() {
        return getDate(OrderitemsColumns.SERVICESTARTAT);
    }

    /**
     * Get the {@code updatedat} value.
     * Can be {@code null}.
     */
    public Date getUpdatedat() {
        return getDate(OrderitemsColumns.UPDATEDAT);
    }

    /**
     * Get the {@code clientnotes} value.
     * Can be {@code null}.
     */
    public String getClientnotes() {
        String res = getString(getCachedColumnIndexOrThrow(OrderitemsColumns.CLIENTNOTES));
        return res;
    }

    /**
     * Get the {@code details} value.
     * Can be {@code null}.
     */
    public String getDetails() {
        String res = getString(getCachedColumnIndexOrThrow(OrderitemsColumns.DETAILS));
        return res;
    }

    /**
     * Get the {@code discount} value.
     * Can be {@code null}.
     */
    public Long getDiscount() {
        Long res = getLongOrNull(OrderitemsColumns.DISCOUNT);
        return res;
    }

    /**
     * Get the {@code fee} value.
     * Can be {@code null}.
     */
    public Long getFee() {
        Long res = getLongOrNull(OrderitemsColumns.FEE);
        return res;
    }

    /**
     * Get the {@code name} value.
     * Can be {@code null}.
     */
    public String getName() {
        String res = getString(getCachedColumnIndexOrThrow(OrderitemsColumns.NAME));
        return res;
    }

    /**
     * Get the {@code orderitemid} value.
     */
    public int getOrderitemid() {
        // Returned as a primitive int, matching putOrderitemid, which also only accepts an int.
        return getIntegerOrNull(OrderitemsColumns.ORDERITEMID);
    }

    /**
     * Get the {@code productid} value.
     * Can be {@code null}.
     */
    public String getProductid() {
        String res = getString(getCachedColumnIndexOrThrow(OrderitemsColumns.PRODUCTID));
        return res;
    }

    /**
     * Get the {@code quantity} value.
     * Can be {@code null}.
     */
    public Float getQuantity() {
        // quantity is a Float here, in putQuantity and in the equality filters of
        // OrderitemsSelection. The range filters take a primitive float.
        Float res = getFloatOrNull(OrderitemsColumns.QUANTITY);
        return res;
    }

    /**
     * Get the {@code sku} value.
     * Can be {@code null}.
     */
    public String getSku() {
        String res = getString(getCachedColumnIndexOrThrow(OrderitemsColumns.SKU));
        return res;
    }

    /**
     * Get the {@code status} value.
     * Can be {@code null}.
     */
    public String getStatus() {
        String res = getString(getCachedColumnIndexOrThrow(OrderitemsColumns.STATUS));
        return res;
    }

    /**
     * Get the {@code tax_exempted} value.
     * Can be {@code null}.
     */
    public Boolean getTaxExempted() {
        // Returned as a Boolean to match putTaxExempted and the single-value tax_exempted filter.
        Boolean res = getBoolean(OrderitemsColumns.TAX_EXEMPTED);
        return res;
    }

    /**
     * Get the {@code tax} value.
     * Can be {@code null}.
     */
    public Long getTax() {
        Long res = getLongOrNull(OrderitemsColumns.TAX);
        return res;
    }

    /**
     * Get the {@code unitofmeasure} value.
     * Can be {@code null}.
     */
    public String getUnitofmeasure() {
        String res = getString(getCachedColumnIndexOrThrow(OrderitemsColumns.UNITOFMEASURE));
        return res;
    }

    /**
     * Get the {@code unitprice} value.
     * Can be {@code null}.
     */
    public Long getUnitprice() {
        Long res = getLongOrNull(OrderitemsColumns.UNITPRICE);
        return res;
    }
}
