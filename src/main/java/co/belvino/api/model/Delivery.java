/*
 * Models a record with two Calendar timestamps, a DeliveryStatus, an attempt count, a list of Link
 * objects, ten string fields and two UUIDs, all public and nullable. It moves through an Android
 * Parcel as Gson JSON of the whole object, compressed with Utils and written as an int length
 * followed by the bytes. CREATOR performs the reverse steps in the same order and returns null if
 * decompressing or parsing throws. toString prints every field, formats the two Calendar values to
 * the minute and prints the list through its own toString.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class Delivery implements Parcelable {

    private static final String TAG = Delivery.class.getSimpleName();
public Calendar createdAt;
    public Calendar updatedAt;
    public DeliveryStatus status;
    /**
     * This is a boxed Integer, so an unknown attempt stays null; unboxing it into an int without a
     * check would throw NullPointerException.
     */
    public Integer attempt;
    /**
     * Gson fills this field with a list of Link objects, using the field's generic type to build
     * each element.
     */
    public List<Link> links;
    public String id;
    public String deviceId;
    public String deliveryUrl;
    public String hookId;
    public String applicationId;
    public String resource;
    public String resourceId;
    public String eventType;
    public String secret;
    public String merchantType;
    /**
     * toString prints each UUID in its standard 36-character form of five hyphen-separated hex
     * groups.
     */
    public UUID businessId;
    public UUID storeId;

    public Delivery(Calendar createdAt, Calendar updatedAt, DeliveryStatus status, Integer attempt, List<Link> links, String id, String deviceId, String deliveryUrl, String hookId, String applicationId, String resource, String resourceId, String eventType, String secret, String merchantType, UUID businessId, UUID storeId) {
        // The seventeen arguments are assigned in declaration order with no checks. Ten of them
        // are Strings, so swapping two of them still compiles, and callers must match positions
        // exactly.
        this();
        
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.status = status;
        this.attempt = attempt;
        this.links = links;
        this.id = id;
        this.deviceId = deviceId;
        this.deliveryUrl = deliveryUrl;
        this.hookId = hookId;
        this.applicationId = applicationId;
        this.resource = resource;
        this.resourceId = resourceId;
        this.eventType = eventType;
        this.secret = secret;
        this.merchantType = merchantType;
        this.businessId = businessId;
        this.storeId = storeId;
    }

    @Override
    public String toString() {
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm a");

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("Delivery [");
        // With the hh and a pattern, a createdAt of 21:30 and an updatedAt of 09:30 on the same
        // day print as 09:30 PM and 09:30 AM, so only the marker tells them apart.
        strBuilder.append("createdAt=").append(createdAt == null ? "null" : formatter.format(createdAt.getTime())).append(", ");
        strBuilder.append("updatedAt=").append(updatedAt == null ? "null" : formatter.format(updatedAt.getTime())).append(", ");
        strBuilder.append("status=").append(status).append(", ");
        strBuilder.append("attempt=").append(attempt).append(", ");
        // A standard List prints as [a, b] using each Link's own toString, and an unset list
        // prints null.
        strBuilder.append("links=").append(links).append(", ");
        strBuilder.append("id=").append(id).append(", ");
        strBuilder.append("deviceId=").append(deviceId).append(", ");
        strBuilder.append("deliveryUrl=").append(deliveryUrl).append(", ");
        strBuilder.append("hookId=").append(hookId).append(", ");
        strBuilder.append("applicationId=").append(applicationId).append(", ");
        strBuilder.append("resource=").append(resource).append(", ");
        strBuilder.append("resourceId=").append(resourceId).append(", ");
        strBuilder.append("eventType=").append(eventType).append(", ");
        strBuilder.append("secret=").append(secret).append(", ");
        strBuilder.append("merchantType=").append(merchantType).append(", ");
        strBuilder.append("businessId=").append(businessId).append(", ");
        strBuilder.append("storeId=").append(storeId);
        strBuilder.append("]");
        return strBuilder.toString();
    }



    public static final Creator<Delivery> CREATOR = new Creator<Delivery>() {
        @Override
        public Delivery[] newArray(int size) {
            return new Delivery[size];
        }

        @Override
        public Delivery createFromParcel(Parcel source) {
            long st = System.currentTimeMillis();
            // The leading int decides the array size before any data is read; a negative value
            // would throw from new byte[] outside the try instead of returning null.
            int length = source.readInt();
            byte[] bytes = new byte[length];
            source.readByteArray(bytes);
            try {
                String jsonString = Utils.decompress(bytes);
                Log.d(TAG, " MEASURE_TIME Received bytes " + length + " json size:" + jsonString.length());
                // Gson rebuilds the nested Link objects and the status enum from their JSON along
                // with the flat fields.
                Delivery obj = Utils.getGsonObject().fromJson(jsonString, Delivery.class);
                Log.d(TAG, " Gson Json string size:"+jsonString.length());
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - st));
                return obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    };

    public void writeToParcel(Parcel dest, int flags) {
        long st = System.currentTimeMillis();
        try {
            // Serialising this includes links and every nested Link, so the parcel grows with the
            // list. The MEASURE_TIME log shows both the JSON length and the compressed size.
            String jsonString = Utils.getGsonObject().toJson(this);
            byte[] bytes = Utils.compress(jsonString);
            dest.writeInt(bytes.length);
            dest.writeByteArray(bytes);
            Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - st) + " size:" + jsonString.length() + " compressedSize:" + bytes.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 because no file descriptors are written; only an int and a byte array go into the
     * parcel.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Left empty so every field starts null. The full constructor calls it first, and Gson can use
     * it when rebuilding from JSON.
     */
    public Delivery() {
    }

    public String getApplicationId() {
        return applicationId;
    }
    public Integer getAttempt() {
        return attempt;
    }
    public UUID getBusinessId() {
        return businessId;
    }
    public Calendar getCreatedAt() {
        return createdAt;
    }
    public String getDeliveryUrl() {
        return deliveryUrl;
    }
    public String getDeviceId() {
        return deviceId;
    }
    public String getEventType() {
        return eventType;
    }
    public String getHookId() {
        return hookId;
    }
    public String getId() {
        return id;
    }
    /**
     * Returns the stored list itself rather than a copy, so callers who edit it change this
     * Delivery.
     */
    public List<Link> getLinks() {
        return links;
    }
    public String getMerchantType() {
        return merchantType;
    }
    public String getResource() {
        return resource;
    }
    public String getResourceId() {
        return resourceId;
    }
    public String getSecret() {
        return secret;
    }
    public DeliveryStatus getStatus() {
        return status;
    }
    public UUID getStoreId() {
        return storeId;
    }
    public Calendar getUpdatedAt() {
        return updatedAt;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }
    public void setAttempt(Integer attempt) {
        this.attempt = attempt;
    }
    public void setBusinessId(UUID businessId) {
        this.businessId = businessId;
    }
    public void setCreatedAt(Calendar createdAt) {
        this.createdAt = createdAt;
    }
    public void setDeliveryUrl(String deliveryUrl) {
        this.deliveryUrl = deliveryUrl;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
    public void setHookId(String hookId) {
        this.hookId = hookId;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setLinks(List<Link> links) {
        this.links = links;
    }
    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }
    public void setResource(String resource) {
        this.resource = resource;
    }
    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
    public void setSecret(String secret) {
        this.secret = secret;
    }
    public void setStatus(DeliveryStatus status) {
        this.status = status;
    }
    public void setStoreId(UUID storeId) {
        this.storeId = storeId;
    }
    public void setUpdatedAt(Calendar updatedAt) {
        this.updatedAt = updatedAt;
    }
}
