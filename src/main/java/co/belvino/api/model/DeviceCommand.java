/*
 * Holds a device type, a list of DeviceMacAddress entries and an id, the same fields as Device,
 * and parcels them as compressed JSON. writeToParcel converts the object with the Gson instance
 * from Utils, compresses the text and writes its byte count followed by the bytes. CREATOR reads
 * the count, allocates a matching array and reads the bytes. It then decompresses and parses them
 * back into a DeviceCommand, so writer and reader must keep the same order of int, then bytes.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.List;

public class DeviceCommand implements Parcelable{

    private static final String TAG = DeviceCommand.class.getSimpleName();

	public DeviceType deviceType;
	public List<DeviceMacAddress> macAddresses;
	public Long id;

	public DeviceCommand(DeviceType deviceType, List<DeviceMacAddress> macAddresses, Long id) {
		this();
		this.deviceType = deviceType;
		this.macAddresses = macAddresses;
		this.id = id;
	}

	@Override
	public String toString() {
		return "DeviceCommand [deviceType=" + deviceType + ", macAddresses="
				+ macAddresses + ", id=" + id + "]";
	}
	
	
    public static final Creator<DeviceCommand> CREATOR = new Creator<DeviceCommand>() {

        // The parcel holds the length of the compressed JSON followed by its bytes
        @Override
        public DeviceCommand createFromParcel(Parcel source) {
            long start =  System.currentTimeMillis();
            int compressedSize = source.readInt();
            // The array is sized from the preceding int; readByteArray then fills it and expects
            // that same length.
            byte[] readBytes = new byte[compressedSize];
            source.readByteArray(readBytes);

            String stringValue;
            // Returned as null if Utils.decompress or Gson throws, since the catch only prints the
            // stack trace.
            DeviceCommand returnValue = null;
            try {
                stringValue = Utils.decompress(readBytes);

                Log.d(TAG, " MEASURE_TIME Received bytes " + compressedSize + " json size:" + stringValue.length());

                returnValue = Utils.getGsonObject().fromJson(stringValue, DeviceCommand.class);

                Log.d(TAG, " Gson Json string size:" + stringValue.length());

                Log.d(TAG, " MEASURE_TIME Total read time "+(System.currentTimeMillis() - start));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return returnValue;

        }

        @Override
        public DeviceCommand[] newArray(int size) {
            return new DeviceCommand[size];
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
            // The JSON holds the whole object graph, including each DeviceMacAddress in the list.
            jsonString = Utils.getGsonObject().toJson(this);

            final byte[] compressed = Utils.compress(jsonString);

            dest.writeInt(compressed.length);

            dest.writeByteArray(compressed);

            // The logged size is the JSON character count, and compressedSize is the byte count
            // actually written after the length.
            Log.d(TAG, " MEASURE_TIME Total write time "+(System.currentTimeMillis() - start)+ " size:"+jsonString.length() + " compressedSize:"+ compressed.length);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

	public DeviceCommand() {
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
