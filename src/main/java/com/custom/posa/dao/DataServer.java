/*
 * Adds an item list to the server response.
 */
package com.custom.posa.dao;

import java.util.ArrayList;

public class DataServer extends ServerResponse {
	private ArrayList<ItemsServer> Items;

	public DataServer() {
	}

	public ArrayList<ItemsServer> getItems() {
		return Items;
	}

	public void setItems(ArrayList<ItemsServer> listItems) {
		Items = listItems;
	}

	@Override
	public String toString() {
		// Reads the list size, so a null Items throws NullPointerException.
		return String.format("errorCode:%d,errorDescription:%s,count:%d",getErrorCode(),getErrorDescription(),getItems().size()
		);
	}
}
