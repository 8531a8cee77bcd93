/*
 * Base for typed builders that collect column values in one ContentValues and insert them at the
 * content URI the subclass supplies through uri().
 */
package co.belvino.os.contentproviders.orders.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

public abstract class AbstractContentValues {
    /**
     * Every put on a subclass writes into this one instance, so values build up across chained
     * calls until insert or update sends them.
     */
    public ContentValues mContentValues = new ContentValues();

    public abstract Uri uri();

    public Uri insert(ContentResolver contentResolver) {
        return contentResolver.insert(uri(), values());
    }

    public ContentValues values() {
        return mContentValues;
    }
}
