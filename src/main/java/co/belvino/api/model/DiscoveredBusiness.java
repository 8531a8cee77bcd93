/*
 * Keeps challenge questions, an activation token, and business and store names and address, and
 * moves them through an Android Parcel as compressed JSON. writeToParcel turns the object into
 * JSON through the Utils mapper, compresses it, and writes the compressed length followed by the
 * bytes. CREATOR reads that length, reads the bytes, decompresses them, and maps them onto a new
 * instance, returning null if decompression or mapping fails. Fields are public and nullable, and
 * the accessors only read or assign them.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.Map;

public class DiscoveredBusiness implements Parcelable {


    private static final String TAG = "DiscoveredBusiness";
    public static final Parcelable.Creator<DiscoveredBusiness> CREATOR = new Parcelable.Creator<DiscoveredBusiness>() {
        public DiscoveredBusiness createFromParcel(Parcel source) {
            DiscoveredBusiness itemModel = null;
            long startTs = System.currentTimeMillis();
            // The length prefix from writeToParcel sizes the buffer; for example, 64 compressed
            // bytes give a 64-byte array.
            int byteCount = source.readInt();
            byte buf[] = new byte[byteCount];

            // Throws when the stored array length differs from buf's length; because the call is
            // outside the try, the exception reaches the caller rather than becoming null.
            source.readByteArray(buf);
            String json = null;
            try {
                json = Utils.decompress(buf);
                Log.d(TAG, " MEASURE_TIME Received bytes " + byteCount + " json size:" + json.length());
                // Maps decompressed JSON onto a new instance, including the question map.
                itemModel = Utils.getGsonObject().fromJson(json, DiscoveredBusiness.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - startTs));
            } catch (Exception e) {
                // Failures are printed only, leaving itemModel null as the return value.
                e.printStackTrace();
            }

            return itemModel;
        }
        public DiscoveredBusiness[] newArray(int size) {
            return new DiscoveredBusiness[size];
        }
    };

    // Written as the compressed JSON form, preceded by its byte length
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        long startTs = System.currentTimeMillis();
        try {
            // Same mapper as CREATOR, so renaming a field changes the JSON key on both sides.
            String json = Utils.getGsonObject().toJson(this);
            byte[] buf = Utils.compress(json);
            // Read first by CREATOR; writeByteArray adds its own length, so the buffer's size
            // appears twice.
            parcel.writeInt(buf.length);
            parcel.writeByteArray(buf);
            Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - startTs) + " size:" + json.length() + " compressedSize:" + buf.length);
        } catch (IOException e) {
            // If compression throws, the stack trace is printed and no bytes are written.
            e.printStackTrace();
        }
    }


    /**
     * Kept by reference; the constructor, getter and setter share the same map instance.
     */
    public Map<String, String> challengeQuestions;
    public String activationToken;
    public String businessName;
    public String storeName;
    public String storeAddress;

    /**
     * Assigns each argument as given, without validation or copying.
     */
    public DiscoveredBusiness(Map<String, String> challengeQuestions, String activationToken,
                              String businessName, String storeName, String storeAddress) {
        super();
        this.challengeQuestions = challengeQuestions;
        this.activationToken = activationToken;
        this.businessName = businessName;
        this.storeName = storeName;
        this.storeAddress = storeAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves every field null until set.
     */
    public DiscoveredBusiness() {

    }

    public String getActivationToken() {
        return activationToken;
    }

    public String getBusinessName() {
        return businessName;
    }

    /**
     * Returns the stored map itself, so callers can change this object's contents.
     */
    public Map<String, String> getChallengeQuestions() {
        return challengeQuestions;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setActivationToken(final String activationToken) {
        this.activationToken = activationToken;
    }

    public void setBusinessName(final String businessName) {
        this.businessName = businessName;
    }

    public void setChallengeQuestions(final Map<String, String> challengeQuestions) {
        this.challengeQuestions = challengeQuestions;
    }

    public void setStoreAddress(final String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public void setStoreName(final String storeName) {
        this.storeName = storeName;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, with nulls shown as "null".
        return new StringBuilder().append("DiscoveredBusiness [challengeQuestions=")
                .append(challengeQuestions).append(", activationToken=").append(activationToken)
                .append(", businessName=").append(businessName).append(", storeName=")
                .append(storeName).append(", storeAddress=").append(storeAddress).append("]")
                .toString();
    }
}
