package co.belvino.os.contentproviders.products.variants;

import android.database.Cursor;

import co.belvino.os.contentproviders.products.base.AbstractCursor;

import java.util.Date;

/**
 * Cursor wrapper for the {@code variants} table.
 */
public class VariantsCursor extends AbstractCursor {
    public VariantsCursor(Cursor cursor) {
        super(cursor);
    }


    /**
     * product id
     * Cannot be {@code null}.
     */

    public String getProductid() {
        // Never null, because VariantsContentValues refuses to store a null product id.
        String res = getString(getCachedColumnIndexOrThrow(VariantsColumns.PRODUCTID));
        return res;
    }

    /**
     * Variant SKU
     * Can be {@code null}.
     */

    public String getSku() {
        String res = getString(getCachedColumnIndexOrThrow(VariantsColumns.SKU));
        return res;
    }

    /**
     * a flag indicating if this variant is default variant on the products
     * Can be {@code null}.
     */

    public Boolean getDefaultvariant() {
        // Returned as a boxed Boolean so that null can be returned, as the column contract allows.
        Boolean res = getBoolean(VariantsColumns.DEFAULTVARIANT);
        return res;
    }

    /**
     * price amount
     * Can be {@code null}.
     */

    public Long getPriceamount() {
        // Boxed Long, so a null price can be told apart from a price of zero.
        Long res = getLongOrNull(VariantsColumns.PRICEAMOUNT);
        return res;
    }

    /**
     * currency of the price amount
     * Can be {@code null}.
     */

    public String getPricecurrency() {
        String res = getString(getCachedColumnIndexOrThrow(VariantsColumns.PRICECURRENCY));
        return res;
    }

    /**
     * record creation date and time
     * Can be {@code null}.
     */

    public Date getCreatedat() {
        // The column holds epoch milliseconds, as written by VariantsContentValues.putCreatedat.
        Date res = getDate(VariantsColumns.CREATEDAT);
        return res;
    }

    /**
     * record update date and time
     * Can be {@code null}.
     */

    public Date getUpdatedat() {
        // Holds epoch milliseconds, as written by putUpdatedat.
        Date res = getDate(VariantsColumns.UPDATEDAT);
        return res;
    }
}
