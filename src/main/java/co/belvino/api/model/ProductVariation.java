/*
 * Stores one attribute/value pair of a product variation and passes it across Android parcels as
 * compressed JSON. writeToParcel serialises both fields with the Gson instance from Utils,
 * compresses the text, and writes its length and then its bytes. The CREATOR reads the length and
 * the bytes, decompresses them and parses the result into a new instance.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;

public class ProductVariation implements Parcelable {
	public String attribute;
	public String value;

	public ProductVariation(String attribute, String value) {
		this();
		this.attribute = attribute;
		this.value = value;
	}

	/**
	 * Gson uses this no-argument constructor, when present, to instantiate the object during
	 * fromJson.
	 */
	public ProductVariation() {
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ProductVariation [attribute=");
		builder.append(attribute);
		builder.append(", value=");
		builder.append(value);
		builder.append("]");
		return builder.toString();
	}

	public int describeContents() {
		return 0;
	}

	private static final String TAG = "ProductVariation";
	public static final Parcelable.Creator<ProductVariation> CREATOR = new Parcelable.Creator<ProductVariation>() {
		public ProductVariation createFromParcel(Parcel in) {
			long t = System.currentTimeMillis();
			int size = in.readInt();
			byte[] bytes = new byte[size];
			in.readByteArray(bytes);
			try {
				String json = Utils.decompress(bytes);
				// Logs the compressed byte count next to the JSON character count, for example 40
				// bytes against 52 characters, to show how much compression saved; the content
				// itself is never logged.
				Log.d(TAG, " MEASURE_TIME Received bytes " + size + " json size:" + json.length());
				ProductVariation object = Utils.getGsonObject().fromJson(json, ProductVariation.class);
				Log.d(TAG, " Gson Json string size:" + json.length());
				Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - t));
				return object;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		public ProductVariation[] newArray(int size) {
			// Required by the Creator contract so the framework can build typed arrays of this
			// class.
			return new ProductVariation[size];
		}
	};

	public void writeToParcel(Parcel out, int flags) {
		long t = System.currentTimeMillis();
		try {
			String json = Utils.getGsonObject().toJson(this);
			byte[] adata = Utils.compress(json);
			out.writeInt(adata.length);
			out.writeByteArray(adata);
			Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - t) + " size:" + json.length() + " compressedSize:" + adata.length);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public String getAttribute() {
		return attribute;
	}

	public String getValue() {
		return value;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
