/*
 * Holds one service address with its HTTP connect and read timeouts, and is the building block
 * nested in each discovered service class. It parcels itself the way they do. writeToParcel maps
 * the object to JSON through Utils.getGsonObject, compresses it, and writes the length and then
 * the bytes. CREATOR.createFromParcel reads the length, fills an array of that size, decompresses,
 * and maps the text back, returning null on any exception. When an endpoint is inside one of those
 * service objects, it travels as part of their JSON and these parcel methods are not called.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class DiscoveredEndpoint implements Parcelable {

    /**
     * Read order mirrors writeToParcel: the int byte count must come before the array. The logged
     * read time covers both decompression and mapping.
     */
    public static final Creator<DiscoveredEndpoint> CREATOR = new Creator<DiscoveredEndpoint>() {

        @Override
        public DiscoveredEndpoint createFromParcel(Parcel source) {
            long start = System.currentTimeMillis();
            int size = source.readInt();
            byte[] dataArray = new byte[size];
            source.readByteArray(dataArray);
            try {
                String json = Utils.decompress(dataArray);
                Log.d(TAG, " MEASURE_TIME Received bytes " + size + " json size:" + json.length());
                DiscoveredEndpoint discoveredService = Utils.getGsonObject().fromJson(json,
                        DiscoveredEndpoint.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - start));
                return discoveredService;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public DiscoveredEndpoint[] newArray(int size) {
            return new DiscoveredEndpoint[size];
        }
    };

    private static final String TAG = "DiscoveredEndpoint";

    public String address;
    /**
     * Boxed Integer, so a timeout can stay null when it was never set; an int field would default
     * to 0 instead.
     */
    public Integer httpConnectTimeout;
    public Integer httpReadTimeout;

    public DiscoveredEndpoint() {
    }

    /**
     * Takes the two timeouts before the address, which differs from the field declaration order,
     * so positional callers must follow this order.
     */
    public DiscoveredEndpoint(Integer httpConnectTimeout, Integer httpReadTimeout, String address) {
        this();
        this.httpConnectTimeout = httpConnectTimeout;
        this.httpReadTimeout = httpReadTimeout;
        this.address = address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public Integer getHttpConnectTimeout() {
        return httpConnectTimeout;
    }

    public Integer getHttpReadTimeout() {
        return httpReadTimeout;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setHttpConnectTimeout(Integer httpConnectTimeout) {
        this.httpConnectTimeout = httpConnectTimeout;
    }

    public void setHttpReadTimeout(Integer httpReadTimeout) {
        this.httpReadTimeout = httpReadTimeout;
    }

    @Override
    public String toString() {
        return "DiscoveredEndpoint" +
                " [httpConnectTimeout=" + httpConnectTimeout +
                ", httpReadTimeout=" + httpReadTimeout +
                ", address=" + address +
                "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long start = System.currentTimeMillis();
        // The JSON is built from this object's fields, so address and both timeouts, null or not,
        // all go through the mapper into the one compressed array.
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
