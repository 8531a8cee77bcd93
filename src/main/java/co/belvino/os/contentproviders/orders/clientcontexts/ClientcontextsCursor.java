/*
 * Wraps a Cursor over clientcontexts rows and exposes one typed getter per column, reading the row
 * the cursor is on. Text columns are read with getString after the base class AbstractCursor maps
 * the column name to an index. The timestamp and the employee id go through base-class helpers
 * that yield a Date and a Long.
 */
package co.belvino.os.contentproviders.orders.clientcontexts;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

import java.util.Date;

/**
 * Cursor wrapper for the {@code clientcontexts} table.
 */
public class ClientcontextsCursor extends AbstractCursor {
    public ClientcontextsCursor(Cursor cursor) {
        super(cursor);
    }


    public String getLinkedid() {
        // Each getter looks its column up by name, so the cursor must come from a query whose
        // projection includes that column, for example a null projection.
        String res = getString(getCachedColumnIndexOrThrow(ClientcontextsColumns.LINKEDID));
        return res;
    }

    /**
     * Read as a Date from the column that putTransmissionatlocal fills with epoch milliseconds.
     */
    public Date getTransmissionatlocal() {
        return getDate(ClientcontextsColumns.TRANSMISSIONATLOCAL);
    }

    public String getBusinessid() {
        String res = getString(getCachedColumnIndexOrThrow(ClientcontextsColumns.BUSINESSID));
        return res;
    }

    public String getStoreid() {
        String res = getString(getCachedColumnIndexOrThrow(ClientcontextsColumns.STOREID));
        return res;
    }

    public Long getEmployeeuserid() {
        // Returned as a boxed Long, the type that can carry the null that putEmployeeuseridNull
        // stores, which a primitive long could not.
        Long res = getLongOrNull(ClientcontextsColumns.EMPLOYEEUSERID);
        return res;
    }

    public String getStoredeviceid() {
        String res = getString(getCachedColumnIndexOrThrow(ClientcontextsColumns.STOREDEVICEID));
        return res;
    }

    public String getMid() {
        String res = getString(getCachedColumnIndexOrThrow(ClientcontextsColumns.MID));
        return res;
    }

    public String getTid() {
        String res = getString(getCachedColumnIndexOrThrow(ClientcontextsColumns.TID));
        return res;
    }

    public String getMcc() {
        String res = getString(getCachedColumnIndexOrThrow(ClientcontextsColumns.MCC));
        return res;
    }

    public String getSource() {
        String res = getString(getCachedColumnIndexOrThrow(ClientcontextsColumns.SOURCE));
        return res;
    }
}
