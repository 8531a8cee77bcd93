/*
 * Builds the column values for a transactions row through chained put calls, each returning this,
 * and sends them as a ContentResolver update to CONTENT_URI. Every column except transactionid has
 * both a value setter and a setter that stores an explicit null, and the two timestamps also
 * accept a Date, converted to epoch milliseconds. Writing the same column twice keeps the last
 * value, so a value setter followed by the matching Null setter leaves null.
 */
package co.belvino.os.contentproviders.orders.transactions;

import static co.belvino.os.contentproviders.orders.transactions.TransactionsColumns.*;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

import java.util.Date;

public class TransactionsContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return CONTENT_URI;
    }


    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be null).
     */
    public int update(ContentResolver contentResolver, TransactionsSelection where) {
        // A null where passes null for both the selection and its arguments, so nothing narrows
        // the update at this level; the return value is the number of rows the resolver reports as
        // updated.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    /**
     * Can be {@code null}.
     */
    public TransactionsContentValues putCreatedat(Date value) {
        // The Date is stored as its getTime value in milliseconds since the epoch, so new
        // Date(1500) becomes 1500; a null Date stores null, the same as putCreatedatNull. The
        // conditional's type is Long, so the null branch is never unboxed.
        mContentValues.put(CREATEDAT, value == null ? null : value.getTime());
        return this;
    }

    public TransactionsContentValues putCreatedatNull() {
        mContentValues.putNull(CREATEDAT);
        return this;
    }

    /**
     * Because Date and Long overloads both exist, a bare null literal does not compile; cast it or
     * use putCreatedatNull. A Long is stored as given, with no check on its unit.
     */
    public TransactionsContentValues putCreatedat(Long value) {
        mContentValues.put(CREATEDAT, value);
        return this;
    }

    /**
     * Can be {@code null}.
     */
    public TransactionsContentValues putUpdatedat(Date value) {
        // Uses the same conversion as putCreatedat(Date): milliseconds since the epoch, or null
        // for a null Date.
        mContentValues.put(UPDATEDAT, value == null ? null : value.getTime());
        return this;
    }

    public TransactionsContentValues putUpdatedatNull() {
        mContentValues.putNull(UPDATEDAT);
        return this;
    }

    public TransactionsContentValues putUpdatedat(Long value) {
        mContentValues.put(UPDATEDAT, value);
        return this;
    }

    /**
     * A null Long stores null, the same result as putCustomeruseridNull.
     */
    public TransactionsContentValues putCustomeruserid(Long value) {
        mContentValues.put(CUSTOMERUSERID, value);
        return this;
    }

    public TransactionsContentValues putCustomeruseridNull() {
        mContentValues.putNull(CUSTOMERUSERID);
        return this;
    }


    /**
     * parentid accepts null here; only transactionid is rejected when null.
     */
    public TransactionsContentValues putParentid(String value) {
        mContentValues.put(PARENTID, value);
        return this;
    }

    public TransactionsContentValues putParentidNull() {
        mContentValues.putNull(PARENTID);
        return this;
    }

    public TransactionsContentValues putTransactionid(String value) {
        // The check throws before anything is stored, so values put earlier on this object stay as
        // they were.
        if (value == null) throw new IllegalArgumentException("value for transactionid must not be null");
        mContentValues.put(TRANSACTIONID, value);
        return this;
    }

    public TransactionsContentValues putOrderid(String value) {
        mContentValues.put(ORDERID, value);
        return this;
    }

    public TransactionsContentValues putOrderidNull() {
        mContentValues.putNull(ORDERID);
        return this;
    }

    public TransactionsContentValues putTransactionnumber(String value) {
        mContentValues.put(TRANSACTIONNUMBER, value);
        return this;
    }

    public TransactionsContentValues putTransactionnumberNull() {
        mContentValues.putNull(TRANSACTIONNUMBER);
        return this;
    }

    public TransactionsContentValues putReceiptemailaddress(String value) {
        mContentValues.put(RECEIPTEMAILADDRESS, value);
        return this;
    }

    public TransactionsContentValues putReceiptemailaddressNull() {
        mContentValues.putNull(RECEIPTEMAILADDRESS);
        return this;
    }

    /**
     * status is stored as free text, and no set of allowed values is checked here.
     */
    public TransactionsContentValues putStatus(String value) {
        mContentValues.put(STATUS, value);
        return this;
    }

    public TransactionsContentValues putStatusNull() {
        mContentValues.putNull(STATUS);
        return this;
    }

    /**
     * Boolean setters such as this one store the value as given; a null argument stores null,
     * matching the Null setter.
     */
    public TransactionsContentValues putAuthonly(Boolean value) {
        mContentValues.put(AUTH_ONLY, value);
        return this;
    }

    public TransactionsContentValues putAuthonlyNull() {
        mContentValues.putNull(AUTH_ONLY);
        return this;
    }

    public TransactionsContentValues putAction(String value) {
        mContentValues.put(ACTION, value);
        return this;
    }

    public TransactionsContentValues putActionNull() {
        mContentValues.putNull(ACTION);
        return this;
    }

    /**
     * signaturecaptured is a separate column from the signature blob, so setting one does not
     * change the other.
     */
    public TransactionsContentValues putSignaturecaptured(Boolean value) {
        mContentValues.put(SIGNATURECAPTURED, value);
        return this;
    }

    public TransactionsContentValues putSignaturecapturedNull() {
        mContentValues.putNull(SIGNATURECAPTURED);
        return this;
    }

    public TransactionsContentValues putSignatureRequired(Boolean value) {
        mContentValues.put(SIGNATURE_REQUIRED, value);
        return this;
    }

    public TransactionsContentValues putSignatureRequiredNull() {
        mContentValues.putNull(SIGNATURE_REQUIRED);
        return this;
    }

    public TransactionsContentValues putAmountsadjusted(Boolean value) {
        mContentValues.put(AMOUNTSADJUSTED, value);
        return this;
    }

    public TransactionsContentValues putAmountsadjustedNull() {
        mContentValues.putNull(AMOUNTSADJUSTED);
        return this;
    }

    public TransactionsContentValues putVoided(Boolean value) {
        mContentValues.put(VOIDED, value);
        return this;
    }

    public TransactionsContentValues putVoidedNull() {
        mContentValues.putNull(VOIDED);
        return this;
    }

    /**
     * The key written here is actionVoid, the mixed-case value of ACTION_VOIDED.
     */
    public TransactionsContentValues putActionVoided(Boolean value) {
        mContentValues.put(ACTION_VOIDED, value);
        return this;
    }

    public TransactionsContentValues putActionVoidedNull() {
        mContentValues.putNull(ACTION_VOIDED);
        return this;
    }

    public TransactionsContentValues putDebit(Boolean value) {
        mContentValues.put(DEBIT, value);
        return this;
    }

    public TransactionsContentValues putDebitNull() {
        mContentValues.putNull(DEBIT);
        return this;
    }

    public TransactionsContentValues putSettled(Boolean value) {
        mContentValues.put(SETTLED, value);
        return this;
    }

    public TransactionsContentValues putSettledNull() {
        mContentValues.putNull(SETTLED);
        return this;
    }

    public TransactionsContentValues putPartiallyapproved(Boolean value) {
        mContentValues.put(PARTIALLY_APPROVED, value);
        return this;
    }

    public TransactionsContentValues putPartiallyapprovedNull() {
        mContentValues.putNull(PARTIALLY_APPROVED);
        return this;
    }

    public TransactionsContentValues putStaytype(String value) {
        mContentValues.put(STAYTYPE, value);
        return this;
    }

    public TransactionsContentValues putStaytypeNull() {
        mContentValues.putNull(STAYTYPE);
        return this;
    }

    /**
     * Signature image as byte data
     */
    public TransactionsContentValues putSignature(byte[] value) {
        // The byte array is stored as a blob value, and a null array stores null, like
        // putSignatureNull.
        mContentValues.put(SIGNATURE, value);
        return this;
    }

    public TransactionsContentValues putSignatureNull() {
        mContentValues.putNull(SIGNATURE);
        return this;
    }

    public TransactionsContentValues putFundingsourcetype(String value) {
        mContentValues.put(FUNDINGSOURCETYPE, value);
        return this;
    }

    public TransactionsContentValues putFundingsourcetypeNull() {
        mContentValues.putNull(FUNDINGSOURCETYPE);
        return this;
    }

    /**
     * The order of put calls does not affect the stored values, because each one is keyed by
     * column name.
     */
    public TransactionsContentValues putFundingsourceaccounttype(String value) {
        mContentValues.put(FUNDINGSOURCEACCOUNTTYPE, value);
        return this;
    }

    public TransactionsContentValues putFundingsourceaccounttypeNull() {
        mContentValues.putNull(FUNDINGSOURCEACCOUNTTYPE);
        return this;
    }

    public TransactionsContentValues putEntrymode(String value) {
        mContentValues.put(ENTRYMODE, value);
        return this;
    }

    public TransactionsContentValues putEntrymodeNull() {
        mContentValues.putNull(ENTRYMODE);
        return this;
    }

    public TransactionsContentValues putNotes(String value) {
        mContentValues.put(NOTES, value);
        return this;
    }

    public TransactionsContentValues putNotesNull() {
        mContentValues.putNull(NOTES);
        return this;
    }

    public TransactionsContentValues putCustomerpresencestatus(String value) {
        mContentValues.put(CUSTOMERPRESENCESTATUS, value);
        return this;
    }

    public TransactionsContentValues putCustomerpresencestatusNull() {
        mContentValues.putNull(CUSTOMERPRESENCESTATUS);
        return this;
    }

    /**
     * emvdata is stored as a String, unlike signature, which is stored as bytes.
     */
    public TransactionsContentValues putEmvdata(String value) {
        mContentValues.put(EMVDATA, value);
        return this;
    }

    public TransactionsContentValues putEmvdataNull() {
        mContentValues.putNull(EMVDATA);
        return this;
    }

    public TransactionsContentValues putAdjusted(Boolean value) {
        mContentValues.put(ADJUSTED, value);
        return this;
    }

    public TransactionsContentValues putAdjustedNull() {
        mContentValues.putNull(ADJUSTED);
        return this;
    }

    /**
     * A null argument stores null for customerlanguage, the same result as putCustomerLanguageNull
     * below.
     */
    public TransactionsContentValues putCustomerLanguage(String customerLanguage) {
        mContentValues.put(CUSTOMER_LANGUAGE, customerLanguage);
        return this;
    }

    public TransactionsContentValues putCustomerLanguageNull() {
        mContentValues.putNull(CUSTOMER_LANGUAGE);
        return this;
    }
}
