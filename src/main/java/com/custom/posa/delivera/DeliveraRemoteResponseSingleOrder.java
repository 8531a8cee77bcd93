package com.custom.posa.delivera;

/**
 * Gson reply wrapper whose payload is the single order from the read endpoint.
 */
public class DeliveraRemoteResponseSingleOrder extends DeliveraRemoteResponse {
	private DeliveraOrderRI payload;
	
	public DeliveraOrderRI getPayload(){
		return this.payload;
	}
	public void setPayload(DeliveraOrderRI param){
		this.payload = param;
	}
}
