/*
 * Holds a single DiscoveredEndpoint and sends it across an Android Parcel as compressed JSON. The
 * write side converts the object to JSON with the Utils mapper, compresses it, and stores the
 * compressed byte count ahead of the bytes. CREATOR reverses that sequence, reading the count, the
 * bytes, then decompressing and mapping onto a fresh instance. Because the endpoint lives inside
 * the JSON, its shape follows the mapper.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class DiscoveredBillingService implements Parcelable {


    private static final String TAG = "DiscoveredBillingService";
    public static final Parcelable.Creator<DiscoveredBillingService> CREATOR = new Parcelable.Creator<DiscoveredBillingService>() {
        public DiscoveredBillingService createFromParcel(Parcel source) {
            DiscoveredBillingService itemModel = null;
            long startTs = System.currentTimeMillis();
            // Count written by writeToParcel; a mismatch with the array length stored by
            // writeByteArray makes readByteArray throw outside the try.
            int byteCount = source.readInt();
            byte buf[] = new byte[byteCount];

            source.readByteArray(buf);
            String json = null;
            try {
                // Decompresses with Utils and logs the compressed byte count beside the JSON
                // character count.
                json = Utils.decompress(buf);
                Log.d(TAG, " MEASURE_TIME Received bytes " + byteCount + " json size:" + json.length());
                itemModel = Utils.getGsonObject().fromJson(json, DiscoveredBillingService.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - startTs));
            } catch (Exception e) {
                // On any exception here, the trace is printed and the creator returns null.
                e.printStackTrace();
            }

            return itemModel;
        }
        public DiscoveredBillingService[] newArray(int size) {
            return new DiscoveredBillingService[size];
        }
    };

    // Written as the compressed JSON form, preceded by its byte length
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        long startTs = System.currentTimeMillis();
        try {
            // Uses the same mapper as CREATOR, so field names must line up in both directions.
            String json = Utils.getGsonObject().toJson(this);
            byte[] buf = Utils.compress(json);
            // Must precede the array, because CREATOR reads the count first.
            parcel.writeInt(buf.length);
            parcel.writeByteArray(buf);
            Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - startTs) + " size:" + json.length() + " compressedSize:" + buf.length);
        } catch (IOException e) {
            // An IOException leaves the parcel without this object's data.
            e.printStackTrace();
        }
    }


    /**
     * Sole nullable field, carried inside the JSON.
     */
    public DiscoveredEndpoint endPoint;

    public DiscoveredBillingService(DiscoveredEndpoint endPoint) {
        super();
        this.endPoint = endPoint;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    public DiscoveredBillingService() {

    }


    public DiscoveredEndpoint getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(DiscoveredEndpoint endPoint) {
        this.endPoint = endPoint;
    }

    @Override
    public String toString() {
        // The endpoint's own toString supplies the text; a null endpoint prints as "null".
        return new StringBuilder().append("DiscoveredBillingService [endPoint=").append(endPoint)
                .append("]").toString();
    }
}
