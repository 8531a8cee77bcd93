/*
 * Holds a user's profile, timestamps, linked businesses and organizations, and credential as
 * public fields with matching getters and setters, and carries the whole object across Android
 * parcels as JSON. writeToParcel turns this object into a JSON string, passes it through
 * Utils.compress, and writes the byte count followed by the bytes. CREATOR.createFromParcel reads
 * them back in the same order, decompresses them and rebuilds a User from the JSON. toString
 * formats both timestamps and hides the values of the first and last name.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class User implements Parcelable {
	private static final String TAG = "User";
	public Calendar createdAt;
	public Calendar updatedAt;
	public List<Business> businesses;
	public List<OrganizationWithRole> organizations;
	public Long id;
	public String firstName;
	public String lastName;
	public String middleName;
	public UserCredential credential;

	/**
	 * Arguments are stored as given, without copying the lists or calendars, so later changes made
	 * by the caller show through in this object.
	 */
	public User(Calendar createdAt, Calendar updatedAt, List<Business> businesses,
			List<OrganizationWithRole> organizations, Long id, String firstName, String lastName, String middleName,
			UserCredential credential) {
		this();
		this.createdAt = createdAt;
		this.updatedAt = updatedAt;
		this.businesses = businesses;
		this.organizations = organizations;
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.middleName = middleName;
		this.credential = credential;
	}

	@Override
	public String toString() {
		// A new formatter on each call means no SimpleDateFormat is shared between threads; the
		// pattern gives a 12-hour clock with an AM/PM marker in the default locale and time zone.
		DateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
		// Null timestamps print as the word null instead of calling getTime. A first or last name
		// that is set prints only as a mask, so the output shows whether it exists but not its
		// value.
		return "User [createdAt=" + (createdAt == null ? "null" : sdf.format(createdAt.getTime())) + ", updatedAt="
				+ (updatedAt == null ? "null" : sdf.format(updatedAt.getTime())) + ", businesses=" + businesses
				+ ", organizations=" + organizations + ", id=" + id + ", firstName="
				+ (firstName == null ? "null" : "***masked***") + ", lastName="
				+ (lastName == null ? "null" : "***masked***") + ", middleName=" + middleName + ", credential="
				+ credential + "]";
	}

	// BEGIN: Parcelable code
	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		@Override
		public User createFromParcel(Parcel source) {
			// Start time for the MEASURE_TIME debug log below; it does not affect the result.
			long time = System.currentTimeMillis();
			// The leading int is the array length that writeToParcel wrote. Reading it first lets
			// the array be sized exactly, because readByteArray into a fixed array expects a
			// matching length; for example, if 120 bytes were written, a 120-byte array is
			// allocated and filled.
			int bytes = source.readInt();
			byte[] bytesArr = new byte[bytes];
			source.readByteArray(bytesArr);
			// Any exception from decompressing or parsing is printed and turned into a null
			// return, so code using this creator must handle a null User.
			try {
				String jsonString = Utils.decompress(bytesArr);
				Log.d(TAG, " MEASURE_TIME Received bytes " + bytes + " json size:" + jsonString.length());
				User obj = Utils.getGsonObject().fromJson(jsonString, User.class);
				Log.d(TAG, " Gson Json string size:" + jsonString.length());
				Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - time));
				return obj;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		long time = System.currentTimeMillis();
		try {
			// The full object graph, including credential, businesses and organizations, goes into
			// one JSON string, so nested objects are not written through their own writeToParcel.
			String jsonString = Utils.getGsonObject().toJson(this);
			byte[] bytesArr = Utils.compress(jsonString);
			// The length must come before the bytes, matching the read order in createFromParcel.
			dest.writeInt(bytesArr.length);
			dest.writeByteArray(bytesArr);
			Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - time) + " size:"
					+ jsonString.length() + " compressedSize:" + bytesArr.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	// END: Parcelable code

	public User() {
	}

	@Override
	public int describeContents() {
		// Zero, since the parcel holds no file descriptors.
		return 0;
	}

	public List<Business> getBusinesses() {
		return businesses;
	}

	public Calendar getCreatedAt() {
		return createdAt;
	}

	public UserCredential getCredential() {
		return credential;
	}

	public String getFirstName() {
		return firstName;
	}

	public Long getId() {
		return id;
	}

	public String getLastName() {
		return lastName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public List<OrganizationWithRole> getOrganizations() {
		return organizations;
	}

	public Calendar getUpdatedAt() {
		return updatedAt;
	}

	public void setBusinesses(List<Business> businesses) {
		this.businesses = businesses;
	}

	public void setCreatedAt(Calendar createdAt) {
		this.createdAt = createdAt;
	}

	public void setCredential(UserCredential credential) {
		this.credential = credential;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public void setOrganizations(List<OrganizationWithRole> organizations) {
		this.organizations = organizations;
	}

	public void setUpdatedAt(Calendar updatedAt) {
		this.updatedAt = updatedAt;
	}
}
