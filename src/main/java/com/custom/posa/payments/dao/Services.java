/*
 * Describes one payment service: its name, labels, service type, terminal id, channel, and
 * optional ethernet or terminal-handler settings. The short constructor sets an empty label list,
 * the ETHERNET channel and ForceAsReady false, and leaves PersonalizationProfile null. The long
 * constructor takes every value except the two connection settings, which are added afterwards
 * through setEthernet and setTerminalHandler.
 */
package com.custom.posa.payments.dao;

import biz.dalvavio.posconnector.common.Channel;
import biz.dalvavio.posconnector.common.ServiceType;

import java.util.ArrayList;
import java.util.List;

public class Services {

	private String Name;
	private List<Label> Label;
	private ServiceType Type;
	private String TerminalId;
	private Channel Channel;
	private Boolean ForceAsReady;
	private String PersonalizationProfile;

	private Ethernet Ethernet;
	private TerminalHandler TerminalHandler;

	public Services(String _Name, ServiceType _Type, String _TerminalId) {

		Name = _Name;
		Label = new ArrayList<Label>();
		Type = _Type;
		TerminalId = _TerminalId;
		Channel = Channel.ETHERNET;
		ForceAsReady = false;
	}

	/**
	 * Appends to whatever list the field holds; after the long constructor or setLabels, that is
	 * the caller's list, so the caller sees the new label.
	 */
	public void addLabel(String _Language, String _Text) {
		Label label = new Label(_Language, _Text);
		Label.add(label);
	}

	/**
	 * Each call replaces any earlier ethernet settings with new ones.
	 */
	public void setEthernet(String _IpAddress, int _Port) {
		Ethernet = new Ethernet(_IpAddress, _Port);
	}

	public Services(String _Name, List<Label> _Labels, ServiceType _Type,
			String _TerminalId, Channel _Channel, Boolean _ForceAsReady,
			String _PersonalizationProfile) {
		Name = _Name;
		// The caller's list reference is kept as it is, so later addLabel calls change that list.
		Label = _Labels;
		Type = _Type;
		TerminalId = _TerminalId;
		Channel = _Channel;
		ForceAsReady = _ForceAsReady;
		PersonalizationProfile = _PersonalizationProfile;
	}

	public void setChannel(Channel _Channel) {
		Channel = _Channel;
	}

	public void setForceAsReady(Boolean _ForceAsReady) {
		ForceAsReady = _ForceAsReady;
	}

	public void setLabels(List<Label> labels) {
		this.Label = labels;
	}

	public void setPersonalizationProfile(String _PersonalizationProfile) {
		PersonalizationProfile = _PersonalizationProfile;
	}

	public void setTerminalHandler(TerminalHandler _TerminalHandler) {
		TerminalHandler = _TerminalHandler;
	}

}
