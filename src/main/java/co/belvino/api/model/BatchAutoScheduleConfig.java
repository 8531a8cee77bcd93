/*
 * Holds an enable flag, business and store identifiers, a time zone and a schedule time, all as
 * strings except the Boolean flag. Getters and setters read and assign the public fields directly.
 * For parcelling, writeToParcel stores a Gson-produced JSON string, compressed through Utils,
 * behind an int length. CREATOR.createFromParcel reads the length, checks it against the remaining
 * parcel bytes, then decompresses and parses the JSON into a new instance. The read and write
 * steps must change together.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class BatchAutoScheduleConfig implements Parcelable {
    private static final String TAG = BatchAutoScheduleConfig.class.getSimpleName();

    /**
     * Boxed, so the flag has three states: true, false, or null when it was never set or the JSON
     * had no such key.
     */
    public Boolean enable;
    public String businessUuid;
    public String storeUuid;
    public String timeZone;
    public String scheduleTime;

    /**
     * Stores each argument as given with no validation. The time zone and schedule time are kept
     * as plain strings, not parsed.
     */
    public BatchAutoScheduleConfig(Boolean enable, String businessUuid, String storeUuid, String timeZone, String scheduleTime) {
        this();
        this.enable = enable;
        this.businessUuid = businessUuid;
        this.storeUuid = storeUuid;
        this.timeZone = timeZone;
        this.scheduleTime = scheduleTime;
    }

    public BatchAutoScheduleConfig() {}

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("BatchAutoScheduleConfig [enable=");
        builder.append(enable);
        builder.append(", businessUuid=").append(businessUuid);
        builder.append(", storeUuid=").append(storeUuid);
        builder.append(", timeZone=").append(timeZone);
        builder.append(", scheduleTime=").append(scheduleTime);
        return builder.append("]").toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBusinessUuid() {
        return businessUuid;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public String getStoreUuid() {
        return storeUuid;
    }

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Returns the boxed value. A caller writing if (config.isEnable()) gets a NullPointerException
     * when the flag is null.
     */
    public Boolean isEnable() {
        return enable;
    }

    public void setBusinessUuid(String businessUuid) {
        this.businessUuid = businessUuid;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public void setStoreUuid(String storeUuid) {
        this.storeUuid = storeUuid;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        long startTime = System.currentTimeMillis();
        // serialized as compressed JSON: length prefix followed by the bytes
        String jsonString;
        try {
            jsonString = Utils.getGsonObject().toJson(this);
            byte[] bytes = Utils.compress(jsonString);
            // The reader uses this int to allocate its array before reading the bytes that
            // writeByteArray writes with its own length.
            out.writeInt(bytes.length);
            out.writeByteArray(bytes);
            long endTime = System.currentTimeMillis();
            Log.d(TAG, " MEASURE_TIME Total write time " + (endTime - startTime) + " size:" + jsonString.length()
                    + " compressedSize:" + bytes.length);
        } catch (IOException e) {
            // On IOException only the trace is printed, and the parcel receives nothing for this
            // object.
            e.printStackTrace();
        }

    }


    /**
     * Android looks up this field by name when it recreates the object from a parcel.
     */
    public static final Parcelable.Creator<BatchAutoScheduleConfig> CREATOR = new Parcelable.Creator<BatchAutoScheduleConfig>() {
        public BatchAutoScheduleConfig createFromParcel(Parcel in) {

            long startTime = System.currentTimeMillis();
            int dataLength = in.readInt();
            // Guards the allocation: a negative length, or one above dataAvail(), logs an error
            // and yields null instead of an array.
            if (dataLength < 0 || dataLength > in.dataAvail()) {
                Log.e(TAG, "Invalid data length: " + dataLength);
                return null;
            }
            byte[] bytes = new byte[dataLength];
            in.readByteArray(bytes);
            String jsonString;
            try {
                // Any exception from decompression or parsing is caught below, and the method
                // returns null.
                jsonString = Utils.decompress(bytes);
                Log.d(TAG, " MEASURE_TIME Received bytes " + dataLength + " json size:" + jsonString.length());
                BatchAutoScheduleConfig batchAutoScheduleConfig = Utils.getGsonObject().fromJson(jsonString, BatchAutoScheduleConfig.class);
                Log.d(TAG, " Gson Json string size:" + jsonString.length());
                long endTime = System.currentTimeMillis();
                Log.d(TAG, " MEASURE_TIME Total read time " + (endTime - startTime));
                return batchAutoScheduleConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after a caught exception. The caller receives null rather than an
            // instance.
            return null;
        }

        public BatchAutoScheduleConfig[] newArray(int size) {
            return new BatchAutoScheduleConfig[size];
        }
    };
}
