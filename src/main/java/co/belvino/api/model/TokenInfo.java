/*
 * Holds the outcome of a token check: a list of AuthEval entries, the token's claims as a
 * string-keyed map of plain objects, and a business UUID. Parcelling does not write fields one by
 * one. writeToParcel serializes the whole object to JSON through the shared Gson instance,
 * compresses it with Utils and writes the byte count and then the bytes. CREATOR reads the count,
 * fills a buffer of that size, decompresses it and parses it back, so both sides rely on the same
 * order. Timings and sizes are logged under TAG.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TokenInfo implements Parcelable {

    private static final String TAG = "TokenInfo";

    public static final Creator<TokenInfo> CREATOR =
            new Creator<TokenInfo>() {
                @Override
                public TokenInfo createFromParcel(Parcel source) {
                    // Marks the start of the read so the total logged later covers decompression
                    // and parsing together.
                    long startReadTime = System.currentTimeMillis();
                    int compressedLength = source.readInt();
                    // The array has to be exactly as long as the array written by writeToParcel,
                    // or readByteArray rejects it.
                    byte[] data = new byte[compressedLength];
                    source.readByteArray(data);
                    try {
                        String decompressed = Utils.decompress(data);
                        Log.d(TAG, " MEASURE_TIME " +
                                "Received bytes " + compressedLength + " json size:" + decompressed.length());

                        // Claim values are declared only as Object, so their Java types after the
                        // round trip depend on how this Gson instance deserializes untyped JSON.
                        TokenInfo
                                object = Utils.getGsonObject().fromJson(decompressed, TokenInfo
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
                public TokenInfo[] newArray(int size) {
                    return new TokenInfo[size];
                }
            };

    public List<AuthEval> authorized;

    public Map<String, Object> jwtClaims;

    public UUID forBusinessId;

    public TokenInfo() {
    }

    public TokenInfo(List<AuthEval> authorized, Map<String, Object> jwtClaims, UUID forBusinessId) {
        this();
        this.authorized = authorized;
        this.jwtClaims = jwtClaims;
        this.forBusinessId = forBusinessId;
    }

    public List<AuthEval> getAuthorized() {
        // Returns the stored list itself, not a copy, so changes made by the caller show up in
        // this object.
        return authorized;
    }

    public UUID getForBusinessId() {
        return forBusinessId;
    }

    public Map<String, Object> getJwtClaims() {
        // Returns the live map, so callers edit the same claims this object parcels.
        return jwtClaims;
    }

    public void setAuthorized(List<AuthEval> authorized) {
        this.authorized = authorized;
    }

    public void setForBusinessId(UUID forBusinessId) {
        this.forBusinessId = forBusinessId;
    }

    public void setJwtClaims(Map<String, Object> jwtClaims) {
        this.jwtClaims = jwtClaims;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TokenInfo [");
        // Relies on the toString of each AuthEval and of each claim value, printed in full.
        sb.append("authorized=").append(authorized);
        sb.append(", jwtClaims=").append(jwtClaims);
        sb.append(", forBusinessId=").append(forBusinessId);
        sb.append("]");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long startWriteTime = System.currentTimeMillis();
        try {
            // Serializes every public instance field, so the list, the map and the UUID all land
            // in one JSON document.
            String json = Utils.getGsonObject().toJson(this);
            byte[] data = Utils.compress(json);
            // The compressed length, not the JSON length, is what the reader uses to size its
            // buffer.
            dest.writeInt(data.length);
            dest.writeByteArray(data);
            long endWriteTime = System.currentTimeMillis();
            Log.d(TAG, " MEASURE_TIME " +
                    "Total write time " + (endWriteTime - startWriteTime) + " size:" + json.length() +
                    " compressedSize:" + data.length);
        } catch (IOException e) {
            // Only IOException from compression is caught, and in that case nothing reaches dest.
            e.printStackTrace();
        }
    }
}
