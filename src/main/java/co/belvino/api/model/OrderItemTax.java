/*
 * Holds one tax entry (amount, id, type and two boxed flags) and passes it through Android Parcels
 * as compressed JSON. writeToParcel serializes the object with the shared Gson from Utils,
 * compresses the string and writes a length and then the bytes. CREATOR reads the length, fills an
 * array of that size, then decompresses and parses it back. A decoding failure yields null instead
 * of an exception.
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
public class OrderItemTax implements Parcelable {
    private static final String TAG = OrderItemTax.class.getSimpleName();
    // Boxed flags: exposed through the is... methods below instead of generated getters.
    @lombok.Getter(lombok.AccessLevel.NONE)
    public Boolean taxExempted;
    @lombok.Getter(lombok.AccessLevel.NONE)
    public Boolean catalogLevel;
    public Long amount;
    public String id;
    public String type;

    /**
     * Lets Gson create an empty instance to fill, since the Lombok all-args constructor needs
     * every field.
     */
    public OrderItemTax() {
    }

    public static final Creator<OrderItemTax> CREATOR = new Creator<OrderItemTax>() {
        public OrderItemTax createFromParcel(Parcel in) {
            long startTime = System.currentTimeMillis();
            // Read first, because readByteArray accepts only an array of exactly the written size.
            int length = in.readInt();
            byte[] bArray = new byte[length];
            in.readByteArray(bArray);
            try {
                String uncompressedJson = Utils.decompress(bArray);
                Log.d(TAG, " MEASURE_TIME Received bytes " + length
                        + " json size:" + uncompressedJson.length());
                OrderItemTax tax = Utils.getGsonObject().fromJson(uncompressedJson, OrderItemTax.class);
                Log.d(TAG, " Gson Json string size:" + uncompressedJson.length());
                long endTime = System.currentTimeMillis();
                Log.d(TAG, " MEASURE_TIME Total read time " + (endTime - startTime));
                return tax;
            } catch (Exception e) {
                // Any exception from decompressing or parsing is printed and turns into a null
                // result.
                e.printStackTrace();
            }
            return null;
        }

        public OrderItemTax[] newArray(int size) {
            return new OrderItemTax[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the length and then the bytes, mirroring createFromParcel; the flags argument is
     * ignored.
     */
    public void writeToParcel(Parcel out, int i) {
        long startTime = System.currentTimeMillis();
        try {
            String orderItemJson = Utils.getGsonObject().toJson(this);
            byte[] bArray = Utils.compress(orderItemJson);
            out.writeInt(bArray.length);
            out.writeByteArray(bArray);
            long endTime = System.currentTimeMillis();
            Log.d(TAG, " MEASURE_TIME Total write time " + (endTime - startTime)
                    + " size:" + orderItemJson.length()
                    + " compressedSize:" + bArray.length);
        } catch (IOException e) {
            // On a compression failure nothing is written for this object.
            e.printStackTrace();
        }
    }

    /**
     * Can return null, so unboxing the result into a boolean would throw.
     */
    public Boolean isCatalogLevel() {
        return catalogLevel;
    }

    public Boolean isTaxExempted() {
        return taxExempted;
    }

    @Override
    public String toString() {
        return "OrderItemTax [taxExempted=" + taxExempted + ", catalogLevel=" + catalogLevel + ", amount=" + amount
                + ", id=" + id + ", type=" + type + "]";
    }
}
