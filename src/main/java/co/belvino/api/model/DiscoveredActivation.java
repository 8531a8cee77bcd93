/*
 * Carries business, store, processor and payment-feature values and moves them through an Android
 * Parcel as compressed JSON rather than field by field. writeToParcel turns the whole object into
 * JSON with the shared mapper from Utils, compresses it, and writes the compressed length followed
 * by the bytes. CREATOR reads those two items back in the same order, decompresses them, and maps
 * the JSON onto a new instance. Both sides must agree on that layout and on the mapper's field
 * naming, so renaming or retyping a field changes the JSON both directions exchange. The remaining
 * members are plain accessors over public, nullable fields.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

public class DiscoveredActivation implements Parcelable {


    /**
     * Log tag for the debug-level timing and size messages that both parcel directions emit.
     */
    private static final String TAG = "DiscoveredActivation";
    /**
     * Rebuilds instances only from the length-prefixed compressed JSON that writeToParcel
     * produces; it never reads individual fields from the parcel.
     */
    public static final Parcelable.Creator<DiscoveredActivation> CREATOR = new Parcelable.Creator<DiscoveredActivation>() {
        public DiscoveredActivation createFromParcel(Parcel source) {
            DiscoveredActivation itemModel = null;
            // Start time for the read-time log; for example, a start at 1000 ms and a finish at
            // 1012 ms logs a total read time of 12.
            long startTs = System.currentTimeMillis();
            // Reads the length prefix written by writeToParcel; a 40-byte compressed payload gives
            // byteCount 40 and a 40-byte buffer.
            int byteCount = source.readInt();
            byte buf[] = new byte[byteCount];

            // Parcel.readByteArray requires buf's length to equal the length that writeByteArray
            // stored, and throws on a mismatch; this call sits outside the try, so that exception
            // reaches the caller.
            source.readByteArray(buf);
            String json = null;
            try {
                // Turns the buffer back into JSON text with Utils.decompress, the read-side
                // partner of the Utils.compress call in writeToParcel; the log puts the byte count
                // beside the JSON character count.
                json = Utils.decompress(buf);
                Log.d(TAG, " MEASURE_TIME Received bytes " + byteCount + " json size:" + json.length());
                // Maps the JSON onto a fresh instance through the same shared mapper that
                // writeToParcel uses.
                itemModel = Utils.getGsonObject().fromJson(json, DiscoveredActivation.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - startTs));
            } catch (Exception e) {
                // Any exception from decompressing or mapping is only printed, so itemModel stays
                // null and null is returned to the parcel reader.
                e.printStackTrace();
            }

            return itemModel;
        }
        // Required by Parcelable.Creator for typed array allocation; every slot starts as null.
        public DiscoveredActivation[] newArray(int size) {
            return new DiscoveredActivation[size];
        }
    };

    // Written as the compressed JSON form, preceded by its byte length
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Start time for the write-time log below.
        long startTs = System.currentTimeMillis();
        try {
            // Serializes this object's fields with the same mapper that CREATOR uses, so both
            // directions see one JSON shape.
            String json = Utils.getGsonObject().toJson(this);
            byte[] buf = Utils.compress(json);
            // CREATOR reads this prefix first. writeByteArray then stores its own length as well,
            // so a 40-byte buffer leaves 40, 40 and the 40 bytes in the parcel.
            parcel.writeInt(buf.length);
            parcel.writeByteArray(buf);
            Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - startTs) + " size:" + json.length() + " compressedSize:" + buf.length);
        } catch (IOException e) {
            // Only IOException is caught. When compression throws it, nothing is written for this
            // object and the stack trace is printed.
            e.printStackTrace();
        }
    }



    /**
     * Public, nullable fields. They are what the mapper serializes, and the accessors below only
     * read or replace them.
     */
    public Address atAddress;
    /**
     * Boxed Boolean, so the value can be null; unboxing a null isMockProcessor result in a
     * condition throws NullPointerException.
     */
    public Boolean mockProcessor;
    /**
     * Stored by reference: the constructor, getter and setter all pass the same map, so outside
     * changes show up here and in later parcels.
     */
    public Map<String, Boolean> paymentFeatureMap;
    public Processor acquirer;
    public Processor processor;
    public String businessName;
    public String storeName;
    public String storeAddress;
    public String mid;
    public String tid;
    /**
     * The shared mapper decides how these UUIDs appear in the JSON.
     */
    public UUID businessId;
    public UUID storeId;
    public UUID catalogId;

    /**
     * Assigns every field exactly as given, with no checks or copies.
     */
    public DiscoveredActivation(Address atAddress, Boolean mockProcessor,
                                Map<String, Boolean> paymentFeatureMap,
                                Processor acquirer, Processor processor, String businessName,
                                String storeName, String storeAddress, String mid, String tid,
                                UUID businessId, UUID storeId, UUID catalogId) {
        super();
        this.atAddress = atAddress;
        this.mockProcessor = mockProcessor;
        this.paymentFeatureMap = paymentFeatureMap;
        this.acquirer = acquirer;
        this.processor = processor;
        this.businessName = businessName;
        this.storeName = storeName;
        this.storeAddress = storeAddress;
        this.mid = mid;
        this.tid = tid;
        this.businessId = businessId;
        this.storeId = storeId;
        this.catalogId = catalogId;
    }

    /**
     * Leaves every field null, for callers that fill the object through setters or direct field
     * access.
     */
    public DiscoveredActivation() {

    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds only an int and a byte array and no file descriptors.
        return 0;
    }

    public Processor getAcquirer() {
        return acquirer;
    }

    public Address getAtAddress() {
        return atAddress;
    }

    public UUID getBusinessId() {
        return businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public UUID getCatalogId() {
        return catalogId;
    }

    public String getMid() {
        return mid;
    }

    /**
     * Returns the stored map itself, not a copy.
     */
    public Map<String, Boolean> getPaymentFeatureMap() {
        return paymentFeatureMap;
    }

    public Processor getProcessor() {
        return processor;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public UUID getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTid() {
        return tid;
    }

    /**
     * Can return null, since the field is a Boolean.
     */
    public Boolean isMockProcessor() {
        return mockProcessor;
    }

    public void setAcquirer(final Processor acquirer) {
        this.acquirer = acquirer;
    }

    public void setAtAddress(final Address atAddress) {
        this.atAddress = atAddress;
    }

    public void setBusinessId(final UUID businessId) {
        this.businessId = businessId;
    }

    public void setBusinessName(final String businessName) {
        this.businessName = businessName;
    }

    public void setCatalogId(final UUID catalogId) {
        this.catalogId = catalogId;
    }

    public void setMid(final String mid) {
        this.mid = mid;
    }

    public void setMockProcessor(final Boolean mockProcessor) {
        this.mockProcessor = mockProcessor;
    }

    public void setPaymentFeatureMap(final Map<String, Boolean> paymentFeatureMap) {
        this.paymentFeatureMap = paymentFeatureMap;
    }

    public void setProcessor(final Processor processor) {
        this.processor = processor;
    }

    public void setStoreAddress(final String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public void setStoreId(final UUID storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(final String storeName) {
        this.storeName = storeName;
    }

    public void setTid(final String tid) {
        this.tid = tid;
    }

    @Override
    public String toString() {
        // Appends every field in declaration order; null fields print as "null" and nested objects
        // use their own toString.
        return new StringBuilder().append("DiscoveredActivation [atAddress=").append(atAddress)
                .append(", mockProcessor=").append(mockProcessor).append(", paymentFeatureMap=")
                .append(paymentFeatureMap).append(", acquirer=").append(acquirer)
                .append(", processor=").append(processor).append(", businessName=")
                .append(businessName).append(", storeName=").append(storeName)
                .append(", storeAddress=").append(storeAddress).append(", mid=").append(mid)
                .append(", tid=").append(tid).append(", businessId=").append(businessId)
                .append(", storeId=").append(storeId).append(", catalogId=").append(catalogId)
                .append("]").toString();
    }
}
