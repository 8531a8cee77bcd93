/*
 * Builds the list of payment services plus a local configuration whose language is "ita". The
 * no-argument constructor starts with an empty list, which setService and addService then fill.
 * The other constructor builds one sample service with Italian and English labels and, optionally,
 * a TLS terminal handler. getServices returns the stored list itself, so changes a caller makes to
 * it change this object.
 */
package com.custom.posa.payments.dao;

import biz.dalvavio.posconnector.common.Channel;
import biz.dalvavio.posconnector.common.ConfigurationType;
import biz.dalvavio.posconnector.common.ConnectionType;
import biz.dalvavio.posconnector.common.ServiceType;
import biz.dalvavio.posconnector.common.TransportProtocol;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationPos {


	private List<Services> Services;
	private Configuration Configuration;

	public ConfigurationPos() {

		Configuration = new Configuration(ConfigurationType.LOCAL, "ita");
		Services = new ArrayList<Services>();

	}

	/**
	 * Each call appends a new service; a service with the same name as an earlier one is not
	 * detected and is simply added again.
	 */
	public void setService(String _Name, ServiceType _Type, String _TerminalId) {
		Services services = new Services(_Name, _Type, _TerminalId);
		Services.add(services);
	}

	public ConfigurationPos(ServiceType _TypeDevice, Channel _Channel,
			Boolean _DisableToggleDevice, String _IpAddress, String _IdDevice) {

		Configuration = new Configuration(ConfigurationType.LOCAL, "ita");

		List<Label> labels = new ArrayList<Label>();
		labels.add(new Label("ita", "carta di credito"));
		labels.add(new Label("eng", "payments card"));

		List<Services> services = new ArrayList<Services>();

		Services service_001 = new Services("SamplePos", labels, _TypeDevice, _IdDevice, _Channel,
				Boolean.FALSE, "009");

		// Unboxed here, so a null value throws NullPointerException; when true the service gets a
		// TLS terminal handler at the given address.
		if (_DisableToggleDevice)
			service_001.setTerminalHandler(new TerminalHandler(_IpAddress, 9250, "46874",
					TransportProtocol.IP_HEADER, ConnectionType.TLS, "0", false));

		services.add(service_001);

		// The field now refers to this list, so later addService calls append to the same
		// one-element list.
		Services = services;
	}

	public void addService(Services _Service) {
		Services.add(_Service);
	}

	/**
	 * Throws IndexOutOfBoundsException when the list is empty.
	 */
	public Services getFirstService() {
		return Services.get(0);
	}

	/**
	 * The position is zero-based, so 0 gives the same service as getFirstService; a position
	 * outside the list throws IndexOutOfBoundsException.
	 */
	public Services getServiceAt(int _Position) {
		return Services.get(_Position);
	}

	public List<Services> getServices() {
		return Services;
	}

}
