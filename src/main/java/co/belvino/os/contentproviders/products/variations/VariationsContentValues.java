/*
 * Collects column values for the variations table through chained put methods, then writes them
 * with ContentResolver.update against VariationsColumns.CONTENT_URI. The caller fills the values
 * first and then calls update with an optional VariationsSelection.
 */
package co.belvino.os.contentproviders.products.variations;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.products.base.AbstractContentValues;

public class VariationsContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return VariationsColumns.CONTENT_URI;
    }


    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be null).
     */
    public int update(ContentResolver contentResolver, VariationsSelection where) {
        // A null where sends a null clause and null args, so this call adds no row filter of its
        // own. The return value is the resolver's count of updated rows.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    /**
     * Value of {@link VariationsColumns#PRODUCTID}
     */
    public VariationsContentValues putProductid(String value) {
        // The check runs before anything is stored, so a rejected null leaves the values
        // unchanged.
        if (value == null) {
            throw new IllegalArgumentException("value for productid must not be null");
        }
        mContentValues.put(VariationsColumns.PRODUCTID, value);
        return this;
    }


    /**
     * Value of {@link VariationsColumns#SKU}
     */
    public VariationsContentValues putSku(String value) {
        if (value == null) {
            throw new IllegalArgumentException("value for sku must not be null");
        }
        mContentValues.put(VariationsColumns.SKU, value);
        return this;
    }


    public VariationsContentValues putAttribute(String value) {
        // Unlike productid and sku, a null here is accepted and stored as a null entry, the same
        // as putAttributeNull.
        mContentValues.put(VariationsColumns.ATTRIBUTE, value);
        return this;
    }

    public VariationsContentValues putAttributeNull() {
        mContentValues.putNull(VariationsColumns.ATTRIBUTE);
        return this;
    }

    public VariationsContentValues putValue(String value) {
        mContentValues.put(VariationsColumns.VALUE, value);
        return this;
    }

    public VariationsContentValues putValueNull() {
        mContentValues.putNull(VariationsColumns.VALUE);
        return this;
    }
}
