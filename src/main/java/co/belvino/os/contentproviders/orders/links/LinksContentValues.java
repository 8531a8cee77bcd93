package co.belvino.os.contentproviders.orders.links;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code links} table.
 */
public class LinksContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return LinksColumns.CONTENT_URI;
    }


    /**
     * Update row(s) using the values stored by this object and the given selection.
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be <code>null</code>).
     */
    public int update(ContentResolver contentResolver, LinksSelection where) {
        // With a null selection, no where clause or arguments are sent. Returns the resolver's row
        // count.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }



    /**
     * Use the specified value for the linkedid column.
     * Cannot be <code>null</code>.
     */
    public LinksContentValues putLinkedid(String value) {
        // Rejects null before writing, so the stored values stay unchanged on failure; there is no
        // putLinkedidNull.
        if (value == null) throw new IllegalArgumentException("value for linkedid must not be null");
        mContentValues.put(LinksColumns.LINKEDID, value);
        return this;
    }


    /**
     * Same rule as linkedid: null is rejected before writing and there is no null setter.
     */
    public LinksContentValues putHref(String value) {
        if (value == null) throw new IllegalArgumentException("value for href must not be null");
        mContentValues.put(LinksColumns.HREF, value);
        return this;
    }



    /**
     * Optional column; clear it with putRelNull.
     */
    public LinksContentValues putRel(String value) {
        mContentValues.put(LinksColumns.REL, value);
        return this;
    }

    public LinksContentValues putRelNull() {
        mContentValues.putNull(LinksColumns.REL);
        return this;
    }

    /**
     * Optional, like rel; clear it with putMethodNull.
     */
    public LinksContentValues putMethod(String value) {
        mContentValues.put(LinksColumns.METHOD, value);
        return this;
    }

    public LinksContentValues putMethodNull() {
        mContentValues.putNull(LinksColumns.METHOD);
        return this;
    }
}
