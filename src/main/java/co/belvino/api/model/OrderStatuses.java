/*
 * Bundles an order status, a fulfillment status and a transaction status summary and passes them
 * through Android Parcels as compressed JSON. writeToParcel serializes the object with the shared
 * Gson from Utils, compresses it, and writes the byte count and then the bytes. CREATOR reads them
 * in the same order and parses the result back. status starts as OrderStatus.OPENED unless a
 * constructor argument or parsed JSON replaces it.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

/**
 * Order statuses: the order, fulfillment and transaction statuses wrapped in one object.
 */
@lombok.AllArgsConstructor
@lombok.NoArgsConstructor
@lombok.Setter
@lombok.Getter
@SuppressWarnings("all")
public class OrderStatuses implements Parcelable {

    /**
     * Static, so Gson leaves it out of the serialized JSON by default.
     */
    private static final String TAG = OrderStatuses.class.getSimpleName();

    public FulfillmentStatus fulfillmentStatus;

    /**
     * The initializer runs in the Lombok no-arg constructor, which Gson uses, so JSON without a
     * status key keeps OPENED. The all-args constructor overwrites it with its argument, even
     * null.
     */
    public OrderStatus status = OrderStatus.OPENED;

    public TransactionStatusSummary transactionStatusSummary;

    public static final Creator<OrderStatuses> CREATOR = new Creator<OrderStatuses>() {

        @Override
        public OrderStatuses createFromParcel(Parcel source) {
            long startTime = System.currentTimeMillis();
            // The length is read first so the array matches what readByteArray expects.
            int length = source.readInt();
            byte[] bArray = new byte[length];
            source.readByteArray(bArray);
            try {
                String uncompressedJson = Utils.decompress(bArray);
                Log.d(TAG, " MEASURE_TIME Received bytes " + length
                        + " json size:" + uncompressedJson.length());
                // Parses all three statuses in one call; a failure in any of them is caught below.
                OrderStatuses orderStatus = Utils.getGsonObject().fromJson(uncompressedJson, OrderStatuses.class);
                Log.d(TAG, " Gson Json string size:" + uncompressedJson.length());
                long endTime = System.currentTimeMillis();
                Log.d(TAG, " MEASURE_TIME Total read time " + (endTime - startTime));
                return orderStatus;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after a caught exception, so callers must handle a null result.
            return null;
        }

        @Override
        public OrderStatuses[] newArray(int size) {
            return new OrderStatuses[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long startTime = System.currentTimeMillis();
        try {
            // The write order, length and then bytes, must mirror createFromParcel; flags is
            // ignored.
            String orderItemJson = Utils.getGsonObject().toJson(this);
            byte[] bArray = Utils.compress(orderItemJson);
            dest.writeInt(bArray.length);
            dest.writeByteArray(bArray);
            long endTime = System.currentTimeMillis();
            Log.d(TAG, " MEASURE_TIME Total write time " + (endTime - startTime)
                    + " size:" + orderItemJson.length()
                    + " compressedSize:" + bArray.length);
        } catch (IOException e) {
            // On a compression failure the trace is printed and nothing is written.
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "OrderStatuses [fulfillmentStatus=" + fulfillmentStatus + ", status=" + status
                + ", transactionStatusSummary=" + transactionStatusSummary + "]";
    }

}
