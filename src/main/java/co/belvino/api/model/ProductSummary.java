/*
 * Holds a product's price, id, short code, name and owning business id, and moves it between
 * Android components as a Parcelable. writeToParcel turns the whole object into JSON with the
 * shared Gson instance from Utils, compresses it, and writes the compressed length followed by the
 * bytes. CREATOR.createFromParcel reads those two items back in the same order, then decompresses
 * and parses them. Nested values such as the price travel inside that JSON rather than through
 * their own parcel code.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.UUID;

public class ProductSummary implements Parcelable {
	public CurrencyAmount price;
	public String id;
	public String shortCode;
	public String name;
	public UUID businessId;

	public ProductSummary(CurrencyAmount price, String id, String shortCode, String name, UUID businessId) {
		this();
		this.price = price;
		this.id = id;
		this.shortCode = shortCode;
		this.name = name;
		this.businessId = businessId;
	}

	/**
	 * Empty constructor, used by the full constructor and, when present, by Gson to create
	 * instances during fromJson.
	 */
	public ProductSummary() {
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ProductSummary [price=");
		builder.append(price);
		builder.append(", id=");
		builder.append(id);
		builder.append(", shortCode=");
		builder.append(shortCode);
		builder.append(", name=");
		builder.append(name);
		builder.append(", businessId=");
		builder.append(businessId);
		builder.append("]");
		return builder.toString();
	}

	public int describeContents() {
		return 0;
	}

	private static final String TAG = "ProductSummary";
	public static final Parcelable.Creator<ProductSummary> CREATOR = new Parcelable.Creator<ProductSummary>() {
		public ProductSummary createFromParcel(Parcel in) {
			long t = System.currentTimeMillis();
			// The length prefix written by writeToParcel lets this size the array exactly;
			// readByteArray fills a pre-sized array and expects the stored length to match.
			int size = in.readInt();
			byte[] bytes = new byte[size];
			in.readByteArray(bytes);
			try {
				String json = Utils.decompress(bytes);
				Log.d(TAG, " MEASURE_TIME Received bytes " + size + " json size:" + json.length());
				ProductSummary object = Utils.getGsonObject().fromJson(json, ProductSummary.class);
				Log.d(TAG, " Gson Json string size:" + json.length());
				Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - t));
				return object;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		public ProductSummary[] newArray(int size) {
			return new ProductSummary[size];
		}
	};

	public void writeToParcel(Parcel out, int flags) {
		long t = System.currentTimeMillis();
		try {
			// Gson skips the static TAG and CREATOR fields, so only the five instance fields reach
			// the JSON.
			String json = Utils.getGsonObject().toJson(this);
			byte[] adata = Utils.compress(json);
			out.writeInt(adata.length);
			out.writeByteArray(adata);
			Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - t) + " size:" + json.length() + " compressedSize:" + adata.length);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public UUID getBusinessId() {
		return businessId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public CurrencyAmount getPrice() {
		return price;
	}

	public String getShortCode() {
		return shortCode;
	}

	public void setBusinessId(UUID businessId) {
		this.businessId = businessId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(CurrencyAmount price) {
		this.price = price;
	}

	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}
}
