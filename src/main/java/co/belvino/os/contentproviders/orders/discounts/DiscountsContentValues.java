/*
 * Collects column values for a discounts row and writes them through a ContentResolver to the
 * discounts content URI. Callers chain the put methods, each of which returns the same object, and
 * then call update with an optional DiscountsSelection that supplies the WHERE clause and its
 * arguments. Only the orderid and order_item_id setters reject null. The amount, appliedBeforeTax,
 * customname and percentage columns also have explicit null setters.
 */
package co.belvino.os.contentproviders.orders.discounts;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

public class DiscountsContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return DiscountsColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be null).
     */
    public int update(ContentResolver contentResolver, DiscountsSelection where) {
        // A null selection passes null for both the clause and its arguments, so this class adds
        // no filter. The return value is the count that ContentResolver.update reports.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(),
                where == null ? null : where.args());
    }

    public DiscountsContentValues putOrderItemId(String value) {
        // The check runs before the put, so a rejected value leaves the stored values untouched.
        if (value == null) throw new IllegalArgumentException("value for order_item_id must not be null");
        mContentValues.put(DiscountsColumns.ORDER_ITEM_ID, value);
        return this;
    }


    public DiscountsContentValues putOrderid(String value) {
        if (value == null) throw new IllegalArgumentException("value for orderid must not be null");
        mContentValues.put(DiscountsColumns.ORDERID, value);
        return this;
    }


    /**
     * A null Long is stored as an explicit null, with the same outcome as putAmountNull. Putting
     * the same key twice keeps only the last value.
     */
    public DiscountsContentValues putAmount(Long value) {
        mContentValues.put(DiscountsColumns.AMOUNT, value);
        return this;
    }

    public DiscountsContentValues putAmountNull() {
        mContentValues.putNull(DiscountsColumns.AMOUNT);
        return this;
    }

    /**
     * The Boolean is stored as given; a null stores an explicit null, just as
     * putAppliedBeforeTaxNull does.
     */
    public DiscountsContentValues putAppliedBeforeTax(Boolean value) {
        mContentValues.put(DiscountsColumns.APPLIED_BEFORE_TAX, value);
        return this;
    }

    public DiscountsContentValues putAppliedBeforeTaxNull() {
        mContentValues.putNull(DiscountsColumns.APPLIED_BEFORE_TAX);
        return this;
    }

    public DiscountsContentValues putCustomname(String value) {
        mContentValues.put(DiscountsColumns.CUSTOMNAME, value);
        return this;
    }

    public DiscountsContentValues putCustomnameNull() {
        mContentValues.putNull(DiscountsColumns.CUSTOMNAME);
        return this;
    }


    /**
     * Unlike orderid and order_item_id, discountid accepts null and stores it as an explicit null.
     */
    public DiscountsContentValues putDiscountId(String value) {
        mContentValues.put(DiscountsColumns.DISCOUNTID, value);
        return this;
    }


    /**
     * A null Float is stored as an explicit null, just as putPercentageNull does.
     */
    public DiscountsContentValues putPercentage(Float value) {
        mContentValues.put(DiscountsColumns.PERCENTAGE, value);
        return this;
    }

    public DiscountsContentValues putPercentageNull() {
        mContentValues.putNull(DiscountsColumns.PERCENTAGE);
        return this;
    }


    public DiscountsContentValues putProcessor(String value) {
        mContentValues.put(DiscountsColumns.PROCESSOR, value);
        return this;
    }


    /**
     * Both provider and processor accept null in this class, unlike putProvider on the
     * customfundingsource values, which throws.
     */
    public DiscountsContentValues putProvider(String value) {
        mContentValues.put(DiscountsColumns.PROVIDER, value);
        return this;
    }

}
