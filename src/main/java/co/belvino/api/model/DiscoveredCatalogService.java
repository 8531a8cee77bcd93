/*
 * Holds a DiscoveredEndpoint together with a sync frequency and passes both across an Android
 * Parcel as compressed JSON. The write side converts the object through the Utils mapper,
 * compresses the JSON, and writes the compressed byte count and then the bytes. CREATOR reads them
 * back in that order, decompresses them, and maps them onto a new instance, returning null when
 * decompression or mapping fails. Both fields sit inside the JSON, so their format follows the
 * mapper.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class DiscoveredCatalogService implements Parcelable {


    private static final String TAG = "DiscoveredCatalogService";
    public static final Parcelable.Creator<DiscoveredCatalogService> CREATOR = new Parcelable.Creator<DiscoveredCatalogService>() {
        public DiscoveredCatalogService createFromParcel(Parcel source) {
            DiscoveredCatalogService itemModel = null;
            long startTs = System.currentTimeMillis();
            // Byte count from writeToParcel; for example, 30 compressed bytes produce a 30-element
            // buffer.
            int byteCount = source.readInt();
            byte buf[] = new byte[byteCount];

            // Must match the length that writeByteArray stored, or readByteArray throws; the call
            // is outside the try.
            source.readByteArray(buf);
            String json = null;
            try {
                json = Utils.decompress(buf);
                Log.d(TAG, " MEASURE_TIME Received bytes " + byteCount + " json size:" + json.length());
                // One mapping call restores both fields from the JSON.
                itemModel = Utils.getGsonObject().fromJson(json, DiscoveredCatalogService.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - startTs));
            } catch (Exception e) {
                // Any failure is printed, and itemModel stays null.
                e.printStackTrace();
            }

            return itemModel;
        }
        public DiscoveredCatalogService[] newArray(int size) {
            return new DiscoveredCatalogService[size];
        }
    };

    // Written as the compressed JSON form, preceded by its byte length
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        long startTs = System.currentTimeMillis();
        try {
            String json = Utils.getGsonObject().toJson(this);
            byte[] buf = Utils.compress(json);
            // CREATOR reads this count before the array, so their order must not change.
            parcel.writeInt(buf.length);
            parcel.writeByteArray(buf);
            Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - startTs) + " size:" + json.length() + " compressedSize:" + buf.length);
        } catch (IOException e) {
            // An IOException from compression leaves no data for this object in the parcel.
            e.printStackTrace();
        }
    }


    public DiscoveredEndpoint endPoint;
    /**
     * Nullable Integer; unboxing a null value into an int throws NullPointerException.
     */
    public Integer syncFrequency;

    /**
     * Assigns both arguments as given; syncFrequency is not range-checked.
     */
    public DiscoveredCatalogService(DiscoveredEndpoint endPoint, Integer syncFrequency) {
        super();
        this.endPoint = endPoint;
        this.syncFrequency = syncFrequency;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    public DiscoveredCatalogService() {

    }


    public DiscoveredEndpoint getEndPoint() {
        return endPoint;
    }

    public Integer getSyncFrequency() {
        return syncFrequency;
    }

    public void setEndPoint(DiscoveredEndpoint endPoint) {
        this.endPoint = endPoint;
    }

    public void setSyncFrequency(Integer syncFrequency) {
        this.syncFrequency = syncFrequency;
    }

    @Override
    public String toString() {
        // Prints both fields, with nulls shown as "null".
        return new StringBuilder().append("DiscoveredCatalogService [endPoint=").append(endPoint)
                .append(", syncFrequency=").append(syncFrequency).append("]").toString();
    }
}
