/*
 * Carries a transaction's currency with its order, transaction and tip amounts, and crosses
 * processes the same way as Transaction: serialized to Gson JSON, compressed, then written as a
 * byte count followed by the bytes. Only the currency, order and tip amounts can be set here, and
 * only the transaction and tip amounts are read back through getters.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

/**
 * Amounts of a transaction, in the currency's minor units.
 * Crosses process boundaries as compressed Gson JSON of its public fields, like the other models.
 */
public class TransactionAmounts implements Parcelable {

    private static final String TAG = TransactionAmounts.class.getSimpleName();

    public String currency;
    /**
     * The amounts are boxed Long, so a key missing from the JSON stays null rather than reading as
     * zero; callers that unbox one must check for null first.
     */
    public Long orderAmount;
    public Long transactionAmount;
    public Long tipAmount;

    public TransactionAmounts() {
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setOrderAmount(Long orderAmount) {
        this.orderAmount = orderAmount;
    }

    public Long getTransactionAmount() {
        return transactionAmount;
    }

    public Long getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(Long tipAmount) {
        this.tipAmount = tipAmount;
    }

    /**
     * Reads back what writeToParcel wrote: an int byte count, then the compressed JSON. A
     * decompression or parse failure returns null.
     */
    public static final Creator<TransactionAmounts> CREATOR = new Creator<TransactionAmounts>() {
        @Override
        public TransactionAmounts createFromParcel(Parcel source) {
            long st = System.currentTimeMillis();
            // The count sizes the array before readByteArray, which needs the written length
            // exactly; a bad count throws outside the try rather than giving null.
            int length = source.readInt();
            byte[] bytes = new byte[length];
            source.readByteArray(bytes);
            try {
                String jsonString = Utils.decompress(bytes);
                Log.d(TAG, " MEASURE_TIME Received bytes " + length + " json size:" + jsonString.length());
                // A JSON text of just null makes fromJson return null, which this method then
                // returns as well.
                TransactionAmounts obj = Utils.getGsonObject().fromJson(jsonString, TransactionAmounts.class);
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - st));
                return obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public TransactionAmounts[] newArray(int size) {
            return new TransactionAmounts[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long st = System.currentTimeMillis();
        try {
            // Serializes the current field values at the moment of writing, so later setter calls
            // are not seen by the receiving side.
            String jsonString = Utils.getGsonObject().toJson(this);
            byte[] bytes = Utils.compress(jsonString);
            dest.writeInt(bytes.length);
            dest.writeByteArray(bytes);
            Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - st) + " size:" + jsonString.length() + " compressedSize:" + bytes.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
