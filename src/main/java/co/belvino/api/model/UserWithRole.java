/*
 * Pairs a User with a UserRole and carries both across Android parcels as one length-prefixed,
 * compressed JSON payload. writeToParcel builds the payload and CREATOR.createFromParcel decodes
 * it in the same order.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class UserWithRole implements Parcelable {
	private static final String TAG = "UserWithRole";
	public User user;
	public UserRole role;

	public UserWithRole(User user, UserRole role) {
		this();
		this.user = user;
		this.role = role;
	}

	@Override
	public String toString() {
		// The user part relies on User.toString, which masks the names; a null user or role prints
		// as null.
		return "UserWithRole [user=" + user + ", role=" + role + "]";
	}

	// BEGIN: Parcelable code
	public static final Parcelable.Creator<UserWithRole> CREATOR = new Parcelable.Creator<UserWithRole>() {
		@Override
		public UserWithRole createFromParcel(Parcel source) {
			long time = System.currentTimeMillis();
			// Reads the count first and then an array of exactly that size, matching the write
			// order.
			int bytes = source.readInt();
			byte[] bytesArr = new byte[bytes];
			source.readByteArray(bytesArr);
			// Any decoding failure prints the stack trace and yields null.
			try {
				String jsonString = Utils.decompress(bytesArr);
				Log.d(TAG, " MEASURE_TIME Received bytes " + bytes + " json size:" + jsonString.length());
				UserWithRole obj = Utils.getGsonObject().fromJson(jsonString, UserWithRole.class);
				Log.d(TAG, " Gson Json string size:" + jsonString.length());
				Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - time));
				return obj;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public UserWithRole[] newArray(int size) {
			return new UserWithRole[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		long time = System.currentTimeMillis();
		try {
			// Both the user and the role are embedded in this single JSON string.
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

	public UserWithRole() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public UserRole getRole() {
		return role;
	}

	public User getUser() {
		return user;
	}

	public void setRole(UserRole role) {
		this.role = role;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
