/*
 * Pairs a key serial number with a mac string and carries them across Android parcels as
 * compressed JSON. It uses the same length-then-bytes layout and Gson round trip as the other
 * model classes. toString hides the mac value but still shows whether it is set.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class PublicKeyVerificationData implements Parcelable {
	public String keySerialNumber;
	public String mac;

	public PublicKeyVerificationData(String keySerialNumber, String mac) {
		this();
		this.keySerialNumber = keySerialNumber;
		this.mac = mac;
	}

	public PublicKeyVerificationData() {
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PublicKeyVerificationData [keySerialNumber=");
		builder.append(keySerialNumber);
		builder.append(", mac=");
		// Prints "null" for a missing mac and a fixed mask otherwise, so the value never reaches
		// logs through toString; the JSON written to parcels still contains it.
		builder.append(mac == null ? "null" : "***masked***");
		builder.append("]");
		return builder.toString();
	}

	public int describeContents() {
		return 0;
	}

	private static final String TAG = "PublicKeyVerificationData";
	public static final Parcelable.Creator<PublicKeyVerificationData> CREATOR = new Parcelable.Creator<PublicKeyVerificationData>() {
		public PublicKeyVerificationData createFromParcel(Parcel in) {
			long t = System.currentTimeMillis();
			int size = in.readInt();
			byte[] bytes = new byte[size];
			in.readByteArray(bytes);
			try {
				String json = Utils.decompress(bytes);
				Log.d(TAG,
						" MEASURE_TIME Received bytes "
								+ size + " json size:" + json.length());
				// Gson fills keySerialNumber and mac by field name, so renaming either field
				// changes the JSON key and breaks reading data written under the old name.
				PublicKeyVerificationData object = Utils.getGsonObject().fromJson(json,
						PublicKeyVerificationData.class);
				Log.d(TAG, " Gson Json string size:" + json.length());
				Log.d(TAG,
						" MEASURE_TIME Total read time "
								+ (System.currentTimeMillis() - t));
				return object;
			} catch (Exception e) {
				e.printStackTrace();
				// Null replaces the object when decompression or parsing throws.
				return null;
			}
		}

		public PublicKeyVerificationData[] newArray(int size) {
			return new PublicKeyVerificationData[size];
		}
	};

	public void writeToParcel(Parcel out, int flags) {
		long t = System.currentTimeMillis();
		try {
			String json = Utils.getGsonObject().toJson(this);
			byte[] adata = Utils.compress(json);
			// Writes the compressed length before the array so createFromParcel can size its
			// buffer.
			out.writeInt(adata.length);
			out.writeByteArray(adata);
			Log.d(TAG, " MEASURE_TIME Total write time "
					+ (System.currentTimeMillis() - t) + " size:" + json.length()
					+ " compressedSize:" + adata.length);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public String getKeySerialNumber() {
		return keySerialNumber;
	}

	public String getMac() {
		return mac;
	}

	public void setKeySerialNumber(String keySerialNumber) {
		this.keySerialNumber = keySerialNumber;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
