package co.belvino.os.contentproviders.orders.avsresults;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractSelection;

/**
 * Selection for the {@code avsresults} table.
 */
public class AvsresultsSelection extends AbstractSelection<AvsresultsSelection> {
    /**
     * Queries built from this selection go to the avsresults path, not to adjusmentrecord.
     */
    @Override
    public Uri uri() {
        return AvsresultsColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder       How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code AvsresultsCursor} object, which is positioned before the first entry, or null.
     */
    public AvsresultsCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // If the resolver returns null, so does this method. Otherwise the caller owns the
        // returned cursor and must close it.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        if (cursor == null) {
            return null;
        }
        return new AvsresultsCursor(cursor);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection      A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code AvsresultsCursor} object, which is positioned before the first entry, or null.
     */
    public AvsresultsCursor query(ContentResolver contentResolver, String[] projection) {
        // With no sort order, rows arrive in whatever order the provider chooses.
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code AvsresultsCursor} object, which is positioned before the first entry, or null.
     */
    public AvsresultsCursor query(ContentResolver contentResolver) {
        // A null projection asks for all columns.
        return query(contentResolver, null, null);
    }

    /**
     * Boxes the primitive ids with toObjectArray, since the condition is built from objects.
     */
    public AvsresultsSelection id(long... value) {
        addEquals(AvsresultsColumns._ID, toObjectArray(value));
        return this;
    }

    /**
     * Each filter adds a condition and returns this, so filters chain before query.
     */
    public AvsresultsSelection transactionid(String... value) {
        addEquals(AvsresultsColumns.TRANSACTIONID, value);
        return this;
    }

    public AvsresultsSelection transactionidNot(String... value) {
        addNotEquals(AvsresultsColumns.TRANSACTIONID, value);
        return this;
    }

    /**
     * Like variants pass their values to addLike, so matching uses SQL LIKE instead of equality.
     */
    public AvsresultsSelection transactionidLike(String... value) {
        addLike(AvsresultsColumns.TRANSACTIONID, value);
        return this;
    }

    public AvsresultsSelection actualresult(String... value) {
        addEquals(AvsresultsColumns.ACTUALRESULT, value);
        return this;
    }

    public AvsresultsSelection actualresultNot(String... value) {
        addNotEquals(AvsresultsColumns.ACTUALRESULT, value);
        return this;
    }

    public AvsresultsSelection actualresultLike(String... value) {
        addLike(AvsresultsColumns.ACTUALRESULT, value);
        return this;
    }

    public AvsresultsSelection addressresult(String... value) {
        addEquals(AvsresultsColumns.ADDRESSRESULT, value);
        return this;
    }

    public AvsresultsSelection addressresultNot(String... value) {
        addNotEquals(AvsresultsColumns.ADDRESSRESULT, value);
        return this;
    }

    public AvsresultsSelection addressresultLike(String... value) {
        addLike(AvsresultsColumns.ADDRESSRESULT, value);
        return this;
    }

    public AvsresultsSelection postalcoderesult(String... value) {
        addEquals(AvsresultsColumns.POSTALCODERESULT, value);
        return this;
    }

    public AvsresultsSelection postalcoderesultNot(String... value) {
        addNotEquals(AvsresultsColumns.POSTALCODERESULT, value);
        return this;
    }

    public AvsresultsSelection postalcoderesultLike(String... value) {
        addLike(AvsresultsColumns.POSTALCODERESULT, value);
        return this;
    }

    public AvsresultsSelection stateresult(String... value) {
        addEquals(AvsresultsColumns.STATERESULT, value);
        return this;
    }

    public AvsresultsSelection stateresultNot(String... value) {
        addNotEquals(AvsresultsColumns.STATERESULT, value);
        return this;
    }

    public AvsresultsSelection stateresultLike(String... value) {
        addLike(AvsresultsColumns.STATERESULT, value);
        return this;
    }

    public AvsresultsSelection countryresult(String... value) {
        addEquals(AvsresultsColumns.COUNTRYRESULT, value);
        return this;
    }

    public AvsresultsSelection countryresultNot(String... value) {
        addNotEquals(AvsresultsColumns.COUNTRYRESULT, value);
        return this;
    }

    public AvsresultsSelection countryresultLike(String... value) {
        addLike(AvsresultsColumns.COUNTRYRESULT, value);
        return this;
    }

    public AvsresultsSelection phoneresult(String... value) {
        addEquals(AvsresultsColumns.PHONERESULT, value);
        return this;
    }

    public AvsresultsSelection phoneresultNot(String... value) {
        addNotEquals(AvsresultsColumns.PHONERESULT, value);
        return this;
    }

    public AvsresultsSelection phoneresultLike(String... value) {
        addLike(AvsresultsColumns.PHONERESULT, value);
        return this;
    }

    public AvsresultsSelection cardholdernameresult(String... value) {
        addEquals(AvsresultsColumns.CARDHOLDERNAMERESULT, value);
        return this;
    }

    public AvsresultsSelection cardholdernameresultNot(String... value) {
        addNotEquals(AvsresultsColumns.CARDHOLDERNAMERESULT, value);
        return this;
    }

    public AvsresultsSelection cardholdernameresultLike(String... value) {
        addLike(AvsresultsColumns.CARDHOLDERNAMERESULT, value);
        return this;
    }

    public AvsresultsSelection cityresult(String... value) {
        addEquals(AvsresultsColumns.CITYRESULT, value);
        return this;
    }

    public AvsresultsSelection cityresultNot(String... value) {
        addNotEquals(AvsresultsColumns.CITYRESULT, value);
        return this;
    }

    public AvsresultsSelection cityresultLike(String... value) {
        addLike(AvsresultsColumns.CITYRESULT, value);
        return this;
    }
}
