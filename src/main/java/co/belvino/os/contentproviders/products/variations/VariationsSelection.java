package co.belvino.os.contentproviders.products.variations;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.products.base.AbstractSelection;

/**
 * Filter builder for the variations table. Every filter method adds to this same instance and
 * returns it, so calls can be chained before query().
 */
public class VariationsSelection extends AbstractSelection<VariationsSelection> {
    @Override
    public Uri uri() {
        return VariationsColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code VariationsCursor} object, which is positioned before the first entry, or null.
     */
    public VariationsCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // The selection and arguments are read at call time, so filters added after one query
        // apply to the next.
        Cursor c = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // The provider may return null. That null is passed back instead of being wrapped, so
        // callers must check for it before use. A non-null cursor belongs to the caller, who must
        // close it.
        if (c == null) return null;
        return new VariationsCursor(c);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code VariationsCursor} object, which is positioned before the first entry, or null.
     */
    public VariationsCursor query(ContentResolver contentResolver, String[] projection) {
        // A null sortOrder leaves ordering to the provider.
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code VariationsCursor} object, which is positioned before the first entry, or null.
     */
    public VariationsCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }


    public VariationsSelection id(long... value) {
        // The primitive ids are boxed into an Object array, because the base class filters take
        // objects.
        addEquals(VariationsColumns._ID, toObjectArray(value));
        return this;
    }

    public VariationsSelection productid(String... value) {
        addEquals(VariationsColumns.PRODUCTID, value);
        return this;
    }

    public VariationsSelection productidNot(String... value) {
        addNotEquals(VariationsColumns.PRODUCTID, value);
        return this;
    }

    /**
     * The value is passed as a LIKE pattern, so callers supply their own wildcards.
     */
    public VariationsSelection productidLike(String... value) {
        addLike(VariationsColumns.PRODUCTID, value);
        return this;
    }

    public VariationsSelection sku(String... value) {
        addEquals(VariationsColumns.SKU, value);
        return this;
    }

    public VariationsSelection skuNot(String... value) {
        addNotEquals(VariationsColumns.SKU, value);
        return this;
    }

    public VariationsSelection skuLike(String... value) {
        addLike(VariationsColumns.SKU, value);
        return this;
    }

    public VariationsSelection attribute(String... value) {
        addEquals(VariationsColumns.ATTRIBUTE, value);
        return this;
    }

    public VariationsSelection attributeNot(String... value) {
        addNotEquals(VariationsColumns.ATTRIBUTE, value);
        return this;
    }

    public VariationsSelection attributeLike(String... value) {
        addLike(VariationsColumns.ATTRIBUTE, value);
        return this;
    }

    public VariationsSelection value(String... value) {
        addEquals(VariationsColumns.VALUE, value);
        return this;
    }

    public VariationsSelection valueNot(String... value) {
        addNotEquals(VariationsColumns.VALUE, value);
        return this;
    }

    public VariationsSelection valueLike(String... value) {
        addLike(VariationsColumns.VALUE, value);
        return this;
    }
}
