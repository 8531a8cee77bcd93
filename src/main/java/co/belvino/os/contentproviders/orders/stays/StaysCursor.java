/*
 * Wraps a platform Cursor over stays rows and reads the current row's columns by their
 * StaysColumns names. Date, Boolean and Long values come back through AbstractCursor helpers, and
 * text columns through getString.
 */
package co.belvino.os.contentproviders.orders.stays;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

import java.util.Date;

/**
 * ********* do not modify this *********
 * <p/>
 * Cursor wrapper for table <code>stays</code>.
 */
public class StaysCursor extends AbstractCursor {

    public StaysCursor(Cursor cursor) {
        super(cursor);
    }

    public Date getCreatedat() {
        // Read through getDate, the counterpart of the milliseconds that StaysContentValues stores
        // for this column.
        return getDate(StaysColumns.CREATEDAT);
    }

    public String getOrderid() {
        // Looks the column up by its bare name "orderid", so the query's projection must yield a
        // result column with exactly that name.
        String res = getString(getCachedColumnIndexOrThrow(StaysColumns.ORDERID));
        return res;
    }

    public Date getUpdatedat() {
        return getDate(StaysColumns.UPDATEDAT);
    }

    /**
     * Get the {@code taxexempted} value.
     * Can be {@code null}.
     */
    public Boolean getTaxexempted() {
        return getBoolean(StaysColumns.TAXEXEMPTED);
    }

    /**
     * Customer userId this stay corresponds to
     */
    public Long getCustomeruserid() {
        return getLongOrNull(StaysColumns.CUSTOMERUSERID);
    }

    /**
     * isOffline
     */
    public Boolean getIsoffline() {
        return getBoolean(StaysColumns.ISOFFLINE);
    }

    public String getNotes() {
        String res = getString(getCachedColumnIndexOrThrow(StaysColumns.NOTES));
        return res;
    }

    public String getOrdernumber() {
        String res = getString(getCachedColumnIndexOrThrow(StaysColumns.ORDERNUMBER));
        return res;
    }

    public String getParentid() {
        String res = getString(getCachedColumnIndexOrThrow(StaysColumns.PARENTID));
        return res;
    }

    public String getStaytype() {
        String res = getString(getCachedColumnIndexOrThrow(StaysColumns.STAYTYPE));
        return res;
    }
}
