package co.belvino.os.contentproviders.products.variants;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.products.base.AbstractContentValues;

import java.util.Date;

/**
 * Content values wrapper for the {@code variants} table.
 */
public class VariantsContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return VariantsColumns.CONTENT_URI;
    }


    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be null).
     */
    public int update(ContentResolver contentResolver, VariantsSelection where) {
        // A null selection sends no WHERE clause and no arguments, so the update is not limited to
        // any rows. Returns the provider's count of updated rows.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    /**
     * product id
     */
    public VariantsContentValues putProductid(String value) {
        // The product id is required. There is no putProductidNull, and a null throws here before
        // anything is stored.
        if (value == null) {
            throw new IllegalArgumentException("value for productid must not be null");
        }
        mContentValues.put(VariantsColumns.PRODUCTID, value);
        return this;
    }


    /**
     * Variant SKU
     */
    public VariantsContentValues putSku(String value) {
        mContentValues.put(VariantsColumns.SKU, value);
        return this;
    }

    public VariantsContentValues putSkuNull() {
        mContentValues.putNull(VariantsColumns.SKU);
        return this;
    }

    /**
     * a flag indicating if this variant is default variant on the products
     */
    public VariantsContentValues putDefaultvariant(Boolean value) {
        // Use putDefaultvariantNull to clear the flag explicitly.
        mContentValues.put(VariantsColumns.DEFAULTVARIANT, value);
        return this;
    }

    public VariantsContentValues putDefaultvariantNull() {
        mContentValues.putNull(VariantsColumns.DEFAULTVARIANT);
        return this;
    }

    /**
     * price amount
     */
    public VariantsContentValues putPriceamount(Long value) {
        mContentValues.put(VariantsColumns.PRICEAMOUNT, value);
        return this;
    }

    public VariantsContentValues putPriceamountNull() {
        mContentValues.putNull(VariantsColumns.PRICEAMOUNT);
        return this;
    }

    /**
     * currency of the price amount
     */
    public VariantsContentValues putPricecurrency(String value) {
        mContentValues.put(VariantsColumns.PRICECURRENCY, value);
        return this;
    }

    public VariantsContentValues putPricecurrencyNull() {
        mContentValues.putNull(VariantsColumns.PRICECURRENCY);
        return this;
    }

    /**
     * record creation date and time
     */
    public VariantsContentValues putCreatedat(Date value) {
        // Stored as epoch milliseconds, so new Date(1500) stores 1500. A null Date becomes a null
        // Long, which stores null instead of throwing.
        mContentValues.put(VariantsColumns.CREATEDAT, value == null ? null : value.getTime());
        return this;
    }

    /**
     * A bare putCreatedat(null) does not compile because both overloads accept it. Use
     * putCreatedatNull instead.
     */
    public VariantsContentValues putCreatedat(Long value) {
        // Takes epoch milliseconds directly, the same form the Date overload stores.
        mContentValues.put(VariantsColumns.CREATEDAT, value);
        return this;
    }

    public VariantsContentValues putCreatedatNull() {
        mContentValues.putNull(VariantsColumns.CREATEDAT);
        return this;
    }

    /**
     * record update date and time
     */
    public VariantsContentValues putUpdatedat(Date value) {
        // Same conversion as putCreatedat(Date): epoch milliseconds, and null stays null.
        mContentValues.put(VariantsColumns.UPDATEDAT, value == null ? null : value.getTime());
        return this;
    }

    /**
     * A bare putUpdatedat(null) is ambiguous with the Date overload. Use putUpdatedatNull.
     */
    public VariantsContentValues putUpdatedat(Long value) {
        mContentValues.put(VariantsColumns.UPDATEDAT, value);
        return this;
    }

    public VariantsContentValues putUpdatedatNull() {
        mContentValues.putNull(VariantsColumns.UPDATEDAT);
        return this;
    }
}
