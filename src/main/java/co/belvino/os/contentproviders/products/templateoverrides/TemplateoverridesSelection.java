package co.belvino.os.contentproviders.products.templateoverrides;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.products.base.AbstractSelection;

/**
 * Selection for the {@code templateoverrides} table.
 */
public class TemplateoverridesSelection extends AbstractSelection<TemplateoverridesSelection> {
    @Override
    public Uri uri() {
        return TemplateoverridesColumns.CONTENT_URI;
    }


    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code TemplateoverridesCursor} object, which is positioned before the first entry, or null.
     */
    public TemplateoverridesCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // ContentResolver.query returns null when no provider answers the URI, and that null is
        // passed on. Otherwise the caller owns the wrapped cursor and must close it.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) {
            return null;
        }
        return new TemplateoverridesCursor(cursor);
    }


    /**
     * Equivalent of calling {@code query(contentResolver, projection, null)}.
     */
    public TemplateoverridesCursor query(ContentResolver contentResolver, String[] projection) {
        // A null sort order leaves row order to the provider.
        return query(contentResolver, projection, null);
    }


    /**
     * Equivalent of calling {@code query(contentResolver, null, null)}.
     */
    public TemplateoverridesCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }


    public TemplateoverridesSelection id(long... value) {
        // The primitive ids go through toObjectArray before they become equality terms.
        addEquals("_id", toObjectArray(value));
        return this;
    }


    public TemplateoverridesSelection productid(String... value) {
        // Several values may be given in one call. Each call returns this same selection, so
        // conditions can be chained.
        addEquals("productid", value);
        return this;
    }

    public TemplateoverridesSelection productidNot(String... value) {
        addNotEquals("productid", value);
        return this;
    }

    public TemplateoverridesSelection productidLike(String... value) {
        addLike("productid", value);
        return this;
    }


    public TemplateoverridesSelection templateoverride(String... value) {
        // Matches override text exactly. Use templateoverrideLike for patterns.
        addEquals("templateoverride", value);
        return this;
    }

    public TemplateoverridesSelection templateoverrideNot(String... value) {
        addNotEquals("templateoverride", value);
        return this;
    }

    public TemplateoverridesSelection templateoverrideLike(String... value) {
        addLike("templateoverride", value);
        return this;
    }

}
