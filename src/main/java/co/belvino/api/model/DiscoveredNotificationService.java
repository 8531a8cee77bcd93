/*
 * Holds the endpoint discovered for the notification service and moves it across Android Parcels
 * as a compressed JSON payload. writeToParcel maps the object, with its nested DiscoveredEndpoint,
 * to JSON through Utils.getGsonObject, compresses it, and writes the length and then the bytes.
 * CREATOR.createFromParcel reverses those steps in the same order to build a new instance. Both
 * sides log elapsed milliseconds and the plain and compressed sizes.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class DiscoveredNotificationService implements Parcelable {

    /**
     * Allocates the buffer from the int written first and lets readByteArray fill it. A
     * decompression or JSON mapping exception is printed and the method returns null, so callers
     * must handle a null instance.
     */
    public static final Creator<DiscoveredNotificationService> CREATOR = new Creator<DiscoveredNotificationService>() {

        @Override
        public DiscoveredNotificationService createFromParcel(Parcel source) {
            long start = System.currentTimeMillis();
            int size = source.readInt();
            byte[] dataArray = new byte[size];
            source.readByteArray(dataArray);
            try {
                String json = Utils.decompress(dataArray);
                Log.d(TAG, " MEASURE_TIME Received bytes " + size + " json size:" + json.length());
                DiscoveredNotificationService discoveredService = Utils.getGsonObject().fromJson(json,
                        DiscoveredNotificationService.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - start));
                return discoveredService;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public DiscoveredNotificationService[] newArray(int size) {
            return new DiscoveredNotificationService[size];
        }
    };

    private static final String TAG = "DiscoveredNotificationService";

    /**
     * Travels inside this class's JSON text, so its own writeToParcel is not called here.
     */
    public DiscoveredEndpoint endPoint;

    public DiscoveredNotificationService() {
    }

    public DiscoveredNotificationService(DiscoveredEndpoint endPoint) {
        this();
        this.endPoint = endPoint;
    }

    /**
     * Zero means the parcel holds no file descriptors, which is true since only an int and a byte
     * array are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public DiscoveredEndpoint getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(DiscoveredEndpoint endPoint) {
        this.endPoint = endPoint;
    }

    @Override
    public String toString() {
        return "DiscoveredNotificationService" +
                " [endPoint=" + endPoint +
                "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long start = System.currentTimeMillis();
        // Maps this whole object, then compresses; an IOException leaves dest untouched apart from
        // a printed trace.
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
