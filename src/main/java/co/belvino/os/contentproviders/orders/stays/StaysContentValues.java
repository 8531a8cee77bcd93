/*
 * Collects column values for one stays row in the inherited mContentValues and sends them to the
 * provider through ContentResolver.update on CONTENT_URI. Callers chain the put methods, each of
 * which returns this, then call update with an optional StaysSelection. Putting the same column
 * twice keeps only the last value. Dates are stored as epoch milliseconds, so the Date and Long
 * overloads of a timestamp write the same stored form. Each putXNull method writes an explicit
 * NULL rather than leaving the column out.
 */
package co.belvino.os.contentproviders.orders.stays;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

import java.util.Date;

/**
 * ********* do not modify this *********
 * <p/>
 * ContentValues for stays
 */
public class StaysContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return StaysColumns.CONTENT_URI;
    }


    public StaysContentValues putCreatedat(Date value) {
        // A null Date is stored as NULL instead of throwing; otherwise getTime() gives
        // milliseconds since the epoch, e.g. new Date(1000) is stored as 1000.
        mContentValues.put(StaysColumns.CREATEDAT, value == null ? null : value.getTime());
        return this;
    }
    /**
     * cannotbenull : value must not be null
     */
    public StaysContentValues putOrderid(String value) {
        // The check runs before the put, so a rejected null leaves any orderid set earlier in
        // place.
        if (value == null) {
            throw new IllegalArgumentException("value for orderid must not be null");
        }
        mContentValues.put(StaysColumns.ORDERID, value);
        return this;
    }

    public StaysContentValues putUpdatedat(Date value) {
        mContentValues.put(StaysColumns.UPDATEDAT, value == null ? null : value.getTime());
        return this;
    }

    /**
     * Updates row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be null).
     */

    public int update(ContentResolver contentResolver, StaysSelection where) {
        // With a null where, both the selection and its arguments are null, which under the
        // ContentResolver contract means no filter is applied. The result is the provider's count
        // of updated rows.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    /**
     * Takes raw milliseconds, matching what putCreatedat(Date) stores for the same column.
     */
    public StaysContentValues putCreatedat(Long value) {
        mContentValues.put(StaysColumns.CREATEDAT, value);
        return this;
    }


    public StaysContentValues putUpdatedat(Long value) {
        mContentValues.put(StaysColumns.UPDATEDAT, value);
        return this;
    }

    /**
     * Unlike never putting the column, an explicit NULL overwrites the stored value when update
     * runs.
     */
    public StaysContentValues putCreatedatNull() {
        mContentValues.putNull(StaysColumns.CREATEDAT);
        return this;
    }

    public StaysContentValues putTaxexempted(Boolean value) {
        mContentValues.put(StaysColumns.TAXEXEMPTED, value);
        return this;
    }

    public StaysContentValues putTaxexemptedNull() {
        mContentValues.putNull(StaysColumns.TAXEXEMPTED);
        return this;
    }

    public StaysContentValues putUpdatedatNull() {
        mContentValues.putNull(StaysColumns.UPDATEDAT);
        return this;
    }

    /**
     * Customer userId this stay corresponds to.
     */
    public StaysContentValues putCustomeruserid(Long value) {
        mContentValues.put(StaysColumns.CUSTOMERUSERID, value);
        return this;
    }

    public StaysContentValues putCustomeruseridNull() {
        mContentValues.putNull(StaysColumns.CUSTOMERUSERID);
        return this;
    }

    /**
     * isOffline
     */
    public StaysContentValues putIsoffline(Boolean value) {
        mContentValues.put(StaysColumns.ISOFFLINE, value);
        return this;
    }

    public StaysContentValues putIsofflineNull() {
        mContentValues.putNull(StaysColumns.ISOFFLINE);
        return this;
    }

    public StaysContentValues putNotes(String value) {
        mContentValues.put(StaysColumns.NOTES, value);
        return this;
    }

    public StaysContentValues putNotesNull() {
        mContentValues.putNull(StaysColumns.NOTES);
        return this;
    }

    public StaysContentValues putOrdernumber(String value) {
        mContentValues.put(StaysColumns.ORDERNUMBER, value);
        return this;
    }

    public StaysContentValues putOrdernumberNull() {
        mContentValues.putNull(StaysColumns.ORDERNUMBER);
        return this;
    }

    /**
     * Stored as a String, the same type that getParentid reads back and that parentid filters in
     * StaysSelection take.
     */
    public StaysContentValues putParentid(String value) {
        mContentValues.put(StaysColumns.PARENTID, value);
        return this;
    }

    public StaysContentValues putParentidNull() {
        mContentValues.putNull(StaysColumns.PARENTID);
        return this;
    }

    public StaysContentValues putStaytype(String value) {
        mContentValues.put(StaysColumns.STAYTYPE, value);
        return this;
    }

    public StaysContentValues putStaytypeNull() {
        mContentValues.putNull(StaysColumns.STAYTYPE);
        return this;
    }
}
