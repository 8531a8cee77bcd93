package co.belvino.os.contentproviders.products.templateoverrides;

import android.database.Cursor;

import co.belvino.os.contentproviders.products.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code templateoverrides} table.
 */
public class TemplateoverridesCursor extends AbstractCursor {
    public TemplateoverridesCursor(Cursor cursor) {
        super(cursor);
    }


    /**
     * product id
     * Cannot be {@code null}.
     */

    public String getProductid() {
        // Never null, because TemplateoverridesContentValues refuses to store a null product id.
        String res = getString(getCachedColumnIndexOrThrow("productid"));
        return res;
    }

    /**
     * template override
     * Can be {@code null}.
     */

    public String getTemplateoverride() {
        // Null for rows written with putTemplateoverrideNull.
        String res = getString(getCachedColumnIndexOrThrow("templateoverride"));
        return res;
    }
}
