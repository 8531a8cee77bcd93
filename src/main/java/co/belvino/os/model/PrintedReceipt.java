/*
 * Carries a receipt body, a list of PrintedReceiptLine, to the receipt printing service. The
 * caller sets the body, then writeToParcel serializes the whole object to JSON and compresses it.
 * On the receiving side, CREATOR reverses those steps in the same order.
 */
package co.belvino.os.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.List;

/**
 * Receipt sent to the receipt printing service.
 * Crosses process boundaries as compressed Gson JSON of its public fields, like the other models.
 */
public class PrintedReceipt implements Parcelable {

    private static final String TAG = PrintedReceipt.class.getSimpleName();

    public List<PrintedReceiptLine> body;

    public PrintedReceipt() {
    }

    public void setBody(List<PrintedReceiptLine> body) {
        // Keeps the caller's list itself, not a copy, so changes made to it before the object is
        // written appear in the parcel.
        this.body = body;
    }

    /**
     * Reads back what writeToParcel wrote: an int byte count, then the compressed JSON. A
     * decompression or parse failure returns null.
     */
    public static final Creator<PrintedReceipt> CREATOR = new Creator<PrintedReceipt>() {
        @Override
        public PrintedReceipt createFromParcel(Parcel source) {
            long st = System.currentTimeMillis();
            int length = source.readInt();
            // The length written by writeToParcel sizes the buffer that readByteArray fills.
            byte[] bytes = new byte[length];
            source.readByteArray(bytes);
            // Decompression and JSON failures are caught together and give a null receipt; errors
            // from reading the parcel above are not caught.
            try {
                String jsonString = Utils.decompress(bytes);
                Log.d(TAG, " MEASURE_TIME Received bytes " + length + " json size:" + jsonString.length());
                PrintedReceipt obj = Utils.getGsonObject().fromJson(jsonString, PrintedReceipt.class);
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - st));
                return obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public PrintedReceipt[] newArray(int size) {
            return new PrintedReceipt[size];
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
            // The count goes first so the reader can size its buffer before reading the bytes.
            dest.writeInt(bytes.length);
            dest.writeByteArray(bytes);
            Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - st) + " size:" + jsonString.length() + " compressedSize:" + bytes.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
