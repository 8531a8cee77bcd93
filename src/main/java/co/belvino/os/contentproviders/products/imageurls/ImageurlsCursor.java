/*
 * Reads productid and imageurl from the current row of a wrapped imageurls cursor, looking up each
 * column by its literal name.
 */
package co.belvino.os.contentproviders.products.imageurls;

import android.database.Cursor;

import co.belvino.os.contentproviders.products.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code imageurls} table.
 */
public class ImageurlsCursor extends AbstractCursor {
    public ImageurlsCursor(Cursor cursor) {
        super(cursor);
    }

    public String getProductid() {
        return getString(getCachedColumnIndexOrThrow("productid"));
    }

    public String getImageurl() {
        return getString(getCachedColumnIndexOrThrow("imageurl"));
    }
}
