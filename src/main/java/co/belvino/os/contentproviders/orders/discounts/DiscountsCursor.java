package co.belvino.os.contentproviders.orders.discounts;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code discounts} table.
 */
public class DiscountsCursor extends AbstractCursor {
    public DiscountsCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Get the {@code amount} value.
     * Can be {@code null}.
     */
    public Long getAmount() {
        // Returned boxed so that a row without an amount reads as null rather than 0.
        Long res = getLongOrNull(DiscountsColumns.AMOUNT);
        return res;
    }

    /**
     * Get the {@code appliedBeforeTax} value.
     * Can be {@code null}.
     */
    public Boolean getAppliedBeforeTax() {
        // Returned as a Boolean, so a missing value is null, not false.
        Boolean res = getBoolean(DiscountsColumns.APPLIED_BEFORE_TAX);
        return res;
    }

    /**
     * Get the {@code customname} value.
     * Can be {@code null}.
     */
    public String getCustomname() {
        String res = getString(getCachedColumnIndexOrThrow(DiscountsColumns.CUSTOMNAME));
        return res;
    }

    /**
     * Get the {@code discountid} value.
     */
    public String getDiscountId() {
        // Can be null, because putDiscountId accepts null.
        String res = getString(getCachedColumnIndexOrThrow(DiscountsColumns.DISCOUNTID));
        return res;
    }

    /**
     * Get the {@code order_item_id} value.
     * Cannot be {@code null}.
     */
    public String getOrderItemId() {
        // The never-null rule holds only because putOrderItemId rejects null. Nothing is checked
        // here.
        String res = getString(getCachedColumnIndexOrThrow(DiscountsColumns.ORDER_ITEM_ID));
        return res;
    }

    /**
     * Get the {@code orderid} value.
     * Cannot be {@code null}.
     */
    public String getOrderid() {
        // Relies on putOrderid having rejected null.
        String res = getString(getCachedColumnIndexOrThrow(DiscountsColumns.ORDERID));
        return res;
    }

    /**
     * Get the {@code percentage} value.
     * Can be {@code null}.
     */
    public Float getPercentage() {
        // Returned boxed so that a missing percentage reads as null rather than 0.
        Float res = getFloatOrNull(DiscountsColumns.PERCENTAGE);
        return res;
    }

    /**
     * Get the {@code processor} value.
     * Can be {@code null}.
     */
    public String getProcessor() {
        String res = getString(getCachedColumnIndexOrThrow(DiscountsColumns.PROCESSOR));
        return res;
    }

    /**
     * Get the {@code provider} value.
     * Can be {@code null}.
     */
    public String getProvider() {
        // Can be null, because putProvider does no null check.
        String res = getString(getCachedColumnIndexOrThrow(DiscountsColumns.PROVIDER));
        return res;
    }
}
