/*
 * Wraps one DiscoveredEndpoint and passes it through an Android Parcel as compressed JSON.
 * writeToParcel maps the object to JSON with the Utils mapper, compresses it, and writes the
 * compressed length and then the bytes. CREATOR reads the length and that many bytes, decompresses
 * them, and maps the result back onto a new instance. The endpoint is carried inside that JSON
 * rather than parceled separately.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class DiscoveredAppUpdateService implements Parcelable {


    private static final String TAG = "DiscoveredAppUpdateService";
    public static final Parcelable.Creator<DiscoveredAppUpdateService> CREATOR = new Parcelable.Creator<DiscoveredAppUpdateService>() {
        public DiscoveredAppUpdateService createFromParcel(Parcel source) {
            DiscoveredAppUpdateService itemModel = null;
            long startTs = System.currentTimeMillis();
            // The length prefix sizes the buffer; readByteArray below throws if the length stored
            // with the array differs, and that read is outside the try.
            int byteCount = source.readInt();
            byte buf[] = new byte[byteCount];

            source.readByteArray(buf);
            String json = null;
            try {
                json = Utils.decompress(buf);
                Log.d(TAG, " MEASURE_TIME Received bytes " + byteCount + " json size:" + json.length());
                // Builds the new instance, endpoint included, from the decompressed JSON.
                itemModel = Utils.getGsonObject().fromJson(json, DiscoveredAppUpdateService.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - startTs));
            } catch (Exception e) {
                // Decompression or mapping failures are printed, and null is returned.
                e.printStackTrace();
            }

            return itemModel;
        }
        public DiscoveredAppUpdateService[] newArray(int size) {
            return new DiscoveredAppUpdateService[size];
        }
    };

    // Written as the compressed JSON form, preceded by its byte length
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        long startTs = System.currentTimeMillis();
        try {
            String json = Utils.getGsonObject().toJson(this);
            byte[] buf = Utils.compress(json);
            // CREATOR reads this prefix before the array, so the order of writeInt and
            // writeByteArray must stay matched with it.
            parcel.writeInt(buf.length);
            parcel.writeByteArray(buf);
            Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - startTs) + " size:" + json.length() + " compressedSize:" + buf.length);
        } catch (IOException e) {
            // If compression throws, nothing is written for this object.
            e.printStackTrace();
        }
    }


    /**
     * The only field and the whole payload of the parcel; it can be null.
     */
    public DiscoveredEndpoint endPoint;

    public DiscoveredAppUpdateService(DiscoveredEndpoint endPoint) {
        super();
        this.endPoint = endPoint;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    public DiscoveredAppUpdateService() {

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
        return new StringBuilder().append("DiscoveredAppUpdateService [endPoint=").append(endPoint)
                .append("]").toString();
    }
}
