/*
 * Records one MAC address string with its id and its NetworkInterfaceType, and carries it in a
 * Parcel as compressed JSON. writeToParcel serializes the object with the Gson instance from
 * Utils, compresses the text and writes the compressed length followed by the bytes. CREATOR
 * undoes this in the same order: read the length, read that many bytes, decompress, then let Gson
 * build a new DeviceMacAddress. When a Device or DeviceCommand is parceled, the addresses in its
 * list are written inside that object's JSON, not through these methods.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class DeviceMacAddress implements Parcelable{

	private static final String TAG = DeviceMacAddress.class.getSimpleName();

	public Long id;

	public NetworkInterfaceType networkInterface;

	public String macAddress;

	/**
	 * Create a new DeviceMacAddress.
	 * 
	 */
	public DeviceMacAddress(Long id, NetworkInterfaceType networkInterface,
			String macAddress) {
		this();
		this.id = id;
		this.networkInterface = networkInterface;
		this.macAddress = macAddress;
	}

	@Override
	public String toString() {
		// Nulls are appended as "null": for id 7 with both other fields null, the result is
		// DeviceMacAddress [id=7, networkInterface=null, macAddress=null].
		final StringBuilder str = new StringBuilder("DeviceMacAddress [");
		str.append("id=").append(this.id);
        str.append(", ");
		str.append("networkInterface=").append(this.networkInterface);
        str.append(", ");
		str.append("macAddress=").append(this.macAddress);
		str.append("]");
		return str.toString();
	}
	
	
    public static final Creator<DeviceMacAddress> CREATOR = new Creator<DeviceMacAddress>() {

        // The parcel holds the length of the compressed JSON followed by its bytes
        @Override
        public DeviceMacAddress createFromParcel(Parcel source) {
            long start =  System.currentTimeMillis();
            // Read first because the array size depends on it; a negative value throws here,
            // outside the try.
            int compressedSize = source.readInt();
            byte[] readBytes = new byte[compressedSize];
            source.readByteArray(readBytes);

            String stringValue;
            DeviceMacAddress returnValue = null;
            try {
                stringValue = Utils.decompress(readBytes);

                Log.d(TAG, " MEASURE_TIME Received bytes " + compressedSize + " json size:" + stringValue.length());

                // Gson matches JSON keys to id, networkInterface and macAddress; how the enum is
                // written depends on the Gson configuration in Utils.
                returnValue = Utils.getGsonObject().fromJson(stringValue, DeviceMacAddress.class);

                Log.d(TAG, " Gson Json string size:" + stringValue.length());

                Log.d(TAG, " MEASURE_TIME Total read time "+(System.currentTimeMillis() - start));

            } catch (Exception e) {
                // After this, the method returns null instead of propagating the failure.
                e.printStackTrace();
            }

            return returnValue;

        }

        @Override
        public DeviceMacAddress[] newArray(int size) {
            return new DeviceMacAddress[size];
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

			final byte[] compressed = Utils.compress(jsonString);

			// The int prefix must come before writeByteArray, matching the read order in
			// createFromParcel.
			dest.writeInt(compressed.length);

			dest.writeByteArray(compressed);

			Log.d(TAG, " MEASURE_TIME Total write time "+(System.currentTimeMillis() - start)+ " size:"+jsonString.length() + " compressedSize:"+ compressed.length);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Create a new empty DeviceMacAddress.
	 */
	public DeviceMacAddress() {
	}

	/**
	 * Get the id
	 * 
	 * @return id
	 */
	public Long getId() {
		return this.id;
	}

	/**
	 * Set the id
	 * 
	 * @param id
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Get the networkInterface
	 * 
	 * @return networkInterface
	 */
	public NetworkInterfaceType getNetworkInterface() {
		return this.networkInterface;
	}

	/**
	 * Set the networkInterface
	 * 
	 * @param networkInterface
	 */
	public void setNetworkInterface(NetworkInterfaceType networkInterface) {
		this.networkInterface = networkInterface;
	}

	/**
	 * Get the macAddress
	 * 
	 * @return macAddress
	 */
	public String getMacAddress() {
		return this.macAddress;
	}

	/**
	 * Set the macAddress
	 * 
	 * @param macAddress
	 */
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

}
