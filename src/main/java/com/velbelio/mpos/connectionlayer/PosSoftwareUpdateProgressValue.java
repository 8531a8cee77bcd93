/*
 * Adds an int value to GenericEventResult, readable through a getter; there is no setter.
 */
package com.velbelio.mpos.connectionlayer;

public class PosSoftwareUpdateProgressValue extends GenericEventResult {
	
	public int value;

	public int getValue()
	{
		return value;
	}
	
}
