package com.custom.posa.delivera;

/**
 * Gson reply wrapper whose payload is a list of category icons.
 */
public class DeliveraRemoteResponseIcon extends DeliveraRemoteResponse {
	private java.util.ArrayList<DeliveraCategoryIcon> payload;
	
	public java.util.ArrayList<DeliveraCategoryIcon> getPayload(){
		return this.payload;
	}
	public void setPayload(java.util.ArrayList<DeliveraCategoryIcon> param){
		this.payload = param;
	}
}
