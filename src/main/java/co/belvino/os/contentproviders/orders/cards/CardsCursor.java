package co.belvino.os.contentproviders.orders.cards;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

/**
 * Card Details
 */
public class CardsCursor extends AbstractCursor {
    /**
     * Adds typed getters. Each one reads the current row, so move the cursor to a row first.
     */
    public CardsCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * First Name
     * Can be {@code null}.
     */
    public String getCardholderfirstname() {
        // String getters return whatever getString gives for the column, which is null for a NULL
        // value.
        return getString(getCachedColumnIndexOrThrow(CardsColumns.CARDHOLDERFIRSTNAME));
    }

    /**
     * Full Name
     * Can be {@code null}.
     */
    public String getCardholderfullname() {
        return getString(getCachedColumnIndexOrThrow(CardsColumns.CARDHOLDERFULLNAME));
    }

    /**
     * Last Name
     * Can be {@code null}.
     */
    public String getCardholderlastname() {
        return getString(getCachedColumnIndexOrThrow(CardsColumns.CARDHOLDERLASTNAME));
    }

    /**
     * Card Id
     * Can be {@code null}.
     */
    public Long getCardid() {
    	// Uses the OrNull helper so a NULL card id comes back as null. A plain getLong would give
    	// 0.
    	return getLongOrNull(CardsColumns.CARDID);
    }

    /**
     * Expiration month
     * Can be {@code null}.
     */
    public Integer getExpirationmonth() {
    	// Null-preserving as well, so a missing month is not confused with 0.
    	return getIntegerOrNull(CardsColumns.EXPIRATIONMONTH);
    }

    /**
     * Expiration year
     * Can be {@code null}.
     */
    public Integer getExpirationyear() {
    	return getIntegerOrNull(CardsColumns.EXPIRATIONYEAR);
    }

    /**
     * Full card number
     * Can be {@code null}.
     */
    public String getNumber() {
        return getString(getCachedColumnIndexOrThrow(CardsColumns.NUMBER));
    }

    /**
     * First 6 digits of card
     * Can be {@code null}.
     */
    public String getNumberfirst6() {
        return getString(getCachedColumnIndexOrThrow(CardsColumns.NUMBERFIRST6));
    }

    /**
     * Last 4 digits of card
     * Can be {@code null}.
     */
    public String getNumberlast4() {
        return getString(getCachedColumnIndexOrThrow(CardsColumns.NUMBERLAST4));
    }

    /**
     * Masked Card Number
     * Can be {@code null}.
     */
    public String getNumbermasked() {
        return getString(getCachedColumnIndexOrThrow(CardsColumns.NUMBERMASKED));
    }

    /**
     * Card sequence number
     * Can be {@code null}.
     */
    public String getSequencenumber() {
        return getString(getCachedColumnIndexOrThrow(CardsColumns.SEQUENCENUMBER));
    }

    /**
     * Card service code
     * Can be {@code null}.
     */
    public String getServicecode() {
        return getString(getCachedColumnIndexOrThrow(CardsColumns.SERVICECODE));
    }

    /**
     * Card status
     * Can be {@code null}.
     */
    public String getStatus() {
        return getString(getCachedColumnIndexOrThrow(CardsColumns.STATUS));
    }

    /**
     * Transaction Id
     */
    public String getTransactionid() {
        // There is no "Can be null" note here, matching the setter that rejects null for this
        // column.
        return getString(getCachedColumnIndexOrThrow(CardsColumns.TRANSACTIONID));
    }

    /**
     * Card type
     * Can be {@code null}.
     */
    public String getType() {
        return getString(getCachedColumnIndexOrThrow(CardsColumns.TYPE));
    }
}
