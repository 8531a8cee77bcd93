package co.belvino.os.contentproviders.orders.fees;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code fees} table.
 */
public class FeesContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return FeesColumns.CONTENT_URI;
    }


    /**
     * Updates row(s) in this database with the content of this object.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, FeesSelection where) {
        // A null selection sends no where clause and no arguments, so the update is not narrowed
        // by any filter. Returns the row count reported by the resolver.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(),
                where == null ? null : where.args());
    }



    /**
     * Use the specified value for the order item id column.
     * Cannot be <code>null</code>.
     */
    public FeesContentValues putOrderItemId(String value) {
        // Rejects null before anything is written, so a failed call leaves the stored values
        // unchanged.
        if (value == null) throw new IllegalArgumentException("value for order_item_id must not be null");
        mContentValues.put(FeesColumns.ORDER_ITEM_ID, value);
        return this;
    }

    /**
     * Use the specified value for the fee order id column.
     * Cannot be <code>null</code>.
     */
    public FeesContentValues putOrderid(String value) {
        // Same null rule as order item id: the exception is thrown before the value is stored.
        if (value == null) throw new IllegalArgumentException("value for orderid must not be null");
        mContentValues.put(FeesColumns.ORDERID, value);
        return this;
    }


    /**
     * Use the specified value for the amount column.
     */
    public FeesContentValues putAmount(Long value) {
        // A null argument is stored as null, the same as putAmountNull.
        mContentValues.put(FeesColumns.AMOUNT, value);
        return this;
    }

    public FeesContentValues putAmountNull() {
        mContentValues.putNull(FeesColumns.AMOUNT);
        return this;
    }

    /**
     * Use the specified value for the appliedBeforeTax column.
     */
    public FeesContentValues putAppliedBeforeTax(Boolean value) {
        mContentValues.put(FeesColumns.APPLIED_BEFORE_TAX, value);
        return this;
    }

    public FeesContentValues putAppliedBeforeTaxNull() {
        mContentValues.putNull(FeesColumns.APPLIED_BEFORE_TAX);
        return this;
    }

    /**
     * Use the specified value for the fee id column.
     */
    public FeesContentValues putFeeId(String value) {
        // Has no null check and no matching null setter, unlike the order id setters; a null
        // argument is stored as null.
        mContentValues.put(FeesColumns.FEEID, value);
        return this;
    }

    /**
     * Writes the "idStr" column that FEE_ID_STR names.
     */
    public FeesContentValues putIdStr(String value) {
        mContentValues.put(FeesColumns.FEE_ID_STR, value);
        return this;
    }

    public FeesContentValues putIdStrNull() {
        mContentValues.putNull(FeesColumns.FEE_ID_STR);
        return this;
    }

    /**
     * Use the specified value for the name column.
     */
    public FeesContentValues putName(String value) {
        mContentValues.put(FeesColumns.NAME, value);
        return this;
    }

    public FeesContentValues putNameNull() {
        mContentValues.putNull(FeesColumns.NAME);
        return this;
    }

    /**
     * Use the specified value for the percentage column.
     */
    public FeesContentValues putPercentNull() {
        mContentValues.putNull(FeesColumns.PERCENT_VALUE);
        return this;
    }

    /**
     * Counterpart of putPercentNull above; the value is stored as a Float.
     */
    public FeesContentValues putPercentValue(Float value) {
        mContentValues.put(FeesColumns.PERCENT_VALUE, value);
        return this;
    }
}
