/*
 * Mutable description of one bank host endpoint: connection type, transport protocol, IP address,
 * TCP port, TLS certificate id, and the identifiers gtId, gtIndex and personalizationId. Every
 * field is public and also has a plain getter and setter with no validation, so callers may read
 * or write either way and any value, such as a port out of range, is kept as given.
 */
package com.velbelio.mpos.connectionlayer;

public class BankHost {
  public HostConnectionType connectionType;

  public String gtId;

  public int gtIndex;

  public String ipAddress;

  public String personalizationId;

  public int tcpPort;

  /**
   * Only stored and returned; nothing in this class acts on it.
   */
  public boolean ignoreConnectionParameters;

  /**
   * Starts at -1 instead of Java's default 0, so a host whose certificate id was never set reads
   * -1, while gtIndex and tcpPort start at 0.
   */
  public int tlsCertificateId = -1;

  public HostTransportProtocol transportProtocol;

  public HostConnectionType getConnectionType() {
    return this.connectionType;
  }

  public String getGtId() {
    return this.gtId;
  }

  public int getGtIndex() {
    return this.gtIndex;
  }

  public String getIpAddress() {
    return this.ipAddress;
  }

  public String getPersonalizationId() {
    return this.personalizationId;
  }

  public int getTcpPort() {
    return this.tcpPort;
  }

  public int getTlsCertificateId() {
    return this.tlsCertificateId;
  }

  public HostTransportProtocol getTransportProtocol() {
    return this.transportProtocol;
  }

  public boolean isIgnoreConnectionParameters() {
    return this.ignoreConnectionParameters;
  }

  public void setConnectionType(HostConnectionType connectionType) {
    this.connectionType = connectionType;
  }

  public void setGtId(String gtId) {
    this.gtId = gtId;
  }

  public void setGtIndex(int gtIndex) {
    this.gtIndex = gtIndex;
  }

  public void setIgnoreConnectionParameters(boolean ignoreConnectionParameters) {
    this.ignoreConnectionParameters = ignoreConnectionParameters;
  }

  public void setIpAddress(String ipAddress) {
    this.ipAddress = ipAddress;
  }

  public void setPersonalizationId(String personalizationId) {
    this.personalizationId = personalizationId;
  }

  public void setTcpPort(int tcpPort) {
    this.tcpPort = tcpPort;
  }

  public void setTlsCertificateId(int tlsCertificateId) {
    this.tlsCertificateId = tlsCertificateId;
  }

  public void setTransportProtocol(HostTransportProtocol transportProtocol) {
    this.transportProtocol = transportProtocol;
  }
}
