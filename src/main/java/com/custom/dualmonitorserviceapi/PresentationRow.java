/*
 * Holds one display row: quantity, description, a price kept as its given string and as a long in
 * hundredths, an item, discount or surcharge flag, and a list id that defaults to -1. Prices and
 * quantities are shown by dividing by 100, and rows cross process boundaries as a Parcel.
 */
package com.custom.dualmonitorserviceapi;

import android.os.Parcel;
import android.os.Parcelable;

public class PresentationRow implements Parcelable {
	private int quantity;
	private String description;
	private String price;
	private long priceLong;
	private long idList;
	private int isOperation;
	public static final String MONEY_VAL = "€";

	public static final int FLAG_ITEM = 0;
	public static final int FLAG_DISCOUNT = 1;
	public static final int FLAG_SURCH = 2;

	public PresentationRow() {
		setIdList(-1);
	}

	public PresentationRow(int quantity, String description, String price,
			int flag) {
		setQuantity(quantity);
		setDescription(description);
		setPrice(price);
		setOperation(flag);
		setIdList(-1);
	}

	// title
	public String getDescription() {
		return description;
	}

	/**
	 * Reads value as hundredths: 1250 becomes 12.5 and is formatted as 12.50 with the default
	 * locale's separator, falling back to 0.00 if formatting fails.
	 */
	public static String getDisplayTot(long value) {
		double convertRapp = 0;
		String sizedDisplayTot = "0.00";

		convertRapp = (double) value / 100;
		try {
			sizedDisplayTot = String.format("%.2f", (convertRapp));
		} catch (Exception ex) {
			sizedDisplayTot = "0.00";
		}

		return sizedDisplayTot;
	}

	public static String getPriceToShow(long priceLong) {
		return getDisplayTot(priceLong) + " " + MONEY_VAL;
	}

	public String getPriceToShow() {
		return getDisplayTot(getPriceLong()) + " " + MONEY_VAL;
	}

	/**
	 * Quantity is also read as hundredths, so 150 shows as 1.50.
	 */
	public String getQuantityToShow() {
		return getDisplayTot(quantity);
	}

	public void setDescription(String title) {
		this.description = title;
	}

	// price
	public long getPriceLong() {
		return priceLong;
	}

	/**
	 * Long.parseLong throws NumberFormatException on null or non-integer text such as 12.50, so
	 * the price must be whole hundredths like 1250.
	 */
	public void setPrice(String price) {
		this.price = price;
		this.priceLong = Long.parseLong(price);
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public long getIdList() {
		return idList;
	}

	public void setIdList(long idList) {
		this.idList = idList;
	}

	public int isOperation() {
		return isOperation;
	}

	public void setOperation(int flag) {
		this.isOperation = flag;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the reads in the Parcel constructor.
		dest.writeInt(getQuantity());
		dest.writeString(getDescription());
		dest.writeString(this.price);
		dest.writeLong(getPriceLong());
		dest.writeInt(isOperation());
		dest.writeLong(getIdList());
	}

	public static final Parcelable.Creator<PresentationRow> CREATOR = new Parcelable.Creator<PresentationRow>() {
		public PresentationRow createFromParcel(Parcel in) {
			return new PresentationRow(in);
		}

		public PresentationRow[] newArray(int size) {
			return new PresentationRow[size];
		}
	};

	public PresentationRow(Parcel in) {
		setQuantity(in.readInt());
		setDescription(in.readString());
		setPrice(in.readString());
		// The written priceLong is skipped because setPrice has already derived it from the price
		// string.
		in.readLong();
		setOperation(in.readInt());
		// The id is not restored: it is reset to -1, and the written value is read only to consume
		// it.
		setIdList(-1);
		in.readLong();
	}
}
