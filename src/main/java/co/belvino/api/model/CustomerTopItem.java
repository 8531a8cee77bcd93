/*
 * Describes one item tied to a customer: a BigDecimal count with its unit, product and variation
 * ids, first and last purchase values, and a name, all held in nullable types. The object crosses
 * component boundaries as a Parcel holding an int byte count followed by the Gson JSON of every
 * field, compressed through Utils. CREATOR reverses those steps, so writer and reader must keep
 * the same layout. Both directions log elapsed milliseconds and the JSON character count under
 * TAG.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.math.BigDecimal;

public class CustomerTopItem implements Parcelable {

    private static final String TAG = CustomerTopItem.class.getSimpleName();
public BigDecimal count;
    public Long productId;
    public Long variationId;
    /**
     * These are boxed Long values, so an absent value stays null through Gson rather than becoming
     * 0.
     */
    public Long firstPurchasedAt;
    public Long lastPurchasedAt;
    public String name;
    public UnitOfMeasure countUnit;

    public CustomerTopItem(BigDecimal count, Long productId, Long variationId, Long firstPurchasedAt, Long lastPurchasedAt, String name, UnitOfMeasure countUnit) {
        this();
        
        this.count = count;
        this.productId = productId;
        this.variationId = variationId;
        this.firstPurchasedAt = firstPurchasedAt;
        this.lastPurchasedAt = lastPurchasedAt;
        this.name = name;
        this.countUnit = countUnit;
    }

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("CustomerTopItem [");
        strBuilder.append("count=").append(count).append(", ");
        strBuilder.append("productId=").append(productId).append(", ");
        strBuilder.append("variationId=").append(variationId).append(", ");
        // The Long purchase values print as raw numbers here, whereas the Calendar fields of
        // DebitEBTReEntry and Delivery go through a date formatter.
        strBuilder.append("firstPurchasedAt=").append(firstPurchasedAt).append(", ");
        strBuilder.append("lastPurchasedAt=").append(lastPurchasedAt).append(", ");
        strBuilder.append("name=").append(name).append(", ");
        strBuilder.append("countUnit=").append(countUnit);
        strBuilder.append("]");
        return strBuilder.toString();
    }



    public static final Creator<CustomerTopItem> CREATOR = new Creator<CustomerTopItem>() {
        @Override
        public CustomerTopItem[] newArray(int size) {
            return new CustomerTopItem[size];
        }

        @Override
        public CustomerTopItem createFromParcel(Parcel source) {
            long st = System.currentTimeMillis();
            int length = source.readInt();
            byte[] bytes = new byte[length];
            source.readByteArray(bytes);
            try {
                // decompress runs inside the try, so corrupt bytes or malformed JSON end in
                // printStackTrace and a null result, which callers of the Creator must be ready
                // for.
                String jsonString = Utils.decompress(bytes);
                Log.d(TAG, " MEASURE_TIME Received bytes " + length + " json size:" + jsonString.length());
                CustomerTopItem obj = Utils.getGsonObject().fromJson(jsonString, CustomerTopItem.class);
                Log.d(TAG, " Gson Json string size:"+jsonString.length());
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - st));
                return obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    };

    public void writeToParcel(Parcel dest, int flags) {
        long st = System.currentTimeMillis();
        try {
            String jsonString = Utils.getGsonObject().toJson(this);
            byte[] bytes = Utils.compress(jsonString);
            dest.writeInt(bytes.length);
            dest.writeByteArray(bytes);
            // jsonString.length() counts UTF-16 chars while bytes.length counts compressed bytes,
            // so a log line of size:1200 compressedSize:300 means the payload shrank to a quarter.
            Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - st) + " size:" + jsonString.length() + " compressedSize:" + bytes.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 tells Android the parcel carries no file descriptors; the payload is only an int and a
     * byte array.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Gson and callers start from an item with every field null and fill the fields later
     * through the setters.
     */
    public CustomerTopItem() {
    }

    public BigDecimal getCount() {
        return count;
    }
    public UnitOfMeasure getCountUnit() {
        return countUnit;
    }
    public Long getFirstPurchasedAt() {
        return firstPurchasedAt;
    }
    public Long getLastPurchasedAt() {
        return lastPurchasedAt;
    }
    public String getName() {
        return name;
    }
    public Long getProductId() {
        return productId;
    }
    public Long getVariationId() {
        return variationId;
    }

    public void setCount(BigDecimal count) {
        this.count = count;
    }
    public void setCountUnit(UnitOfMeasure countUnit) {
        this.countUnit = countUnit;
    }
    public void setFirstPurchasedAt(Long firstPurchasedAt) {
        this.firstPurchasedAt = firstPurchasedAt;
    }
    public void setLastPurchasedAt(Long lastPurchasedAt) {
        this.lastPurchasedAt = lastPurchasedAt;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setProductId(Long productId) {
        this.productId = productId;
    }
    public void setVariationId(Long variationId) {
        this.variationId = variationId;
    }
}
