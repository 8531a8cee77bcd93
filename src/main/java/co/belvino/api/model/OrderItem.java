/*
 * Holds one order line's data (price, quantity, discounts, fees, taxes, service times and status)
 * and passes it through Android Parcels as compressed JSON. writeToParcel turns the whole object
 * into JSON with the shared Gson from Utils, compresses it, and writes the byte count and then the
 * bytes. CREATOR reads them back in the same order, decompresses them and parses the text into a
 * new OrderItem. Nested values travel inside that one JSON string. Both directions log elapsed
 * milliseconds and sizes under the class tag.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@lombok.Getter
@lombok.Setter
@lombok.AllArgsConstructor
public class OrderItem implements Parcelable {
    /**
     * Static, so Gson leaves it out of the JSON by default, together with CREATOR.
     */
    private static final String TAG = OrderItem.class.getSimpleName();
    // Boxed flag: exposed through isTaxExempted() below instead of a generated getter.
    @lombok.Getter(lombok.AccessLevel.NONE)
    public Boolean taxExempted;
    public Calendar serviceStartAt;
    public Calendar serviceEndAt;
    public Calendar createdAt;
    public Calendar updatedAt;
    public Float quantity;
    public FulfillmentInstruction fulfillmentInstruction;
    public Integer id;
    public List<Discount> discounts;
    public List<Fee> fees;
    public List<OrderItemTax> taxes;
    public List<Variant> selectedVariants;
    public Long _id;
    public Long unitPrice;
    public Long discount;
    public Long fee;
    public Long tax;
    public OrderItemStatus status;
    public String name;
    public String productId;
    public String sku;
    public String clientNotes;
    public String details;
    public String categoryId;
    public UnitOfMeasure unitOfMeasure;

    /**
     * Kept beside the Lombok all-args constructor; Gson uses a no-arg constructor, when one
     * exists, to create the instance it fills while parsing.
     */
    public OrderItem() {
    }

    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        public OrderItem createFromParcel(Parcel in) {
            long startTime = System.currentTimeMillis();
            // The prefix sizes the buffer because Parcel.readByteArray(byte[]) reads its own
            // stored length and throws if it differs from the array's length.
            int length = in.readInt();
            byte[] bArray = new byte[length];
            in.readByteArray(bArray);
            // Only decompression and parsing are guarded. Errors from readInt or readByteArray
            // above propagate to the caller.
            try {
                String uncompressedJson = Utils.decompress(bArray);
                // Compares the compressed byte count with the character count of the decompressed
                // JSON.
                Log.d(TAG, " MEASURE_TIME Received bytes " + length
                        + " json size:" + uncompressedJson.length());
                OrderItem orderItem = Utils.getGsonObject().fromJson(uncompressedJson, OrderItem.class);
                Log.d(TAG, " Gson Json string size:" + uncompressedJson.length());
                long endTime = System.currentTimeMillis();
                Log.d(TAG, " MEASURE_TIME Total read time " + (endTime - startTime));
                return orderItem;
            } catch (Exception e) {
                // Any failure is printed and the creator returns null instead of an OrderItem.
                e.printStackTrace();
            }
            return null;

        }

        // Required by Creator for typed arrays; every slot starts null.
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };

    /**
     * Zero means no file descriptors are written into the parcel.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int i) {
        long startTime = System.currentTimeMillis();
        try {
            // The flags argument is not used, and the write order, length and then bytes, must
            // match the reads in createFromParcel.
            String orderItemJson = Utils.getGsonObject().toJson(this);
            byte[] bArray = Utils.compress(orderItemJson);
            out.writeInt(bArray.length);
            out.writeByteArray(bArray);
            long endTime = System.currentTimeMillis();
            Log.d(TAG, " MEASURE_TIME Total write time " + (endTime - startTime)
                    + " size:" + orderItemJson.length()
                    + " compressedSize:" + bArray.length);
        } catch (IOException e) {
            // If compress throws, the trace is printed and neither the length nor the bytes are
            // written.
            e.printStackTrace();
        }
    }

    /**
     * Returns the boxed value unchanged, so it is null when the flag was never set or was absent
     * from the JSON, and unboxing it would throw.
     */
    public Boolean isTaxExempted() {
        return taxExempted;
    }

    @Override
    public String toString() {
        // A new formatter is built on each call. Its pattern uses a 12-hour clock with AM/PM, so
        // 14:05 prints as 02:05 PM, and it formats in the default time zone, not each Calendar's
        // own zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
        // A null timestamp prints as the text null rather than throwing on getTime().
        String _serviceStartAt = serviceStartAt == null ? "null" : sdf.format(serviceStartAt.getTime());
        String _serviceEndAt = serviceEndAt == null ? "null" : sdf.format(serviceEndAt.getTime());
        String _createdAt = createdAt == null ? "null" : sdf.format(createdAt.getTime());
        String _updatedAt = updatedAt == null ? "null" : sdf.format(updatedAt.getTime());
        return "OrderItem [taxExempted=" + taxExempted + ", serviceStartAt=" + _serviceStartAt + ", serviceEndAt=" + _serviceEndAt
                + ", createdAt=" + _createdAt + ", updatedAt=" + _updatedAt + ", quantity=" + quantity
                + ", fulfillmentInstruction=" + fulfillmentInstruction + ", id=" + id + ", discounts=" + discounts + ", fees=" + fees + ", taxes=" + taxes
                + ", selectedVariants=" + selectedVariants + ", _id=" + _id + ", unitPrice=" + unitPrice
                + ", discount=" + discount + ", fee=" + fee + ", tax=" + tax + ", status=" + status + ", name=" + name + ", productId=" + productId + ", sku=" + sku
                + ", clientNotes=" + clientNotes + ", details=" + details + ", categoryId=" + categoryId + ", unitOfMeasure=" + unitOfMeasure + "]";
    }

}
