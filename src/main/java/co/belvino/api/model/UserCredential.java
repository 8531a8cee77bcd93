/*
 * Carries one user credential, made of a typed public value plus a private value and salt, and
 * passes it between Android components as a parcel holding a compressed JSON copy of itself.
 * writeToParcel serializes all fields to JSON, compresses the result through Utils.compress, and
 * writes the byte count and then the bytes. CREATOR.createFromParcel reads that pair back,
 * decompresses it and rebuilds the object. toString shows the public value but reveals only
 * whether the private value and salt are null.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class UserCredential implements Parcelable {
	private static final String TAG = "UserCredential";
	public CredentialType publicCredentialType;
	public Long id;
	public String publicCredentialValue;
	public String privateCredentialValue;
	public String privateCredentialSalt;

	/**
	 * References are stored as given; no field is validated or required to be non-null.
	 */
	public UserCredential(CredentialType publicCredentialType, Long id, String publicCredentialValue,
			String privateCredentialValue, String privateCredentialSalt) {
		this();
		this.publicCredentialType = publicCredentialType;
		this.id = id;
		this.publicCredentialValue = publicCredentialValue;
		this.privateCredentialValue = privateCredentialValue;
		this.privateCredentialSalt = privateCredentialSalt;
	}

	@Override
	public String toString() {
		// The private value and salt print as a mask when set and as null when absent.
		return "UserCredential [publicCredentialType=" + publicCredentialType + ", id=" + id
				+ ", publicCredentialValue=" + publicCredentialValue + ", privateCredentialValue="
				+ (privateCredentialValue == null ? "null" : "***masked***") + ", privateCredentialSalt="
				+ (privateCredentialSalt == null ? "null" : "***masked***") + "]";
	}

	// BEGIN: Parcelable code
	public static final Parcelable.Creator<UserCredential> CREATOR = new Parcelable.Creator<UserCredential>() {
		@Override
		public UserCredential createFromParcel(Parcel source) {
			long time = System.currentTimeMillis();
			// Reads the count written by writeToParcel so the array matches the stored byte array
			// exactly; the two reads must stay in this order.
			int bytes = source.readInt();
			byte[] bytesArr = new byte[bytes];
			source.readByteArray(bytesArr);
			// Decompression or JSON errors are printed and yield null instead of an exception.
			try {
				String jsonString = Utils.decompress(bytesArr);
				Log.d(TAG, " MEASURE_TIME Received bytes " + bytes + " json size:" + jsonString.length());
				UserCredential obj = Utils.getGsonObject().fromJson(jsonString, UserCredential.class);
				Log.d(TAG, " Gson Json string size:" + jsonString.length());
				Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - time));
				return obj;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public UserCredential[] newArray(int size) {
			return new UserCredential[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		long time = System.currentTimeMillis();
		try {
			// The serialized JSON includes the private value and salt in full; the masking applies
			// only to toString.
			String jsonString = Utils.getGsonObject().toJson(this);
			byte[] bytesArr = Utils.compress(jsonString);
			dest.writeInt(bytesArr.length);
			dest.writeByteArray(bytesArr);
			Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - time) + " size:"
					+ jsonString.length() + " compressedSize:" + bytesArr.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	// END: Parcelable code

	public UserCredential() {
	}

	@Override
	public int describeContents() {
		// Zero, since no file descriptors are carried and no content flags are set.
		return 0;
	}

	public Long getId() {
		return id;
	}

	public String getPrivateCredentialSalt() {
		return privateCredentialSalt;
	}

	public String getPrivateCredentialValue() {
		return privateCredentialValue;
	}

	public CredentialType getPublicCredentialType() {
		return publicCredentialType;
	}

	public String getPublicCredentialValue() {
		return publicCredentialValue;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setPrivateCredentialSalt(String privateCredentialSalt) {
		this.privateCredentialSalt = privateCredentialSalt;
	}

	public void setPrivateCredentialValue(String privateCredentialValue) {
		this.privateCredentialValue = privateCredentialValue;
	}

	public void setPublicCredentialType(CredentialType publicCredentialType) {
		this.publicCredentialType = publicCredentialType;
	}

	public void setPublicCredentialValue(String publicCredentialValue) {
		this.publicCredentialValue = publicCredentialValue;
	}
}
