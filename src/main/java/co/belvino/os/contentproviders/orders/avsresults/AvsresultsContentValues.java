/*
 * Gathers values for the avsresults table into the inherited mContentValues with chained setters
 * that each return this. update then sends them to AvsresultsColumns.CONTENT_URI for the rows an
 * AvsresultsSelection picks. Except for transactionid, each column has a plain setter that accepts
 * null and a Null setter that stores SQL NULL explicitly.
 */
package co.belvino.os.contentproviders.orders.avsresults;

import android.content.ContentResolver;
import android.net.Uri;

import co.belvino.os.contentproviders.orders.base.AbstractContentValues;

public class AvsresultsContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return AvsresultsColumns.CONTENT_URI;
    }

    /**
     * Transaction id.
     * Cannot be {@code null}.
     */
    public AvsresultsContentValues putTransactionid(String value) {
        // Throws before storing, so a rejected call leaves the values unchanged; there is no
        // putTransactionidNull.
        if (value == null) {
            throw new IllegalArgumentException("value for transactionid must not be null");
        }
        mContentValues.put(AvsresultsColumns.TRANSACTIONID, value);

        return this;
    }

    /**
     * Passing null here has the same effect as putActualresultNull. A second call for the same
     * column replaces the first value.
     */
    public AvsresultsContentValues putActualresult(String value) {
        mContentValues.put(AvsresultsColumns.ACTUALRESULT, value);
        return this;
    }

    public AvsresultsContentValues putActualresultNull() {
        mContentValues.putNull(AvsresultsColumns.ACTUALRESULT);
        return this;
    }

    public AvsresultsContentValues putAddressresult(String value) {
        mContentValues.put(AvsresultsColumns.ADDRESSRESULT, value);
        return this;
    }

    public AvsresultsContentValues putAddressresultNull() {
        mContentValues.putNull(AvsresultsColumns.ADDRESSRESULT);
        return this;
    }

    public AvsresultsContentValues putCardholdernameresult(String value) {
        mContentValues.put(AvsresultsColumns.CARDHOLDERNAMERESULT, value);
        return this;
    }

    public AvsresultsContentValues putCardholdernameresultNull() {
        mContentValues.putNull(AvsresultsColumns.CARDHOLDERNAMERESULT);
        return this;
    }

    public AvsresultsContentValues putCityresult(String value) {
        mContentValues.put(AvsresultsColumns.CITYRESULT, value);
        return this;
    }

    public AvsresultsContentValues putCityresultNull() {
        mContentValues.putNull(AvsresultsColumns.CITYRESULT);
        return this;
    }

    public AvsresultsContentValues putCountryresult(String value) {
        mContentValues.put(AvsresultsColumns.COUNTRYRESULT, value);
        return this;
    }

    public AvsresultsContentValues putCountryresultNull() {
        mContentValues.putNull(AvsresultsColumns.COUNTRYRESULT);
        return this;
    }

    public AvsresultsContentValues putPhoneresult(String value) {
        mContentValues.put(AvsresultsColumns.PHONERESULT, value);
        return this;
    }

    public AvsresultsContentValues putPhoneresultNull() {
        mContentValues.putNull(AvsresultsColumns.PHONERESULT);
        return this;
    }

    public AvsresultsContentValues putPostalcoderesult(String value) {
        mContentValues.put(AvsresultsColumns.POSTALCODERESULT, value);
        return this;
    }

    public AvsresultsContentValues putPostalcoderesultNull() {
        mContentValues.putNull(AvsresultsColumns.POSTALCODERESULT);
        return this;
    }

    public AvsresultsContentValues putStateresult(String value) {
        mContentValues.put(AvsresultsColumns.STATERESULT, value);
        return this;
    }

    public AvsresultsContentValues putStateresultNull() {
        mContentValues.putNull(AvsresultsColumns.STATERESULT);
        return this;
    }

    /**
     * With a null where, both the selection and its arguments are null, so the provider receives
     * no filter. Otherwise sel() and args() come from the same selection object. Returns the count
     * from ContentResolver.update.
     */
    public int update(ContentResolver contentResolver, AvsresultsSelection where) {
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }
}
