/*
 * Builds a filter on the addresses table by chaining condition methods, each passing a column name
 * and its values to an add helper of AbstractSelection and returning this. query then sends uri(),
 * sel() and args() to a ContentResolver and wraps the resulting cursor in an AddressesCursor. Text
 * columns offer equals, not-equals and LIKE conditions. The two date columns offer equality plus
 * before/after comparisons, and addressid offers equality plus numeric ranges. primaryaddress and
 * _id offer only equality. The same object can also be handed to AddressesContentValues.update as
 * its where clause.
 */
package co.belvino.os.contentproviders.orders.addresses;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractSelection;

import java.util.Date;

/**
 * Selection for the {@code addresses} table.
 */
public class AddressesSelection extends AbstractSelection<AddressesSelection> {
    /**
     * The table URI used by query; AddressesContentValues reads the same constant.
     */
    @Override
    public Uri uri() {
        return AddressesColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the
     *            default sort order, which may be unordered.
     * @return A {@code AddressesCursor} object, which is positioned before the first entry, or null.
     */
    public AddressesCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // sel() and args() are read when query is called, so conditions added afterwards have no
        // effect on this cursor.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // When the resolver gives back no cursor, null is returned instead of a wrapper, so
        // callers must check the result before reading rows.
        if (cursor == null) return null;
        return new AddressesCursor(cursor);
    }

    /**
     * Equivalent of calling {@code query(contentResolver, projection, null)}.
     */
    public AddressesCursor query(ContentResolver contentResolver, String[] projection) {
        // A null sortOrder leaves the row order to the provider's default.
        return query(contentResolver, projection, null);
    }


    /**
     * Equivalent of calling {@code query(contentResolver, null, null)}.
     */
    public AddressesCursor query(ContentResolver contentResolver) {
        // A null projection requests every column; AddressesColumns.hasColumns also treats a null
        // projection as covering all columns.
        return query(contentResolver, null, null);
    }

    /**
     * The literal "createdat" equals AddressesColumns.CREATEDAT, so this filters the same column
     * as the Long overload below.
     */
    public AddressesSelection createdat(Date... value) {
        addEquals("createdat", value);
        return this;
    }
    /**
     * Compares raw millisecond values, the format that AddressesContentValues.putCreatedat stores.
     */
    public AddressesSelection createdat(Long... value) {
        addEquals(AddressesColumns.CREATEDAT, value);
        return this;
    }

    /**
     * Only a Date form exists for the not-equal test on createdat; callers holding milliseconds
     * must wrap them in a Date.
     */
    public AddressesSelection createdatNot(Date... value) {
        addNotEquals("createdat", value);
        return this;
    }

    /**
     * A strict comparison: a row whose createdat equals the given instant is excluded here but
     * included by createdatAfterEq.
     */
    public AddressesSelection createdatAfter(Date value) {
        addGreaterThan(AddressesColumns.CREATEDAT, value);
        return this;
    }

    public AddressesSelection createdatAfterEq(Date value) {
        addGreaterThanOrEquals(AddressesColumns.CREATEDAT, value);
        return this;
    }

    /**
     * A strict comparison: a row at exactly the given instant is excluded here but included by
     * createdatBeforeEq. Pairing After with Before gives an open time window.
     */
    public AddressesSelection createdatBefore(Date value) {
        addLessThan(AddressesColumns.CREATEDAT, value);
        return this;
    }

    public AddressesSelection createdatBeforeEq(Date value) {
        addLessThanOrEquals(AddressesColumns.CREATEDAT, value);
        return this;
    }

    /**
     * The literal "updatedat" equals AddressesColumns.UPDATEDAT.
     */
    public AddressesSelection updatedat(Date... value) {
        addEquals("updatedat", value);
        return this;
    }
    public AddressesSelection updatedat(Long... value) {
        addEquals(AddressesColumns.UPDATEDAT, value);
        return this;
    }

    public AddressesSelection updatedatNot(Date... value) {
        addNotEquals("updatedat", value);
        return this;
    }

    public AddressesSelection updatedatAfter(Date value) {
        addGreaterThan(AddressesColumns.UPDATEDAT, value);
        return this;
    }

    public AddressesSelection updatedatAfterEq(Date value) {
        addGreaterThanOrEquals(AddressesColumns.UPDATEDAT, value);
        return this;
    }

    public AddressesSelection updatedatBefore(Date value) {
        addLessThan(AddressesColumns.UPDATEDAT, value);
        return this;
    }

    public AddressesSelection updatedatBeforeEq(Date value) {
        addLessThanOrEquals(AddressesColumns.UPDATEDAT, value);
        return this;
    }

    /**
     * Boxed Longs are accepted here, while the range methods below take a primitive long, so a
     * null bound can't be passed to them.
     */
    public AddressesSelection addressid(Long... value) {
        addEquals(AddressesColumns.ADDRESSID, value);
        return this;
    }

    public AddressesSelection addressidNot(Long... value) {
        addNotEquals(AddressesColumns.ADDRESSID, value);
        return this;
    }

    /**
     * A strict comparison: addressidGt(5) leaves out addressid 5, while addressidGtEq(5) keeps it.
     */
    public AddressesSelection addressidGt(long value) {
        addGreaterThan(AddressesColumns.ADDRESSID, value);
        return this;
    }

    public AddressesSelection addressidGtEq(long value) {
        addGreaterThanOrEquals(AddressesColumns.ADDRESSID, value);
        return this;
    }

    public AddressesSelection addressidLt(long value) {
        addLessThan(AddressesColumns.ADDRESSID, value);
        return this;
    }

    public AddressesSelection addressidLtEq(long value) {
        addLessThanOrEquals(AddressesColumns.ADDRESSID, value);
        return this;
    }

    public AddressesSelection city(String... value) {
        addEquals(AddressesColumns.CITY, value);
        return this;
    }

    public AddressesSelection cityNot(String... value) {
        addNotEquals(AddressesColumns.CITY, value);
        return this;
    }

    /**
     * Matching goes through addLike instead of exact equality; the other *Like methods work the
     * same way on their own columns.
     */
    public AddressesSelection cityLike(String... value) {
        addLike(AddressesColumns.CITY, value);
        return this;
    }

    public AddressesSelection countrycode(String... value) {
        addEquals(AddressesColumns.COUNTRYCODE, value);
        return this;
    }

    public AddressesSelection countrycodeNot(String... value) {
        addNotEquals(AddressesColumns.COUNTRYCODE, value);
        return this;
    }

    public AddressesSelection countrycodeLike(String... value) {
        addLike(AddressesColumns.COUNTRYCODE, value);
        return this;
    }

    public AddressesSelection line1(String... value) {
        addEquals(AddressesColumns.LINE1, value);
        return this;
    }

    public AddressesSelection line1Not(String... value) {
        addNotEquals(AddressesColumns.LINE1, value);
        return this;
    }

    public AddressesSelection line1Like(String... value) {
        addLike(AddressesColumns.LINE1, value);
        return this;
    }

    public AddressesSelection line2(String... value) {
        addEquals(AddressesColumns.LINE2, value);
        return this;
    }

    public AddressesSelection line2Not(String... value) {
        addNotEquals(AddressesColumns.LINE2, value);
        return this;
    }

    public AddressesSelection line2Like(String... value) {
        addLike(AddressesColumns.LINE2, value);
        return this;
    }

    public AddressesSelection postalcode(String... value) {
        addEquals(AddressesColumns.POSTALCODE, value);
        return this;
    }

    public AddressesSelection postalcodeNot(String... value) {
        addNotEquals(AddressesColumns.POSTALCODE, value);
        return this;
    }

    public AddressesSelection postalcodeLike(String... value) {
        addLike(AddressesColumns.POSTALCODE, value);
        return this;
    }

    public AddressesSelection postalcodeextension(String... value) {
        addEquals(AddressesColumns.POSTALCODEEXTENSION, value);
        return this;
    }

    public AddressesSelection postalcodeextensionNot(String... value) {
        addNotEquals(AddressesColumns.POSTALCODEEXTENSION, value);
        return this;
    }

    public AddressesSelection postalcodeextensionLike(String... value) {
        addLike(AddressesColumns.POSTALCODEEXTENSION, value);
        return this;
    }

    /**
     * Takes one Boolean instead of varargs, so toObjectArray puts it into an array for addEquals;
     * no not-equal or range form is offered for this column.
     */
    public AddressesSelection primaryaddress(Boolean value) {
        addEquals(AddressesColumns.PRIMARYADDRESS, toObjectArray(value));
        return this;
    }

    public AddressesSelection status(String... value) {
        addEquals(AddressesColumns.STATUS, value);
        return this;
    }

    public AddressesSelection statusNot(String... value) {
        addNotEquals(AddressesColumns.STATUS, value);
        return this;
    }

    public AddressesSelection statusLike(String... value) {
        addLike(AddressesColumns.STATUS, value);
        return this;
    }

    public AddressesSelection territory(String... value) {
        addEquals(AddressesColumns.TERRITORY, value);
        return this;
    }

    public AddressesSelection territoryNot(String... value) {
        addNotEquals(AddressesColumns.TERRITORY, value);
        return this;
    }

    public AddressesSelection territoryLike(String... value) {
        addLike(AddressesColumns.TERRITORY, value);
        return this;
    }

    public AddressesSelection territorytype(String... value) {
        addEquals(AddressesColumns.TERRITORYTYPE, value);
        return this;
    }

    public AddressesSelection territorytypeNot(String... value) {
        addNotEquals(AddressesColumns.TERRITORYTYPE, value);
        return this;
    }

    public AddressesSelection territorytypeLike(String... value) {
        addLike(AddressesColumns.TERRITORYTYPE, value);
        return this;
    }

    /**
     * transactionid is compared as text, matching the String that putTransactionid stores.
     */
    public AddressesSelection transactionid(String... value) {
        addEquals(AddressesColumns.TRANSACTIONID, value);
        return this;
    }

    public AddressesSelection transactionidNot(String... value) {
        addNotEquals(AddressesColumns.TRANSACTIONID, value);
        return this;
    }

    public AddressesSelection transactionidLike(String... value) {
        addLike(AddressesColumns.TRANSACTIONID, value);
        return this;
    }

    public AddressesSelection type(String... value) {
        addEquals(AddressesColumns.TYPE, value);
        return this;
    }

    public AddressesSelection typeNot(String... value) {
        addNotEquals(AddressesColumns.TYPE, value);
        return this;
    }

    public AddressesSelection typeLike(String... value) {
        addLike(AddressesColumns.TYPE, value);
        return this;
    }

    /**
     * Filters on the _id primary key. A long[] is not an Object[], so the primitive values go
     * through toObjectArray before reaching addEquals.
     */
    public AddressesSelection id(long... value) {
        addEquals(AddressesColumns._ID, toObjectArray(value));
        return this;
    }
}
