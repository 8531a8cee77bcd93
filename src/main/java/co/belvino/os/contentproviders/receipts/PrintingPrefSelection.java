package co.belvino.os.contentproviders.receipts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractSelection;

/**
 * Filter builder for printing preferences, chainable like the other selections. The column names
 * are string literals shared with PrintingPrefContentValues and PrintingPrefCursor.
 */
public class PrintingPrefSelection extends AbstractSelection<PrintingPrefSelection> {
    @Override
    public Uri uri() {
        return PrintingPrefColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code PrintingPrefCursor} object, which is positioned before the first entry, or null.
     */
    public PrintingPrefCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        Cursor c = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // A null from the provider is returned as is. A non-null cursor must be closed by the
        // caller.
        if (c == null) return null;
        return new PrintingPrefCursor(c);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code PrintingPrefCursor} object, which is positioned before the first entry, or null.
     */
    public PrintingPrefCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code PrintingPrefCursor} object, which is positioned before the first entry, or null.
     */
    public PrintingPrefCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }


    public PrintingPrefSelection id(long... value) {
        // The primitive ids are boxed for the base class filter.
        addEquals("_id", toObjectArray(value));
        return this;
    }


    public PrintingPrefSelection receiptType(String... value) {
        addEquals("receipt_type", value);
        return this;
    }

    public PrintingPrefSelection receiptTypeNot(String... value) {
        addNotEquals("receipt_type", value);
        return this;
    }

    public PrintingPrefSelection receiptTypeLike(String... value) {
        addLike("receipt_type", value);
        return this;
    }

    /**
     * These receipt_values filters take Integer or int arguments and add comparison conditions on
     * that column.
     */
    public PrintingPrefSelection values(Integer... value) {
        addEquals("receipt_values", value);
        return this;
    }

    public PrintingPrefSelection valuesNot(Integer... value) {
        addNotEquals("receipt_values", value);
        return this;
    }

    public PrintingPrefSelection valuesGt(int value) {
        addGreaterThan("receipt_values", value);
        return this;
    }

    public PrintingPrefSelection valuesGtEq(int value) {
        addGreaterThanOrEquals("receipt_values", value);
        return this;
    }

    public PrintingPrefSelection valuesLt(int value) {
        addLessThan("receipt_values", value);
        return this;
    }

    public PrintingPrefSelection valuesLtEq(int value) {
        addLessThanOrEquals("receipt_values", value);
        return this;
    }

}
