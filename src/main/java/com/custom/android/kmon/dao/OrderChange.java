/*
 * Holds one change attached to an Order: an id, a description, two flags and an original id. All
 * are public fields that can also be reached through the getters and setters.
 */
package com.custom.android.kmon.dao;

public class OrderChange {

	public int id = 0;
	public String description = "";
	public boolean isNegative = false;
	public boolean isCooking = false;
	public int idOriginal = 0;

	/**
	 * Copies all five fields into a new instance; the description string is shared, which is
	 * harmless because Java strings are immutable.
	 */
	@Override
	public Object clone() {
		OrderChange toClone = null;
	
		toClone = new OrderChange();
		toClone.id = this.id; 
		toClone.description = this.description;
		toClone.isNegative = this.isNegative;
		toClone.isCooking = this.isCooking;
		toClone.idOriginal = this.idOriginal;

		return toClone;
	}	

	public String getDescription() {
		return this.description;
	}

	/**
	 * Returns the int id widened to long.
	 */
	public long getID() {
		return this.id;
	}

	public int getIDOriginal() {
		return this.idOriginal;
	}

	public boolean getIsCooking() {
		return this.isCooking;
	}

	public boolean getIsNegative() {
		return this.isNegative;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setID(int id) {
		this.id = id;
	}

	public void setIDOriginal(int idOriginal) {
		this.idOriginal = idOriginal;
	}

	public void setIsCooking(boolean isCooking) {
		this.isCooking = isCooking;
	}

	public void setIsNegative(boolean isNegative) {
		this.isNegative = isNegative;
	}

}
