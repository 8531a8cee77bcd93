/*
 * Holds an IP address and a TCP port, both set only by the constructor.
 */
package com.custom.posa.payments.dao;

class Ethernet{

	private String IpAddress;
	private int TcpPort;

	public Ethernet(String _IpAddress, int _Port){
		IpAddress = _IpAddress;
		TcpPort = _Port;
	}
	
	
}
