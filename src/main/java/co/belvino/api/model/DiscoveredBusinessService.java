/*
 * Holds a DiscoveredEndpoint and a sync frequency and moves them through an Android Parcel as
 * compressed JSON. writeToParcel maps the object to JSON through Utils, compresses it, and writes
 * the compressed length followed by the bytes. CREATOR reads the length and the bytes in that
 * order, decompresses them, and maps the result back onto a new instance. Both values travel
 * inside the JSON, so the mapper's rules decide their form.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class DiscoveredBusinessService implements Parcelable {


    private static final String TAG = "DiscoveredBusinessService";
    public static final Parcelable.Creator<DiscoveredBusinessService> CREATOR = new Parcelable.Creator<DiscoveredBusinessService>() {
        public DiscoveredBusinessService createFromParcel(Parcel source) {
            DiscoveredBusinessService itemModel = null;
            long startTs = System.currentTimeMillis();
            // Read before anything else, matching the first write in writeToParcel; it sizes the
            // buffer.
            int byteCount = source.readInt();
            byte buf[] = new byte[byteCount];

            // Throws if the buffer length differs from the stored array length; this happens
            // outside the try.
            source.readByteArray(buf);
            String json = null;
            try {
                json = Utils.decompress(buf);
                Log.d(TAG, " MEASURE_TIME Received bytes " + byteCount + " json size:" + json.length());
                // Rebuilds the endpoint and syncFrequency from the JSON in one mapping step.
                itemModel = Utils.getGsonObject().fromJson(json, DiscoveredBusinessService.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - startTs));
            } catch (Exception e) {
                // Decompression and mapping errors are printed, and null is returned.
                e.printStackTrace();
            }

            return itemModel;
        }
        public DiscoveredBusinessService[] newArray(int size) {
            return new DiscoveredBusinessService[size];
        }
    };

    // Written as the compressed JSON form, preceded by its byte length
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        long startTs = System.currentTimeMillis();
        try {
            String json = Utils.getGsonObject().toJson(this);
            byte[] buf = Utils.compress(json);
            // The count must stay ahead of the array, because CREATOR reads them in that order.
            parcel.writeInt(buf.length);
            parcel.writeByteArray(buf);
            Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - startTs) + " size:" + json.length() + " compressedSize:" + buf.length);
        } catch (IOException e) {
            // On IOException nothing is written for this object.
            e.printStackTrace();
        }
    }


    public DiscoveredEndpoint endPoint;
    /**
     * Boxed Integer, so it can be null; unboxing a null getSyncFrequency result into an int throws
     * NullPointerException.
     */
    public Integer syncFrequency;

    /**
     * Stores both values as given, with no range check on syncFrequency.
     */
    public DiscoveredBusinessService(DiscoveredEndpoint endPoint, Integer syncFrequency) {
        super();
        this.endPoint = endPoint;
        this.syncFrequency = syncFrequency;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    public DiscoveredBusinessService() {

    }


    public DiscoveredEndpoint getEndPoint() {
        return endPoint;
    }

    public Integer getSyncFrequency() {
        return syncFrequency;
    }

    public void setEndPoint(DiscoveredEndpoint endPoint) {
        this.endPoint = endPoint;
    }

    public void setSyncFrequency(Integer syncFrequency) {
        this.syncFrequency = syncFrequency;
    }

    @Override
    public String toString() {
        // Null values print as "null"; the endpoint uses its own toString.
        return new StringBuilder().append("DiscoveredBusinessService [endPoint=").append(endPoint)
                .append(", syncFrequency=").append(syncFrequency).append("]").toString();
    }
}
