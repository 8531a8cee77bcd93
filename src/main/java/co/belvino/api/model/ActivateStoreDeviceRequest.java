/*
 * Bundles what is sent to activate a store device: the business and business user, answers keyed
 * by challenge, the acquirer, device details, an external store identifier and an activation
 * token. It crosses Android process boundaries as a Parcelable. The whole object becomes
 * compressed JSON through the Utils helpers and is written as a byte count followed by the bytes,
 * and CREATOR reads them back in that order. Fields are public and mirrored by getters and
 * setters, and the no-argument constructor serves JSON deserialisation.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.Map;

import unnamed.StringBuilderFactory;
import unnamed.UrlBuilder;

public class ActivateStoreDeviceRequest implements Parcelable {

    private static final String TAG = "ActivateStoreDeviceRequest";

    public Business business;

    public BusinessUser businessUser;

    /**
     * Serialised with the rest of the payload; the map reference passed in is stored, not copied,
     * so later changes by its owner show up here.
     */
    public Map<String, String> challengeAnswers;

    public Processor acquirer;

    public StoreDevice device;

    public String externalStoreId;

    public String activationToken;

    /**
     * Stores the arguments as given, including null, without validating them.
     */
    public ActivateStoreDeviceRequest(Business business, BusinessUser businessUser,
            Map<String, String> challengeAnswers, Processor acquirer,
            StoreDevice device, String externalStoreId, String activationToken) {
        super();
        this.business = business;
        this.businessUser = businessUser;
        this.challengeAnswers = challengeAnswers;
        this.acquirer = acquirer;
        this.device = device;
        this.externalStoreId = externalStoreId;
        this.activationToken = activationToken;
    }

    @Override
    public String toString() {
        // Appends fields in declaration order; the last one, activationToken, goes to
        // UrlBuilder.build together with the closing bracket.
        return UrlBuilder.build(StringBuilderFactory.create("ActivateStoreDeviceRequest [business=").append(business).append(", businessUser=")
                        .append(businessUser).append(", challengeAnswers=")
                        .append(challengeAnswers).append(", acquirer=").append(acquirer)
                        .append(", device=").append(device).append(", externalStoreId=")
                        .append(externalStoreId).append(", activationToken="),
                activationToken, "]");
    }

    /** {@inheritDoc} **/
    @Override
    public int describeContents() {
        // Zero: no file descriptors are written.
        return 0;
    }

    /**
     * Payment acquirer information.
     *
     * @return the acquirer
     */
    public Processor getAcquirer() {
        return acquirer;
    }

    /**
     * @return the activationToken
     */
    public String getActivationToken() {
        return activationToken;
    }

    /**
     * @return the business
     */
    public Business getBusiness() {
        return business;
    }

    /**
     * @return the businessUser
     */
    public BusinessUser getBusinessUser() {
        return businessUser;
    }

    /**
     * @return the challengeAnswers
     */
    public Map<String, String> getChallengeAnswers() {
        return challengeAnswers;
    }

    /**
     * Device information of the store device.
     *
     * @return the device
     */
    public StoreDevice getDevice() {
        return device;
    }

    /**
     * The external ID for the store device.
     *
     * @return the externalStoreId
     */
    public String getExternalStoreId() {
        return externalStoreId;
    }

    /**
     * @param acquirer
     *            the acquirer to set
     */
    public void setAcquirer(Processor acquirer) {
        this.acquirer = acquirer;
    }

    /**
     * @param activationToken
     *            the activationToken to set
     */
    public void setActivationToken(String activationToken) {
        this.activationToken = activationToken;
    }

    /**
     * @param business
     *            the business to set
     */
    public void setBusiness(Business business) {
        this.business = business;
    }

    /**
     * @param businessUser
     *            the businessUser to set
     */
    public void setBusinessUser(BusinessUser businessUser) {
        this.businessUser = businessUser;
    }

    /**
     * @param challengeAnswers
     *            the challengeAnswers to set
     */
    public void setChallengeAnswers(Map<String, String> challengeAnswers) {
        this.challengeAnswers = challengeAnswers;
    }

    /**
     * @param device
     *            the device to set
     */
    public void setDevice(StoreDevice device) {
        this.device = device;
    }

    /**
     * @param externalStoreId
     *            the externalStoreId to set
     */
    public void setExternalStoreId(String externalStoreId) {
        this.externalStoreId = externalStoreId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int f) {
        // Timing starts before serialisation, so the logged write time covers both JSON conversion
        // and compression.
        long start = System.currentTimeMillis();
        try {
            // Nested objects such as business, device and acquirer are serialised inline by Gson,
            // so their contents become part of the compressed payload.
            String json = Utils.getGsonObject().toJson(this);
            byte[] compressedData = Utils.compress(json);
            // The byte count comes first because readByteArray on the other side needs a buffer of
            // exactly that length.
            parcel.writeInt(compressedData.length);
            parcel.writeByteArray(compressedData);
            // Logs JSON length in characters next to compressed length in bytes, for example
            // size:1200 compressedSize:400.
            Log.d(TAG, " MEASURE_TIME Total write time "
                    + (System.currentTimeMillis() - start) + " size:" + json.length()
                    + " compressedSize:" + compressedData.length);
        } catch (IOException x) {
            // An IOException leaves this parcel without any data for the request.
            x.printStackTrace();
        }
    }

    public static final Parcelable.Creator<ActivateStoreDeviceRequest> CREATOR = new Parcelable.Creator<ActivateStoreDeviceRequest>() {
        public ActivateStoreDeviceRequest createFromParcel(Parcel in) {
            long start = System.currentTimeMillis();
            // The first int must be the count written by writeToParcel; a negative value makes the
            // allocation below fail outside the try.
            int len = in.readInt();
            byte[] bytes = new byte[len];
            in.readByteArray(bytes);
            try {
                String json = Utils.decompress(bytes);
                Log.d(TAG, " MEASURE_TIME Received bytes " + len
                        + " json size:" + json.length());
                // Gson builds a new instance from the JSON, so the returned request is a separate
                // object from the one that was written.
                ActivateStoreDeviceRequest requestResponse = Utils.getGsonObject().fromJson(json,
                        ActivateStoreDeviceRequest.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                Log.d(TAG,
                        " MEASURE_TIME Total read time "
                                + (System.currentTimeMillis() - start));
                return requestResponse;
            } catch (Exception x) {
                // Decompression or parsing errors are printed, and control falls through to return
                // null.
                x.printStackTrace();
            }
            return null;
        }

        public ActivateStoreDeviceRequest[] newArray(int size) {
            return new ActivateStoreDeviceRequest[size];
        }
    };

    /**
     * Empty constructor for Gson and for callers that fill the request through setters.
     */
    public ActivateStoreDeviceRequest() {
        super();
    }

}
