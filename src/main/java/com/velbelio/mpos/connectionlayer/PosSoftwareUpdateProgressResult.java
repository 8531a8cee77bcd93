/*
 * Adds an int result, with getter and setter, to GenericEventResult.
 */
package com.velbelio.mpos.connectionlayer;

public class PosSoftwareUpdateProgressResult extends GenericEventResult{
	
	public int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

}
