/*
 * Holds one transaction entry of a batch: debit and ebt flags, a timestamp, a card type, amount
 * and tip, and several text identifiers, all in public, nullable fields with direct getters and
 * setters. Parcelling goes through one Gson JSON string that Utils compresses and writeToParcel
 * writes behind an int length. CREATOR.createFromParcel validates that length against the
 * remaining parcel data before decompressing and parsing. When a Batch is parcelled, its records
 * go inside the Batch JSON instead, so this class's parcel code runs only when a record is
 * parcelled by itself.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

public class BatchRecord implements Parcelable {
    private static final String TAG = BatchRecord.class.getSimpleName();

    /**
     * Each field may be null, after the no-arg constructor or after parsing JSON that lacks the
     * key. The Boolean and Long fields need a null check before unboxing.
     */
    public Boolean debit;
    public Boolean ebt;
    public Calendar createdAt;
    public CardType cardType;
    public Long txnAmount;
    public Long txnTip;
    public String requestId;
    public String txnAction;
    public String customerName;
    public String referenceIds;
    public String note;
    public String cardLast4;
    public String employeeId;
    public UUID id;

    /**
     * Copies each argument reference into its field with no checks. this() runs the empty
     * constructor first.
     */
    public BatchRecord(Boolean debit, Boolean ebt, Calendar createdAt, CardType cardType, Long txnAmount, Long txnTip, String requestId, String txnAction, String customerName, String referenceIds, String note, String cardLast4, String employeeId, UUID id) {
        this();
        this.debit = debit;
        this.ebt = ebt;
        this.createdAt = createdAt;
        this.cardType = cardType;
        this.txnAmount = txnAmount;
        this.txnTip = txnTip;
        this.requestId = requestId;
        this.txnAction = txnAction;
        this.customerName = customerName;
        this.referenceIds = referenceIds;
        this.note = note;
        this.cardLast4 = cardLast4;
        this.employeeId = employeeId;
        this.id = id;
    }

    public BatchRecord() {}

    @Override
    public String toString() {
        // A new formatter is built on every call. It uses the default locale and time zone, so the
        // same record prints differently on devices set to other zones.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
        StringBuilder builder = new StringBuilder("BatchRecord [debit=").append(debit);
        builder.append(", ebt=").append(ebt);
        // getTime() would throw on a null Calendar, hence the guard. A null timestamp prints as
        // the word null.
        builder.append(", createdAt=").append(createdAt == null ? "null" : sdf.format(createdAt.getTime()));
        builder.append(", cardType=").append(cardType);
        builder.append(", txnAmount=").append(txnAmount);
        builder.append(", txnTip=").append(txnTip);
        builder.append(", requestId=").append(requestId);
        builder.append(", txnAction=").append(txnAction);
        builder.append(", customerName=").append(customerName);
        builder.append(", referenceIds=").append(referenceIds);
        builder.append(", note=").append(note);
        builder.append(", cardLast4=").append(cardLast4);
        builder.append(", employeeId=").append(employeeId);
        builder.append(", id=").append(id);
        return builder.append("]").toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCardLast4() {
        return cardLast4;
    }

    public CardType getCardType() {
        return cardType;
    }

    public Calendar getCreatedAt() {
        return createdAt;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public UUID getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public String getReferenceIds() {
        return referenceIds;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTxnAction() {
        return txnAction;
    }

    public Long getTxnAmount() {
        return txnAmount;
    }

    public Long getTxnTip() {
        return txnTip;
    }

    /**
     * isDebit and isEbt return the boxed value, which may be null. Unboxing it in a condition
     * throws a NullPointerException in that case.
     */
    public Boolean isDebit() {
        return debit;
    }

    public Boolean isEbt() {
        return ebt;
    }

    public void setCardLast4(String cardLast4) {
        this.cardLast4 = cardLast4;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public void setCreatedAt(Calendar createdAt) {
        this.createdAt = createdAt;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDebit(Boolean debit) {
        this.debit = debit;
    }

    public void setEbt(Boolean ebt) {
        this.ebt = ebt;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setReferenceIds(String referenceIds) {
        this.referenceIds = referenceIds;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTxnAction(String txnAction) {
        this.txnAction = txnAction;
    }

    public void setTxnAmount(Long txnAmount) {
        this.txnAmount = txnAmount;
    }

    public void setTxnTip(Long txnTip) {
        this.txnTip = txnTip;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        long startTime = System.currentTimeMillis();
        // serialized as compressed JSON: length prefix followed by the bytes
        String jsonString;
        try {
            // Serializes every instance field into one string, so fields added later are included
            // automatically. The read side parses them by the same Gson object.
            jsonString = Utils.getGsonObject().toJson(this);
            byte[] bytes = Utils.compress(jsonString);
            // Writes the length ahead of the byte array so the reader can allocate an array of
            // exactly that size. readByteArray then checks it against the array's own stored
            // length.
            out.writeInt(bytes.length);
            out.writeByteArray(bytes);
            long endTime = System.currentTimeMillis();
            Log.d(TAG, " MEASURE_TIME Total write time " + (endTime - startTime) + " size:" + jsonString.length()
                    + " compressedSize:" + bytes.length);
        } catch (IOException e) {
            // A failed conversion or compression only prints the trace, and nothing is written for
            // this record.
            e.printStackTrace();
        }

    }


    /**
     * Android locates this public static field by name to rebuild BatchRecord instances and
     * arrays.
     */
    public static final Parcelable.Creator<BatchRecord> CREATOR = new Parcelable.Creator<BatchRecord>() {
        public BatchRecord createFromParcel(Parcel in) {

            long startTime = System.currentTimeMillis();
            int dataLength = in.readInt();
            // Checks the prefix before allocating. For example, -1, or 800 with only 300 bytes
            // available, logs an error and returns null.
            if (dataLength < 0 || dataLength > in.dataAvail()) {
                Log.e(TAG, "Invalid data length: " + dataLength);
                return null;
            }
            byte[] bytes = new byte[dataLength];
            in.readByteArray(bytes);
            String jsonString;
            try {
                // Both decompression and parsing sit inside the catch. A corrupt payload produces
                // a printed trace and a null result.
                jsonString = Utils.decompress(bytes);
                Log.d(TAG, " MEASURE_TIME Received bytes " + dataLength + " json size:" + jsonString.length());
                // Creates a fresh record from the JSON. Keys missing from the JSON leave their
                // fields null.
                BatchRecord batchRecord = Utils.getGsonObject().fromJson(jsonString, BatchRecord.class);
                Log.d(TAG, " Gson Json string size:" + jsonString.length());
                long endTime = System.currentTimeMillis();
                Log.d(TAG, " MEASURE_TIME Total read time " + (endTime - startTime));
                return batchRecord;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public BatchRecord[] newArray(int size) {
            // Gives Android a typed array of the requested size, with every slot starting null.
            return new BatchRecord[size];
        }
    };
}
