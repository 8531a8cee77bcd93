/*
 * Collects column values for an ebt row into the inherited mContentValues and hands them to a
 * ContentResolver. Each put method writes one column and returns this, so calls can be chained,
 * and a later put on the same column replaces the earlier one. update then sends the collected
 * values to EbtColumns.CONTENT_URI, filtered by an optional EbtSelection.
 */
package co.belvino.os.contentproviders.orders.ebt;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

import java.util.Date;

/**
 * Ebt represents an Electronic Benefit Transfer (EBT) payment.
 */
public class EbtContentValues extends AbstractContentValues {
    /**
     * Record creation date for original transaction
     */
    public EbtContentValues putOrigcreatedat(Date value) {
        // Stores the date as epoch milliseconds through getTime, so a Date one and a half seconds
        // after the epoch is stored as 1500. A null Date stores null, the same as
        // putOrigcreatedatNull.
        mContentValues.put(EbtColumns.ORIGCREATEDAT, value == null ? null : value.getTime());
        return this;
    }


    /**
     * transactionid is the only column whose setter rejects null, throwing
     * IllegalArgumentException, and it has no Null variant, so these setters never write null into
     * it.
     */
    public EbtContentValues putTransactionid(String value) {
        if (value == null) throw new IllegalArgumentException("value for transactionid must not be null");
        mContentValues.put(EbtColumns.TRANSACTIONID, value);
        return this;
    }

    /**
     * Original Record creation date
     */
    public EbtContentValues putOrigcreatedat(Long value) {
        // Stores the long as given, so the caller must pass epoch milliseconds to match what the
        // Date overload stores; null is stored as is.
        mContentValues.put(EbtColumns.ORIGCREATEDAT, value);
        return this;
    }

    /**
     * Account type.
     */
    public EbtContentValues putAccounttype(String value) {
        mContentValues.put(EbtColumns.ACCOUNTTYPE, value);
        return this;
    }

    /**
     * The Null setters write an explicit null for the column, while a column never put is left out
     * of the values altogether.
     */
    public EbtContentValues putAccounttypeNull() {
        mContentValues.putNull(EbtColumns.ACCOUNTTYPE);
        return this;
    }

    /**
     * Electronic voucher approval code.
     */
    public EbtContentValues putElectronicvoucherapprovalcode(String value) {
        mContentValues.put(EbtColumns.ELECTRONICVOUCHERAPPROVALCODE, value);
        return this;
    }

    public EbtContentValues putElectronicvoucherapprovalcodeNull() {
        mContentValues.putNull(EbtColumns.ELECTRONICVOUCHERAPPROVALCODE);
        return this;
    }

    /**
     * Electronic voucher serial number.
     */
    public EbtContentValues putElectronicvoucherserialnumber(String value) {
        mContentValues.put(EbtColumns.ELECTRONICVOUCHERSERIALNUMBER, value);
        return this;
    }

    public EbtContentValues putElectronicvoucherserialnumberNull() {
        mContentValues.putNull(EbtColumns.ELECTRONICVOUCHERSERIALNUMBER);
        return this;
    }

    /**
     * Original approval code.
     */
    public EbtContentValues putOrigapprovalcode(String value) {
        mContentValues.put(EbtColumns.ORIGAPPROVALCODE, value);
        return this;
    }

    public EbtContentValues putOrigapprovalcodeNull() {
        mContentValues.putNull(EbtColumns.ORIGAPPROVALCODE);
        return this;
    }

    public EbtContentValues putOrigcreatedatNull() {
        mContentValues.putNull(EbtColumns.ORIGCREATEDAT);
        return this;
    }

    /**
     * Original network ID.
     */
    public EbtContentValues putOrignetworkid(String value) {
        mContentValues.put(EbtColumns.ORIGNETWORKID, value);
        return this;
    }

    public EbtContentValues putOrignetworkidNull() {
        mContentValues.putNull(EbtColumns.ORIGNETWORKID);
        return this;
    }

    /**
     * Original retrieval reference number.
     */
    public EbtContentValues putOrigretrievalrefnumber(String value) {
        mContentValues.put(EbtColumns.ORIGRETRIEVALREFNUMBER, value);
        return this;
    }

    public EbtContentValues putOrigretrievalrefnumberNull() {
        mContentValues.putNull(EbtColumns.ORIGRETRIEVALREFNUMBER);
        return this;
    }

    /**
     * Original trace number.
     */
    public EbtContentValues putOrigtracenumber(String value) {
        mContentValues.put(EbtColumns.ORIGTRACENUMBER, value);
        return this;
    }

    public EbtContentValues putOrigtracenumberNull() {
        mContentValues.putNull(EbtColumns.ORIGTRACENUMBER);
        return this;
    }

    public EbtContentValues putType(String value) {
        mContentValues.put(EbtColumns.TYPE, value);
        return this;
    }

    public EbtContentValues putTypeNull() {
        mContentValues.putNull(EbtColumns.TYPE);
        return this;
    }

    @Override
    public Uri uri() {
        return EbtColumns.CONTENT_URI;
    }

    /**
     * Returns the row count from ContentResolver.update. A null where passes null for both the
     * selection and its arguments, leaving row filtering to the provider; otherwise both come from
     * where.
     */
    public int update(ContentResolver contentResolver, EbtSelection where) {
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }
}
