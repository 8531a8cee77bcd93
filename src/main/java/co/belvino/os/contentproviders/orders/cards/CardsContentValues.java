/*
 * Builds the column values for a row of the cards table in the inherited mContentValues, with one
 * setter per column. Every column except the transaction id also has a second setter that stores
 * an explicit null. Every setter returns this, so calls chain, and a later call for the same
 * column replaces the earlier value. uri() aims the values at the cards content URI, and update
 * hands the collected values, with an optional CardsSelection, to a ContentResolver.
 */
package co.belvino.os.contentproviders.orders.cards;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

/**
 * Card Details
 */
public class CardsContentValues extends AbstractContentValues {
	/**
	 * Overrides the base class's uri() with the cards content URI, the same one CardsSelection
	 * queries.
	 */
	@Override
    public Uri uri() {
        return CardsColumns.CONTENT_URI;
    }

    /**
     * Transaction Id
     */
    public CardsContentValues putTransactionid(String value) {
        // The transaction id is the one column whose setter refuses null: it throws
        // IllegalArgumentException with a message naming the transactionid column, and it has no
        // Null setter.
        if (value == null) throw new IllegalArgumentException("value for " + CardsColumns.TRANSACTIONID + " must not be null");
        mContentValues.put(CardsColumns.TRANSACTIONID, value);
        return this;
    }


    /**
     * First Name
     */
    public CardsContentValues putCardholderfirstname(String value) {
        // Passing null here stores a null for the column, the same result as
        // putCardholderfirstnameNull.
        mContentValues.put(CardsColumns.CARDHOLDERFIRSTNAME, value);
        return this;
    }

    /**
     * Stores an explicit null, so an update clears the column instead of leaving it out.
     */
    public CardsContentValues putCardholderfirstnameNull() {
        mContentValues.putNull(CardsColumns.CARDHOLDERFIRSTNAME);
        return this;
    }

    /**
     * Full Name
     */
    public CardsContentValues putCardholderfullname(String value) {
        mContentValues.put(CardsColumns.CARDHOLDERFULLNAME, value);
        return this;
    }

    public CardsContentValues putCardholderfullnameNull() {
        mContentValues.putNull(CardsColumns.CARDHOLDERFULLNAME);
        return this;
    }

    /**
     * Last Name
     */
    public CardsContentValues putCardholderlastname(String value) {
        mContentValues.put(CardsColumns.CARDHOLDERLASTNAME, value);
        return this;
    }

    public CardsContentValues putCardholderlastnameNull() {
        mContentValues.putNull(CardsColumns.CARDHOLDERLASTNAME);
        return this;
    }

    /**
     * Card Id
     */
    public CardsContentValues putCardid(Long value) {
        // Takes a boxed Long, so null is accepted and stored as a null card id.
        mContentValues.put(CardsColumns.CARDID, value);
        return this;
    }

    public CardsContentValues putCardidNull() {
        mContentValues.putNull(CardsColumns.CARDID);
        return this;
    }

    /**
     * Expiration month
     */
    public CardsContentValues putExpirationmonth(Integer value) {
        // Boxed Integer, like the year below; a null value is stored as a null month.
        mContentValues.put(CardsColumns.EXPIRATIONMONTH, value);
        return this;
    }

    public CardsContentValues putExpirationmonthNull() {
        mContentValues.putNull(CardsColumns.EXPIRATIONMONTH);
        return this;
    }

    /**
     * Expiration year
     */
    public CardsContentValues putExpirationyear(Integer value) {
        mContentValues.put(CardsColumns.EXPIRATIONYEAR, value);
        return this;
    }

    public CardsContentValues putExpirationyearNull() {
        mContentValues.putNull(CardsColumns.EXPIRATIONYEAR);
        return this;
    }

    /**
     * Full card number
     */
    public CardsContentValues putNumber(String value) {
        // The full number is put in as passed. The first six, last four and masked forms are
        // separate columns with their own setters and are not derived from it here.
        mContentValues.put(CardsColumns.NUMBER, value);
        return this;
    }

    public CardsContentValues putNumberNull() {
        mContentValues.putNull(CardsColumns.NUMBER);
        return this;
    }

    /**
     * First 6 digits of card
     */
    public CardsContentValues putNumberfirst6(String value) {
        mContentValues.put(CardsColumns.NUMBERFIRST6, value);
        return this;
    }

    public CardsContentValues putNumberfirst6Null() {
        mContentValues.putNull(CardsColumns.NUMBERFIRST6);
        return this;
    }

    /**
     * Last 4 digits of card
     */
    public CardsContentValues putNumberlast4(String value) {
        mContentValues.put(CardsColumns.NUMBERLAST4, value);
        return this;
    }

    public CardsContentValues putNumberlast4Null() {
        mContentValues.putNull(CardsColumns.NUMBERLAST4);
        return this;
    }

    /**
     * Masked Card Number
     */
    public CardsContentValues putNumbermasked(String value) {
        // Each of these String setters, like putNumbermasked, stores the text as given; no
        // formatting or trimming happens in this class.
        mContentValues.put(CardsColumns.NUMBERMASKED, value);
        return this;
    }

    public CardsContentValues putNumbermaskedNull() {
        mContentValues.putNull(CardsColumns.NUMBERMASKED);
        return this;
    }

    /**
     * Card sequence number
     */
    public CardsContentValues putSequencenumber(String value) {
        mContentValues.put(CardsColumns.SEQUENCENUMBER, value);
        return this;
    }

    public CardsContentValues putSequencenumberNull() {
        mContentValues.putNull(CardsColumns.SEQUENCENUMBER);
        return this;
    }

    /**
     * Card service code
     */
    public CardsContentValues putServicecode(String value) {
        mContentValues.put(CardsColumns.SERVICECODE, value);
        return this;
    }

    public CardsContentValues putServicecodeNull() {
        mContentValues.putNull(CardsColumns.SERVICECODE);
        return this;
    }

    /**
     * Card status
     */
    public CardsContentValues putStatus(String value) {
        mContentValues.put(CardsColumns.STATUS, value);
        return this;
    }

    public CardsContentValues putStatusNull() {
        mContentValues.putNull(CardsColumns.STATUS);
        return this;
    }

    /**
     * Card type
     */
    public CardsContentValues putType(String value) {
        mContentValues.put(CardsColumns.TYPE, value);
        return this;
    }

    public CardsContentValues putTypeNull() {
        mContentValues.putNull(CardsColumns.TYPE);
        return this;
    }

    /**
     * A null where passes null for both the selection and its arguments, so the provider receives
     * no filter. Otherwise sel() and args() come from the same CardsSelection, keeping the filter
     * and its values paired. Returns the row count from ContentResolver.update.
     */
    public int update(ContentResolver contentResolver, CardsSelection where) {
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }
}
