/*
 * Wraps a Cursor, usually one returned by CategoriesSelection.query, and reads each categories
 * column of the current row by name through inherited index-lookup helpers.
 */
package co.belvino.os.contentproviders.products.categories;

import android.database.Cursor;

import co.belvino.os.contentproviders.products.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code categories} table.
 */
public class CategoriesCursor extends AbstractCursor {
    public CategoriesCursor(Cursor cursor) {
        super(cursor);
    }

    public String getCategoryid() {
        // The String getters resolve the column index by name and then read it, so the column must
        // be in the query's projection.
        return getString(getCachedColumnIndexOrThrow(CategoriesColumns.CATEGORYID));
    }

    /**
     * Can be {@code null}.
     */
    public Integer getDisplayorder() {
        // Unlike the String getters, this helper takes the column name directly and yields null
        // for an SQL NULL.
        Integer res = getIntegerOrNull(CategoriesColumns.DISPLAYORDER);
        return res;
    }

    public String getName() {
        return getString(getCachedColumnIndexOrThrow(CategoriesColumns.NAME));
    }

    public String getParentcategoryid() {
        return getString(getCachedColumnIndexOrThrow(CategoriesColumns.PARENTCATEGORYID));
    }

    public String getShortcode() {
        return getString(getCachedColumnIndexOrThrow(CategoriesColumns.SHORTCODE));
    }

    public String getColor() {
        return getString(getCachedColumnIndexOrThrow(CategoriesColumns.COLOR));
    }

    public String getLinkedid() {
        return getString(getCachedColumnIndexOrThrow(CategoriesColumns.LINKEDID));
    }
}
