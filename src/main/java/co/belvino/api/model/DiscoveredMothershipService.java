/*
 * Holds the endpoint discovered for the mothership service and moves it across Android Parcels as
 * a compressed JSON payload. writeToParcel maps the object, nested DiscoveredEndpoint included, to
 * JSON with Utils.getGsonObject, compresses it, and writes the length and then the bytes.
 * CREATOR.createFromParcel reads that length, fills an array of that size, decompresses, and maps
 * the text back to a new instance. Timing and size are logged on both sides.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class DiscoveredMothershipService implements Parcelable {

    /**
     * The length int has to be read before the array, because it sizes the buffer that
     * readByteArray fills. Any exception during decompression or mapping yields null rather than
     * an exception.
     */
    public static final Creator<DiscoveredMothershipService> CREATOR = new Creator<DiscoveredMothershipService>() {

        @Override
        public DiscoveredMothershipService createFromParcel(Parcel source) {
            long start = System.currentTimeMillis();
            int size = source.readInt();
            byte[] dataArray = new byte[size];
            source.readByteArray(dataArray);
            try {
                String json = Utils.decompress(dataArray);
                Log.d(TAG, " MEASURE_TIME Received bytes " + size + " json size:" + json.length());
                DiscoveredMothershipService discoveredService = Utils.getGsonObject().fromJson(json,
                        DiscoveredMothershipService.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - start));
                return discoveredService;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public DiscoveredMothershipService[] newArray(int size) {
            return new DiscoveredMothershipService[size];
        }
    };

    private static final String TAG = "DiscoveredMothershipService";

    /**
     * Serialized inside this object's JSON rather than through DiscoveredEndpoint's own parcel
     * methods.
     */
    public DiscoveredEndpoint endPoint;

    public DiscoveredMothershipService() {
    }

    public DiscoveredMothershipService(DiscoveredEndpoint endPoint) {
        this();
        this.endPoint = endPoint;
    }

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
        return "DiscoveredMothershipService" +
                " [endPoint=" + endPoint +
                "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long start = System.currentTimeMillis();
        // On IOException from compression, dest receives nothing and only the stack trace is
        // printed.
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
