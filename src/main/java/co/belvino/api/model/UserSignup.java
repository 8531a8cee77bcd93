/*
 * Pairs a signup code with the User being registered and moves the pair across Android parcels as
 * length-prefixed, compressed JSON. writeToParcel writes it and CREATOR.createFromParcel reads it
 * back in the same order. toString prints the code and passes the user to User.toString.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class UserSignup implements Parcelable {
	private static final String TAG = "UserSignup";
	public String signupCode;
	public User user;

	public UserSignup(String signupCode, User user) {
		this();
		this.signupCode = signupCode;
		this.user = user;
	}

	@Override
	public String toString() {
		// The nested user prints through User.toString, so its first and last names stay masked
		// here as well; a null user prints as null.
		return "UserSignup [signupCode=" + signupCode + ", user=" + user + "]";
	}

	// BEGIN: Parcelable code
	public static final Parcelable.Creator<UserSignup> CREATOR = new Parcelable.Creator<UserSignup>() {
		@Override
		public UserSignup createFromParcel(Parcel source) {
			long time = System.currentTimeMillis();
			int bytes = source.readInt();
			// The array is sized from the count written just before the bytes.
			byte[] bytesArr = new byte[bytes];
			source.readByteArray(bytesArr);
			// Errors are printed and turn into a null result.
			try {
				String jsonString = Utils.decompress(bytesArr);
				Log.d(TAG, " MEASURE_TIME Received bytes " + bytes + " json size:" + jsonString.length());
				UserSignup obj = Utils.getGsonObject().fromJson(jsonString, UserSignup.class);
				Log.d(TAG, " Gson Json string size:" + jsonString.length());
				Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - time));
				return obj;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public UserSignup[] newArray(int size) {
			return new UserSignup[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		long time = System.currentTimeMillis();
		try {
			// The nested User is written inside this same JSON string rather than through its own
			// parcel code.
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

	public UserSignup() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getSignupCode() {
		return signupCode;
	}

	public User getUser() {
		return user;
	}

	public void setSignupCode(String signupCode) {
		this.signupCode = signupCode;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
