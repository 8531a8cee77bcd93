/*
 * Collects column values for the addresses table through chained put methods, each writing into
 * the inherited mContentValues and returning this so calls can be strung together, then applies
 * them with update against AddressesColumns.CONTENT_URI. Date columns accept either a Date, stored
 * as epoch milliseconds, or the raw Long, so both overloads fill the column in the same format.
 * Every column has a Null variant that stores an explicit NULL. Only keys that were put are part
 * of an update, so columns never touched keep their current values.
 */
package co.belvino.os.contentproviders.orders.addresses;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

import java.util.Date;

/**
 * Content values wrapper for the {@code addresses} table.
 */
public class AddressesContentValues extends AbstractContentValues {
    /**
     * Points this builder at the addresses table URI, which update passes to the resolver.
     */
    @Override
    public Uri uri() {
        return AddressesColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be {@code null}).
     * @return the number of records affected
     */
    public int update(ContentResolver contentResolver, AddressesSelection where) {
        // With a null selection, both the where clause and its arguments are null, so this object
        // places no filter on the rows. Otherwise sel() and args() come from the same selection
        // object, which keeps each placeholder lined up with its argument.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(),
                where == null ? null : where.args());
    }

    /**
     * The Date is turned into milliseconds with getTime, so a Date 1000 ms after the epoch is
     * stored as 1000L. A null Date stores NULL instead of throwing.
     */
    public AddressesContentValues putCreatedat(Date value) {
        mContentValues.put(AddressesColumns.CREATEDAT, value == null ? null : value.getTime());
        return this;
    }
    /**
     * Stores the millisecond count unchanged, so putCreatedat(1000L) and putCreatedat(new
     * Date(1000)) write the same value.
     */
    public AddressesContentValues putCreatedat(Long value) {
        mContentValues.put(AddressesColumns.CREATEDAT, value);
        return this;
    }

    /**
     * Putting NULL sets the column to NULL on update, whereas never calling a createdat method
     * leaves the column untouched.
     */
    public AddressesContentValues putCreatedatNull() {
        mContentValues.putNull(AddressesColumns.CREATEDAT);
        return this;
    }

    /**
     * Same conversion as putCreatedat(Date): getTime milliseconds, with a null Date stored as
     * NULL.
     */
    public AddressesContentValues putUpdatedat(Date value) {
        mContentValues.put(AddressesColumns.UPDATEDAT, value == null ? null : value.getTime());
        return this;
    }
    /**
     * Raw milliseconds, stored in the same format as the Date overload.
     */
    public AddressesContentValues putUpdatedat(Long value) {
        mContentValues.put(AddressesColumns.UPDATEDAT, value);
        return this;
    }

    public AddressesContentValues putUpdatedatNull() {
        mContentValues.putNull(AddressesColumns.UPDATEDAT);
        return this;
    }

    /**
     * addressid is numeric, unlike transactionid, which is stored as text; passing null here
     * stores NULL just as putAddressidNull does.
     */
    public AddressesContentValues putAddressid(Long value) {
        mContentValues.put(AddressesColumns.ADDRESSID, value);
        return this;
    }

    public AddressesContentValues putAddressidNull() {
        mContentValues.putNull(AddressesColumns.ADDRESSID);
        return this;
    }

    /**
     * Passing a null String stores NULL, the same result as putCityNull.
     */
    public AddressesContentValues putCity(String value) {
        mContentValues.put(AddressesColumns.CITY, value);
        return this;
    }

    public AddressesContentValues putCityNull() {
        mContentValues.putNull(AddressesColumns.CITY);
        return this;
    }

    public AddressesContentValues putCountrycode(String value) {
        mContentValues.put(AddressesColumns.COUNTRYCODE, value);
        return this;
    }

    public AddressesContentValues putCountrycodeNull() {
        mContentValues.putNull(AddressesColumns.COUNTRYCODE);
        return this;
    }

    public AddressesContentValues putLine1(String value) {
        mContentValues.put(AddressesColumns.LINE1, value);
        return this;
    }

    public AddressesContentValues putLine1Null() {
        mContentValues.putNull(AddressesColumns.LINE1);
        return this;
    }

    public AddressesContentValues putLine2(String value) {
        mContentValues.put(AddressesColumns.LINE2, value);
        return this;
    }

    public AddressesContentValues putLine2Null() {
        mContentValues.putNull(AddressesColumns.LINE2);
        return this;
    }

    /**
     * The postal code is kept as text, and its extension goes into a separate column through
     * putPostalcodeextension.
     */
    public AddressesContentValues putPostalcode(String value) {
        mContentValues.put(AddressesColumns.POSTALCODE, value);
        return this;
    }

    public AddressesContentValues putPostalcodeNull() {
        mContentValues.putNull(AddressesColumns.POSTALCODE);
        return this;
    }

    public AddressesContentValues putPostalcodeextension(String value) {
        mContentValues.put(AddressesColumns.POSTALCODEEXTENSION, value);
        return this;
    }

    public AddressesContentValues putPostalcodeextensionNull() {
        mContentValues.putNull(AddressesColumns.POSTALCODEEXTENSION);
        return this;
    }

    /**
     * Takes a boxed Boolean, so null is accepted and stored as NULL, the same as
     * putPrimaryaddressNull.
     */
    public AddressesContentValues putPrimaryaddress(Boolean value) {
        mContentValues.put(AddressesColumns.PRIMARYADDRESS, value);
        return this;
    }

    public AddressesContentValues putPrimaryaddressNull() {
        mContentValues.putNull(AddressesColumns.PRIMARYADDRESS);
        return this;
    }

    public AddressesContentValues putStatus(String value) {
        mContentValues.put(AddressesColumns.STATUS, value);
        return this;
    }

    public AddressesContentValues putStatusNull() {
        mContentValues.putNull(AddressesColumns.STATUS);
        return this;
    }

    public AddressesContentValues putTerritory(String value) {
        mContentValues.put(AddressesColumns.TERRITORY, value);
        return this;
    }

    public AddressesContentValues putTerritoryNull() {
        mContentValues.putNull(AddressesColumns.TERRITORY);
        return this;
    }

    public AddressesContentValues putTerritorytype(String value) {
        mContentValues.put(AddressesColumns.TERRITORYTYPE, value);
        return this;
    }

    public AddressesContentValues putTerritorytypeNull() {
        mContentValues.putNull(AddressesColumns.TERRITORYTYPE);
        return this;
    }

    /**
     * The transaction id is written as a String, so callers holding a numeric id must convert it
     * first.
     */
    public AddressesContentValues putTransactionid(String value) {
        mContentValues.put(AddressesColumns.TRANSACTIONID, value);
        return this;
    }

    public AddressesContentValues putTransactionidNull() {
        mContentValues.putNull(AddressesColumns.TRANSACTIONID);
        return this;
    }

    /**
     * Last of the setters; like the others it returns this, so a chain can end with
     * update(resolver, selection).
     */
    public AddressesContentValues putType(String value) {
        mContentValues.put(AddressesColumns.TYPE, value);
        return this;
    }

    public AddressesContentValues putTypeNull() {
        mContentValues.putNull(AddressesColumns.TYPE);
        return this;
    }
}
