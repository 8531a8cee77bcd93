/*
 * Wraps a single endpoint and passes it through Android parcels as compressed JSON. writeToParcel
 * serializes the whole object with the Gson instance from Utils and runs the string through
 * Utils.compress. It then writes the byte count and the bytes. CREATOR reads the count, fills an
 * array of that size, hands it to Utils.decompress and rebuilds the object with Gson. The endpoint
 * travels inside that JSON and not as a parcel entry of its own.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

/**
 * Information about a discovered virtual terminal service.
 */

public class DiscoveredVirtualTerminalService implements Parcelable {

    private static final String TAG = DiscoveredVirtualTerminalService.class.getSimpleName();

    /**
     * Null until it is set through the constructor or setEndPoint; the no-argument constructor
     * leaves it null.
     */
    public DiscoveredEndpoint endPoint;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        long startTime = System.currentTimeMillis();
        try {
            String jsonString = Utils.getGsonObject().toJson(this);
            byte[] b = Utils.compress(jsonString);
            // Parcel.readByteArray needs an array of matching length on the reading side, and this
            // int is what lets CREATOR size it.
            parcel.writeInt(b.length);
            parcel.writeByteArray(b);
            long endTime = System.currentTimeMillis();
            // size counts JSON characters and compressedSize counts bytes, so a line might read
            // "size:400 compressedSize:95". The time is wall-clock milliseconds taken from
            // currentTimeMillis.
            Log.d(TAG, " MEASURE_TIME Total write time " + (endTime - startTime)
                    + " size:" + jsonString.length() + " compressedSize:" + b.length);
        } catch (IOException e) {
            // On failure the parcel receives nothing for this object.
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<DiscoveredVirtualTerminalService> CREATOR = new Parcelable.Creator<DiscoveredVirtualTerminalService>() {

        public DiscoveredVirtualTerminalService createFromParcel(Parcel in) {
            long startTime = System.currentTimeMillis();
            int length = in.readInt();
            byte[] read = new byte[length];
            in.readByteArray(read);
            // A failure while decompressing or parsing is printed and turned into a null result. A
            // failure while reading the count or the array is outside the try and propagates.
            try {
                String jsonString = Utils.decompress(read);
                Log.d(TAG, " MEASURE_TIME Received bytes " + read.length
                        + " json size:" + jsonString.length());
                DiscoveredVirtualTerminalService truth = Utils.getGsonObject().fromJson(jsonString,
                        DiscoveredVirtualTerminalService.class);
                Log.d(TAG, " Gson Json string size:" + jsonString.length());
                long endTime = System.currentTimeMillis();
                Log.d(TAG, " MEASURE_TIME Total read time " + (endTime - startTime));
                return truth;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public DiscoveredVirtualTerminalService[] newArray(int size) {
            return new DiscoveredVirtualTerminalService[size];
        }
    };

    /**
     * Lets Gson create an instance during fromJson.
     */
    public DiscoveredVirtualTerminalService() {

    }

    public DiscoveredVirtualTerminalService(DiscoveredEndpoint endPoint) {
        super();
        // Stores the caller's reference as is, so the caller and this object share the same
        // endpoint.
        this.endPoint = endPoint;
    }

    public DiscoveredEndpoint getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(DiscoveredEndpoint endPoint) {
        this.endPoint = endPoint;
    }

    @Override
    public String toString() {
        return "DiscoveredVirtualTerminalService [endPoint=" + endPoint + "]";
    }


}
