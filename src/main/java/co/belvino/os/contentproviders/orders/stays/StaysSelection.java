package co.belvino.os.contentproviders.orders.stays;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractSelection;

import java.util.Date;

/**
 * ********* do not modify this *********
 * <p/>
 * Selection for the <code>stays</code> table.
 */
public class StaysSelection extends AbstractSelection<StaysSelection> {
    /**
     * Queries built from this selection always go to the plain stays URI.
     */
    @Override
    public Uri uri() {
        return StaysColumns.CONTENT_URI;
    }

    public StaysSelection createdat(Date... value) {
        addEquals(StaysColumns.CREATEDAT, value);
        return this;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code StaysCursor} object, which is positioned before the first entry, or null.
     */
    public StaysCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // A null cursor from the resolver is returned as null rather than wrapped, so callers must
        // check for it.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) return null;
        return new StaysCursor(cursor);
    }

    public StaysSelection updatedat(Date... value) {
        addEquals(StaysColumns.UPDATEDAT, value);
        return this;
    }

    public StaysSelection createdat(Long... value) {
        addEquals(StaysColumns.CREATEDAT, value);
        return this;
    }

    public StaysSelection updatedat(Long... value) {
        addEquals(StaysColumns.UPDATEDAT, value);
        return this;
    }

    /**
     * A null sort order leaves ordering to the provider, which may be unordered.
     */
    public StaysCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code StaysCursor} object, which is positioned before the first entry, or null.
     */
    public StaysCursor query(ContentResolver contentResolver) {
        // A null projection requests every column, which the query documentation above calls
        // inefficient.
        return query(contentResolver, null, null);
    }


    /**
     * Strict comparison: a row whose createdat equals the value is excluded. Use createdatAfterEq
     * to include it.
     */
    public StaysSelection createdatAfter(Date value) {
        addGreaterThan(StaysColumns.CREATEDAT, value);
        return this;
    }

    public StaysSelection createdatAfterEq(Date value) {
        addGreaterThanOrEquals(StaysColumns.CREATEDAT, value);
        return this;
    }

    public StaysSelection createdatBefore(Date value) {
        addLessThan(StaysColumns.CREATEDAT, value);
        return this;
    }

    public StaysSelection createdatBeforeEq(Date value) {
        addLessThanOrEquals(StaysColumns.CREATEDAT, value);
        return this;
    }

    public StaysSelection createdatNot(Date... value) {
        addNotEquals(StaysColumns.CREATEDAT, value);
        return this;
    }

    /**
     * Customer userId this stay corresponds to
     */
    public StaysSelection customeruserid(Long... value) {
        addEquals(StaysColumns.CUSTOMERUSERID, value);
        return this;
    }

    /**
     * Takes a primitive long, so unlike customeruserid(Long...) it cannot be given null.
     */
    public StaysSelection customeruseridLt(long value) {
        addLessThan(StaysColumns.CUSTOMERUSERID, value);
        return this;
    }

    public StaysSelection customeruseridLtEq(long value) {
        addLessThanOrEquals(StaysColumns.CUSTOMERUSERID, value);
        return this;
    }

    public StaysSelection id(long... value) {
        // Boxes the primitive ids with toObjectArray. "_id" is the same name as StaysColumns._ID.
        addEquals("_id", toObjectArray(value));
        return this;
    }

    /**
     * isOffline
     */
    public StaysSelection isoffline(Boolean value) {
        // The single Boolean is wrapped into an array, so this filter takes exactly one value.
        addEquals(StaysColumns.ISOFFLINE, toObjectArray(value));
        return this;
    }

    public StaysSelection notes(String... value) {
        addEquals(StaysColumns.NOTES, value);
        return this;
    }

    /**
     * The values are passed through as LIKE patterns, so any wildcards come from the caller.
     */
    public StaysSelection notesLike(String... value) {
        addLike(StaysColumns.NOTES, value);
        return this;
    }

    public StaysSelection notesNot(String... value) {
        addNotEquals(StaysColumns.NOTES, value);
        return this;
    }

    public StaysSelection orderid(String... value) {
        addEquals(StaysColumns.ORDERID, value);
        return this;
    }

    public StaysSelection orderidLike(String... value) {
        addLike(StaysColumns.ORDERID, value);
        return this;
    }

    public StaysSelection orderidNot(String... value) {
        addNotEquals(StaysColumns.ORDERID, value);
        return this;
    }

    public StaysSelection ordernumber(String... value) {
        addEquals(StaysColumns.ORDERNUMBER, value);
        return this;
    }

    public StaysSelection ordernumberLike(String... value) {
        addLike(StaysColumns.ORDERNUMBER, value);
        return this;
    }

    public StaysSelection ordernumberNot(String... value) {
        addNotEquals(StaysColumns.ORDERNUMBER, value);
        return this;
    }

    public StaysSelection parentid(String... value) {
        addEquals(StaysColumns.PARENTID, value);
        return this;
    }

    public StaysSelection parentidLike(String... value) {
        addLike(StaysColumns.PARENTID, value);
        return this;
    }

    public StaysSelection parentidNot(String... value) {
        addNotEquals(StaysColumns.PARENTID, value);
        return this;
    }

    public StaysSelection staytype(String... value) {
        addEquals(StaysColumns.STAYTYPE, value);
        return this;
    }

    public StaysSelection staytypeLike(String... value) {
        addLike(StaysColumns.STAYTYPE, value);
        return this;
    }

    public StaysSelection staytypeNot(String... value) {
        addNotEquals(StaysColumns.STAYTYPE, value);
        return this;
    }

    public StaysSelection taxexempted(Boolean value) {
        addEquals(StaysColumns.TAXEXEMPTED, toObjectArray(value));
        return this;
    }

    /**
     * Strict comparison, the same as createdatAfter. updatedatAfterEq includes equal timestamps.
     */
    public StaysSelection updatedatAfter(Date value) {
        addGreaterThan(StaysColumns.UPDATEDAT, value);
        return this;
    }

    public StaysSelection updatedatAfterEq(Date value) {
        addGreaterThanOrEquals(StaysColumns.UPDATEDAT, value);
        return this;
    }

    public StaysSelection updatedatBefore(Date value) {
        addLessThan(StaysColumns.UPDATEDAT, value);
        return this;
    }

    public StaysSelection updatedatBeforeEq(Date value) {
        addLessThanOrEquals(StaysColumns.UPDATEDAT, value);
        return this;
    }

    public StaysSelection updatedatNot(Date... value) {
        addNotEquals(StaysColumns.UPDATEDAT, value);
        return this;
    }
}
