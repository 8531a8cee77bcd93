/*
 * Collects column values for the transactionreferences table through chained put calls, each
 * returning this, and writes them with a ContentResolver update aimed at CONTENT_URI, optionally
 * narrowed by a selection.
 */
package co.belvino.os.contentproviders.orders.transactionreferences;

import static co.belvino.os.contentproviders.orders.transactionreferences.TransactionreferencesColumns.*;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

public class TransactionreferencesContentValues extends AbstractContentValues {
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
    public int update(ContentResolver contentResolver, TransactionreferencesSelection where) {
        // A null where passes null for both the selection and its arguments, so nothing narrows
        // the update here; the result is the row count the resolver reports.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }

    /**
     * ID of the transaction
     */
    public TransactionreferencesContentValues putTransactionid(String value) {
        // transactionid and referenceid reject null with IllegalArgumentException and have no null
        // setters, while customtype and type accept null and also have explicit Null setters.
        if (value == null) throw new IllegalArgumentException("value for transactionid must not be null");
        mContentValues.put(TRANSACTIONID, value);
        return this;
    }


    public TransactionreferencesContentValues putReferenceid(String value) {
        if (value == null) throw new IllegalArgumentException("value for referenceid must not be null");
        mContentValues.put(REFERENCEID, value);
        return this;
    }


    public TransactionreferencesContentValues putCustomtype(String value) {
        // Writing the same column again replaces the earlier value, so a later putCustomtypeNull
        // undoes this call.
        mContentValues.put(CUSTOMTYPE, value);
        return this;
    }

    public TransactionreferencesContentValues putCustomtypeNull() {
        mContentValues.putNull(CUSTOMTYPE);
        return this;
    }

    public TransactionreferencesContentValues putType(String value) {
        mContentValues.put(TYPE, value);
        return this;
    }

    public TransactionreferencesContentValues putTypeNull() {
        mContentValues.putNull(TYPE);
        return this;
    }

}
