/*
 * Holds one payment transaction's id, status, amounts, funding source and processor response, and
 * passes it between processes by turning the object into Gson JSON, compressing it and writing the
 * compressed bytes to a Parcel after their count. CREATOR undoes the same steps in the same order,
 * so writeToParcel and createFromParcel must be changed together.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

/**
 * A payment transaction as returned in a Payment.
 * Crosses process boundaries as compressed Gson JSON of its public fields, like the other models.
 */
public class Transaction implements Parcelable {

    private static final String TAG = Transaction.class.getSimpleName();

    /**
     * Gson maps these public fields to JSON keys, so renaming or retyping one changes what both
     * sides of a parcel exchange.
     */
    public String id;
    public TransactionStatus status;
    public TransactionAmounts amounts;
    public FundingSource fundingSource;
    public ProcessorResponse processorResponse;

    public Transaction() {
    }

    public String getId() {
        return id;
    }

    public TransactionStatus getStatus() {
        return status;
    }

    public TransactionAmounts getAmounts() {
        return amounts;
    }

    public FundingSource getFundingSource() {
        return fundingSource;
    }

    public ProcessorResponse getProcessorResponse() {
        return processorResponse;
    }

    /**
     * Reads back what writeToParcel wrote: an int byte count, then the compressed JSON. A
     * decompression or parse failure returns null.
     */
    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel source) {
            long st = System.currentTimeMillis();
            // The int written first by writeToParcel sizes the buffer; readByteArray needs an
            // array of exactly the length that was written, and a mismatch or a negative count
            // throws here, outside the try, instead of returning null.
            int length = source.readInt();
            byte[] bytes = new byte[length];
            source.readByteArray(bytes);
            try {
                // Any failure from here on, such as corrupt compressed bytes or JSON that does not
                // fit this class, is caught and turns into a null result.
                String jsonString = Utils.decompress(bytes);
                Log.d(TAG, " MEASURE_TIME Received bytes " + length + " json size:" + jsonString.length());
                Transaction obj = Utils.getGsonObject().fromJson(jsonString, Transaction.class);
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - st));
                return obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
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
            String jsonString = Utils.getGsonObject().toJson(this);
            byte[] bytes = Utils.compress(jsonString);
            // The count goes first so the reader can allocate the array before it reads the bytes.
            dest.writeInt(bytes.length);
            dest.writeByteArray(bytes);
            Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - st) + " size:" + jsonString.length() + " compressedSize:" + bytes.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
