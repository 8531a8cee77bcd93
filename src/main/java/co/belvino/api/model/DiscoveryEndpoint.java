/*
 * Holds an address, a version and a string parameter map, and passes them through Android parcels
 * as compressed JSON. writeToParcel turns the object into JSON with the Gson instance from Utils
 * and feeds the string to Utils.compress. It writes the byte count and then the bytes. CREATOR
 * reads the count, fills an array of that length, decompresses it and parses the JSON back with
 * the same Gson instance, so both directions depend on that single configuration.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.Map;

public class DiscoveryEndpoint implements Parcelable {

    /**
     * Log tag made from the simple class name.
     */
    private static final String TAG = DiscoveryEndpoint.class.getSimpleName();
    /**
     * The map is written as a JSON object. After a round trip it is a map built by Gson, not the
     * instance originally set, so code must not rely on the concrete Map class or its identity.
     */
    public Map<String, String> parameters;
    public String address;
    public String version;

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        long startTime = System.currentTimeMillis();
        try {
            String jsonString = Utils.getGsonObject().toJson(this);
            byte[] b = Utils.compress(jsonString);
            // Needed first because CREATOR uses it to size the receiving array, and readByteArray
            // demands an exact match. For example, 150 compressed bytes produce the int 150 and
            // then a 150-byte array.
            parcel.writeInt(b.length);
            parcel.writeByteArray(b);
            long endTime = System.currentTimeMillis();
            Log.d(TAG, " MEASURE_TIME Total write time " + (endTime - startTime)
                    + " size:" + jsonString.length() + " compressedSize:" + b.length);
        } catch (IOException e) {
            // On failure nothing is written for this object, and the exception is only printed.
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<DiscoveryEndpoint> CREATOR = new Parcelable.Creator<DiscoveryEndpoint>() {

        public DiscoveryEndpoint createFromParcel(Parcel in) {
            long startTime = System.currentTimeMillis();
            int length = in.readInt();
            byte[] read = new byte[length];
            in.readByteArray(read);
            // Errors from decompressing or parsing are printed and yield null. Errors from readInt
            // or readByteArray are not caught here.
            try {
                String jsonString = Utils.decompress(read);
                Log.d(TAG, " MEASURE_TIME Received bytes " + read.length
                        + " json size:" + jsonString.length());
                DiscoveryEndpoint truth = Utils.getGsonObject().fromJson(jsonString,
                        DiscoveryEndpoint.class);
                Log.d(TAG, " Gson Json string size:" + jsonString.length());
                long endTime = System.currentTimeMillis();
                Log.d(TAG, " MEASURE_TIME Total read time " + (endTime - startTime));
                return truth;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public DiscoveryEndpoint[] newArray(int size) {
            return new DiscoveryEndpoint[size];
        }
    };

    public DiscoveryEndpoint() {

    }

    /**
     * Takes the map, address and version in that order. address and version are both Strings, so
     * swapping them compiles without error.
     */
    public DiscoveryEndpoint(Map<String, String> parameters, String address, String version) {
        super();
        // Stored by reference, so the caller and this endpoint share the same map.
        this.parameters = parameters;
        this.address = address;
        this.version = version;
    }

    public String getAddress() {
        return address;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public String getVersion() {
        return version;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "DiscoveryEndpoint [parameters=" + parameters + ", address=" + address + ", version=" + version + "]";
    }


}
