/*
 * Holds the connection settings for a payment terminal: address, TCP port, id, transport protocol,
 * connection type, TLS certificate id and a flag to ignore connection parameters.
 */
package com.custom.posa.payments.dao;

import biz.dalvavio.posconnector.common.ConnectionType;
import biz.dalvavio.posconnector.common.TransportProtocol;

public class TerminalHandler{

	private String IpAddress;
	private int TcpPort;
	private String Id;
	private TransportProtocol TransportProtocol;
	private ConnectionType ConnectionType;
	private String TlsCertificateId;
	private Boolean IgnoreConnectionParameters;
	
	/**
	 * Stores each argument as given, with no checks; ConfigurationPos, for example, passes port
	 * 9250 with a TLS connection type.
	 */
	public TerminalHandler(String _IpAddress, int _TcpPort, String _Id , TransportProtocol _TransportProtocol, 
			ConnectionType _ConnectionType, String _TlsCertificateId, Boolean _IgnoreConnectionParameters){
		
		IpAddress = _IpAddress;
		TcpPort =_TcpPort;
		Id = _Id;
		TransportProtocol = _TransportProtocol;
		ConnectionType = _ConnectionType;
		TlsCertificateId = _TlsCertificateId;
		IgnoreConnectionParameters = _IgnoreConnectionParameters; 
	}
	
}
