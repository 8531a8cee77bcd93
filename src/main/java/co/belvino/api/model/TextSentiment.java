/*
 * Carries a sentiment result, a decimal confidence and a mood string, across Android Parcels. The
 * whole object is turned into JSON with the shared Gson instance from Utils, passed through
 * Utils.compress, and written as a length followed by the bytes. CREATOR undoes the same steps in
 * the same order, so writeToParcel and createFromParcel must change together. Both directions log
 * elapsed milliseconds and sizes under TAG.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.math.BigDecimal;

public class TextSentiment implements Parcelable {

    private static final String TAG = "TextSentiment";

    public static final Creator<TextSentiment> CREATOR =
            new Creator<TextSentiment>() {
                @Override
                public TextSentiment createFromParcel(Parcel source) {
                    // Read time is the gap between two wall-clock readings, taken before reading
                    // and after parsing.
                    long startReadTime = System.currentTimeMillis();
                    // The leading int from writeToParcel sizes the buffer, and readByteArray then
                    // needs the parcel's own stored array length to match it exactly.
                    int compressedLength = source.readInt();
                    byte[] data = new byte[compressedLength];
                    source.readByteArray(data);
                    // A failure in decompression or JSON parsing is caught below, so the creator
                    // returns null instead of throwing.
                    try {
                        String decompressed = Utils.decompress(data);
                        // The received figure is a byte count, while the json size is the length
                        // of the decoded string in chars.
                        Log.d(TAG, " MEASURE_TIME " +
                                "Received bytes " + compressedLength + " json size:" + decompressed.length());

                        // Gson fills the public fields from the JSON, and a field missing from the
                        // JSON keeps its default of null.
                        TextSentiment
                                object = Utils.getGsonObject().fromJson(decompressed, TextSentiment
                                .class);
                        Log.d(TAG, " Gson Json string size:" + decompressed.length());

                        long endReadTime = System.currentTimeMillis();
                        Log.d(TAG, " MEASURE_TIME " +
                                "Total read time " + (endReadTime - startReadTime));
                        return object;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public TextSentiment[] newArray(int size) {
                    return new TextSentiment[size];
                }
            };

    public BigDecimal confidence;

    public String mood;

    public TextSentiment() {
    }

    public TextSentiment(BigDecimal confidence, String mood) {
        this();
        this.confidence = confidence;
        this.mood = mood;
    }

    public BigDecimal getConfidence() {
        return confidence;
    }

    public String getMood() {
        return mood;
    }

    public void setConfidence(BigDecimal confidence) {
        this.confidence = confidence;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TextSentiment [");
        sb.append("confidence=").append(confidence);
        sb.append(", mood=").append(mood);
        sb.append("]");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        // Only an int and a byte array go into the parcel, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long startWriteTime = System.currentTimeMillis();
        try {
            // The entire object travels as JSON, so a new public field is carried without touching
            // this method, as long as Gson can serialize its type.
            String json = Utils.getGsonObject().toJson(this);
            byte[] data = Utils.compress(json);
            // The length goes first so the reader can allocate an array of exactly this size
            // before calling readByteArray.
            dest.writeInt(data.length);
            dest.writeByteArray(data);
            long endWriteTime = System.currentTimeMillis();
            Log.d(TAG, " MEASURE_TIME " +
                    "Total write time " + (endWriteTime - startWriteTime) + " size:" + json.length() +
                    " compressedSize:" + data.length);
        } catch (IOException e) {
            // If compression fails, nothing is written to dest and the error is only printed,
            // never rethrown.
            e.printStackTrace();
        }
    }
}
