/*
 * Builds a filter on the cards table, with one family of methods per column, and runs it through a
 * ContentResolver. Each method hands the column name and its values to a helper inherited from
 * AbstractSelection, which keeps the conditions, and returns this so calls chain. The query
 * methods read sel() and args() at call time, send them to the cards content URI and wrap the
 * cursor in a CardsCursor. Conditions added afterwards do not affect a cursor already returned.
 * The same selection can also be passed to CardsContentValues.update.
 */
package co.belvino.os.contentproviders.orders.cards;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractSelection;

/**
 * Card Details
 */
public class CardsSelection extends AbstractSelection<CardsSelection> {
	/**
	 * Returns the cards URI, matching the one CardsContentValues.update writes to.
	 */
	@Override
    public Uri uri() {
        return CardsColumns.CONTENT_URI;
    }

    /**
     * Passes sel() and args() from this object in the same call so they describe one filter.
     * sortOrder may be null, which leaves the order to the provider; CardsColumns.DEFAULT_ORDER
     * can be passed instead.
     */
    public CardsCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // ContentResolver.query can return null, for example when the provider cannot be reached.
        // Callers then get null rather than an empty CardsCursor and must check for it.
        if (cursor == null) return null;
        // The wrapper reads columns by name, so the projection must include every column whose
        // getter is called.
        return new CardsCursor(cursor);
    }

    public CardsCursor query(ContentResolver contentResolver, String[] projection) {
        return query(contentResolver, projection, null);
    }


    /**
     * Passing null for the projection asks the provider for all columns, which
     * CardsColumns.hasColumns also accepts as a match.
     */
    public CardsCursor query(ContentResolver contentResolver) {
        return query(contentResolver, null, null);
    }

    /**
     * Each value passed is forwarded as one array to addEquals, which builds the condition on
     * transactionid.
     */
    public CardsSelection transactionid(String... values) {
        addEquals(CardsColumns.TRANSACTIONID, values);
        return this;
    }

    /**
     * The Not and Like variants follow the same pattern with addNotEquals and addLike. Every
     * String column below has the same three methods.
     */
    public CardsSelection transactionidNot(String... values) {
        addNotEquals(CardsColumns.TRANSACTIONID, values);
        return this;
    }

    public CardsSelection transactionidLike(String... values) {
        addLike(CardsColumns.TRANSACTIONID, values);
        return this;
    }

    /**
     * First Name
     */
    public CardsSelection cardholderfirstname(String... value) {
        addEquals(CardsColumns.CARDHOLDERFIRSTNAME, value);
        return this;
    }

    public CardsSelection cardholderfirstnameNot(String... value) {
        addNotEquals(CardsColumns.CARDHOLDERFIRSTNAME, value);
        return this;
    }

    public CardsSelection cardholderfirstnameLike(String... value) {
        addLike(CardsColumns.CARDHOLDERFIRSTNAME, value);
        return this;
    }

    /**
     * Full Name
     */
    public CardsSelection cardholderfullname(String... value) {
        addEquals(CardsColumns.CARDHOLDERFULLNAME, value);
        return this;
    }

    public CardsSelection cardholderfullnameNot(String... value) {
        addNotEquals(CardsColumns.CARDHOLDERFULLNAME, value);
        return this;
    }

    public CardsSelection cardholderfullnameLike(String... value) {
        addLike(CardsColumns.CARDHOLDERFULLNAME, value);
        return this;
    }

    /**
     * Last Name
     */
    public CardsSelection cardholderlastname(String... value) {
        addEquals(CardsColumns.CARDHOLDERLASTNAME, value);
        return this;
    }

    public CardsSelection cardholderlastnameNot(String... value) {
        addNotEquals(CardsColumns.CARDHOLDERLASTNAME, value);
        return this;
    }

    public CardsSelection cardholderlastnameLike(String... value) {
        addLike(CardsColumns.CARDHOLDERLASTNAME, value);
        return this;
    }

    /**
     * Card Id
     */
    public CardsSelection cardid(Long... value) {
        // Takes boxed Long values, so null elements may be passed through to addEquals, unlike the
        // range methods that follow.
        addEquals(CardsColumns.CARDID, value);
        return this;
    }

    public CardsSelection cardidNot(Long... value) {
        addNotEquals(CardsColumns.CARDID, value);
        return this;
    }

    /**
     * Range filters take one primitive value. For example, cardidGt(100) adds a greater-than
     * condition on cardid with the value 100.
     */
    public CardsSelection cardidGt(long value) {
        addGreaterThan(CardsColumns.CARDID, value);
        return this;
    }

    /**
     * Gt, GtEq, Lt and LtEq map one to one onto the base class's four comparison helpers.
     */
    public CardsSelection cardidGtEq(long value) {
        addGreaterThanOrEquals(CardsColumns.CARDID, value);
        return this;
    }

    public CardsSelection cardidLt(long value) {
        addLessThan(CardsColumns.CARDID, value);
        return this;
    }

    public CardsSelection cardidLtEq(long value) {
        addLessThanOrEquals(CardsColumns.CARDID, value);
        return this;
    }

    /**
     * Expiration month
     */
    public CardsSelection expirationmonth(Integer... value) {
        // Month and year mirror the card id methods, with Integer and int in place of Long and
        // long.
        addEquals(CardsColumns.EXPIRATIONMONTH, value);
        return this;
    }

    public CardsSelection expirationmonthNot(Integer... value) {
        addNotEquals(CardsColumns.EXPIRATIONMONTH, value);
        return this;
    }

    /**
     * expirationmonthGt(6) together with expirationmonthLtEq(9) puts two conditions on the month;
     * how they are joined is left to the base class.
     */
    public CardsSelection expirationmonthGt(int value) {
        addGreaterThan(CardsColumns.EXPIRATIONMONTH, value);
        return this;
    }

    public CardsSelection expirationmonthGtEq(int value) {
        addGreaterThanOrEquals(CardsColumns.EXPIRATIONMONTH, value);
        return this;
    }

    public CardsSelection expirationmonthLt(int value) {
        addLessThan(CardsColumns.EXPIRATIONMONTH, value);
        return this;
    }

    public CardsSelection expirationmonthLtEq(int value) {
        addLessThanOrEquals(CardsColumns.EXPIRATIONMONTH, value);
        return this;
    }

    /**
     * Expiration year
     */
    public CardsSelection expirationyear(Integer... value) {
        addEquals(CardsColumns.EXPIRATIONYEAR, value);
        return this;
    }

    public CardsSelection expirationyearNot(Integer... value) {
        addNotEquals(CardsColumns.EXPIRATIONYEAR, value);
        return this;
    }

    public CardsSelection expirationyearGt(int value) {
        addGreaterThan(CardsColumns.EXPIRATIONYEAR, value);
        return this;
    }

    public CardsSelection expirationyearGtEq(int value) {
        addGreaterThanOrEquals(CardsColumns.EXPIRATIONYEAR, value);
        return this;
    }

    public CardsSelection expirationyearLt(int value) {
        addLessThan(CardsColumns.EXPIRATIONYEAR, value);
        return this;
    }

    public CardsSelection expirationyearLtEq(int value) {
        addLessThanOrEquals(CardsColumns.EXPIRATIONYEAR, value);
        return this;
    }

    /**
     * Full card number
     */
    public CardsSelection number(String... value) {
        // Matches the full card number column, not the masked or partial forms below.
        addEquals(CardsColumns.NUMBER, value);
        return this;
    }

    public CardsSelection numberNot(String... value) {
        addNotEquals(CardsColumns.NUMBER, value);
        return this;
    }

    public CardsSelection numberLike(String... value) {
        addLike(CardsColumns.NUMBER, value);
        return this;
    }

    /**
     * First 6 digits of card
     */
    public CardsSelection numberfirst6(String... value) {
        addEquals(CardsColumns.NUMBERFIRST6, value);
        return this;
    }

    public CardsSelection numberfirst6Not(String... value) {
        addNotEquals(CardsColumns.NUMBERFIRST6, value);
        return this;
    }

    /**
     * The first-six, last-four and masked columns each get their own equals, not-equals and like
     * filters. None of them is derived from the full number here.
     */
    public CardsSelection numberfirst6Like(String... value) {
        addLike(CardsColumns.NUMBERFIRST6, value);
        return this;
    }

    /**
     * Last 4 digits of card
     */
    public CardsSelection numberlast4(String... value) {
        addEquals(CardsColumns.NUMBERLAST4, value);
        return this;
    }

    public CardsSelection numberlast4Not(String... value) {
        addNotEquals(CardsColumns.NUMBERLAST4, value);
        return this;
    }

    public CardsSelection numberlast4Like(String... value) {
        addLike(CardsColumns.NUMBERLAST4, value);
        return this;
    }

    /**
     * Masked Card Number
     */
    public CardsSelection numbermasked(String... value) {
        addEquals(CardsColumns.NUMBERMASKED, value);
        return this;
    }

    public CardsSelection numbermaskedNot(String... value) {
        addNotEquals(CardsColumns.NUMBERMASKED, value);
        return this;
    }

    public CardsSelection numbermaskedLike(String... value) {
        addLike(CardsColumns.NUMBERMASKED, value);
        return this;
    }

    /**
     * Card sequence number
     */
    public CardsSelection sequencenumber(String... value) {
        addEquals(CardsColumns.SEQUENCENUMBER, value);
        return this;
    }

    public CardsSelection sequencenumberNot(String... value) {
        addNotEquals(CardsColumns.SEQUENCENUMBER, value);
        return this;
    }

    public CardsSelection sequencenumberLike(String... value) {
        addLike(CardsColumns.SEQUENCENUMBER, value);
        return this;
    }

    /**
     * Card service code
     */
    public CardsSelection servicecode(String... value) {
        addEquals(CardsColumns.SERVICECODE, value);
        return this;
    }

    public CardsSelection servicecodeNot(String... value) {
        addNotEquals(CardsColumns.SERVICECODE, value);
        return this;
    }

    public CardsSelection servicecodeLike(String... value) {
        addLike(CardsColumns.SERVICECODE, value);
        return this;
    }

    /**
     * Card status
     */
    public CardsSelection status(String... value) {
        // Status and type are String columns, so they get the equals, not-equals and like methods
        // rather than range filters.
        addEquals(CardsColumns.STATUS, value);
        return this;
    }

    public CardsSelection statusNot(String... value) {
        addNotEquals(CardsColumns.STATUS, value);
        return this;
    }

    public CardsSelection statusLike(String... value) {
        addLike(CardsColumns.STATUS, value);
        return this;
    }

    /**
     * Card type
     */
    public CardsSelection type(String... value) {
        addEquals(CardsColumns.TYPE, value);
        return this;
    }

    public CardsSelection typeNot(String... value) {
        addNotEquals(CardsColumns.TYPE, value);
        return this;
    }

    public CardsSelection typeLike(String... value) {
        addLike(CardsColumns.TYPE, value);
        return this;
    }

    /**
     * Filters on the _id column. The primitive long array is converted with toObjectArray before
     * being handed to addEquals, which the other filters call with boxed arrays.
     */
    public CardsSelection id(long... value) {
        addEquals(CardsColumns._ID, toObjectArray(value));
        return this;
    }
}
