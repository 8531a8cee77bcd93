/*
 * Holds six spinner position indexes for serial-port settings, each starting at the first entry
 * (0).
 */
package com.custom.posa;

public class UartSpinnerConfig
{
	public int ComIndex 			= 0;	
	public int DataBitsIndex 		= 0;
	public int ParityIndex 			= 0;
	public int StopBitsIndex 		= 0;
	public int FlowcontrolIndex 	= 0;
	public int BaudrateIndex		= 0;
}
