package co.belvino.os.contentproviders.receipts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

/**
 * Builds the values for printing preference rows. The column names here are string literals, and
 * they must match those used in PrintingPrefCursor and PrintingPrefSelection.
 */
public class PrintingPrefContentValues {
    /**
     * This field is public and is the same object that values() returns, so changes made through
     * either one show up in the next insert or update.
     */
    public ContentValues mContentValues = new ContentValues();

    public Uri uri() {
        return PrintingPrefColumns.CONTENT_URI;
    }

    /**
     * Insert a new row using the values stored by this object and the given {@link ContentResolver}.
     *
     * @param contentResolver The content resolver to use.
     */
    public Uri insert(ContentResolver contentResolver) {
        // ContentResolver.insert returns the new row's URI, or null if the provider created
        // nothing.
        return contentResolver.insert(uri(), values());
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be null).
     */
    public int update(ContentResolver contentResolver, PrintingPrefSelection where) {
        // A null where updates every row.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    public ContentValues values() {
        return mContentValues;
    }

    /**
     * Value of the receipt_type column.
     */
    public PrintingPrefContentValues putType(String value) {
        // Only receipt_type is required. receipt_values accepts null and then stores SQL NULL.
        if (value == null) {
            throw new IllegalArgumentException("value for type must not be null");
        }
        mContentValues.put("receipt_type", value);
        return this;
    }

    /**
     * Value of the receipt_values column.
     */
    public PrintingPrefContentValues putValues(String value) {
        mContentValues.put("receipt_values", value);
        return this;
    }
}
