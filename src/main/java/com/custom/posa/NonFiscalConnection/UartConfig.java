/*
 * Holds serial port settings, by default 8 data bits, 1 stop bit and 115200 baud, and builds the
 * port index string.
 */
package com.custom.posa.NonFiscalConnection;

public class UartConfig {

	public int DataBits = 8;
	public int Parity = 0; //ParityNone
	public int StopBits = 1;
	public int Flowcontrol = 1;
	public int Baudrate = 115200;
	public int Index = 0;

	/**
	 * Index 4 marks the internal port and gives "I"; other indexes give a one-based number, e.g. 0
	 * gives "1".
	 */
	public String GetComStrIndex() {
		if (IsInternal())
			return "I";
		else
			return Integer.toString(Index +1);
	}
	
	public boolean IsInternal() {
		return (Index == 4);
	}
	
}
