/*
 * Holds the answer to a store-device activation: a nullable flag for whether the device had
 * already been activated, and an email signup code. Like the other model classes, it is parcelled
 * as a byte count followed by compressed JSON from the Utils helpers. CREATOR reverses that path
 * and returns null when decompression or parsing fails.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

import unnamed.StringBuilderFactory;
import unnamed.UrlBuilder;

/**
 * This class represents the response of activating a store device.
 */
public class ActivateStoreDeviceResponse implements Parcelable {

    private static final String TAG = "ActivateStoreDeviceResponse";

    /**
     * Flag indicating if the device was already activated.
     **/
    public Boolean alreadyActivated;

    /**
     * Null until set by the constructor, a setter or JSON deserialisation.
     */
    public String emailSignupCode;

    public ActivateStoreDeviceResponse(Boolean alreadyActivated, String emailSignupCode) {
        super();
        this.alreadyActivated = alreadyActivated;
        this.emailSignupCode = emailSignupCode;
    }

    @Override
    public String toString() {
        // Builds the labelled prefix with alreadyActivated by appends, then passes it,
        // emailSignupCode and the closing bracket to UrlBuilder.build.
        return UrlBuilder.build(StringBuilderFactory.create("ActivateStoreDeviceResponse [alreadyActivated=").append(alreadyActivated)
                        .append(", emailSignupCode="), emailSignupCode,
                "]");
    }

    /** {@inheritDoc} **/
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return the emailSignupCode
     */
    public String getEmailSignupCode() {
        return emailSignupCode;
    }

    /**
     * @return the alreadyActivated
     */
    public Boolean isAlreadyActivated() {
        // Returns the boxed value, which is null when the flag was never set or was absent from
        // the JSON, so unboxing it needs a null check.
        return alreadyActivated;
    }

    /**
     * @param alreadyActivated
     *            the alreadyActivated to set
     */
    public void setAlreadyActivated(Boolean alreadyActivated) {
        this.alreadyActivated = alreadyActivated;
    }

    /**
     * @param emailSignupCode
     *            the emailSignupCode to set
     */
    public void setEmailSignupCode(String emailSignupCode) {
        this.emailSignupCode = emailSignupCode;
    }

    @Override
    public void writeToParcel(Parcel parcel, int f) {
        long start = System.currentTimeMillis();
        try {
            String json = Utils.getGsonObject().toJson(this);
            byte[] compressedData = Utils.compress(json);
            // Writes the count first and then the array, matching the two reads in
            // createFromParcel.
            parcel.writeInt(compressedData.length);
            parcel.writeByteArray(compressedData);
            Log.d(TAG,
                    " MEASURE_TIME Total write time "
                            + (System.currentTimeMillis() - start) + " size:" + json.length()
                            + " compressedSize:" + compressedData.length);
        } catch (IOException x) {
            // On IOException nothing is written for this response.
            x.printStackTrace();
        }
    }

    public static final Parcelable.Creator<ActivateStoreDeviceResponse> CREATOR = new Parcelable.Creator<ActivateStoreDeviceResponse>() {
        public ActivateStoreDeviceResponse createFromParcel(Parcel in) {
            long start = System.currentTimeMillis();
            // Allocates exactly the written count, since readByteArray requires the array length
            // to equal the stored one.
            int len = in.readInt();
            byte[] bytes = new byte[len];
            in.readByteArray(bytes);
            try {
                String json = Utils.decompress(bytes);
                Log.d(TAG, " MEASURE_TIME Received bytes " + len
                        + " json size:" + json.length());
                // Gson fills a fresh instance, so a missing alreadyActivated key comes back as
                // null.
                ActivateStoreDeviceResponse requestResponse = Utils.getGsonObject().fromJson(
                        json, ActivateStoreDeviceResponse.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                Log.d(TAG,
                        " MEASURE_TIME Total read time "
                                + (System.currentTimeMillis() - start));
                return requestResponse;
            } catch (Exception x) {
                x.printStackTrace();
            }
            // Null result after any failure in the try.
            return null;
        }

        public ActivateStoreDeviceResponse[] newArray(int size) {
            return new ActivateStoreDeviceResponse[size];
        }
    };

    /**
     * No-argument constructor used by Gson; both fields start null.
     */
    public ActivateStoreDeviceResponse() {
        super();
    }
}
