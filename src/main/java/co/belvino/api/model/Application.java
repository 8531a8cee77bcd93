/*
 * Holds an application record: identity fields, status and type, two timestamps, a permission
 * list, contact and web links, key strings and an organization UUID. It moves across Android
 * Parcels as Gson JSON compressed by Utils. writeToParcel writes the length and then the bytes,
 * and CREATOR reads them back in the same order. toString swaps name, email, both timestamps and
 * both key strings for a masked marker whenever they are set, so strings built from it never carry
 * those values; the masking goes no further than toString.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class Application implements Parcelable {

	private static final String TAG = Application.class.getSimpleName();
	public String applicationUrn;
	public String category;
	public Calendar createdAt;
	public String description;
	public String email;
	public String id;
	public String name;
	public List<ApplicationPermission> permissions;
	public String privacyPolicyUrl;
	public String packageName;
	public String privateKey;
	public String publicKey;
	public UUID organizationId;
	public String returnUrl;
	public ApplicationStatus status;
	public ApplicationType type;
	public Calendar updatedAt;
	public String websiteUrl;

	@Override
	public String toString() {
		// Each masked field is tested for null first: null prints as null, and any other value
		// prints as ***masked***.
		return "Application [status=" + status + ", type=" + type
				+ ", createdAt=" + (createdAt == null ? "null":"***masked***")
				+ ", updatedAt=" + (updatedAt == null ? "null":"***masked***") + ", permissions=" + permissions
				+ ", id=" + id + ", applicationUrn=" + applicationUrn
				+ ", name=" + (name == null ? "null":"***masked***") + ", description=" + description
				+ ", publicKey=" + (publicKey == null ? "null":"***masked***") + ", privateKey="
				+ (privateKey == null ? "null":"***masked***")
				+ ", category=" + category + ", websiteUrl=" + websiteUrl
				+ ", email=" + (email != null ? "***masked***" : "null") + ", privacyPolicyUrl=" + privacyPolicyUrl
				+ ", returnUrl=" + returnUrl + ", packageName=" + packageName
				+ ", organizationId=" + organizationId + "]";
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Start time for the debug log of write time and sizes.
		long now = System.currentTimeMillis();
		String json;
		try {
			json = Utils.getGsonObject().toJson(this);
			byte[] bytes = Utils.compress(json);
			// The compressed length is written ahead of the bytes because createFromParcel reads
			// it first to allocate its buffer.
			dest.writeInt(bytes.length);
			dest.writeByteArray(bytes);
			Log.d(TAG, " MEASURE_TIME Total write time "	+ (System.currentTimeMillis() - now) + " size:" + json.length() + " compressedSize:" + bytes.length);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static final Parcelable.Creator<Application> CREATOR = new Parcelable.Creator<Application>() {
		public Application createFromParcel(Parcel in) {
			long now = System.currentTimeMillis();
			// Reads the length first, then the compressed bytes into an array of that size,
			// matching writeToParcel.
			int arraySize = in.readInt();
			byte[] bytes = new byte[arraySize];
			in.readByteArray(bytes);
			try {
				String json = Utils.decompress(bytes);
				Log.d(TAG, " MEASURE_TIME Received bytes " + arraySize + " json size:" +json.length());
				Application application = Utils.getGsonObject().fromJson(json, Application.class);
				Log.d(TAG, " Gson Json string size:" + json.length());
				Log.d(TAG, " MEASURE_TIME Total read time "	+ (System.currentTimeMillis() - now));
				return application;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		// Builds the typed arrays that Parcelable.Creator requires; each entry starts null.
		public Application[] newArray(int size) {
			return new Application[size];
		}
	};
	

	/**
	 * Sets every field from its argument; the list, the UUID and the calendars are stored by
	 * reference rather than copied.
	 */
	public Application(ApplicationStatus status, ApplicationType type,
			Calendar createdAt, Calendar updatedAt,
			List<ApplicationPermission> permissions, String id,
			String applicationUrn, String name, String description,
			String publicKey, String privateKey, String category,
			String websiteUrl, String email, String privacyPolicyUrl,
			String returnUrl, String packageName, UUID organizationId) {
		this();
		this.status = status;
		this.type = type;
		this.createdAt = createdAt;
		this.updatedAt = updatedAt;
		this.permissions = permissions;
		this.id = id;
		this.applicationUrn = applicationUrn;
		this.name = name;
		this.description = description;
		this.publicKey = publicKey;
		this.privateKey = privateKey;
		this.category = category;
		this.websiteUrl = websiteUrl;
		this.email = email;
		this.privacyPolicyUrl = privacyPolicyUrl;
		this.returnUrl = returnUrl;
		this.packageName = packageName;
		this.organizationId = organizationId;
	}

	/**
	 * Leaves every field null; the full constructor chains to this one.
	 */
	public Application() {
	}

	/**
	 * Zero: no file descriptors are part of the parcel.
	 */
	public int describeContents() {
		return 0;
	}

	public String getApplicationUrn() {
		return applicationUrn;
	}

	public String getCategory() {
		return category;
	}

	public Calendar getCreatedAt() {
		return createdAt;
	}

	public String getDescription() {
		return description;
	}

	public String getEmail() {
		return email;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public UUID getOrganizationId() {
		return organizationId;
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this object.
	 */
	public List<ApplicationPermission> getPermissions() {
		return permissions;
	}

	public String getPrivacyPolicyUrl() {
		return privacyPolicyUrl;
	}

	/**
	 * Returns the raw key; only toString masks it.
	 */
	public String getPrivateKey() {
		return privateKey;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public ApplicationStatus getStatus() {
		return status;
	}

	public ApplicationType getType() {
		return type;
	}

	public Calendar getUpdatedAt() {
		return updatedAt;
	}

	public String getWebsiteUrl() {
		return websiteUrl;
	}

	public void setApplicationUrn(String applicationUrn) {
		this.applicationUrn = applicationUrn;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCreatedAt(Calendar createdAt) {
		this.createdAt = createdAt;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrganizationId(UUID organizationId) {
		this.organizationId = organizationId;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPermissions(List<ApplicationPermission> permissions) {
		this.permissions = permissions;
	}

	public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
		this.privacyPolicyUrl = privacyPolicyUrl;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public void setStatus(ApplicationStatus status) {
		this.status = status;
	}

	public void setType(ApplicationType type) {
		this.type = type;
	}

	public void setUpdatedAt(Calendar updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setWebsiteUrl(String websiteUrl) {
		this.websiteUrl = websiteUrl;
	}

}
