/*
 * Describes a request to create orders in bulk. It holds counts per time window, a cash
 * percentage, a start and end in seconds, a list of Card, an employee id, a device id, a
 * TransactionAction and a store UUID. Getters and setters read and assign the public fields
 * directly, with no checks on ranges or on start versus end. writeToParcel converts the object,
 * cards included, to JSON with the shared Gson object, compresses it and writes an int length
 * before the bytes. CREATOR.createFromParcel reads them in the same order and returns null on a
 * bad length or a decoding failure.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class BulkOrdersRequest implements Parcelable {
    private static final String TAG = BulkOrdersRequest.class.getSimpleName();

    /**
     * All fields are boxed or reference types and may be null. No range checks are applied to them
     * anywhere in this class.
     */
    public Integer orderCountPerTimeWindow;
    public Integer timeWindowInSec;
    public Integer cashOrdersPercent;
    /**
     * The cards travel inside this object's JSON, so their parcel form follows from how Gson
     * serializes Card.
     */
    public List<Card> cards;
    public Long startTimeSec;
    public Long endTimeSec;
    public Long employeeUserId;
    public String storeDeviceId;
    public TransactionAction cardTxnsAction;
    public UUID storeId;

    /**
     * Stores each argument as given. The cards list is shared with the caller, not copied.
     */
    public BulkOrdersRequest(Integer orderCountPerTimeWindow, Integer timeWindowInSec, Integer cashOrdersPercent, List<Card> cards, Long startTimeSec, Long endTimeSec, Long employeeUserId, String storeDeviceId, TransactionAction cardTxnsAction, UUID storeId) {
        this();
        this.orderCountPerTimeWindow = orderCountPerTimeWindow;
        this.timeWindowInSec = timeWindowInSec;
        this.cashOrdersPercent = cashOrdersPercent;
        this.cards = cards;
        this.startTimeSec = startTimeSec;
        this.endTimeSec = endTimeSec;
        this.employeeUserId = employeeUserId;
        this.storeDeviceId = storeDeviceId;
        this.cardTxnsAction = cardTxnsAction;
        this.storeId = storeId;
    }

    public BulkOrdersRequest() {}

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("BulkOrdersRequest [orderCountPerTimeWindow=");
        builder.append(orderCountPerTimeWindow);
        builder.append(", timeWindowInSec=").append(timeWindowInSec);
        builder.append(", cashOrdersPercent=").append(cashOrdersPercent);
        // List.toString calls each Card's own toString, so the output length grows with the number
        // of cards.
        builder.append(", cards=").append(cards);
        builder.append(", startTimeSec=").append(startTimeSec);
        builder.append(", endTimeSec=").append(endTimeSec);
        builder.append(", employeeUserId=").append(employeeUserId);
        builder.append(", storeDeviceId=").append(storeDeviceId);
        builder.append(", cardTxnsAction=").append(cardTxnsAction);
        builder.append(", storeId=").append(storeId);
        return builder.append("]").toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public TransactionAction getCardTxnsAction() {
        return cardTxnsAction;
    }

    /**
     * Returns the stored list itself, so edits a caller makes to it also change this request.
     */
    public List<Card> getCards() {
        return cards;
    }

    public Integer getCashOrdersPercent() {
        return cashOrdersPercent;
    }

    public Long getEmployeeUserId() {
        return employeeUserId;
    }

    public Long getEndTimeSec() {
        return endTimeSec;
    }

    public Integer getOrderCountPerTimeWindow() {
        return orderCountPerTimeWindow;
    }

    public Long getStartTimeSec() {
        return startTimeSec;
    }

    public String getStoreDeviceId() {
        return storeDeviceId;
    }

    public UUID getStoreId() {
        return storeId;
    }

    public Integer getTimeWindowInSec() {
        return timeWindowInSec;
    }

    public void setCardTxnsAction(TransactionAction cardTxnsAction) {
        this.cardTxnsAction = cardTxnsAction;
    }

    public void setCards(List<Card> cards) {
        this.cards = cards;
    }

    public void setCashOrdersPercent(Integer cashOrdersPercent) {
        this.cashOrdersPercent = cashOrdersPercent;
    }

    public void setEmployeeUserId(Long employeeUserId) {
        this.employeeUserId = employeeUserId;
    }

    public void setEndTimeSec(Long endTimeSec) {
        this.endTimeSec = endTimeSec;
    }

    public void setOrderCountPerTimeWindow(Integer orderCountPerTimeWindow) {
        this.orderCountPerTimeWindow = orderCountPerTimeWindow;
    }

    public void setStartTimeSec(Long startTimeSec) {
        this.startTimeSec = startTimeSec;
    }

    public void setStoreDeviceId(String storeDeviceId) {
        this.storeDeviceId = storeDeviceId;
    }

    public void setStoreId(UUID storeId) {
        this.storeId = storeId;
    }

    public void setTimeWindowInSec(Integer timeWindowInSec) {
        this.timeWindowInSec = timeWindowInSec;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        long startTime = System.currentTimeMillis();
        // serialized as compressed JSON: length prefix followed by the bytes
        String jsonString;
        try {
            jsonString = Utils.getGsonObject().toJson(this);
            byte[] bytes = Utils.compress(jsonString);
            // The explicit length comes first so the reader can allocate the array before reading
            // the bytes, which writeByteArray writes with its own length.
            out.writeInt(bytes.length);
            out.writeByteArray(bytes);
            long endTime = System.currentTimeMillis();
            Log.d(TAG, " MEASURE_TIME Total write time " + (endTime - startTime) + " size:" + jsonString.length()
                    + " compressedSize:" + bytes.length);
        } catch (IOException e) {
            // On IOException the stack trace is printed and nothing is written for this request.
            e.printStackTrace();
        }

    }


    /**
     * Android finds this public static field by name when rebuilding the request from a parcel.
     */
    public static final Parcelable.Creator<BulkOrdersRequest> CREATOR = new Parcelable.Creator<BulkOrdersRequest>() {
        public BulkOrdersRequest createFromParcel(Parcel in) {

            long startTime = System.currentTimeMillis();
            int dataLength = in.readInt();
            // Validates the prefix before allocating. A negative value, or one above the bytes
            // still available, logs an error and returns null.
            if (dataLength < 0 || dataLength > in.dataAvail()) {
                Log.e(TAG, "Invalid data length: " + dataLength);
                return null;
            }
            byte[] bytes = new byte[dataLength];
            in.readByteArray(bytes);
            String jsonString;
            try {
                // Decompression and parsing share this try, so a corrupt payload ends in a printed
                // trace and a null result.
                jsonString = Utils.decompress(bytes);
                Log.d(TAG, " MEASURE_TIME Received bytes " + dataLength + " json size:" + jsonString.length());
                // Fields whose keys are absent from the JSON stay null in the new request.
                BulkOrdersRequest bulkOrdersRequest = Utils.getGsonObject().fromJson(jsonString, BulkOrdersRequest.class);
                Log.d(TAG, " Gson Json string size:" + jsonString.length());
                long endTime = System.currentTimeMillis();
                Log.d(TAG, " MEASURE_TIME Total read time " + (endTime - startTime));
                return bulkOrdersRequest;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after a caught exception. The caller receives null.
            return null;
        }

        public BulkOrdersRequest[] newArray(int size) {
            // Returns a typed array of the given size, with every slot null, for Android to fill.
            return new BulkOrdersRequest[size];
        }
    };
}
