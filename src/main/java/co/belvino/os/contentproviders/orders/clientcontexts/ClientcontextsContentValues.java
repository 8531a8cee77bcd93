/*
 * Collects column values for the clientcontexts table through chained put methods that each return
 * this. update sends them to the shared content URI, filtered by a ClientcontextsSelection. The
 * value map mContentValues and values() come from AbstractContentValues. Every nullable column has
 * a put method and a matching putNull method, while linkedid instead rejects null.
 */
package co.belvino.os.contentproviders.orders.clientcontexts;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

import java.util.Date;

/**
 * Content values wrapper for the {@code clientcontexts} table.
 */
public class ClientcontextsContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return ClientcontextsColumns.CONTENT_URI;
    }

    /**
     * Updates the rows matched by the given selection with these values.
     */
    public int update(ContentResolver contentResolver, ClientcontextsSelection where) {
        // A null selection sends null for both the WHERE clause and its arguments, so no filter
        // reaches the provider. Otherwise sel() and args() supply them. The return value is the
        // updated-row count that the resolver reports.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(),
                where == null ? null : where.args());
    }

    public ClientcontextsContentValues putLinkedid(String value) {
        // This is the only setter here that throws on null. linkedid also has no putNull variant,
        // so this column cannot be cleared through this class.
        if (value == null) throw new IllegalArgumentException("value for linkedid must not be null");
        mContentValues.put(ClientcontextsColumns.LINKEDID, value);
        return this;
    }


    public ClientcontextsContentValues putTransmissionatlocal(Date value) {
        // Dates are stored as epoch milliseconds, so new Date(1000) is stored as 1000L, the same
        // form the Long overload writes. A null Date stores a null.
        mContentValues.put(ClientcontextsColumns.TRANSMISSIONATLOCAL, value == null ? null : value.getTime());
        return this;
    }

    /**
     * Writes the millisecond value as given, so passing null has the same effect as
     * putTransmissionatlocalNull.
     */
    public ClientcontextsContentValues putTransmissionatlocal(Long value) {
        mContentValues.put(ClientcontextsColumns.TRANSMISSIONATLOCAL, value);
        return this;
    }


    public ClientcontextsContentValues putBusinessid(String value) {
        // Passing null stores a null, which is the same as calling putBusinessidNull. The same
        // holds for the other String and Long setters below.
        mContentValues.put(ClientcontextsColumns.BUSINESSID, value);
        return this;
    }

    public ClientcontextsContentValues putBusinessidNull() {
        mContentValues.putNull(ClientcontextsColumns.BUSINESSID);
        return this;
    }


    /**
     * Takes a boxed Long so that null can be passed, and primitive long arguments autobox.
     */
    public ClientcontextsContentValues putEmployeeuserid(Long value) {
        mContentValues.put(ClientcontextsColumns.EMPLOYEEUSERID, value);
        return this;
    }

    public ClientcontextsContentValues putEmployeeuseridNull() {
        mContentValues.putNull(ClientcontextsColumns.EMPLOYEEUSERID);
        return this;
    }


    public ClientcontextsContentValues putMcc(String value) {
        mContentValues.put(ClientcontextsColumns.MCC, value);
        return this;
    }

    public ClientcontextsContentValues putMccNull() {
        mContentValues.putNull(ClientcontextsColumns.MCC);
        return this;
    }


    public ClientcontextsContentValues putMid(String value) {
        mContentValues.put(ClientcontextsColumns.MID, value);
        return this;
    }

    public ClientcontextsContentValues putMidNull() {
        mContentValues.putNull(ClientcontextsColumns.MID);
        return this;
    }


    public ClientcontextsContentValues putSource(String value) {
        mContentValues.put(ClientcontextsColumns.SOURCE, value);
        return this;
    }

    public ClientcontextsContentValues putSourceNull() {
        mContentValues.putNull(ClientcontextsColumns.SOURCE);
        return this;
    }


    public ClientcontextsContentValues putStoredeviceid(String value) {
        mContentValues.put(ClientcontextsColumns.STOREDEVICEID, value);
        return this;
    }

    public ClientcontextsContentValues putStoredeviceidNull() {
        mContentValues.putNull(ClientcontextsColumns.STOREDEVICEID);
        return this;
    }


    public ClientcontextsContentValues putStoreid(String value) {
        mContentValues.put(ClientcontextsColumns.STOREID, value);
        return this;
    }

    public ClientcontextsContentValues putStoreidNull() {
        mContentValues.putNull(ClientcontextsColumns.STOREID);
        return this;
    }


    public ClientcontextsContentValues putTid(String value) {
        mContentValues.put(ClientcontextsColumns.TID, value);
        return this;
    }

    public ClientcontextsContentValues putTidNull() {
        mContentValues.putNull(ClientcontextsColumns.TID);
        return this;
    }

    public ClientcontextsContentValues putTransmissionatlocalNull() {
        mContentValues.putNull(ClientcontextsColumns.TRANSMISSIONATLOCAL);
        return this;
    }
}
