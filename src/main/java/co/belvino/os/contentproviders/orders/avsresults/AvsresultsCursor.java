/*
 * Wraps a query cursor over the avsresults table. Each getter reads one text column of the current
 * row, looking up its index by name through the inherited getCachedColumnIndexOrThrow.
 */
package co.belvino.os.contentproviders.orders.avsresults;

import android.database.Cursor;

import co.belvino.os.contentproviders.orders.base.AbstractCursor;

/**
 * Cursor wrapper for the {@code avsresults} table.
 */
public class AvsresultsCursor extends AbstractCursor {
    public AvsresultsCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Transaction id.
     */
    public String getTransactionid() {
        // Reads the column that AvsresultsContentValues.putTransactionid refuses to set to null.
        String res = getString(getCachedColumnIndexOrThrow(AvsresultsColumns.TRANSACTIONID));
        return res;
    }

    /**
     * Each result getter below matches a Null setter in AvsresultsContentValues, so these columns
     * may hold SQL NULL.
     */
    public String getActualresult() {
        return (getString(getCachedColumnIndexOrThrow(AvsresultsColumns.ACTUALRESULT)));
    }

    public String getAddressresult() {
        return (getString(getCachedColumnIndexOrThrow(AvsresultsColumns.ADDRESSRESULT)));
    }

    public String getCardholdernameresult() {
        return (getString(getCachedColumnIndexOrThrow(AvsresultsColumns.CARDHOLDERNAMERESULT)));
    }

    public String getCityresult() {
        return (getString(getCachedColumnIndexOrThrow(AvsresultsColumns.CITYRESULT)));
    }

    public String getCountryresult() {
        return (getString(getCachedColumnIndexOrThrow(AvsresultsColumns.COUNTRYRESULT)));
    }

    public String getPhoneresult() {
        return (getString(getCachedColumnIndexOrThrow(AvsresultsColumns.PHONERESULT)));
    }

    public String getPostalcoderesult() {
        return (getString(getCachedColumnIndexOrThrow(AvsresultsColumns.POSTALCODERESULT)));
    }

    public String getStateresult() {
        return (getString(getCachedColumnIndexOrThrow(AvsresultsColumns.STATERESULT)));
    }
}
