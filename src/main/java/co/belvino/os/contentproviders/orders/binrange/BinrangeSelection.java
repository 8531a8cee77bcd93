/*
 * Builds a WHERE clause for binrange through chained filter calls, then runs it as a query. Each
 * filter adds one condition through an inherited helper and returns this. query passes the
 * accumulated sel() and args() to the resolver and wraps the resulting Cursor in a BinrangeCursor.
 */
package co.belvino.os.contentproviders.orders.binrange;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractSelection;

public class BinrangeSelection extends AbstractSelection<BinrangeSelection> {

    @Override
    public Uri uri() {
        return BinrangeColumns.CONTENT_URI;
    }
    public BinrangeCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }

    public BinrangeCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * Returns null when the resolver returns null, so callers must check before using the cursor;
     * the shorter overloads pass null projection and sort order.
     */
    public BinrangeCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) {
            return null;
        }
        return new BinrangeCursor(cursor);
    }

    /**
     * Primitive varargs are boxed by toObjectArray because addEquals takes an object array;
     * several ids give one condition matching any of them.
     */
    public BinrangeSelection id(long... value) {
        addEquals("_id", toObjectArray(value));
        return this;
    }

    public BinrangeSelection binStart(long... value) {
        addEquals("bin_start", toObjectArray(value));
        return this;
    }

    public BinrangeSelection binStartNot(long... value) {
        addNotEquals("bin_start", toObjectArray(value));
        return this;
    }

    /**
     * The range filters take a single value, unlike the equality filters, which take several.
     */
    public BinrangeSelection binStartGt(long value) {
        addGreaterThan("bin_start", value);
        return this;
    }

    public BinrangeSelection binStartGtEq(long value) {
        addGreaterThanOrEquals("bin_start", value);
        return this;
    }

    public BinrangeSelection binStartLt(long value) {
        addLessThan("bin_start", value);
        return this;
    }

    public BinrangeSelection binStartLtEq(long value) {
        addLessThanOrEquals("bin_start", value);
        return this;
    }

    public BinrangeSelection country(String... value) {
        addEquals("country", value);
        return this;
    }

    public BinrangeSelection countryNot(String... value) {
        addNotEquals("country", value);
        return this;
    }

    public BinrangeSelection countryLike(String... value) {
        addLike("country", value);
        return this;
    }

    /**
     * Takes boxed Long values, so callers can pass null values for bin_end, which is nullable.
     */
    public BinrangeSelection binEnd(Long... value) {
        addEquals("bin_end", value);
        return this;
    }

    public BinrangeSelection binEndNot(Long... value) {
        addNotEquals("bin_end", value);
        return this;
    }

    public BinrangeSelection binEndGt(long value) {
        addGreaterThan("bin_end", value);
        return this;
    }

    public BinrangeSelection binEndGtEq(long value) {
        addGreaterThanOrEquals("bin_end", value);
        return this;
    }

    public BinrangeSelection binEndLt(long value) {
        addLessThan("bin_end", value);
        return this;
    }

    public BinrangeSelection binEndLtEq(long value) {
        addLessThanOrEquals("bin_end", value);
        return this;
    }

}
