/*
 * Wraps one DiscoveredEndpoint and sends it through an Android Parcel as compressed JSON.
 * writeToParcel converts the object with the Utils mapper, compresses it, and writes the
 * compressed size followed by the bytes. CREATOR reads the size and the bytes, decompresses them,
 * and maps the JSON onto a new instance, so both directions depend on that shared layout. The
 * endpoint rides inside the JSON and is not parceled on its own.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class DiscoveredCloudMessageService implements Parcelable {


    private static final String TAG = "DiscoveredCloudMessageService";
    public static final Parcelable.Creator<DiscoveredCloudMessageService> CREATOR = new Parcelable.Creator<DiscoveredCloudMessageService>() {
        public DiscoveredCloudMessageService createFromParcel(Parcel source) {
            DiscoveredCloudMessageService itemModel = null;
            long startTs = System.currentTimeMillis();
            // The size prefix from writeToParcel; it fixes the buffer length that readByteArray
            // must match.
            int byteCount = source.readInt();
            byte buf[] = new byte[byteCount];

            // Throws on a length mismatch with the stored array; because this is outside the try,
            // the exception propagates.
            source.readByteArray(buf);
            String json = null;
            try {
                json = Utils.decompress(buf);
                Log.d(TAG, " MEASURE_TIME Received bytes " + byteCount + " json size:" + json.length());
                // Maps the decompressed JSON onto a new instance, endpoint included.
                itemModel = Utils.getGsonObject().fromJson(json, DiscoveredCloudMessageService.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - startTs));
            } catch (Exception e) {
                // Decompression or mapping errors are printed, and null is returned.
                e.printStackTrace();
            }

            return itemModel;
        }
        public DiscoveredCloudMessageService[] newArray(int size) {
            return new DiscoveredCloudMessageService[size];
        }
    };

    // Written as the compressed JSON form, preceded by its byte length
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        long startTs = System.currentTimeMillis();
        try {
            String json = Utils.getGsonObject().toJson(this);
            byte[] buf = Utils.compress(json);
            // Must precede the array, because CREATOR reads the size first.
            parcel.writeInt(buf.length);
            parcel.writeByteArray(buf);
            Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - startTs) + " size:" + json.length() + " compressedSize:" + buf.length);
        } catch (IOException e) {
            // When compression throws, the trace is printed and the parcel gets nothing for this
            // object.
            e.printStackTrace();
        }
    }


    /**
     * Only field and full payload; it can be null.
     */
    public DiscoveredEndpoint endPoint;

    public DiscoveredCloudMessageService(DiscoveredEndpoint endPoint) {
        super();
        this.endPoint = endPoint;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    public DiscoveredCloudMessageService() {

    }


    public DiscoveredEndpoint getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(DiscoveredEndpoint endPoint) {
        this.endPoint = endPoint;
    }

    @Override
    public String toString() {
        // A null endpoint prints as "null".
        return new StringBuilder().append("DiscoveredCloudMessageService [endPoint=")
                .append(endPoint).append("]").toString();
    }
}
