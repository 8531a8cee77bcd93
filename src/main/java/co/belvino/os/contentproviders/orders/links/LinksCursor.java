package co.belvino.os.contentproviders.orders.links;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code links} table.
 */
public class LinksCursor extends AbstractCursor {
    /**
     * Wraps the given cursor; the getters read each column by its bare name.
     */
    public LinksCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Cannot be {@code null}.
     */
    public String getLinkedid() {
        String res = getString(getCachedColumnIndexOrThrow(LinksColumns.LINKEDID));
        return res;
    }


    /**
     * Cannot be {@code null}.
     */
    public String getHref() {
        String res = getString(getCachedColumnIndexOrThrow(LinksColumns.HREF));
        return res;
    }

    /**
     * Can be {@code null}.
     */
    public String getRel() {
        // Nullable, matching putRelNull; putMethodNull does the same for method below.
        String res = getString(getCachedColumnIndexOrThrow(LinksColumns.REL));
        return res;
    }

    /**
     * Can be {@code null}.
     */
    public String getMethod() {
        String res = getString(getCachedColumnIndexOrThrow(LinksColumns.METHOD));
        return res;
    }
}
