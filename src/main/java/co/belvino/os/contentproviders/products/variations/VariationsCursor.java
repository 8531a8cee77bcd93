package co.belvino.os.contentproviders.products.variations;

import android.database.Cursor;

import co.belvino.os.contentproviders.products.base.AbstractCursor;

/**
 * Typed read access to variations rows. Each getter throws if its column was left out of the query
 * projection.
 */
public class VariationsCursor extends AbstractCursor {
    /**
     * Get the {@link VariationsColumns#PRODUCTID} value.
     * <p/>
     * Can be <code>null</code>.
     */
    public String getProductid() {
        // The column index is looked up once per name and reused for later rows.
        return getString(getCachedColumnIndexOrThrow(VariationsColumns.PRODUCTID));
    }

    /**
     * Get the {@link VariationsColumns#SKU} value.
     * <p/>
     * Can be <code>null</code>.
     */
    public String getSku() {
        return getString(getCachedColumnIndexOrThrow(VariationsColumns.SKU));
    }

    /**
     * Get the {@link VariationsColumns#ATTRIBUTE} value.
     * <p/>
     * Can be <code>null</code>.
     */
    public String getAttribute() {
        return getString(getCachedColumnIndexOrThrow(VariationsColumns.ATTRIBUTE));
    }

    /**
     * Get the {@link VariationsColumns#VALUE} value.
     * <p/>
     * Can be <code>null</code>.
     */
    public String getValue() {
        return getString(getCachedColumnIndexOrThrow(VariationsColumns.VALUE));
    }

    public VariationsCursor(Cursor cursor) {
        super(cursor);
    }
}
