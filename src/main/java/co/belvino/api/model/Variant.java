/*
 * Describes one product variant: a default flag, timestamps, price, inventory entries, variation
 * lists and SKU, exposed as public fields with getters and setters. Parceling goes through JSON:
 * writeToParcel serializes the whole object, compresses it through Utils.compress, and writes the
 * byte count and then the bytes. CREATOR.createFromParcel reads them in that order, decompresses
 * them and rebuilds a Variant. toString formats the timestamps and prints the nested lists through
 * their own toString.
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

public class Variant implements Parcelable {
	private static final String TAG = "Variant";
	/**
	 * A boxed Boolean that may be null, meaning unset; unboxing a null value returned by
	 * isDefaultVariant throws NullPointerException.
	 */
	public Boolean defaultVariant;
	public Calendar createdAt;
	public Calendar updatedAt;
	public CurrencyAmount price;
	public List<Inventory> inventory;
	public List<ProductVariation> variations;
	public List<SelectableVariation> selectableVariations;
	public String sku;

	/**
	 * Lists and calendars are kept by reference, so later edits made by the caller are visible in
	 * this object.
	 */
	public Variant(Boolean defaultVariant, Calendar createdAt, Calendar updatedAt, CurrencyAmount price,
			List<Inventory> inventory, List<ProductVariation> variations,
			List<SelectableVariation> selectableVariations, String sku) {
		this();
		this.defaultVariant = defaultVariant;
		this.createdAt = createdAt;
		this.updatedAt = updatedAt;
		this.price = price;
		this.inventory = inventory;
		this.variations = variations;
		this.selectableVariations = selectableVariations;
		this.sku = sku;
	}

	@Override
	public String toString() {
		// A fresh formatter is made on each call, using a 12-hour clock with AM/PM in the default
		// locale and zone; null timestamps print as null.
		DateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
		return "Variant [defaultVariant=" + defaultVariant + ", createdAt="
				+ (createdAt == null ? "null" : sdf.format(createdAt.getTime())) + ", updatedAt="
				+ (updatedAt == null ? "null" : sdf.format(updatedAt.getTime())) + ", price=" + price + ", inventory="
				+ inventory + ", variations=" + variations + ", selectableVariations=" + selectableVariations
				+ ", sku=" + sku + "]";
	}

	// BEGIN: Parcelable code
	public static final Parcelable.Creator<Variant> CREATOR = new Parcelable.Creator<Variant>() {
		@Override
		public Variant createFromParcel(Parcel source) {
			long time = System.currentTimeMillis();
			// For example, if writeToParcel stored 300 bytes, this reads 300 and allocates a
			// 300-byte array for readByteArray.
			int bytes = source.readInt();
			byte[] bytesArr = new byte[bytes];
			source.readByteArray(bytesArr);
			// Decompression or parsing errors are printed and produce null.
			try {
				String jsonString = Utils.decompress(bytesArr);
				Log.d(TAG, " MEASURE_TIME Received bytes " + bytes + " json size:" + jsonString.length());
				Variant obj = Utils.getGsonObject().fromJson(jsonString, Variant.class);
				Log.d(TAG, " Gson Json string size:" + jsonString.length());
				Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - time));
				return obj;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public Variant[] newArray(int size) {
			return new Variant[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		long time = System.currentTimeMillis();
		try {
			// Price, inventory and both variation lists are embedded in this one JSON string.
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

	public Variant() {
	}

	@Override
	public int describeContents() {
		// Zero, since the parcel holds no file descriptors.
		return 0;
	}

	public Calendar getCreatedAt() {
		return createdAt;
	}

	public List<Inventory> getInventory() {
		return inventory;
	}

	public CurrencyAmount getPrice() {
		return price;
	}

	public List<SelectableVariation> getSelectableVariations() {
		return selectableVariations;
	}

	public String getSku() {
		return sku;
	}

	public Calendar getUpdatedAt() {
		return updatedAt;
	}

	public List<ProductVariation> getVariations() {
		return variations;
	}

	/**
	 * Returns the boxed value as stored, including null.
	 */
	public Boolean isDefaultVariant() {
		return defaultVariant;
	}

	public void setCreatedAt(Calendar createdAt) {
		this.createdAt = createdAt;
	}

	public void setDefaultVariant(Boolean defaultVariant) {
		this.defaultVariant = defaultVariant;
	}

	public void setInventory(List<Inventory> inventory) {
		this.inventory = inventory;
	}

	public void setPrice(CurrencyAmount price) {
		this.price = price;
	}

	public void setSelectableVariations(List<SelectableVariation> selectableVariations) {
		this.selectableVariations = selectableVariations;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setUpdatedAt(Calendar updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setVariations(List<ProductVariation> variations) {
		this.variations = variations;
	}
}
