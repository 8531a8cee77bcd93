/*
 * Holds one batch as public, nullable fields: counts, money totals, identifiers, status text and
 * two lists of BatchRecord, with getters and setters that read and assign those fields directly.
 * As a Parcelable it can pass between Android components. writeToParcel turns the whole object,
 * both lists included, into one JSON string with the Gson object from Utils, compresses it, and
 * writes an int length followed by the byte array. CREATOR.createFromParcel reads them back in the
 * same order and returns a new Batch, or null when the length is out of range or decoding fails.
 * Both directions log elapsed milliseconds and sizes under TAG.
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
import java.util.UUID;

public class Batch implements Parcelable {
    private static final String TAG = Batch.class.getSimpleName();

    /**
     * Every field is a boxed or reference type, so any of them may be null, both after the no-arg
     * constructor and after parsing JSON that lacks the key. Callers must check before unboxing an
     * Integer or Long.
     */
    public Calendar createdAt;
    public Integer recordCount;
    public Integer salesRecordCount;
    public Integer refundsRecordCount;
    public List<BatchRecord> records;
    public List<BatchRecord> failedRecords;
    public Long netTotal;
    public Long salesTotal;
    public Long refundsTotal;
    public Long tipsTotal;
    public Long hashTotal;
    public String batchNumber;
    public String mid;
    public String tid;
    public String status;
    public String currency;
    public String processorResponse;
    public UUID id;
    public UUID businessId;
    public UUID storeId;

    /**
     * Assigns each argument as given, with no checks or copies, so the two lists are shared with
     * the caller. this() runs the empty no-arg constructor first.
     */
    public Batch(Calendar createdAt, Integer recordCount, Integer salesRecordCount, Integer refundsRecordCount, List<BatchRecord> records, List<BatchRecord> failedRecords, Long netTotal, Long salesTotal, Long refundsTotal, Long tipsTotal, Long hashTotal, String batchNumber, String mid, String tid, String status, String currency, String processorResponse, UUID id, UUID businessId, UUID storeId) {
        this();
        this.createdAt = createdAt;
        this.recordCount = recordCount;
        this.salesRecordCount = salesRecordCount;
        this.refundsRecordCount = refundsRecordCount;
        this.records = records;
        this.failedRecords = failedRecords;
        this.netTotal = netTotal;
        this.salesTotal = salesTotal;
        this.refundsTotal = refundsTotal;
        this.tipsTotal = tipsTotal;
        this.hashTotal = hashTotal;
        this.batchNumber = batchNumber;
        this.mid = mid;
        this.tid = tid;
        this.status = status;
        this.currency = currency;
        this.processorResponse = processorResponse;
        this.id = id;
        this.businessId = businessId;
        this.storeId = storeId;
    }

    /**
     * Leaves every field null. It is the starting point for filling an instance through the
     * setters, and Gson can use it to create the instance before setting fields.
     */
    public Batch() {}

    @Override
    public String toString() {
        // Formats on a 12-hour clock with an AM/PM marker, in the default locale and time zone.
        // Only the Date from getTime() is passed in, so the Calendar's own zone is ignored, and
        // 14:05 prints as 02:05 PM.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
        StringBuilder builder = new StringBuilder("Batch [createdAt=");
        // The explicit null check is needed because getTime() would throw on null. The other
        // fields go through append, which prints null for a null reference.
        builder.append(createdAt == null ? "null" : sdf.format(createdAt.getTime()));
        builder.append(", recordCount=").append(recordCount);
        builder.append(", salesRecordCount=").append(salesRecordCount);
        builder.append(", refundsRecordCount=").append(refundsRecordCount);
        // List.toString calls each record's own toString, so every record, with its date, is
        // inlined here and the output grows with the record count.
        builder.append(", records=").append(records);
        builder.append(", failedRecords=").append(failedRecords);
        builder.append(", netTotal=").append(netTotal);
        builder.append(", salesTotal=").append(salesTotal);
        builder.append(", refundsTotal=").append(refundsTotal);
        builder.append(", tipsTotal=").append(tipsTotal);
        builder.append(", hashTotal=").append(hashTotal);
        builder.append(", batchNumber=").append(batchNumber);
        builder.append(", mid=").append(mid);
        builder.append(", tid=").append(tid);
        builder.append(", status=").append(status);
        builder.append(", currency=").append(currency);
        builder.append(", processorResponse=").append(processorResponse);
        builder.append(", id=").append(id);
        builder.append(", businessId=").append(businessId);
        builder.append(", storeId=").append(storeId);
        return builder.append("]").toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flag value is 0.
        return 0;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public UUID getBusinessId() {
        return businessId;
    }

    public Calendar getCreatedAt() {
        return createdAt;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Getters return the stored reference, not a copy, so changes a caller makes to the returned
     * list also change this batch.
     */
    public List<BatchRecord> getFailedRecords() {
        return failedRecords;
    }

    public Long getHashTotal() {
        return hashTotal;
    }

    public UUID getId() {
        return id;
    }

    public String getMid() {
        return mid;
    }

    public Long getNetTotal() {
        return netTotal;
    }

    public String getProcessorResponse() {
        return processorResponse;
    }

    public Integer getRecordCount() {
        return recordCount;
    }

    public List<BatchRecord> getRecords() {
        return records;
    }

    public Integer getRefundsRecordCount() {
        return refundsRecordCount;
    }

    public Long getRefundsTotal() {
        return refundsTotal;
    }

    public Integer getSalesRecordCount() {
        return salesRecordCount;
    }

    public Long getSalesTotal() {
        return salesTotal;
    }

    public String getStatus() {
        return status;
    }

    public UUID getStoreId() {
        return storeId;
    }

    public String getTid() {
        return tid;
    }

    public Long getTipsTotal() {
        return tipsTotal;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public void setBusinessId(UUID businessId) {
        this.businessId = businessId;
    }

    public void setCreatedAt(Calendar createdAt) {
        this.createdAt = createdAt;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setFailedRecords(List<BatchRecord> failedRecords) {
        this.failedRecords = failedRecords;
    }

    public void setHashTotal(Long hashTotal) {
        this.hashTotal = hashTotal;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setNetTotal(Long netTotal) {
        this.netTotal = netTotal;
    }

    public void setProcessorResponse(String processorResponse) {
        this.processorResponse = processorResponse;
    }

    public void setRecordCount(Integer recordCount) {
        this.recordCount = recordCount;
    }

    public void setRecords(List<BatchRecord> records) {
        this.records = records;
    }

    public void setRefundsRecordCount(Integer refundsRecordCount) {
        this.refundsRecordCount = refundsRecordCount;
    }

    public void setRefundsTotal(Long refundsTotal) {
        this.refundsTotal = refundsTotal;
    }

    public void setSalesRecordCount(Integer salesRecordCount) {
        this.salesRecordCount = salesRecordCount;
    }

    public void setSalesTotal(Long salesTotal) {
        this.salesTotal = salesTotal;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStoreId(UUID storeId) {
        this.storeId = storeId;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTipsTotal(Long tipsTotal) {
        this.tipsTotal = tipsTotal;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        long startTime = System.currentTimeMillis();
        // serialized as compressed JSON: length prefix followed by the bytes
        String jsonString;
        try {
            // The single toJson call covers the whole object graph. records and failedRecords
            // therefore travel inside this string and do not pass through
            // BatchRecord.writeToParcel.
            jsonString = Utils.getGsonObject().toJson(this);
            byte[] bytes = Utils.compress(jsonString);
            // The explicit length lets the reader size its array before reading. writeByteArray
            // adds its own length too, and Android's readByteArray into a preallocated array needs
            // the two lengths to match.
            out.writeInt(bytes.length);
            out.writeByteArray(bytes);
            long endTime = System.currentTimeMillis();
            // jsonString.length() counts UTF-16 chars, while bytes.length counts compressed bytes.
            // A 2000-char JSON compressed to 400 bytes logs size:2000 compressedSize:400.
            Log.d(TAG, " MEASURE_TIME Total write time " + (endTime - startTime) + " size:" + jsonString.length()
                    + " compressedSize:" + bytes.length);
        } catch (IOException e) {
            // If conversion or compression throws IOException, the stack trace is printed and
            // nothing at all is written for this object, not even the length prefix.
            e.printStackTrace();
        }

    }


    /**
     * Android finds this public static field by name to rebuild Batch instances and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<Batch> CREATOR = new Parcelable.Creator<Batch>() {
        public Batch createFromParcel(Parcel in) {

            long startTime = System.currentTimeMillis();
            // Reads the length prefix first, because reads must follow the same order as the
            // writes in writeToParcel.
            int dataLength = in.readInt();
            // Rejects a negative length, or one larger than the bytes left in the parcel, before
            // allocating anything. For example, 5000 with 1200 bytes available logs an error and
            // returns null.
            if (dataLength < 0 || dataLength > in.dataAvail()) {
                Log.e(TAG, "Invalid data length: " + dataLength);
                return null;
            }
            byte[] bytes = new byte[dataLength];
            in.readByteArray(bytes);
            String jsonString;
            try {
                // Decompression and parsing share one catch, so an exception from either one ends
                // in a null result instead of propagating.
                jsonString = Utils.decompress(bytes);
                Log.d(TAG, " MEASURE_TIME Received bytes " + dataLength + " json size:" + jsonString.length());
                // Builds a new Batch, nested record lists included. Keys that are absent from the
                // JSON leave their fields null.
                Batch batch = Utils.getGsonObject().fromJson(jsonString, Batch.class);
                Log.d(TAG, " Gson Json string size:" + jsonString.length());
                long endTime = System.currentTimeMillis();
                Log.d(TAG, " MEASURE_TIME Total read time " + (endTime - startTime));
                return batch;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public Batch[] newArray(int size) {
            return new Batch[size];
        }
    };
}
