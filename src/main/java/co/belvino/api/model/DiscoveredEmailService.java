/*
 * Holds the endpoint discovered for the email service and moves it across Android Parcels as a
 * compressed JSON payload. writeToParcel maps the whole object to JSON with the mapper from
 * Utils.getGsonObject, with the nested DiscoveredEndpoint inside that same text. It compresses the
 * text and writes the byte count followed by the bytes. CREATOR.createFromParcel reads them back
 * in the same order, decompresses, and maps the JSON to a new instance. Both directions log
 * elapsed milliseconds and sizes.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class DiscoveredEmailService implements Parcelable {

    /**
     * Reads the int length first so the array can be allocated at exactly that size before
     * readByteArray fills it. Any exception from decompressing or mapping is printed and becomes a
     * null result instead of propagating to the caller.
     */
    public static final Creator<DiscoveredEmailService> CREATOR = new Creator<DiscoveredEmailService>() {

        @Override
        public DiscoveredEmailService createFromParcel(Parcel source) {
            long start = System.currentTimeMillis();
            int size = source.readInt();
            byte[] dataArray = new byte[size];
            source.readByteArray(dataArray);
            try {
                String json = Utils.decompress(dataArray);
                Log.d(TAG, " MEASURE_TIME Received bytes " + size + " json size:" + json.length());
                DiscoveredEmailService discoveredService = Utils.getGsonObject().fromJson(json,
                        DiscoveredEmailService.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - start));
                return discoveredService;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public DiscoveredEmailService[] newArray(int size) {
            return new DiscoveredEmailService[size];
        }
    };

    /**
     * A compile-time String constant, so CREATOR above can use it even though it is declared
     * later.
     */
    private static final String TAG = "DiscoveredEmailService";

    public DiscoveredEndpoint endPoint;

    public DiscoveredEmailService() {
    }

    public DiscoveredEmailService(DiscoveredEndpoint endPoint) {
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
        return "DiscoveredEmailService" +
                " [endPoint=" + endPoint +
                "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long start = System.currentTimeMillis();
        // If compression throws IOException, nothing at all is written to dest and the trace is
        // only printed.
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
