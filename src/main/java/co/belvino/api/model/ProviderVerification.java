/*
 * Holds a signature string and a public key hash and sends them across Android parcels as
 * compressed JSON. Serialisation and parsing go through the Gson instance from Utils, with
 * Utils.compress and Utils.decompress wrapping the text. The parcel holds an int length followed
 * by the compressed bytes, and the reader must consume them in that order. Neither field is
 * checked or verified here; both are plain strings.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class ProviderVerification implements Parcelable {
    public String signature;
    public String publicKeyHash;


    public ProviderVerification(String signature, String publicKeyHash) {
        this();
        this.signature = signature;
        this.publicKeyHash = publicKeyHash;
    }

    public ProviderVerification() {
    }

    @Override
    public String toString() {
        // toString prints both values in full, including the signature.
        StringBuilder builder = new StringBuilder();
        builder.append("ProviderVerification [signature=");
        builder.append(signature);
        builder.append(", publicKeyHash=");
        builder.append(publicKeyHash);
        builder.append("]");
        return builder.toString();
    }


    /**
     * Returns 0 because the parcel carries only bytes and no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    private static final String TAG = "ProviderVerification";
    public static final Parcelable.Creator<ProviderVerification> CREATOR = new Parcelable.Creator<ProviderVerification>() {
        public ProviderVerification createFromParcel(Parcel in) {
            long t = System.currentTimeMillis();
            int size = in.readInt();
            // The array is allocated from the prefix so that readByteArray, which fills a given
            // array, receives one of the stored length.
            byte[] bytes = new byte[size];
            in.readByteArray(bytes);
            try {
                String json = Utils.decompress(bytes);
                Log.d(TAG, " MEASURE_TIME Received bytes " + size + " json size:" + json.length());
                ProviderVerification object = Utils.getGsonObject().fromJson(json, ProviderVerification.class);
                Log.d(TAG, " Gson Json string size:" + json.length());
                // Elapsed time covers reading, decompressing and parsing, in milliseconds from
                // System.currentTimeMillis.
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - t));
                return object;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public ProviderVerification[] newArray(int size) {
            return new ProviderVerification[size];
        }
    };

    public void writeToParcel(Parcel out, int flags) {
        long t = System.currentTimeMillis();
        try {
            String json = Utils.getGsonObject().toJson(this);
            byte[] adata = Utils.compress(json);
            out.writeInt(adata.length);
            out.writeByteArray(adata);
            // Only sizes and timing are logged, never the signature itself.
            Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - t) + " size:" + json.length() + " compressedSize:" + adata.length);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    public String getPublicKeyHash() {
        return publicKeyHash;
    }

    public String getSignature() {
        return signature;
    }

    public void setPublicKeyHash(String publicKeyHash) {
        this.publicKeyHash = publicKeyHash;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

}
