package co.belvino.os.contentproviders.products.templateoverrides;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.products.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code templateoverrides} table.
 */
public class TemplateoverridesContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return TemplateoverridesColumns.CONTENT_URI;
    }


    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be null).
     */
    public int update(ContentResolver contentResolver, TemplateoverridesSelection where) {
        // A null selection sends no WHERE clause and no arguments, so the update reaches every row
        // the provider allows. Returns the provider's count of updated rows.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    /**
     * product id
     */
    public TemplateoverridesContentValues putProductid(String value) {
        // The product id is required here, and there is no putProductidNull.
        if (value == null) {
            throw new IllegalArgumentException("value for productid must not be null");
        }
        mContentValues.put("productid", value);
        return this;
    }


    /**
     * template override
     */
    public TemplateoverridesContentValues putTemplateoverride(String value) {
        // Column names in this table's classes are literals, so a rename must be made in each
        // file.
        mContentValues.put("templateoverride", value);
        return this;
    }

    public TemplateoverridesContentValues putTemplateoverrideNull() {
        mContentValues.putNull("templateoverride");
        return this;
    }
}
