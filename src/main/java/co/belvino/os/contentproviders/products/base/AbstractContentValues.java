package co.belvino.os.contentproviders.products.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

/**
 * Content values wrapper base class.
 */
public abstract class AbstractContentValues {
    /**
     * Content values storage
     */
    public ContentValues mContentValues;

    /**
     * Get the content URI for this table.
     */
    public abstract Uri uri();

    /**
     * Construct a new content values holder.
     */
    public AbstractContentValues() {
	// One ContentValues per wrapper, filled by the subclass put methods. The field is public and
	// is written directly.
	mContentValues = new ContentValues();
    }

    /**
     * Returns the content values.
     */
    public ContentValues values() {
	return mContentValues;
    }

    /**
     * Insert a row into table.
     *
     * @param contentResolver
     *            The content resolver to use.
     */
    public Uri insert(ContentResolver contentResolver) {
	// Sends every value put so far and returns whatever URI the resolver gives back.
	return contentResolver.insert(uri(), values());
    }
}
