/*
 * Wraps a list of orders, a list of links and a count, and passes them through Android Parcels as
 * one compressed JSON blob. writeToParcel serializes the object, every order included, with the
 * shared Gson from Utils, compresses it and writes a length and then the bytes. CREATOR reverses
 * those steps in the same order. Sizes and elapsed times are logged on both sides.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.List;

@lombok.Getter
@lombok.Setter
@lombok.AllArgsConstructor
public class OrderList implements Parcelable {

    private static final String TAG = OrderList.class.getSimpleName();
    public List<Link> links;
    public List<Order> orders;
    public Long count;

    public OrderList() {
    }

    public static final Creator<OrderList> CREATOR = new Creator<OrderList>() {
        public OrderList createFromParcel(Parcel in) {
            long startTime = System.currentTimeMillis();
            int length = in.readInt();
            // Sized from the prefix because readByteArray rejects an array whose length differs
            // from the stored one.
            byte[] bArray = new byte[length];
            in.readByteArray(bArray);
            try {
                String uncompressedJson = Utils.decompress(bArray);
                Log.d(TAG, " MEASURE_TIME Received bytes " + length
                        + " json size:" + uncompressedJson.length());
                // The whole list is parsed in one Gson call, so a failure in any order turns the
                // entire result into null.
                OrderList orderList = Utils.getGsonObject().fromJson(uncompressedJson, OrderList.class);
                Log.d(TAG, " Gson Json string size:" + uncompressedJson.length());
                long endTime = System.currentTimeMillis();
                Log.d(TAG, " MEASURE_TIME Total read time " + (endTime - startTime));
                return orderList;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public OrderList[] newArray(int size) {
            return new OrderList[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int i) {
        long startTime = System.currentTimeMillis();
        try {
            // One JSON string holds every order, so its size grows with the list; only the
            // compressed bytes go into the parcel.
            String orderItemJson = Utils.getGsonObject().toJson(this);
            byte[] bArray = Utils.compress(orderItemJson);
            out.writeInt(bArray.length);
            out.writeByteArray(bArray);
            long endTime = System.currentTimeMillis();
            Log.d(TAG, " MEASURE_TIME Total write time " + (endTime - startTime)
                    + " size:" + orderItemJson.length()
                    + " compressedSize:" + bArray.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // The nested parts come from the toString of each Link and Order.
        return "OrderList [links=" + links + ", orders=" + orders + ", count=" + count + "]";
    }

}
