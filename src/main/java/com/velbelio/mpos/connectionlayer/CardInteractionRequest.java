/*
 * Mutable request for a card interaction: a command string set at construction, plus parameter
 * groups filled by setters for card detection, command parameters and SAM slot. Setters overwrite
 * only the fields they name, so groups can be combined on one request.
 */
package com.velbelio.mpos.connectionlayer;

public class CardInteractionRequest {
  public String command;

  public String commandParameters = "";

  public int detectionCardTypes;

  public int detectionPollInterval;

  public int detectionRetries;

  public int detectionTimeout;

  public boolean commandFlag;

  public int samSlot;

  public CardInteractionRequest(String command) {
    this.command = command;
  }

  public void setCommandParameters(boolean commandFlag, String commandParameters) {
    this.commandFlag = commandFlag;
    this.commandParameters = commandParameters;
  }

  /**
   * Arguments run types, timeout, poll interval, retries, which differs from the order the fields
   * are declared.
   */
  public void setDetectionParameters(int detectionCardTypes, int detectionTimeout, int detectionPollInterval, int detectionRetries) {
    this.detectionCardTypes = detectionCardTypes;
    this.detectionTimeout = detectionTimeout;
    this.detectionPollInterval = detectionPollInterval;
    this.detectionRetries = detectionRetries;
  }

  /**
   * Sets only samSlot; commandFlag keeps any earlier value, unlike the two-argument overload
   * below.
   */
  public void setOpenSamParameters(int samSlot) {
    this.samSlot = samSlot;
  }

  public void setSamCommandParameters(int samSlot, boolean commandFlag, String commandParameters) {
    this.samSlot = samSlot;
    this.commandFlag = commandFlag;
    this.commandParameters = commandParameters;
  }

  public void setOpenSamParameters(int samSlot, boolean commandFlag) {
    this.samSlot = samSlot;
    this.commandFlag = commandFlag;
  }
}
