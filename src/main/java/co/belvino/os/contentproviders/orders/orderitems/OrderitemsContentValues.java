/*
 * Collects column values for orderitems rows through chained put calls, each of which writes one
 * column into the inherited mContentValues and returns the same object. uri() points at
 * OrderitemsColumns.CONTENT_URI. update sends values(), together with the sel() and args() of an
 * optional OrderitemsSelection, to a ContentResolver. Each of the four timestamp columns has both
 * a Date setter and a Long setter, and both store the same millisecond number.
 */
package co.belvino.os.contentproviders.orders.orderitems;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

import java.util.Date;

public class OrderitemsContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return OrderitemsColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be null).
     */
    public int update(ContentResolver contentResolver, OrderitemsSelection where) {
        // If where is null, both the selection and its arguments are sent as null, so no filter
        // reaches the provider. Otherwise sel() and args() are read from the same object, which
        // keeps each placeholder paired with its value. The int returned is the row count that
        // ContentResolver.update reports.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    public OrderitemsContentValues putCreatedat(Date value) {
        // Converts the Date to epoch milliseconds with getTime(), so putCreatedat(new Date(1500))
        // and putCreatedat(1500L) write the same value. A null Date passes null to put.
        mContentValues.put(OrderitemsColumns.CREATEDAT, value == null ? null : value.getTime());
        return this;
    }

    public OrderitemsContentValues putOrderid(String value) {
        // This is the only setter that rejects null: it throws IllegalArgumentException before
        // anything is written, so any value already put for orderid is left in place.
        if (value == null) {
            throw new IllegalArgumentException("value for orderid must not be null");
        }
        mContentValues.put(OrderitemsColumns.ORDERID, value);
        return this;
    }

    public OrderitemsContentValues putServiceendat(Date value) {
        mContentValues.put(OrderitemsColumns.SERVICEENDAT, value == null ? null : value.getTime());
        return this;
    }

    public OrderitemsContentValues putServicestartat(Date value) {
        mContentValues.put(OrderitemsColumns.SERVICESTARTAT, value == null ? null : value.getTime());
        return this;
    }

    public OrderitemsContentValues putUpdatedat(Date value) {
        mContentValues.put(OrderitemsColumns.UPDATEDAT, value == null ? null : value.getTime());
        return this;
    }

    /**
     * Writes the Long unchanged, so to match the Date overload the caller must already hold epoch
     * milliseconds. A bare null literal is ambiguous between this overload and the Date one and
     * does not compile; use putCreatedatNull or a typed null instead. The same holds for the other
     * three timestamp columns.
     */
    public OrderitemsContentValues putCreatedat(Long value) {
        mContentValues.put(OrderitemsColumns.CREATEDAT, value);
        return this;
    }

    public OrderitemsContentValues putServiceendat(Long value) {
        mContentValues.put(OrderitemsColumns.SERVICEENDAT, value);
        return this;
    }

    public OrderitemsContentValues putServicestartat(Long value) {
        mContentValues.put(OrderitemsColumns.SERVICESTARTAT, value);
        return this;
    }

    public OrderitemsContentValues putUpdatedat(Long value) {
        mContentValues.put(OrderitemsColumns.UPDATEDAT, value);
        return this;
    }

    public OrderitemsContentValues putClientnotes(String value) {
        mContentValues.put(OrderitemsColumns.CLIENTNOTES, value);
        return this;
    }

    public OrderitemsContentValues putClientnotesNull() {
        mContentValues.putNull(OrderitemsColumns.CLIENTNOTES);
        return this;
    }

    public OrderitemsContentValues putCreatedatNull() {
        mContentValues.putNull(OrderitemsColumns.CREATEDAT);
        return this;
    }

    public OrderitemsContentValues putDetails(String value) {
        mContentValues.put(OrderitemsColumns.DETAILS, value);
        return this;
    }

    public OrderitemsContentValues putDetailsNull() {
        mContentValues.putNull(OrderitemsColumns.DETAILS);
        return this;
    }

    /**
     * Discount, fee, tax and unitprice are all stored as Long, while quantity is the only Float
     * column.
     */
    public OrderitemsContentValues putDiscount(Long value) {
        mContentValues.put(OrderitemsColumns.DISCOUNT, value);
        return this;
    }

    public OrderitemsContentValues putDiscountNull() {
        mContentValues.putNull(OrderitemsColumns.DISCOUNT);
        return this;
    }

    public OrderitemsContentValues putFee(Long value) {
        mContentValues.put(OrderitemsColumns.FEE, value);
        return this;
    }

    public OrderitemsContentValues putFeeNull() {
        mContentValues.putNull(OrderitemsColumns.FEE);
        return this;
    }

    public OrderitemsContentValues putName(String value) {
        mContentValues.put(OrderitemsColumns.NAME, value);
        return this;
    }

    public OrderitemsContentValues putNameNull() {
        mContentValues.putNull(OrderitemsColumns.NAME);
        return this;
    }

    /**
     * Takes a primitive int, so orderitemid can never be set to null through this class.
     */
    public OrderitemsContentValues putOrderitemid(int value) {
        mContentValues.put(OrderitemsColumns.ORDERITEMID, value);
        return this;
    }

    public OrderitemsContentValues putProductid(String value) {
        mContentValues.put(OrderitemsColumns.PRODUCTID, value);
        return this;
    }

    public OrderitemsContentValues putProductidNull() {
        mContentValues.putNull(OrderitemsColumns.PRODUCTID);
        return this;
    }

    /**
     * A Float lets quantity hold fractional amounts, such as 1.5.
     */
    public OrderitemsContentValues putQuantity(Float value) {
        mContentValues.put(OrderitemsColumns.QUANTITY, value);
        return this;
    }

    public OrderitemsContentValues putQuantityNull() {
        mContentValues.putNull(OrderitemsColumns.QUANTITY);
        return this;
    }

    public OrderitemsContentValues putServiceendatNull() {
        mContentValues.putNull(OrderitemsColumns.SERVICEENDAT);
        return this;
    }

    public OrderitemsContentValues putServicestartatNull() {
        mContentValues.putNull(OrderitemsColumns.SERVICESTARTAT);
        return this;
    }

    public OrderitemsContentValues putSku(String value) {
        mContentValues.put(OrderitemsColumns.SKU, value);
        return this;
    }

    public OrderitemsContentValues putSkuNull() {
        mContentValues.putNull(OrderitemsColumns.SKU);
        return this;
    }

    public OrderitemsContentValues putStatus(String value) {
        mContentValues.put(OrderitemsColumns.STATUS, value);
        return this;
    }

    public OrderitemsContentValues putStatusNull() {
        mContentValues.putNull(OrderitemsColumns.STATUS);
        return this;
    }

    public OrderitemsContentValues putTax(Long value) {
        mContentValues.put(OrderitemsColumns.TAX, value);
        return this;
    }

    public OrderitemsContentValues putTaxExempted(Boolean value) {
        // The Boolean is stored as an object and is not converted here.
        mContentValues.put(OrderitemsColumns.TAX_EXEMPTED, value);
        return this;
    }

    public OrderitemsContentValues putTaxExemptedNull() {
        mContentValues.putNull(OrderitemsColumns.TAX_EXEMPTED);
        return this;
    }

    public OrderitemsContentValues putTaxNull() {
        mContentValues.putNull(OrderitemsColumns.TAX);
        return this;
    }

    public OrderitemsContentValues putUnitofmeasure(String value) {
        mContentValues.put(OrderitemsColumns.UNITOFMEASURE, value);
        return this;
    }

    public OrderitemsContentValues putUnitofmeasureNull() {
        mContentValues.putNull(OrderitemsColumns.UNITOFMEASURE);
        return this;
    }

    public OrderitemsContentValues putUnitprice(Long value) {
        mContentValues.put(OrderitemsColumns.UNITPRICE, value);
        return this;
    }

    public OrderitemsContentValues putUnitpriceNull() {
        mContentValues.putNull(OrderitemsColumns.UNITPRICE);
        return this;
    }

    public OrderitemsContentValues putUpdatedatNull() {
        mContentValues.putNull(OrderitemsColumns.UPDATEDAT);
        return this;
    }
}
