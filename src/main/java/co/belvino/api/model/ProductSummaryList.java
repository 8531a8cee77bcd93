/*
 * Carries a page of product summaries together with its links, and passes it between Android
 * components as a Parcelable. The whole list, including every ProductSummary and Link, is written
 * by Gson as one JSON document, compressed, and stored as a length followed by the bytes; the
 * creator reverses those steps. Each element therefore goes through Gson field reflection, not
 * through ProductSummary's own parcel methods.
 */
package co.belvino.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import co.belvino.model.Utils;

import java.io.IOException;
import java.util.List;

public class ProductSummaryList implements Parcelable {
	public List<Link> links;
	/**
	 * The lists are stored as given, not copied, so later changes made by the caller to the same
	 * list show through.
	 */
	public List<ProductSummary> products;

	public ProductSummaryList(List<Link> links, List<ProductSummary> products) {
		this();
		this.links = links;
		this.products = products;
	}

	public ProductSummaryList() {
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ProductSummaryList [links=");
		builder.append(links);
		builder.append(", products=");
		builder.append(products);
		builder.append("]");
		return builder.toString();
	}

	public int describeContents() {
		return 0;
	}

	private static final String TAG = "ProductSummaryList";

	public static final Parcelable.Creator<ProductSummaryList> CREATOR = new Parcelable.Creator<ProductSummaryList>() {
		public ProductSummaryList createFromParcel(Parcel in) {
			long t = System.currentTimeMillis();
			int size = in.readInt();
			byte[] bytes = new byte[size];
			in.readByteArray(bytes);
			try {
				String json = Utils.decompress(bytes);
				Log.d(TAG, " MEASURE_TIME Received bytes " + size + " json size:" + json.length());
				// Gson builds both lists from the JSON arrays; on a parse or decompress failure
				// the catch below returns null.
				ProductSummaryList object = Utils.getGsonObject().fromJson(json, ProductSummaryList.class);
				Log.d(TAG, " Gson Json string size:" + json.length());
				Log.d(TAG, " MEASURE_TIME Total read time " + (System.currentTimeMillis() - t));
				return object;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		public ProductSummaryList[] newArray(int size) {
			return new ProductSummaryList[size];
		}
	};

	public void writeToParcel(Parcel out, int flags) {
		long t = System.currentTimeMillis();
		try {
			String json = Utils.getGsonObject().toJson(this);
			byte[] adata = Utils.compress(json);
			// The int must be written before the array, since the reader uses it to allocate the
			// buffer before reading the bytes.
			out.writeInt(adata.length);
			out.writeByteArray(adata);
			Log.d(TAG, " MEASURE_TIME Total write time " + (System.currentTimeMillis() - t) + " size:" + json.length() + " compressedSize:" + adata.length);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public List<Link> getLinks() {
		return links;
	}

	public List<ProductSummary> getProducts() {
		return products;
	}

	public void setLinks(List<Link> links) {
		this.links = links;
	}

	public void setProducts(List<ProductSummary> products) {
		this.products = products;
	}
}
