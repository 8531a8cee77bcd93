package com.custom.posa.delivera;

/**
 * Gson reply wrapper whose payload is the list of orders from the list endpoint.
 */
public class DeliveraRemoteResponseOrder extends DeliveraRemoteResponse {
	private java.util.ArrayList<DeliveraOrderRI> payload;
	
	public java.util.ArrayList<DeliveraOrderRI> getPayload(){
		return this.payload;
	}
	public void setPayload(java.util.ArrayList<DeliveraOrderRI> param){
		this.payload = param;
	}
}
