/*
 * Carries address verification results for a card payment: one AVSResultType for each checked item
 * (address, postal code, state, country, phone, cardholder name, city), plus the raw text result.
 * It moves between Android components as a Parcelable. Parcelling turns the whole object into JSON
 * with the Gson instance from Utils, compresses it with Utils.compress, and writes a length
 * followed by the bytes; CREATOR reverses those steps in the same order. Public fields, getters
 * and setters all expose the same state, and the no-argument constructor lets Gson build instances
 * when reading.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

import unnamed.StringBuilderFactory;
import unnamed.UrlBuilder;

public class AVSResult implements Parcelable {

    /**
     * Log tag for the timing and size messages written while parcelling.
     */
    private static final String TAG = "AVSResult";

    /** Zip code verification. **/
    public AVSResultType postalCodeResult;

    /** State in address verification. **/
    public AVSResultType stateResult;

    /** Cardholder’s phone. **/
    public AVSResultType phoneResult;

    /** Cardholder’s name. **/
    public AVSResultType cardHolderNameResult;

    /** Cardholder’s city. **/
    public AVSResultType cityResult;

    /** Address verification. **/
    public AVSResultType addressResult;

    /** Text value representing address verification result **/
    public String actualResult;

    /** Country verification. **/
    public AVSResultType countryResult;

    /**
     * The parameter order (address, postal code, state, country, phone, name, city, text) differs
     * from the field declaration order, so callers must match arguments by position here.
     */
    public AVSResult(AVSResultType addressResult, AVSResultType postalCodeResult, AVSResultType stateResult,
            AVSResultType countryResult, AVSResultType phoneResult, AVSResultType cardHolderNameResult,
            AVSResultType cityResult, String actualResult) {
        super();
        this.addressResult = addressResult;
        this.postalCodeResult = postalCodeResult;
        this.stateResult = stateResult;
        this.countryResult = countryResult;
        this.phoneResult = phoneResult;
        this.cardHolderNameResult = cardHolderNameResult;
        this.cityResult = cityResult;
        this.actualResult = actualResult;
    }

    @Override
    public String toString() {
        // Builds the prefix with every result type through chained appends, then hands it,
        // actualResult and the closing bracket to UrlBuilder.build, and returns that result.
        return UrlBuilder.build(StringBuilderFactory.create("AVSResult [addressResult=").append(addressResult).append(", postalCodeResult=")
                        .append(postalCodeResult)
                        .append(", stateResult=").append(stateResult).append(", countryResult=")
                        .append(countryResult).append(", phoneResult=").append(phoneResult)
                        .append(", cardHolderNameResult=").append(cardHolderNameResult).append(", cityResult=")
                        .append(cityResult).append(", actualResult="),
                actualResult, "]");
    }

    /** {@inheritDoc} **/
    @Override
    public int describeContents() {
        // Zero because the parcel holds only bytes and no file descriptors.
        return 0;
    }

    /**
     * The text value that represents the Address Verification Service result.
     *
     * @return the actual value returned
     */
    public String getActualResult() {
        return actualResult;
    }

    /**
     * @return the addressResult
     */
    public AVSResultType getAddressResult() {
        return addressResult;
    }

    /**
     * @return the cardHolderNameResult
     */
    public AVSResultType getCardHolderNameResult() {
        return cardHolderNameResult;
    }

    /**
     * @return the cityResult
     */
    public AVSResultType getCityResult() {
        return cityResult;
    }

    /**
     * @return the countryResult
     */
    public AVSResultType getCountryResult() {
        return countryResult;
    }

    /**
     * @return the phoneResult
     */
    public AVSResultType getPhoneResult() {
        return phoneResult;
    }

    /**
     * @return the postalCodeResult
     */
    public AVSResultType getPostalCodeResult() {
        return postalCodeResult;
    }

    /**
     * @return the stateResult
     */
    public AVSResultType getStateResult() {
        return stateResult;
    }

    /**
     * @param actualResult
     *            the actualResult to set
     */
    public void setActualResult(String actualResult) {
        this.actualResult = actualResult;
    }

    /**
     * @param addressResult
     *            the addressResult to set
     */
    public void setAddressResult(AVSResultType addressResult) {
        this.addressResult = addressResult;
    }

    /**
     * @param cardHolderNameResult
     *            the cardHolderNameResult to set
     */
    public void setCardHolderNameResult(AVSResultType cardHolderNameResult) {
        this.cardHolderNameResult = cardHolderNameResult;
    }

    /**
     * @param cityResult
     *            the cityResult to set
     */
    public void setCityResult(AVSResultType cityResult) {
        this.cityResult = cityResult;
    }

    /**
     * @param countryResult
     *            the countryResult to set
     */
    public void setCountryResult(AVSResultType countryResult) {
        this.countryResult = countryResult;
    }

    /**
     * @param phoneResult
     *            the phoneResult to set
     */
    public void setPhoneResult(AVSResultType phoneResult) {
        this.phoneResult = phoneResult;
    }

    /**
     * @param postalCodeResult
     *            the postalCodeResult to set
     */
    public void setPostalCodeResult(AVSResultType postalCodeResult) {
        this.postalCodeResult = postalCodeResult;
    }

    /**
     * @param stateResult
     *            the stateResult to set
     */
    public void setStateResult(AVSResultType stateResult) {
        this.stateResult = stateResult;
    }

    @Override
    public void writeToParcel(Parcel parcel, int f) {
        // Start time for the debug log of how long serialising and compressing took.
        long start = System.currentTimeMillis();
        try {
            // Parcel holds the length followed by the compressed JSON form
            String json = Utils.getGsonObject().toJson(this);
            byte[] compressedData = Utils.compress(json);
            // writeByteArray also stores its own length, but readByteArray needs an array of
            // exactly that size, so this explicit count is what lets the reader allocate it first.
            parcel.writeInt(compressedData.length);
            parcel.writeByteArray(compressedData);
            Log.d(TAG,
                    " MEASURE_TIME Total write time "
                            + (System.currentTimeMillis() - start) + " size:" + json.length()
                            + " compressedSize:" + compressedData.length);
        } catch (IOException x) {
            // On IOException the stack trace is printed and the parcel gets no data for this
            // object.
            x.printStackTrace();
        }
    }

    public static final Parcelable.Creator<AVSResult> CREATOR = new Parcelable.Creator<AVSResult>() {
        public AVSResult createFromParcel(Parcel in) {
            long start = System.currentTimeMillis();
            // Reads must mirror writeToParcel: the count first, then the byte array of that size.
            int len = in.readInt();
            byte[] bytes = new byte[len];
            // A size mismatch here throws before the try, so it reaches the caller instead of
            // yielding null.
            in.readByteArray(bytes);
            try {
                String json = Utils.decompress(bytes);
                Log.d(TAG, " MEASURE_TIME Received bytes " + len
                        + " json size:" + json.length());
                AVSResult requestResponse = Utils.getGsonObject().fromJson(json,
                        AVSResult.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - start));
                return requestResponse;
            } catch (Exception x) {
                x.printStackTrace();
            }
            // Reached only after a decompression or JSON failure inside the try, so the caller
            // gets null instead of an object.
            return null;
        }

        public AVSResult[] newArray(int size) {
            // Array form required by Parcelable.Creator for typed arrays.
            return new AVSResult[size];
        }
    };

    /**
     * No-argument constructor that leaves every field null, for Gson to call when building an
     * instance from JSON.
     */
    public AVSResult() {
        super();
    }
}
