/*
 * Describes a named service with its endpoint and parameter map, and passes it through Android
 * parcels as compressed JSON. writeToParcel serializes the object with the Gson instance from
 * Utils, sends the string through Utils.compress, and writes the byte count followed by the bytes.
 * CREATOR reverses this: it reads the count, fills an array of that size, decompresses it and
 * parses it with Gson. The nested DiscoveryEndpoint is written inside the same JSON, not through
 * its own writeToParcel.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.Map;

public class DiscoveryService implements Parcelable {

    /**
     * Log tag for the timing lines.
     */
    private static final String TAG = DiscoveryService.class.getSimpleName();
    /**
     * This endpoint has its own parameters map, separate from the service-level map below. The two
     * are serialized under different JSON paths and never merged.
     */
    public DiscoveryEndpoint endPoint;
    public Map<String, String> parameters;
    public String name;

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        long startTime = System.currentTimeMillis();
        try {
            String jsonString = Utils.getGsonObject().toJson(this);
            byte[] b = Utils.compress(jsonString);
            // Must come before the array, since the reader allocates exactly this many bytes and
            // readByteArray rejects any other size.
            parcel.writeInt(b.length);
            parcel.writeByteArray(b);
            long endTime = System.currentTimeMillis();
            Log.d(TAG, " MEASURE_TIME Total write time " + (endTime - startTime)
                    + " size:" + jsonString.length() + " compressedSize:" + b.length);
        } catch (IOException e) {
            // Only printed; the parcel ends up without this service's data.
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<DiscoveryService> CREATOR = new Parcelable.Creator<DiscoveryService>() {

        public DiscoveryService createFromParcel(Parcel in) {
            long startTime = System.currentTimeMillis();
            int length = in.readInt();
            byte[] read = new byte[length];
            in.readByteArray(read);
            // Parsing or decompression errors become a null return after being printed, while read
            // errors from the parcel itself propagate.
            try {
                String jsonString = Utils.decompress(read);
                Log.d(TAG, " MEASURE_TIME Received bytes " + read.length
                        + " json size:" + jsonString.length());
                DiscoveryService truth = Utils.getGsonObject().fromJson(jsonString,
                        DiscoveryService.class);
                Log.d(TAG, " Gson Json string size:" + jsonString.length());
                long endTime = System.currentTimeMillis();
                Log.d(TAG, " MEASURE_TIME Total read time " + (endTime - startTime));
                return truth;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public DiscoveryService[] newArray(int size) {
            return new DiscoveryService[size];
        }
    };

    /**
     * Empty constructor that Gson can use during fromJson.
     */
    public DiscoveryService() {

    }

    /**
     * Stores the endpoint and map by reference, so both stay shared with the caller.
     */
    public DiscoveryService(DiscoveryEndpoint endPoint, Map<String, String> parameters, String name) {
        super();
        this.endPoint = endPoint;
        this.parameters = parameters;
        this.name = name;
    }

    public DiscoveryEndpoint getEndPoint() {
        return endPoint;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setEndPoint(DiscoveryEndpoint endPoint) {
        this.endPoint = endPoint;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        // Includes the endpoint's own toString output, so the text nests one level deep.
        return "DiscoveryService [endPoint=" + endPoint + ", parameters=" + parameters + ", name=" + name + "]";
    }


}
