package co.belvino.os.contentproviders.orders.fees;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code fees} table.
 */
public class FeesCursor extends AbstractCursor {
    /**
     * Wraps the given cursor; the getters below read each column by its bare name.
     */
    public FeesCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Carries no nullability note, and putFeeId also accepts null.
     */
    public String getFeeId() {
        String res = getString(getCachedColumnIndexOrThrow(FeesColumns.FEEID));
        return res;
    }

    /**
     * Cannot be {@code null}.
     */
    public String getOrderid() {
        String res = getString(getCachedColumnIndexOrThrow(FeesColumns.ORDERID));
        return res;
    }

    /**
     * Cannot be {@code null}.
     */
    public String getOrderItemId() {
        String res = getString(getCachedColumnIndexOrThrow(FeesColumns.ORDER_ITEM_ID));
        return res;
    }


    /**
     * Can be {@code null}.
     */
    public Long getAmount() {
        // Uses the nullable Long helper, so a NULL amount comes back as null rather than 0.
        return getLongOrNull(FeesColumns.AMOUNT);
    }

    /**
     * Can be {@code null}.
     */
    public Boolean getAppliedBeforeTax() {
        return getBoolean(FeesColumns.APPLIED_BEFORE_TAX);
    }

    /**
     * Can be {@code null}.
     */
    public String getName() {
        String res = getString(getCachedColumnIndexOrThrow(FeesColumns.NAME));
        return res;
    }

    /**
     * Can be {@code null}.
     */
    public String getIdStr() {
        String res = getString(getCachedColumnIndexOrThrow(FeesColumns.FEE_ID_STR));
        return res;
    }

    /**
     * Can be {@code null}.
     */
    public Float getPercentValue() {
        // Uses the nullable Float helper, so a NULL percentage comes back as null.
        return getFloatOrNull(FeesColumns.PERCENT_VALUE);
    }
}
