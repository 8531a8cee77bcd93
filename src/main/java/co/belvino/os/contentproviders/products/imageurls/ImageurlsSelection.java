package co.belvino.os.contentproviders.products.imageurls;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.products.base.AbstractSelection;

/**
 * Selection Helper for the {@code imageurls} table.
 */
public class ImageurlsSelection extends AbstractSelection<ImageurlsSelection> {
    @Override
    public Uri uri() {
        return ImageurlsColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code ImageurlsCursor} object, which is positioned before the first entry, or null.
     */
    public ImageurlsCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // sel() and args() are read when the query runs. A null cursor from the resolver is
        // returned as null, not wrapped.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) return null;
        return new ImageurlsCursor(cursor);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code ImageurlsCursor} object, which is positioned before the first entry, or null.
     */
    public ImageurlsCursor query(ContentResolver contentResolver, String[] projection) {
        // Passing null for sortOrder leaves row order to the provider.
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code ImageurlsCursor} object, which is positioned before the first entry, or null.
     */
    public ImageurlsCursor query(ContentResolver contentResolver) {
        // A null projection requests all columns, so both getters of the returned cursor can
        // resolve their columns.
        return query(contentResolver, null, null);
    }


    public ImageurlsSelection id(long... value) {
        // "_id" is written as a literal rather than a constant. The primitive ids go into an
        // object array before reaching addEquals.
        addEquals("_id", toObjectArray(value));
        return this;
    }


    public ImageurlsSelection productid(String... value) {
        // Each call adds one more condition to this selection and returns it for chaining. The
        // literal must match the column name exactly.
        addEquals("productid", value);
        return this;
    }

    public ImageurlsSelection productidNot(String... value) {
        addNotEquals("productid", value);
        return this;
    }

    public ImageurlsSelection productidLike(String... value) {
        addLike("productid", value);
        return this;
    }

    public ImageurlsSelection imageurl(String... value) {
        addEquals("imageurl", value);
        return this;
    }

    public ImageurlsSelection imageurlNot(String... value) {
        addNotEquals("imageurl", value);
        return this;
    }

    public ImageurlsSelection imageurlLike(String... value) {
        addLike("imageurl", value);
        return this;
    }
}
