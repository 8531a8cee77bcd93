/*
 * Models an OAuth-style token reply: expiry, access and refresh tokens, scope and a TokenType. It
 * crosses process boundaries as a Parcelable. writeToParcel serializes the object to JSON with the
 * shared Gson instance, compresses it via Utils and writes the compressed length followed by the
 * bytes. CREATOR reads them back in that order, decompresses and parses. Both directions log
 * timings and sizes under TAG. toString masks both token strings, so the object can be logged
 * without printing them.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class TokenResponse implements Parcelable {

    private static final String TAG = "TokenResponse";

    public static final Creator<TokenResponse> CREATOR =
            new Creator<TokenResponse>() {
                @Override
                public TokenResponse createFromParcel(Parcel source) {
                    // Start of the timed section, which ends after Gson has built the object.
                    long startReadTime = System.currentTimeMillis();
                    int compressedLength = source.readInt();
                    // The buffer is sized from the leading int, and readByteArray requires the
                    // length stored with the array to equal it.
                    byte[] data = new byte[compressedLength];
                    source.readByteArray(data);
                    try {
                        // Any problem in decompression or parsing is caught below and turns into a
                        // null result.
                        String decompressed = Utils.decompress(data);
                        Log.d(TAG, " MEASURE_TIME " +
                                "Received bytes " + compressedLength + " json size:" + decompressed.length());

                        // Gson sets the five public fields from the JSON, and a field missing from
                        // the JSON stays null, including expiresIn since it is a boxed Long.
                        TokenResponse
                                object = Utils.getGsonObject().fromJson(decompressed, TokenResponse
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
                public TokenResponse[] newArray(int size) {
                    return new TokenResponse[size];
                }
            };

    /**
     * Boxed Long, so an absent expiry is null rather than zero.
     */
    public Long expiresIn;

    public String accessToken;

    public String refreshToken;

    public String scope;

    /**
     * Parsed by Gson with the rest of the object; the code-based lookup in TokenType is not used
     * here.
     */
    public TokenType tokenType;

    public TokenResponse() {
    }

    public TokenResponse(Long expiresIn, String accessToken, String refreshToken, String scope,
                         TokenType tokenType) {
        this();
        this.expiresIn = expiresIn;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.scope = scope;
        this.tokenType = tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Long getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public TokenType getTokenType() {
        return tokenType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(Long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setTokenType(TokenType tokenType) {
        this.tokenType = tokenType;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TokenResponse [");
        sb.append("expiresIn=").append(expiresIn);
        // Only whether a token is present is shown: a null token prints as null, and any other
        // value, even an empty string, prints as the mask.
        sb.append(", accessToken=").append((accessToken == null) ? "null" : "***masked***");
        sb.append(", refreshToken=").append((refreshToken == null) ? "null" : "***masked***");
        // Scope and tokenType are printed as they are, without masking.
        sb.append(", scope=").append(scope);
        sb.append(", tokenType=").append(tokenType);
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
            // Unlike toString, the JSON holds both token strings unmasked, and that JSON is what
            // gets compressed into the parcel.
            String json = Utils.getGsonObject().toJson(this);
            byte[] data = Utils.compress(json);
            // Writing the length before the bytes lets createFromParcel allocate a matching
            // buffer.
            dest.writeInt(data.length);
            dest.writeByteArray(data);
            long endWriteTime = System.currentTimeMillis();
            // Only timings and sizes are logged here, never the token text.
            Log.d(TAG, " MEASURE_TIME " +
                    "Total write time " + (endWriteTime - startWriteTime) + " size:" + json.length() +
                    " compressedSize:" + data.length);
        } catch (IOException e) {
            // On a compression failure nothing is written to dest, and the error is printed, not
            // rethrown.
            e.printStackTrace();
        }
    }
}
