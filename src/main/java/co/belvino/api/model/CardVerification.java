/*
 * Groups a client context, a funding source and a processor response into one result and carries
 * it across Android Parcels as compressed JSON. writeToParcel serializes the whole object graph,
 * nested objects included, with the Gson instance from Utils, compresses it, and writes a length
 * followed by the bytes. CREATOR reads the same two values in the same order and rebuilds the
 * object with that Gson instance.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class CardVerification implements Parcelable {

    private static final String TAG = CardVerification.class.getSimpleName();

    /**
     * Any of the three parts may be null.
     */
    public ClientContext context;
    public FundingSource fundingSource;
    public ProcessorResponse processorResponse;

    @Override
    public int describeContents() {
        return 0;
    }

    public CardVerification() {
        super();
    }

    public CardVerification(final ClientContext context, final FundingSource fundingSource, final ProcessorResponse processorResponse) {
        this();

        this.context = context;
        this.fundingSource = fundingSource;
        this.processorResponse = processorResponse;
    }

    @Override
    public String toString() {
        // Each part prints through its nested object's own toString.
        return "CardVerification [context="
            + this.context
            + ", fundingSource="
            + this.fundingSource
            + ", processorResponse="
            + this.processorResponse
            + "]";
    }

    public ClientContext getContext() {
        return this.context;
    }

    public FundingSource getFundingSource() {
        return this.fundingSource;
    }

    public ProcessorResponse getProcessorResponse() {
        return this.processorResponse;
    }

    public void setContext(ClientContext context) {
        this.context = context;
    }

    public void setFundingSource(FundingSource fundingSource) {
        this.fundingSource = fundingSource;
    }

    public void setProcessorResponse(ProcessorResponse processorResponse) {
        this.processorResponse = processorResponse;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long startTime = System.currentTimeMillis();
        try {
            // Nested objects are serialized inside this one JSON string, not through their own
            // writeToParcel.
            String jsonInString = Utils.getGsonObject().toJson(this);
            byte[] compressedData = Utils.compress(jsonInString);
            // The count written here sizes the buffer in createFromParcel; readByteArray requires
            // the sizes to match.
            dest.writeInt(compressedData.length);
            dest.writeByteArray(compressedData);

            // Logs elapsed milliseconds plus the JSON and compressed sizes.
            Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - startTime) + " size:" + jsonInString.length() + " compressedSize:"+compressedData.length );
        } catch (IOException e) {
            // The IOException is printed and swallowed.
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<CardVerification> CREATOR = new Parcelable.Creator<CardVerification>() {
        public CardVerification createFromParcel(Parcel in) {
            long startTime = System.currentTimeMillis();
            // Reads the count first, then fills a buffer of exactly that size.
            int size = in.readInt();
            byte[] lenBuf = new byte[size];
            in.readByteArray(lenBuf);
            try {
                String decompress  = Utils.decompress(lenBuf) ;
                Log.d(TAG, " MEASURE_TIME Received bytes "+size +" json size:"+decompress.length());
                // Parses the decompressed text back into a new instance; absent fields stay null.
                CardVerification obj = Utils.getGsonObject().fromJson(decompress, CardVerification.class);
                Log.d(TAG, " Gson Json string size:" + decompress.length());
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - startTime));
                return obj;
            } catch (Exception e) {
                // Any exception from decompression or parsing is printed, and the method returns
                // null.
                e.printStackTrace();
            }

            return null;
        }

        // Lets Parcel build typed arrays; slots start as null.
        public CardVerification[] newArray(int size) {
            return new CardVerification[size];
        }
    };

}
