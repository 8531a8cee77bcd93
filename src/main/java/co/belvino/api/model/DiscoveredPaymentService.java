/*
 * Holds the endpoint and sync frequency discovered for the payment service and moves them across
 * Android Parcels as a compressed JSON payload. writeToParcel maps the object, with its nested
 * DiscoveredEndpoint, to JSON through Utils.getGsonObject, compresses it, and writes the length
 * and then the bytes. CREATOR.createFromParcel reads the length, fills an array of that size,
 * decompresses, and maps the text back to a new instance. Both directions log timing and sizes.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class DiscoveredPaymentService implements Parcelable {

    /**
     * The int byte count is read before the array because it sets the buffer size. Any exception
     * in decompressing or mapping is printed and turned into a null return.
     */
    public static final Creator<DiscoveredPaymentService> CREATOR = new Creator<DiscoveredPaymentService>() {

        @Override
        public DiscoveredPaymentService createFromParcel(Parcel source) {
            long start = System.currentTimeMillis();
            int size = source.readInt();
            byte[] dataArray = new byte[size];
            source.readByteArray(dataArray);
            try {
                String json = Utils.decompress(dataArray);
                Log.d(TAG, " MEASURE_TIME Received bytes " + size + " json size:" + json.length());
                DiscoveredPaymentService discoveredService = Utils.getGsonObject().fromJson(json,
                        DiscoveredPaymentService.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - start));
                return discoveredService;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public DiscoveredPaymentService[] newArray(int size) {
            return new DiscoveredPaymentService[size];
        }
    };

    private static final String TAG = "DiscoveredPaymentService";

    public DiscoveredEndpoint endPoint;
    /**
     * Boxed Integer, so it stays null when never set; an int would silently default to 0. No unit
     * is fixed by this class.
     */
    public Integer syncFrequency;

    public DiscoveredPaymentService() {
    }

    /**
     * Both values are stored as given, and either may be null.
     */
    public DiscoveredPaymentService(
            DiscoveredEndpoint endPoint, Integer syncFrequency) {
        this();
        this.endPoint = endPoint;
        this.syncFrequency = syncFrequency;
    }

    @Override
    public int describeContents() {
        return 0;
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
        return "DiscoveredPaymentService" +
                " [endPoint=" + endPoint +
                ", syncFrequency=" + syncFrequency +
                "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long start = System.currentTimeMillis();
        // Both fields go into the same JSON text before compression. On IOException nothing is
        // written to dest and the trace is only printed.
        try {
            String json = Utils.getGsonObject().toJson(this);
            byte[] compressed = Utils.compress(json);
            dest.writeInt(compressed.length);
            dest.writeByteArray(compressed);
            Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - start) +
                    " size:" + json.length() + " compressedSize:" + compressed.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
