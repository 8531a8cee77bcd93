/*
 * Holds one postal address as public fields with matching getters and setters, and moves it across
 * Android Parcels as compressed JSON. writeToParcel turns the whole object into a JSON string
 * through the shared Gson instance from Utils, compresses it, and writes the compressed length
 * followed by the byte array. CREATOR reads those two items back in the same order, decompresses
 * the bytes and parses the JSON into a new Address, so both sides must keep this length-then-bytes
 * layout in step. toString renders the two timestamps in a 12-hour month/day/year form.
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

public class Address implements Parcelable {

	private static final String TAG = Address.class.getSimpleName();
	public String city;
	/**
	 * Stays "USA" when the object is built through the no-arg constructor; the full constructor
	 * overwrites it with whatever is passed, including null.
	 */
	public String countryCode = "USA";
	public Calendar createdAt;
	public Long id;
	public String line1;
	public String line2;
	public Boolean primary;
	public String postalCode;
	public String postalCodeExtension;
	public AddressStatus status;
	public String territory;
	public TerritoryType territoryType;
	public AddressType type;
	public Calendar updatedAt;
	
	/**
	 * Assigns every field from its argument; the chained no-arg call does no extra work, so the
	 * only preset value, countryCode, is replaced here.
	 */
	public Address(AddressStatus status, AddressType type, Boolean primary,
			Calendar createdAt, Calendar updatedAt, Long id, String line1,
			String line2, String city, String territory, String postalCode,
			String postalCodeExtension, String countryCode,
			TerritoryType territoryType) {
		this();
		this.status = status;
		this.type = type;
		this.primary = primary;
		this.createdAt = createdAt;
		this.updatedAt = updatedAt;
		this.id = id;
		this.line1 = line1;
		this.line2 = line2;
		this.city = city;
		this.territory = territory;
		this.postalCode = postalCode;
		this.postalCodeExtension = postalCodeExtension;
		this.countryCode = countryCode;
		this.territoryType = territoryType;
		
		
	}
	
	@Override
	public String toString() {
		// A new formatter is built on each call, so none is shared between calls; hh with a gives
		// a 12-hour clock, so 14:05 prints as 02:05 PM.
		DateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a");

		return "Address [status=" + status + ", type=" + type + ", primary="
				+ primary + ", createdAt=" + 
				(createdAt != null? sdf.format(createdAt.getTime()) : "null") + ", updatedAt=" +
				(updatedAt != null ? sdf.format(updatedAt.getTime()) : "null") + 
				", id=" + id + ", line1="
				+ line1 + ", line2=" + line2 + ", city=" + city
				+ ", territory=" + territory + ", postalCode=" + postalCode
				+ ", postalCodeExtension=" + postalCodeExtension
				+ ", countryCode=" + countryCode + ", territoryType="
				+ territoryType + "]";
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Start time in milliseconds for the debug log of how long serializing and compressing
		// took.
		long now = System.currentTimeMillis();
		String json;
		try {
			json = Utils.getGsonObject().toJson(this);
			byte[] bytes = Utils.compress(json);
			// The length goes first so the reader can allocate an array of exactly this size
			// before readByteArray fills it.
			dest.writeInt(bytes.length);
			dest.writeByteArray(bytes);
			Log.d(TAG," MEASURE_TIME Total write time " + (System.currentTimeMillis() - now) + " size:" +json.length() + " compressedSize:" + bytes.length);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static final Parcelable.Creator<Address> CREATOR
    = new Parcelable.Creator<Address>() {
        public Address createFromParcel(Parcel in) {
            long now =  System.currentTimeMillis();
            // Mirrors writeToParcel: it reads the compressed length, then reads the bytes into an
            // array of that size.
            int arraySize = in.readInt();
            byte[] bytes = new byte[arraySize];
			in.readByteArray(bytes);
			try {
				String json = Utils.decompress(bytes);
				Log.d(TAG,  " MEASURE_TIME Received bytes " + arraySize + " json size:" +json.length());
				Address address = Utils.getGsonObject().fromJson(json, Address.class);
				Log.d(TAG,  " Gson Json string size:" + json.length());
				Log.d(TAG,  " MEASURE_TIME Total read time " + (System.currentTimeMillis() - now));
				return address;
			
			} catch (Exception e) {
				e.printStackTrace();
			}
            return null;
        }

        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
	
	public Address(){
		
	}

	/**
	 * Zero, because the flattened form holds no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public String getCity() {
		return city;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public Calendar getCreatedAt() {
		return createdAt;
	}

	public Long getId() {
		return id;
	}

	public String getLine1() {
		return line1;
	}

	public String getLine2() {
		return line2;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getPostalCodeExtension() {
		return postalCodeExtension;
	}

	public AddressStatus getStatus() {
		return status;
	}

	public String getTerritory() {
		return territory;
	}

	public TerritoryType getTerritoryType() {
		return territoryType;
	}

	public AddressType getType() {
		return type;
	}

	public Calendar getUpdatedAt() {
		return updatedAt;
	}

	public Boolean isPrimary() {
		return primary;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setCreatedAt(Calendar createdAt) {
		this.createdAt = createdAt;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLine1(String line1) {
		this.line1 = line1;
	}

	public void setLine2(String line2) {
		this.line2 = line2;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setPostalCodeExtension(String postalCodeExtension) {
		this.postalCodeExtension = postalCodeExtension;
	}

	public void setPrimary(Boolean primary) {
		this.primary = primary;
	}

	public void setStatus(AddressStatus status) {
		this.status = status;
	}

	public void setTerritory(String territory) {
		this.territory = territory;
	}

	public void setTerritoryType(TerritoryType territoryType) {
		this.territoryType = territoryType;
	}

	public void setType(AddressType type) {
		this.type = type;
	}

	public void setUpdatedAt(Calendar updatedAt) {
		this.updatedAt = updatedAt;
	}
	

}
