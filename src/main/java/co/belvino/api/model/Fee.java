package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

/**
 * Fee on an order or order item.
 * Crosses process boundaries as compressed Gson JSON, like the other models. This code reads none
 * of its fields, so none are declared here.
 */
public class Fee implements Parcelable {

    private static final String TAG = Fee.class.getSimpleName();

    public Fee() {
    }

    /**
     * Reads back what writeToParcel wrote: an int byte count, then the compressed JSON. A
     * decompression or parse failure returns null.
     */
    public static final Creator<Fee> CREATOR = new Creator<Fee>() {
        @Override
        public Fee createFromParcel(Parcel source) {
            long st = System.currentTimeMillis();
            int length = source.readInt();
            byte[] bytes = new byte[length];
            source.readByteArray(bytes);
            try {
                String jsonString = Utils.decompress(bytes);
                Log.d(TAG, " MEASURE_TIME Received bytes " + length + " json size:" + jsonString.length());
                Fee obj = Utils.getGsonObject().fromJson(jsonString, Fee.class);
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - st));
                return obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public Fee[] newArray(int size) {
            return new Fee[size];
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
            dest.writeInt(bytes.length);
            dest.writeByteArray(bytes);
            Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - st) + " size:" + jsonString.length() + " compressedSize:" + bytes.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
