/*
 * Holds a Calendar and eight strings whose names refer to an original transaction: network, trace,
 * retrieval reference, approval, auth source, response, transaction id and transaction number. As
 * with the other models, parcelling converts the object to Gson JSON, compresses that through
 * Utils and writes an int length plus the bytes. CREATOR reads the int, fills an array of that
 * size, decompresses and parses. toString formats origCreatedAt with a fresh SimpleDateFormat on
 * each call and appends the strings unchanged.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DebitEBTReEntry implements Parcelable {

    private static final String TAG = DebitEBTReEntry.class.getSimpleName();
public Calendar origCreatedAt;
    public String origNetworkId;
    public String origTraceNumber;
    public String origRetrievalRefNumber;
    public String origApprovalCode;
    public String origAuthSourceCode;
    public String origResponseCode;
    public String origTransactionId;
    public String origTransactionNumber;

    /**
     * Each argument is stored by reference, so the caller's Calendar and this object share one
     * mutable instance, and later changes to it show up here.
     */
    public DebitEBTReEntry(Calendar origCreatedAt, String origNetworkId, String origTraceNumber, String origRetrievalRefNumber, String origApprovalCode, String origAuthSourceCode, String origResponseCode, String origTransactionId, String origTransactionNumber) {
        this();
        
        this.origCreatedAt = origCreatedAt;
        this.origNetworkId = origNetworkId;
        this.origTraceNumber = origTraceNumber;
        this.origRetrievalRefNumber = origRetrievalRefNumber;
        this.origApprovalCode = origApprovalCode;
        this.origAuthSourceCode = origAuthSourceCode;
        this.origResponseCode = origResponseCode;
        this.origTransactionId = origTransactionId;
        this.origTransactionNumber = origTransactionNumber;
    }

    @Override
    public String toString() {
        // MM/dd/yyyy hh:mm a gives a 12-hour clock with an AM/PM marker in the default locale and
        // time zone, so 14:05 prints as 02:05 PM and seconds are dropped. Creating a formatter per
        // call means no SimpleDateFormat instance, which is not thread-safe, is shared between
        // calls.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm a");

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("DebitEBTReEntry [");
        // The null check is needed because getTime on a null Calendar would throw. A null value
        // prints the literal null, like the string fields do.
        strBuilder.append("origCreatedAt=").append(origCreatedAt == null ? "null" : formatter.format(origCreatedAt.getTime())).append(", ");
        strBuilder.append("origNetworkId=").append(origNetworkId).append(", ");
        strBuilder.append("origTraceNumber=").append(origTraceNumber).append(", ");
        strBuilder.append("origRetrievalRefNumber=").append(origRetrievalRefNumber).append(", ");
        strBuilder.append("origApprovalCode=").append(origApprovalCode).append(", ");
        strBuilder.append("origAuthSourceCode=").append(origAuthSourceCode).append(", ");
        strBuilder.append("origResponseCode=").append(origResponseCode).append(", ");
        strBuilder.append("origTransactionId=").append(origTransactionId).append(", ");
        strBuilder.append("origTransactionNumber=").append(origTransactionNumber);
        strBuilder.append("]");
        return strBuilder.toString();
    }



    public static final Creator<DebitEBTReEntry> CREATOR = new Creator<DebitEBTReEntry>() {
        @Override
        public DebitEBTReEntry[] newArray(int size) {
            return new DebitEBTReEntry[size];
        }

        @Override
        public DebitEBTReEntry createFromParcel(Parcel source) {
            long st = System.currentTimeMillis();
            int length = source.readInt();
            byte[] bytes = new byte[length];
            // readByteArray sits before the try, so a length that disagrees with the one Parcel
            // stored throws out of createFromParcel instead of returning null.
            source.readByteArray(bytes);
            try {
                String jsonString = Utils.decompress(bytes);
                Log.d(TAG, " MEASURE_TIME Received bytes " + length + " json size:" + jsonString.length());
                // Parsing targets DebitEBTReEntry.class directly, so the JSON keys written by
                // writeToParcel map back onto the same public fields.
                DebitEBTReEntry obj = Utils.getGsonObject().fromJson(jsonString, DebitEBTReEntry.class);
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
            // toJson(this) writes the nine instance fields. A field that Gson leaves out because
            // it is null is also null on the reading side, so nulls survive the round trip.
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

    /**
     * Gson can instantiate through this empty constructor, and every field stays null until the
     * JSON values are applied.
     */
    public DebitEBTReEntry() {
    }

    public String getOrigApprovalCode() {
        return origApprovalCode;
    }
    public String getOrigAuthSourceCode() {
        return origAuthSourceCode;
    }
    public Calendar getOrigCreatedAt() {
        return origCreatedAt;
    }
    public String getOrigNetworkId() {
        return origNetworkId;
    }
    public String getOrigResponseCode() {
        return origResponseCode;
    }
    public String getOrigRetrievalRefNumber() {
        return origRetrievalRefNumber;
    }
    public String getOrigTraceNumber() {
        return origTraceNumber;
    }
    public String getOrigTransactionId() {
        return origTransactionId;
    }
    public String getOrigTransactionNumber() {
        return origTransactionNumber;
    }

    public void setOrigApprovalCode(String origApprovalCode) {
        this.origApprovalCode = origApprovalCode;
    }
    public void setOrigAuthSourceCode(String origAuthSourceCode) {
        this.origAuthSourceCode = origAuthSourceCode;
    }
    public void setOrigCreatedAt(Calendar origCreatedAt) {
        this.origCreatedAt = origCreatedAt;
    }
    public void setOrigNetworkId(String origNetworkId) {
        this.origNetworkId = origNetworkId;
    }
    public void setOrigResponseCode(String origResponseCode) {
        this.origResponseCode = origResponseCode;
    }
    public void setOrigRetrievalRefNumber(String origRetrievalRefNumber) {
        this.origRetrievalRefNumber = origRetrievalRefNumber;
    }
    public void setOrigTraceNumber(String origTraceNumber) {
        this.origTraceNumber = origTraceNumber;
    }
    public void setOrigTransactionId(String origTransactionId) {
        this.origTransactionId = origTransactionId;
    }
    public void setOrigTransactionNumber(String origTransactionNumber) {
        this.origTransactionNumber = origTransactionNumber;
    }
}
