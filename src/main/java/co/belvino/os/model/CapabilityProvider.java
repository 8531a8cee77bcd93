package co.belvino.os.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.List;

/**
 * A capability provider service (id, package and class to bind) with the public keys stored for it.
 * Crosses process boundaries as compressed Gson JSON of its public fields, like the other models.
 */
public class CapabilityProvider implements Parcelable {

    private static final String TAG = CapabilityProvider.class.getSimpleName();

    public int id;
    public String packageName;
    public String className;
    public List<CapabilityProviderKeyInfo> keyInfo;

    public CapabilityProvider() {
    }

    public int getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public List<CapabilityProviderKeyInfo> getKeyInfo() {
        return keyInfo;
    }

    public void setKeyInfo(List<CapabilityProviderKeyInfo> keyInfo) {
        this.keyInfo = keyInfo;
    }

    /**
     * Equal package and class names make equal providers, so CapabilityProviderServiceHelper's
     * cache keeps one binding per provider service even for copies received over binder.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CapabilityProvider)) return false;
        CapabilityProvider other = (CapabilityProvider) o;
        return (packageName == null ? other.packageName == null : packageName.equals(other.packageName))
                && (className == null ? other.className == null : className.equals(other.className));
    }

    @Override
    public int hashCode() {
        return 31 * (packageName == null ? 0 : packageName.hashCode()) + (className == null ? 0 : className.hashCode());
    }

    /**
     * Reads back what writeToParcel wrote: an int byte count, then the compressed JSON. A
     * decompression or parse failure returns null.
     */
    public static final Creator<CapabilityProvider> CREATOR = new Creator<CapabilityProvider>() {
        @Override
        public CapabilityProvider createFromParcel(Parcel source) {
            long st = System.currentTimeMillis();
            int length = source.readInt();
            byte[] bytes = new byte[length];
            source.readByteArray(bytes);
            try {
                String jsonString = Utils.decompress(bytes);
                Log.d(TAG, " MEASURE_TIME Received bytes " + length + " json size:" + jsonString.length());
                CapabilityProvider obj = Utils.getGsonObject().fromJson(jsonString, CapabilityProvider.class);
                Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - st));
                return obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public CapabilityProvider[] newArray(int size) {
            return new CapabilityProvider[size];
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
