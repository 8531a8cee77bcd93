/*
 * Collects column values for categories rows in the inherited mContentValues through chained put
 * methods, then sends them to CategoriesColumns.CONTENT_URI through a ContentResolver update,
 * using the selection and arguments built by a CategoriesSelection.
 */
package co.belvino.os.contentproviders.products.categories;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.products.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code categories} table.
 */
public class CategoriesContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return CategoriesColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, CategoriesSelection where) {
        // A null where sends neither a selection nor arguments, so the provider gets an
        // unrestricted update. The return value is the row count that ContentResolver reports.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    /**
     * Only categoryid rejects null and has no putNull variant. The exception is thrown before
     * anything is stored, so the values already collected stay unchanged.
     */
    public CategoriesContentValues putCategoryid(String value) {
        if (value == null)
            throw new IllegalArgumentException("value for categoryid must not be null");
        mContentValues.put(CategoriesColumns.CATEGORYID, value);
        return this;
    }

    /**
     * A null Integer is stored as a null value, with the same effect as putDisplayorderNull.
     * Putting the same key again replaces the earlier value.
     */
    public CategoriesContentValues putDisplayorder(Integer value) {
        mContentValues.put(CategoriesColumns.DISPLAYORDER, value);
        return this;
    }

    public CategoriesContentValues putDisplayorderNull() {
        mContentValues.putNull(CategoriesColumns.DISPLAYORDER);
        return this;
    }

    /**
     * Like the other nullable setters, this returns this, so calls can be chained before update or
     * insert.
     */
    public CategoriesContentValues putName(String value) {
        mContentValues.put(CategoriesColumns.NAME, value);
        return this;
    }

    public CategoriesContentValues putNameNull() {
        mContentValues.putNull(CategoriesColumns.NAME);
        return this;
    }

    public CategoriesContentValues putParentcategoryid(String value) {
        mContentValues.put(CategoriesColumns.PARENTCATEGORYID, value);
        return this;
    }

    public CategoriesContentValues putParentcategoryidNull() {
        mContentValues.putNull(CategoriesColumns.PARENTCATEGORYID);
        return this;
    }

    public CategoriesContentValues putShortcode(String value) {
        mContentValues.put(CategoriesColumns.SHORTCODE, value);
        return this;
    }

    public CategoriesContentValues putShortcodeNull() {
        mContentValues.putNull(CategoriesColumns.SHORTCODE);
        return this;
    }

    public CategoriesContentValues putColor(String value) {
        mContentValues.put(CategoriesColumns.COLOR, value);
        return this;
    }

    public CategoriesContentValues putColorNull() {
        mContentValues.putNull(CategoriesColumns.COLOR);
        return this;
    }

    public CategoriesContentValues putLinkedid(String value) {
        mContentValues.put(CategoriesColumns.LINKEDID, value);
        return this;
    }

    public CategoriesContentValues putLinkedidNull() {
        mContentValues.putNull(CategoriesColumns.LINKEDID);
        return this;
    }
}
