package com.custom.posa.payments.dao;

class Ethernet{

	/**
	 * Built from an IP address and a TCP port.
	 */
	public Ethernet(String _IpAddress, int _Port){
	}
	
	
}
