/*
 * Pairs a Key with a version string and moves the pair across Android Parcels as compressed JSON.
 * writeToParcel goes from Gson JSON to compressed bytes and writes a length followed by the bytes.
 * CREATOR reverses those steps in the same order.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class CardKeyData implements Parcelable {

    private static final String TAG = CardKeyData.class.getSimpleName();

    /**
     * Gson nests the Key inside this object's JSON, so the Key needs no parcel handling of its own
     * here.
     */
    public Key id;
    public String version;

    @Override
    public int describeContents() { return 0; }

    public CardKeyData() {
        super();
    }

    public CardKeyData(final Key id, final String version) {
        this();

        this.id = id;
        this.version = version;
    }

    @Override
    public String toString() {
        // The id part comes from Key's own toString.
        return "CardKeyData [id="
            + this.id
            + ", version="
            + this.version
            + "]";
    }

    public Key getId() {
        return this.id;
    }

    public String getVersion() {
        return this.version;
    }

    public void setId(Key id) {
        this.id = id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long startTime = System.currentTimeMillis();
        try {
            String jsonInString = Utils.getGsonObject().toJson(this);
            byte[] compressedData = Utils.compress(jsonInString);
            // This int sizes the buffer in createFromParcel, and readByteArray needs that size to
            // match the stored array.
            dest.writeInt(compressedData.length);
            dest.writeByteArray(compressedData);

            Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - startTime) + " size:" + jsonInString.length() + " compressedSize:"+compressedData.length );
        } catch (IOException e) {
            // The failure is only printed; no exception reaches the caller.
            e.printStackTrace();
        }
    }


    public static final Parcelable.Creator<CardKeyData> CREATOR = new Parcelable.Creator<CardKeyData>() {
        public CardKeyData createFromParcel(Parcel in) {
            long startTime = System.currentTimeMillis();
            // Reads in the same order the writer used: count, then bytes.
            int size = in.readInt();
            byte[] lenBuf = new byte[size];
            in.readByteArray(lenBuf);
            try {
                String decompress  = Utils.decompress(lenBuf) ;
                Log.d(TAG, " MEASURE_TIME Received bytes "+size +" json size:"+decompress.length());
                // Fields missing from the JSON stay null.
                CardKeyData obj = Utils.getGsonObject().fromJson(decompress, CardKeyData.class);
                Log.d(TAG, " Gson Json string size:" + decompress.length());
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - startTime));
                return obj;
            } catch (Exception e) {
                // Any exception, including one from decompression, ends in a null return.
                e.printStackTrace();
            }

            return null;
        }

        public CardKeyData[] newArray(int size) {
            return new CardKeyData[size];
        }
    };


}
