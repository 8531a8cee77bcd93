/*
 * Carries a payment request to the payment activity and back. The caller fills the request fields
 * through the setters, and the object is written to a Parcel as compressed Gson JSON. The returned
 * copy exposes status and transactions through the getters. Writes go through writeToParcel and
 * reads through CREATOR, so both must keep the same layout: an int byte count followed by the
 * compressed bytes.
 */
package co.belvino.os.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.api.model.Transaction;
import co.belvino.model.Utils;

import java.io.IOException;
import java.util.List;

/**
 * Payment request sent to the payment activity (extra "PAYMENT"), returned with its status and
 * transactions.
 * Crosses process boundaries as compressed Gson JSON of its public fields, like the other models.
 */
public class Payment implements Parcelable {

    private static final String TAG = Payment.class.getSimpleName();

    public String referenceId;
    public String currency;
    /**
     * Boxed types let a field stay null when the caller never set it, which a primitive could not
     * tell apart from zero or false.
     */
    public Long amount;
    public Boolean multiTender;
    public Boolean skipSignatureScreen;
    public Boolean skipReceiptScreen;
    public Boolean skipPaymentConfirmationScreen;
    /**
     * Read from the returned copy; it stays null until the payment activity has set it.
     */
    public PaymentStatus status;
    public List<Transaction> transactions;

    public Payment() {
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public void setMultiTender(Boolean multiTender) {
        this.multiTender = multiTender;
    }

    public void setSkipSignatureScreen(Boolean skipSignatureScreen) {
        this.skipSignatureScreen = skipSignatureScreen;
    }

    public void setSkipReceiptScreen(Boolean skipReceiptScreen) {
        this.skipReceiptScreen = skipReceiptScreen;
    }

    public void setSkipPaymentConfirmationScreen(Boolean skipPaymentConfirmationScreen) {
        this.skipPaymentConfirmationScreen = skipPaymentConfirmationScreen;
    }

    public PaymentStatus getStatus() {
        return status;
    }

    public List<Transaction> getTransactions() {
        return transactions;
    }

    /**
     * Reads back what writeToParcel wrote: an int byte count, then the compressed JSON. A
     * decompression or parse failure returns null.
     */
    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel source) {
            long st = System.currentTimeMillis();
            // The count written by writeToParcel sizes the buffer, and readByteArray needs that
            // length to match what was written. These reads sit outside the try, so a failure here
            // is thrown rather than turned into null.
            int length = source.readInt();
            byte[] bytes = new byte[length];
            source.readByteArray(bytes);
            // Catches any Exception, so malformed or truncated JSON yields a null Payment.
            try {
                String jsonString = Utils.decompress(bytes);
                Log.d(TAG, " MEASURE_TIME Received bytes " + length + " json size:" + jsonString.length());
                Payment obj = Utils.getGsonObject().fromJson(jsonString, Payment.class);
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - st));
                return obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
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
            // An IOException can only come from compress, before writeInt, so in that case neither
            // the count nor any bytes are written for this object.
            byte[] bytes = Utils.compress(jsonString);
            dest.writeInt(bytes.length);
            dest.writeByteArray(bytes);
            Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - st) + " size:" + jsonString.length() + " compressedSize:" + bytes.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
