package co.belvino.os.contentproviders.orders.addresses;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

import java.util.Date;

/**
 * Cursor wrapper for the {@code addresses} table.
 */
public class AddressesCursor extends AbstractCursor {
    /**
     * Wraps the given cursor without moving it. Every getter reads the row the cursor is currently
     * on.
     */
    public AddressesCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Counterpart of AddressesContentValues.putCreatedat, which stores milliseconds from
     * Date.getTime().
     */
    public Date getCreatedat() {
        return getDate(AddressesColumns.CREATEDAT);
    }

    /**
     * Get the {@code addressid} value.
     * Can be {@code null}.
     */
    public Long getAddressid() {
        // Boxed so that a NULL addressid stays distinct from 0.
        return getLongOrNull(AddressesColumns.ADDRESSID);
    }

    /**
     * Get the {@code city} value.
     * Can be {@code null}.
     */
    public String getCity() {
        // Finds the column by name, so the result does not depend on where CITY sits in the
        // projection.
        return getString(getCachedColumnIndexOrThrow(AddressesColumns.CITY));
    }

    /**
     * Get the {@code countrycode} value.
     * Can be {@code null}.
     */
    public String getCountrycode() {
        return getString(getCachedColumnIndexOrThrow(AddressesColumns.COUNTRYCODE));
    }

    /**
     * Get the {@code line1} value.
     * Can be {@code null}.
     */
    public String getLine1() {
        return getString(getCachedColumnIndexOrThrow(AddressesColumns.LINE1));
    }

    /**
     * Get the {@code line2} value.
     * Can be {@code null}.
     */
    public String getLine2() {
        return getString(getCachedColumnIndexOrThrow(AddressesColumns.LINE2));
    }

    /**
     * Get the {@code postalcode} value.
     * Can be {@code null}.
     */
    public String getPostalcode() {
        return getString(getCachedColumnIndexOrThrow(AddressesColumns.POSTALCODE));
    }

    /**
     * Get the {@code postalcodeextension} value.
     * Can be {@code null}.
     */
    public String getPostalcodeextension() {
        return getString(getCachedColumnIndexOrThrow(AddressesColumns.POSTALCODEEXTENSION));
    }

    /**
     * Get the {@code primaryaddress} value.
     * Can be {@code null}.
     */
    public Boolean getPrimaryaddress() {
        // Boxed so that a NULL primaryaddress is not read as false. It pairs with
        // putPrimaryaddress.
        return getBoolean(AddressesColumns.PRIMARYADDRESS);
    }

    /**
     * Get the {@code status} value.
     * Can be {@code null}.
     */
    public String getStatus() {
        return getString(getCachedColumnIndexOrThrow(AddressesColumns.STATUS));
    }

    /**
     * Get the {@code territory} value.
     * Can be {@code null}.
     */
    public String getTerritory() {
        return getString(getCachedColumnIndexOrThrow(AddressesColumns.TERRITORY));
    }

    /**
     * Get the {@code territorytype} value.
     * Can be {@code null}.
     */
    public String getTerritorytype() {
        return getString(getCachedColumnIndexOrThrow(AddressesColumns.TERRITORYTYPE));
    }

    /**
     * Get the {@code transactionid} value.
     * Can be {@code null}.
     */
    public String getTransactionid() {
        return getString(getCachedColumnIndexOrThrow(AddressesColumns.TRANSACTIONID));
    }

    /**
     * Get the {@code type} value.
     * Can be {@code null}.
     */
    public String getType() {
        return getString(getCachedColumnIndexOrThrow(AddressesColumns.TYPE));
    }

    /**
     * Counterpart of putUpdatedat, in the same millisecond encoding as getCreatedat.
     */
    public Date getUpdatedat() {
        return getDate(AddressesColumns.UPDATEDAT);
    }
}
