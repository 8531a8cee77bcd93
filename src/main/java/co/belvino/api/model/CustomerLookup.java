/*
 * Pairs a Card with a LoyaltyCustomer and moves the pair across Android parcels by turning the
 * whole object into Gson JSON, compressing it with Utils and writing a length-prefixed byte array.
 * writeToParcel and CREATOR.createFromParcel must stay mirror images: the writer emits an int byte
 * count and then the compressed bytes, and the reader reads that count, sizes an array, fills it
 * and decompresses it before parsing. Both sides time themselves with System.currentTimeMillis and
 * log the sizes under TAG.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class CustomerLookup implements Parcelable {

    private static final String TAG = CustomerLookup.class.getSimpleName();
public Card card;
    public LoyaltyCustomer loyaltyCustomer;

    public CustomerLookup(Card card, LoyaltyCustomer loyaltyCustomer) {
        // this() runs the empty constructor, which sets nothing, so both fields end up exactly as
        // passed, null included.
        this();
        
        this.card = card;
        this.loyaltyCustomer = loyaltyCustomer;
    }

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("CustomerLookup [");
        // append(Object) writes "null" for a missing card and otherwise calls that object's
        // toString.
        strBuilder.append("card=").append(card).append(", ");
        strBuilder.append("loyaltyCustomer=").append(loyaltyCustomer);
        strBuilder.append("]");
        return strBuilder.toString();
    }



    public static final Creator<CustomerLookup> CREATOR = new Creator<CustomerLookup>() {
        @Override
        public CustomerLookup[] newArray(int size) {
            return new CustomerLookup[size];
        }

        @Override
        public CustomerLookup createFromParcel(Parcel source) {
            long st = System.currentTimeMillis();
            // The int written first by writeToParcel sizes the array. Parcel.readByteArray then
            // checks its own stored length against that array and throws outside this try, so a
            // mismatch propagates instead of becoming null.
            int length = source.readInt();
            byte[] bytes = new byte[length];
            source.readByteArray(bytes);
            try {
                String jsonString = Utils.decompress(bytes);
                Log.d(TAG, " MEASURE_TIME Received bytes " + length + " json size:" + jsonString.length());
                CustomerLookup obj = Utils.getGsonObject().fromJson(jsonString, CustomerLookup.class);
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
            Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - st) + " size:" + jsonString.length() + " compressedSize:" + bytes.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int describeContents() {
        return 0;
    }

    public CustomerLookup() {
    }

    public Card getCard() {
        return card;
    }
    public LoyaltyCustomer getLoyaltyCustomer() {
        return loyaltyCustomer;
    }

    public void setCard(Card card) {
        this.card = card;
    }
    public void setLoyaltyCustomer(LoyaltyCustomer loyaltyCustomer) {
        this.loyaltyCustomer = loyaltyCustomer;
    }
}
