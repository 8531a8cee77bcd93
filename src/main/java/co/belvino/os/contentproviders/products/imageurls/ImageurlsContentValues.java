package co.belvino.os.contentproviders.products.imageurls;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.products.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code imageurls} table.
 */
public class ImageurlsContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return ImageurlsColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, ImageurlsSelection where) {
        // A null where sends null selection and args, so the update is not restricted and applies
        // to every row the provider matches for the imageurls URI.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    public ImageurlsContentValues putProductid(String value) {
        // productid must be non-null and has no putProductidNull. imageurl may be cleared with
        // putImageurlNull.
        if (value == null)
            throw new IllegalArgumentException("value for productid must not be null");
        // The column name is a literal here, so it must match the imageurls table's column name
        // exactly; a typo only shows up at the provider.
        mContentValues.put("productid", value);
        return this;
    }

    public ImageurlsContentValues putImageurl(String value) {
        mContentValues.put("imageurl", value);
        return this;
    }

    public ImageurlsContentValues putImageurlNull() {
        mContentValues.putNull("imageurl");
        return this;
    }
}
