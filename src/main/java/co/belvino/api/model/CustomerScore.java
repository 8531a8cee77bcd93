/*
 * Holds a BigDecimal score tagged with a CustomerScoreType and carries it between Android
 * components as compressed Gson JSON inside a Parcel. writeToParcel serialises the whole object,
 * compresses it through Utils and writes an int length followed by the bytes. CREATOR reads the
 * same layout back, decompresses and parses, so Utils.compress and Utils.decompress must remain
 * inverses. Any exception thrown while decompressing or parsing yields null instead of an object.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.math.BigDecimal;

public class CustomerScore implements Parcelable {

    private static final String TAG = CustomerScore.class.getSimpleName();
public BigDecimal score;
    public CustomerScoreType type;

    public CustomerScore(BigDecimal score, CustomerScoreType type) {
        this();
        
        this.score = score;
        this.type = type;
    }

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("CustomerScore [");
        // BigDecimal.toString may use exponent form, so a score built from "1E+3" prints as
        // score=1E+3 rather than 1000.
        strBuilder.append("score=").append(score).append(", ");
        strBuilder.append("type=").append(type);
        strBuilder.append("]");
        return strBuilder.toString();
    }



    public static final Creator<CustomerScore> CREATOR = new Creator<CustomerScore>() {
        @Override
        public CustomerScore[] newArray(int size) {
            return new CustomerScore[size];
        }

        @Override
        public CustomerScore createFromParcel(Parcel source) {
            long st = System.currentTimeMillis();
            int length = source.readInt();
            byte[] bytes = new byte[length];
            source.readByteArray(bytes);
            try {
                String jsonString = Utils.decompress(bytes);
                Log.d(TAG, " MEASURE_TIME Received bytes " + length + " json size:" + jsonString.length());
                CustomerScore obj = Utils.getGsonObject().fromJson(jsonString, CustomerScore.class);
                Log.d(TAG, " Gson Json string size:"+jsonString.length());
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - st));
                return obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    };

    /**
     * If compression throws IOException, neither the length nor the bytes reach dest. The
     * exception is only printed, and the method returns normally.
     */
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

    /**
     * Gson's fromJson in CREATOR can build the instance through this empty constructor before it
     * sets score and type from the JSON.
     */
    public CustomerScore() {
    }

    public BigDecimal getScore() {
        return score;
    }
    public CustomerScoreType getType() {
        return type;
    }

    public void setScore(BigDecimal score) {
        this.score = score;
    }
    public void setType(CustomerScoreType type) {
        this.type = type;
    }
}
