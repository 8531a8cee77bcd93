/*
 * Bundles a public key, a serial number and its verification data, and passes the bundle between
 * Android components as a Parcelable. writeToParcel serialises the whole object, including the
 * nested PublicKeyVerificationData, into one JSON string with the Gson instance from Utils,
 * compresses it, and writes the length and then the bytes. createFromParcel reads them in that
 * order and rebuilds the tree. The nested data never goes through its own CREATOR here, only
 * through Gson reflection.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class PublicKeyRegistration implements Parcelable {
	/**
	 * May be null, and toString then prints "null"; otherwise toString uses
	 * PublicKeyVerificationData.toString, which masks the mac.
	 */
	public PublicKeyVerificationData verificationData;
	public String publicKey;
	public String serialNumber;

	public PublicKeyRegistration(PublicKeyVerificationData verificationData,
			String publicKey, String serialNumber) {
		this();
		this.verificationData = verificationData;
		this.publicKey = publicKey;
		this.serialNumber = serialNumber;
	}

	public PublicKeyRegistration() {
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PublicKeyRegistration [verificationData=");
		builder.append(verificationData);
		builder.append(", publicKey=");
		builder.append(publicKey);
		builder.append(", serialNumber=");
		builder.append(serialNumber);
		builder.append("]");
		return builder.toString();
	}

	public int describeContents() {
		return 0;
	}

	private static final String TAG = "PublicKeyRegistration";
	public static final Parcelable.Creator<PublicKeyRegistration> CREATOR = new Parcelable.Creator<PublicKeyRegistration>() {
		public PublicKeyRegistration createFromParcel(Parcel in) {
			long t = System.currentTimeMillis();
			int size = in.readInt();
			byte[] bytes = new byte[size];
			in.readByteArray(bytes);
			try {
				String json = Utils.decompress(bytes);
				Log.d(TAG, " MEASURE_TIME Received bytes "
						+ size + " json size:" + json.length());
				PublicKeyRegistration object = Utils.getGsonObject().fromJson(
						json, PublicKeyRegistration.class);
				Log.d(TAG, " Gson Json string size:" + json
						.length());
				Log.d(TAG, " MEASURE_TIME Total read time "
						+ (System.currentTimeMillis() - t));
				return object;
			} catch (Exception e) {
				e.printStackTrace();
				// Any decompress or parse failure yields null, so callers reading this from a
				// parcel must handle a missing registration.
				return null;
			}
		}

		public PublicKeyRegistration[] newArray(int size) {
			return new PublicKeyRegistration[size];
		}
	};

	public void writeToParcel(Parcel out, int flags) {
		long t = System.currentTimeMillis();
		try {
			// The publicKey and serialNumber go into the JSON as plain strings; the log below
			// records only lengths, not the key.
			String json = Utils.getGsonObject().toJson(this);
			byte[] adata = Utils.compress(json);
			// The length goes first because the reader allocates its buffer from it before calling
			// readByteArray.
			out.writeInt(adata.length);
			out.writeByteArray(adata);
			Log.d(TAG,
					" MEASURE_TIME Total write time "
							+ (System.currentTimeMillis() - t)
							+ " size:"
							+ json.length()
							+ " compressedSize:"
							+ adata.length);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public String getPublicKey() {
		return publicKey;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public PublicKeyVerificationData getVerificationData() {
		return verificationData;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setVerificationData(
			PublicKeyVerificationData verificationData) {
		this.verificationData = verificationData;
	}
}
