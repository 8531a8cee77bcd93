/*
 * Holds the endpoint discovered for the stats service and moves it across Android Parcels as a
 * compressed JSON payload. writeToParcel maps the object, nested DiscoveredEndpoint included, to
 * JSON with Utils.getGsonObject, compresses it, and writes the length and then the bytes.
 * CREATOR.createFromParcel reads them in that same order, decompresses, and maps the text to a new
 * instance. Both directions log elapsed milliseconds and sizes.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class DiscoveredStatsService implements Parcelable {

    /**
     * Sizes the buffer from the int length read first, then fills it with readByteArray.
     * Exceptions while decompressing or mapping are printed and turned into a null return, so
     * callers must expect null.
     */
    public static final Creator<DiscoveredStatsService> CREATOR = new Creator<DiscoveredStatsService>() {

        @Override
        public DiscoveredStatsService createFromParcel(Parcel source) {
            long start = System.currentTimeMillis();
            int size = source.readInt();
            byte[] dataArray = new byte[size];
            source.readByteArray(dataArray);
            try {
                String json = Utils.decompress(dataArray);
                Log.d(TAG, " MEASURE_TIME Received bytes " + size + " json size:" + json.length());
                DiscoveredStatsService discoveredService = Utils.getGsonObject().fromJson(json,
                        DiscoveredStatsService.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - start));
                return discoveredService;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public DiscoveredStatsService[] newArray(int size) {
            return new DiscoveredStatsService[size];
        }
    };

    /**
     * A compile-time String constant, so CREATOR above can use it despite being declared later.
     */
    private static final String TAG = "DiscoveredStatsService";

    /**
     * Goes into this class's JSON text; the endpoint's own parcel methods are not called when this
     * object is parceled.
     */
    public DiscoveredEndpoint endPoint;

    public DiscoveredStatsService() {
    }

    public DiscoveredStatsService(DiscoveredEndpoint endPoint) {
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
        return "DiscoveredStatsService" +
                " [endPoint=" + endPoint +
                "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long start = System.currentTimeMillis();
        // On IOException from compression, nothing is written to dest and the trace is only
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
