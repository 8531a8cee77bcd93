/*
 * Describes a credential change request: the credential type plus old and new public and private
 * values, with a getter and setter for each. It crosses Android parcels as a length-prefixed,
 * compressed JSON copy of itself. writeToParcel serializes and compresses the object, and
 * CREATOR.createFromParcel reverses those steps in the same order to rebuild the request. toString
 * shows the type and both public values while hiding the private ones.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class UserCredentialRequest implements Parcelable {
	private static final String TAG = "UserCredentialRequest";
	public CredentialType publicCredentialType;
	public String oldPublicCredentialValue;
	public String oldPrivateCredentialValue;
	public String newPublicCredentialValue;
	public String newPrivateCredentialValue;

	/**
	 * Parameter order is type, old public, old private, new public, new private. Since all four
	 * values are Strings, swapping two of them still compiles without any error.
	 */
	public UserCredentialRequest(CredentialType publicCredentialType, String oldPublicCredentialValue,
			String oldPrivateCredentialValue, String newPublicCredentialValue, String newPrivateCredentialValue) {
		this();
		this.publicCredentialType = publicCredentialType;
		this.oldPublicCredentialValue = oldPublicCredentialValue;
		this.oldPrivateCredentialValue = oldPrivateCredentialValue;
		this.newPublicCredentialValue = newPublicCredentialValue;
		this.newPrivateCredentialValue = newPrivateCredentialValue;
	}

	@Override
	public String toString() {
		// The old and new private values appear only as a mask or as null, so the output shows
		// whether each is set but never its content.
		return "UserCredentialRequest [publicCredentialType=" + publicCredentialType
				+ ", oldPublicCredentialValue=" + oldPublicCredentialValue + ", oldPrivateCredentialValue="
				+ (oldPrivateCredentialValue == null ? "null" : "***masked***") + ", newPublicCredentialValue="
				+ newPublicCredentialValue + ", newPrivateCredentialValue="
				+ (newPrivateCredentialValue == null ? "null" : "***masked***") + "]";
	}

	// BEGIN: Parcelable code
	public static final Parcelable.Creator<UserCredentialRequest> CREATOR = new Parcelable.Creator<UserCredentialRequest>() {
		@Override
		public UserCredentialRequest createFromParcel(Parcel source) {
			long time = System.currentTimeMillis();
			// For example, a 95-byte payload is read as the int 95, and then a 95-byte array is
			// allocated and filled by readByteArray.
			int bytes = source.readInt();
			byte[] bytesArr = new byte[bytes];
			source.readByteArray(bytesArr);
			// On any failure during decompression or parsing, the stack trace is printed and null
			// is returned.
			try {
				String jsonString = Utils.decompress(bytesArr);
				Log.d(TAG, " MEASURE_TIME Received bytes " + bytes + " json size:" + jsonString.length());
				UserCredentialRequest obj = Utils.getGsonObject().fromJson(jsonString, UserCredentialRequest.class);
				Log.d(TAG, " Gson Json string size:" + jsonString.length());
				Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - time));
				return obj;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public UserCredentialRequest[] newArray(int size) {
			return new UserCredentialRequest[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		long time = System.currentTimeMillis();
		try {
			// The JSON holds every instance field, including both private values, without masking.
			String jsonString = Utils.getGsonObject().toJson(this);
			byte[] bytesArr = Utils.compress(jsonString);
			// The count goes first and the bytes second, which is the order createFromParcel reads
			// them in.
			dest.writeInt(bytesArr.length);
			dest.writeByteArray(bytesArr);
			Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - time) + " size:"
					+ jsonString.length() + " compressedSize:" + bytesArr.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	// END: Parcelable code

	public UserCredentialRequest() {
	}

	@Override
	public int describeContents() {
		// Zero, as the parcel holds no file descriptors.
		return 0;
	}

	public String getNewPrivateCredentialValue() {
		return newPrivateCredentialValue;
	}

	public String getNewPublicCredentialValue() {
		return newPublicCredentialValue;
	}

	public String getOldPrivateCredentialValue() {
		return oldPrivateCredentialValue;
	}

	public String getOldPublicCredentialValue() {
		return oldPublicCredentialValue;
	}

	public CredentialType getPublicCredentialType() {
		return publicCredentialType;
	}

	public void setNewPrivateCredentialValue(String newPrivateCredentialValue) {
		this.newPrivateCredentialValue = newPrivateCredentialValue;
	}

	public void setNewPublicCredentialValue(String newPublicCredentialValue) {
		this.newPublicCredentialValue = newPublicCredentialValue;
	}

	public void setOldPrivateCredentialValue(String oldPrivateCredentialValue) {
		this.oldPrivateCredentialValue = oldPrivateCredentialValue;
	}

	public void setOldPublicCredentialValue(String oldPublicCredentialValue) {
		this.oldPublicCredentialValue = oldPublicCredentialValue;
	}

	public void setPublicCredentialType(CredentialType publicCredentialType) {
		this.publicCredentialType = publicCredentialType;
	}
}
