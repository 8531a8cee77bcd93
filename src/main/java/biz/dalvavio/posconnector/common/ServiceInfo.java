/*
 * Describes one configured service: its type and category, channel, Ethernet endpoint, terminal
 * handler settings, terminal id, personalization profile and per-language labels. Nested classes
 * hold the Ethernet endpoint, a language label and the terminal handler's connection settings.
 * Flattened getters such as getGtIpAddress or getEthernetTcpPort reach into the nested objects and
 * turn a missing object into null, "0" or false, so callers need no null checks. Each toString
 * builds a bracketed key=value line for logging.
 */
package biz.dalvavio.posconnector.common;

import biz.dalvavio.posconnector.utils.LogUtils;
import biz.dalvavio.posconnector.utils.StringUtils;

import java.util.Hashtable;

import unnamed.BuilderAppender;
import unnamed.KeyboardHelper;

public class ServiceInfo {

	/**
	 * Stored separately from type, which carries its own category; setCategory does not check the
	 * two against each other.
	 */
	private ServiceCategory category;
	private Channel channel;
	private Ethernet ethernet;
	private String name;
	/**
	 * Labels keyed by language code; adding a second label for the same language replaces the
	 * first.
	 */
	private Hashtable<String, Label> labels = new Hashtable<>();
	private String personalizationProfile;
	private TerminalHandler terminalHandler;
	private String terminalId;
	private ServiceType type;

	/**
	 * Skips a null label and any label whose lang StringUtils.isNullOrEmpty rejects; Hashtable
	 * would throw on a null key.
	 */
	public void addLabel(Label label) {
		if (label != null && !StringUtils.isNullOrEmpty(label.lang)) {
			labels.put(label.getLang(), label);
		}
	}

	/**
	 * Returns null when lang is null, when no label is stored for it, or when the stored label has
	 * null text. The null check matters because Hashtable.containsKey throws on a null key.
	 */
	public String getLabel(String lang) {
		String label = null;
		if (lang != null && labels.containsKey(lang)) {
			label = labels.get(lang).getText();
		}
		return label;
	}

	@Override
	public String toString() {
		// Fields appear in the order type, name, labels, channel, ethernet, terminalId,
		// terminalHandler, personalizationProfile; each appendValueAndLabel call receives a value
		// together with the label of the field that follows it.
		StringBuilder builder = BuilderAppender.start("[", "type=");
		builder.append(LogUtils.lO(type));
		builder.append(",name=");
		KeyboardHelper.appendValueAndLabel(name, builder, ",labels=");
		builder.append(LogUtils.lO(labels));
		builder.append(",channel=");
		builder.append(LogUtils.lO(channel));
		builder.append(",ethernet=");
		builder.append(LogUtils.lO(ethernet));
		builder.append(",terminalId=");
		KeyboardHelper.appendValueAndLabel(terminalId, builder, ",terminalHandler=");
		return builder.append(LogUtils.lO(terminalHandler))
				.append(",personalizationProfile=")
				.append(LogUtils.l(personalizationProfile))
				.append("]")
				.toString();
	}

	// getters/setters

	public ServiceCategory getCategory() {
		return category;
	}

	public Channel getChannel() {
		return channel;
	}

	public Ethernet getEthernet() {
		return ethernet;
	}

	public String getEthernetIpAddress() {
		return (ethernet == null) ? null : ethernet.getIpAddress();
	}

	/**
	 * Returns the port as text. With no Ethernet endpoint it returns "0", the same text as a port
	 * left at 0, so callers cannot tell the two apart.
	 */
	public String getEthernetTcpPort() {
		return String.valueOf((ethernet == null) ? 0 : ethernet.getTcpPort());
	}

	/**
	 * These Gt getters delegate to terminalHandler and yield null when it is unset.
	 */
	public ConnectionType getGtConnectionType() {
		return (terminalHandler == null) ? null : terminalHandler.getConnectionType();
	}

	public String getGtId() {
		return (terminalHandler == null) ? null : terminalHandler.getId();
	}

	public String getGtIpAddress() {
		return (terminalHandler == null) ? null : terminalHandler.getIpAddress();
	}

	/**
	 * Same rule as getEthernetTcpPort: a missing handler gives "0", and a port of 9100 gives
	 * "9100".
	 */
	public String getGtTcpPort() {
		return String.valueOf((terminalHandler == null) ? 0 : terminalHandler.getTcpPort());
	}

	public String getGtTlsCertificateId() {
		return (terminalHandler == null) ? null : terminalHandler.getTlsCertificateId();
	}

	public TransportProtocol getGtTransportProtocol() {
		return (terminalHandler == null) ? null : terminalHandler.getTransportProtocol();
	}

	public String getName() {
		return name;
	}

	public String getPersonalizationProfile() {
		return personalizationProfile;
	}

	public TerminalHandler getTerminalHandler() {
		return terminalHandler;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public ServiceType getType() {
		return type;
	}

	/**
	 * The version comes from the type's adapter: PAXCL gives "1.0", ECR17 gives "0.0", and an
	 * unset type gives null.
	 */
	public String getVersion() {
		return (type == null) ? null : type.getAdapter().getVersion();
	}

	/**
	 * False when no terminal handler is set, otherwise the handler's flag.
	 */
	public boolean isIgnoreGtConnectionParameters() {
		return (terminalHandler != null && terminalHandler.ignoreConnectionParameters());
	}

	public void setCategory(ServiceCategory category) {
		this.category = category;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public void setEthernet(Ethernet ethernet) {
		this.ethernet = ethernet;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPersonalizationProfile(String personalizationProfile) {
		this.personalizationProfile = personalizationProfile;
	}

	public void setTerminalHandler(TerminalHandler terminalHandler) {
		this.terminalHandler = terminalHandler;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public void setType(ServiceType type) {
		this.type = type;
	}

	/**
	 * IP address and TCP port of the service's Ethernet endpoint; tcpPort stays 0 until set.
	 */
	public static class Ethernet {

		private String ipAddress;
		private int tcpPort;

		@Override
		public String toString() {
			StringBuilder builder = BuilderAppender.start("[", "ipAddress=");
			KeyboardHelper.appendValueAndLabel(ipAddress, builder, ",tcpPort=");
			return builder.append(LogUtils.l(tcpPort))
					.append("]")
					.toString();
		}

		public String getIpAddress() {
			return ipAddress;
		}

		public int getTcpPort() {
			return tcpPort;
		}

		public void setIpAddress(String ipAddress) {
			this.ipAddress = ipAddress;
		}

		public void setTcpPort(int tcpPort) {
			this.tcpPort = tcpPort;
		}
	}

	/**
	 * One language-specific display text; ServiceInfo stores it under its lang.
	 */
	public static class Label {

		private String lang;
		private String text;

		@Override
		public String toString() {
			StringBuilder builder = BuilderAppender.start("[", "lang=");
			KeyboardHelper.appendValueAndLabel(lang, builder, ",text=");
			return builder.append(LogUtils.l(text))
					.append("]")
					.toString();
		}

		public String getLang() {
			return lang;
		}

		public String getText() {
			return text;
		}

		public void setLang(String lang) {
			this.lang = lang;
		}

		public void setText(String text) {
			this.text = text;
		}
	}

	/**
	 * Connection settings for the terminal handler: endpoint, id, transport protocol, connection
	 * type, TLS certificate id and the ignore flag.
	 */
	public static class TerminalHandler {

		private ConnectionType connectionType;
		private String id;
		/**
		 * Defaults to false and is read through ignoreConnectionParameters(), which has no is
		 * prefix.
		 */
		private boolean ignoreConnectionParameters;
		private String ipAddress;
		private int tcpPort;
		private String tlsCertificateId;
		private TransportProtocol transportProtocol;

		/**
		 * The output leads with the endpoint, then id, transportProtocol, connectionType,
		 * tlsCertificateId and the ignore flag.
		 */
		@Override
		public String toString() {
			StringBuilder builder = BuilderAppender.start("[", "ipAddress=");
			KeyboardHelper.appendValueAndLabel(ipAddress, builder, ",tcpPort=");
			builder.append(LogUtils.l(tcpPort));
			builder.append(",id=");
			KeyboardHelper.appendValueAndLabel(id, builder, ",transportProtocol=");
			builder.append(LogUtils.lO(transportProtocol));
			builder.append(",connectionType=");
			builder.append(LogUtils.lO(connectionType));
			builder.append(",tlsCertificateId=");
			KeyboardHelper.appendValueAndLabel(tlsCertificateId, builder, ",ignoreConnectionParameters=");
			return builder.append(LogUtils.l(ignoreConnectionParameters))
					.append("]")
					.toString();
		}

		public ConnectionType getConnectionType() {
			return connectionType;
		}

		public String getId() {
			return id;
		}

		public String getIpAddress() {
			return ipAddress;
		}

		public int getTcpPort() {
			return tcpPort;
		}

		public String getTlsCertificateId() {
			return tlsCertificateId;
		}

		public TransportProtocol getTransportProtocol() {
			return transportProtocol;
		}

		public boolean ignoreConnectionParameters() {
			return ignoreConnectionParameters;
		}

		public void setConnectionType(ConnectionType connectionType) {
			this.connectionType = connectionType;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setIgnoreConnectionParameters(boolean ignoreConnectionParameters) {
			this.ignoreConnectionParameters = ignoreConnectionParameters;
		}

		public void setIpAddress(String ipAddress) {
			this.ipAddress = ipAddress;
		}

		public void setTcpPort(int tcpPort) {
			this.tcpPort = tcpPort;
		}

		public void setTlsCertificateId(String tlsCertificateId) {
			this.tlsCertificateId = tlsCertificateId;
		}

		public void setTransportProtocol(TransportProtocol transportProtocol) {
			this.transportProtocol = transportProtocol;
		}
	}
}
