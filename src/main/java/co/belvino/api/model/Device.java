/*
 * Describes a device by its DeviceType, its list of DeviceMacAddress entries and a numeric id, and
 * lets it cross component boundaries as a Parcelable. writeToParcel serializes the whole object,
 * nested addresses included, to JSON through Gson. It compresses that JSON with Utils and writes
 * the compressed length before the bytes. CREATOR rebuilds the object by reading that length,
 * filling a buffer of that size, decompressing and parsing with the same Gson, so writer and
 * reader depend on one layout.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.List;

public class Device implements Parcelable{

    private static final String TAG = Device.class.getSimpleName();

	public DeviceType deviceType;
	public List<DeviceMacAddress> macAddresses;
	public Long id;

	public Device(DeviceType deviceType, List<DeviceMacAddress> macAddresses, Long id) {
		this();
		this.deviceType = deviceType;
		this.macAddresses = macAddresses;
		this.id = id;
	}

	@Override
	public String toString() {
		return "Device [deviceType=" + deviceType + ", macAddresses="
				+ macAddresses + ", id=" + id + "]";
	}
	
	
    public static final Creator<Device> CREATOR = new Creator<Device>() {

        // The parcel holds the length of the compressed JSON followed by its bytes
        @Override
        public Device createFromParcel(Parcel source) {
            long start =  System.currentTimeMillis();
            // A negative or wrong length, as from a parcel not written by writeToParcel, fails
            // here, before the try block, and the exception is not caught.
            int compressedSize = source.readInt();
            byte[] readBytes = new byte[compressedSize];
            source.readByteArray(readBytes);

            String stringValue;
            Device returnValue = null;
            try {
                stringValue = Utils.decompress(readBytes);

                Log.d(TAG, " MEASURE_TIME Received bytes " + compressedSize + " json size:" + stringValue.length());

                // Gson fills deviceType, macAddresses and id from the JSON; fields missing from
                // the text keep their null defaults.
                returnValue = Utils.getGsonObject().fromJson(stringValue, Device.class);

                Log.d(TAG, " Gson Json string size:" + stringValue.length());

                Log.d(TAG, " MEASURE_TIME Total read time "+(System.currentTimeMillis() - start));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return returnValue;

        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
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

            // Writing the count first is what lets the reader size its array before calling
            // readByteArray.
            dest.writeInt(compressed.length);

            dest.writeByteArray(compressed);

            Log.d(TAG, " MEASURE_TIME Total write time "+(System.currentTimeMillis() - start)+ " size:"+jsonString.length() + " compressedSize:"+ compressed.length);
        } catch (IOException e) {
            // On IOException neither the length nor the bytes have been written.
            e.printStackTrace();
        }

    }

	public Device() {
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public Long getId() {
		return id;
	}

	public List<DeviceMacAddress> getMacAddresses() {
		return macAddresses;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setMacAddresses(List<DeviceMacAddress> macAddresses) {
		this.macAddresses = macAddresses;
	}
}
