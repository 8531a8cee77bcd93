/*
 * Pairs a slot string with a key serial number string and makes the pair Parcelable. Both
 * directions go through text. writeToParcel produces JSON with Gson from Utils, compresses it and
 * writes the compressed byte count and then the bytes. CREATOR reads the count, sizes an array
 * from it, reads the bytes, then decompresses and parses them. The JSON round trip restores the
 * two fields by name, not by their order in the parcel.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class DeviceKekData implements Parcelable {

	private static final String TAG = DeviceKekData.class.getSimpleName();

	public String slot;

	public String keySerialNumber;

	/**
	 * Create a new DeviceKekData.
	 * 
	 */
	public DeviceKekData(String slot, String keySerialNumber) {
		this();
		this.slot = slot;
		this.keySerialNumber = keySerialNumber;
	}

	@Override
	public String toString() {
		// Null fields print as "null", so an empty instance gives DeviceKekData [slot=null,
		// keySerialNumber=null].
		final StringBuilder str = new StringBuilder("DeviceKekData [");
		str.append("slot=").append(this.slot);
        str.append(", ");
		str.append("keySerialNumber=").append(this.keySerialNumber);
		str.append("]");
		return str.toString();
	}

	public static final Creator<DeviceKekData> CREATOR = new Creator<DeviceKekData>() {

        // The parcel holds the length of the compressed JSON followed by its bytes
        @Override
        public DeviceKekData createFromParcel(Parcel source) {
            long start =  System.currentTimeMillis();
            int compressedSize = source.readInt();
            byte[] readBytes = new byte[compressedSize];
            source.readByteArray(readBytes);

            String stringValue;
            // Left null if decompression or parsing fails; callers reading a DeviceKekData from a
            // parcel need to allow for a null result.
            DeviceKekData returnValue = null;
            try {
                stringValue = Utils.decompress(readBytes);

                Log.d(TAG, " MEASURE_TIME Received bytes " + compressedSize + " json size:" + stringValue.length());

                returnValue = Utils.getGsonObject().fromJson(stringValue, DeviceKekData.class);

                Log.d(TAG, " Gson Json string size:" + stringValue.length());

                Log.d(TAG, " MEASURE_TIME Total read time "+(System.currentTimeMillis() - start));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return returnValue;

        }

        @Override
        public DeviceKekData[] newArray(int size) {
            return new DeviceKekData[size];
        }
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		String jsonString;
		long start =  System.currentTimeMillis();
		try {
			jsonString = Utils.getGsonObject().toJson(this);

			// The compressed array, not the JSON string, is what goes into the parcel, so its
			// length is what the reader must receive first.
			final byte[] compressed = Utils.compress(jsonString);

			dest.writeInt(compressed.length);

			dest.writeByteArray(compressed);

			Log.d(TAG, " MEASURE_TIME Total write time "+(System.currentTimeMillis() - start)+ " size:"+jsonString.length() + " compressedSize:"+ compressed.length);
		} catch (IOException e) {
			// An IOException here leaves dest without this object's length and bytes.
			e.printStackTrace();
		}

	}

	/**
	 * Create a new empty DeviceKekData.
	 */
	public DeviceKekData() {
	}

	/**
	 * Get the slot
	 * 
	 * @return slot
	 */
	public String getSlot() {
		return this.slot;
	}

	/**
	 * Set the slot
	 * 
	 * @param slot
	 */
	public void setSlot(String slot) {
		this.slot = slot;
	}

	/**
	 * Get the keySerialNumber
	 * 
	 * @return keySerialNumber
	 */
	public String getKeySerialNumber() {
		return this.keySerialNumber;
	}

	/**
	 * Set the keySerialNumber
	 * 
	 * @param keySerialNumber
	 */
	public void setKeySerialNumber(String keySerialNumber) {
		this.keySerialNumber = keySerialNumber;
	}

}
