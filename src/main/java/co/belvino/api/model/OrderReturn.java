/*
 * Pairs a returned Order with a boxed partial flag and passes both through Android Parcels as
 * compressed JSON. writeToParcel serializes the object with the shared Gson from Utils, compresses
 * it and writes the byte count before the bytes. CREATOR reads them back in that order,
 * decompresses them and parses the result. The nested Order is carried inside the same JSON
 * string.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

@lombok.Getter
@lombok.Setter
@lombok.AllArgsConstructor
public class OrderReturn implements Parcelable {
    private static final String TAG = OrderReturn.class.getSimpleName();
    // Boxed flag: exposed through isPartial() below instead of a generated getter.
    @lombok.Getter(lombok.AccessLevel.NONE)
    public Boolean partial;
    public Order returnOrder;

    /**
     * Empty constructor for Gson, beside the Lombok all-args constructor, which takes partial and
     * then returnOrder in declaration order.
     */
    public OrderReturn() {
    }

    public static final Creator<OrderReturn> CREATOR = new Creator<OrderReturn>() {
        public OrderReturn createFromParcel(Parcel in) {
            long startTime = System.currentTimeMillis();
            // The length comes first so the array matches the size that readByteArray checks.
            int length = in.readInt();
            byte[] bArray = new byte[length];
            in.readByteArray(bArray);
            try {
                String uncompressedJson = Utils.decompress(bArray);
                Log.d(TAG, " MEASURE_TIME Received bytes " + length
                        + " json size:" + uncompressedJson.length());
                OrderReturn orderReturn = Utils.getGsonObject().fromJson(uncompressedJson, OrderReturn.class);
                Log.d(TAG, " Gson Json string size:" + uncompressedJson.length());
                long endTime = System.currentTimeMillis();
                Log.d(TAG, " MEASURE_TIME Total read time " + (endTime - startTime));
                return orderReturn;
            } catch (Exception e) {
                // Decompression or parsing errors are printed and the creator returns null.
                e.printStackTrace();
            }
            return null;
        }

        public OrderReturn[] newArray(int size) {
            return new OrderReturn[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int i) {
        long startTime = System.currentTimeMillis();
        try {
            // The nested returnOrder is serialized inside this string; the flags argument is not
            // used.
            String orderItemJson = Utils.getGsonObject().toJson(this);
            byte[] bArray = Utils.compress(orderItemJson);
            out.writeInt(bArray.length);
            out.writeByteArray(bArray);
            long endTime = System.currentTimeMillis();
            Log.d(TAG, " MEASURE_TIME Total write time " + (endTime - startTime)
                    + " size:" + orderItemJson.length()
                    + " compressedSize:" + bArray.length);
        } catch (IOException e) {
            // When compression throws, only the trace is printed and the parcel gets no data for
            // this object.
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the flag was never set or was missing from the JSON.
     */
    public Boolean isPartial() {
        return partial;
    }

    @Override
    public String toString() {
        return "OrderReturn [partial=" + partial + ", returnOrder=" + returnOrder + "]";
    }

}
