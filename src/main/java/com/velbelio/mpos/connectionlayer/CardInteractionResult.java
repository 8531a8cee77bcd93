/*
 * Mutable result of a card interaction, extending GenericEventResult: the command that ran or was
 * cancelled, a result code, card presence and contactless or chip card type, the ATR, up to three
 * magnetic tracks and a raw response. Each field is public with a plain getter and setter, and
 * nothing checks that a stored length matches its string, so atrLength and each track length hold
 * only what the writer set.
 */
package com.velbelio.mpos.connectionlayer;

public class CardInteractionResult extends GenericEventResult {
  public String atr;
  
  public int atrLength;
  
  /**
   * Kept apart from cardInteractionCommand, so a result can hold both the command it answers and
   * one that was cancelled.
   */
  public String cancelledCommand;
  
  public String cardInteractionCommand;
  
  public boolean cardPresent;
  
  public char clessCardType;
  
  public char iccCardType;
  
  public String response;
  
  /**
   * Null until setResultCode is called; an integer status can be turned into this type with
   * CardInteractionResultCode.getValue.
   */
  public CardInteractionResultCode resultCode;
  
  public String track1Data;
  
  /**
   * The track length fields are read and written through getTrack1Lenght and setTrack1Lenght, and
   * the same names for tracks 2 and 3, so callers must use those names.
   */
  public int track1Length;
  
  public String track2Data;
  
  public int track2Length;
  
  public String track3Data;
  
  public int track3Length;
  
  public String getAtr() {
    return this.atr;
  }
  
  public int getAtrLength() {
    return this.atrLength;
  }
  
  public String getCancelledCommand() {
    return this.cancelledCommand;
  }
  
  public String getCardInteractionCommand() {
    return this.cardInteractionCommand;
  }
  
  public char getClessCardType() {
    return this.clessCardType;
  }
  
  public char getIccCardType() {
    return this.iccCardType;
  }
  
  public String getResponse() {
    return this.response;
  }
  
  public CardInteractionResultCode getResultCode() {
    return this.resultCode;
  }
  
  public String getTrack1Data() {
    return this.track1Data;
  }
  
  public int getTrack1Lenght() {
    return this.track1Length;
  }
  
  public String getTrack2Data() {
    return this.track2Data;
  }
  
  public int getTrack2Lenght() {
    return this.track2Length;
  }
  
  public String getTrack3Data() {
    return this.track3Data;
  }
  
  public int getTrack3Lenght() {
    return this.track3Length;
  }
  
  public boolean isCardPresent() {
    return this.cardPresent;
  }
  
  public void setAtr(String atr) {
    this.atr = atr;
  }
  
  public void setAtrLength(int atrLength) {
    this.atrLength = atrLength;
  }
  
  public void setCancelledCommand(String cancelledCommand) {
    this.cancelledCommand = cancelledCommand;
  }
  
  public void setCardInteractionCommand(String cardInteractionCommand) {
    this.cardInteractionCommand = cardInteractionCommand;
  }
  
  public void setCardPresent(boolean cardPresent) {
    this.cardPresent = cardPresent;
  }
  
  public void setClessCardType(char clessCardType) {
    this.clessCardType = clessCardType;
  }
  
  public void setIccCardType(char iccCardType) {
    this.iccCardType = iccCardType;
  }
  
  public void setResponse(String response) {
    this.response = response;
  }
  
  public void setResultCode(CardInteractionResultCode resultCode) {
    this.resultCode = resultCode;
  }
  
  public void setTrack1Data(String track1Data) {
    this.track1Data = track1Data;
  }
  
  public void setTrack1Lenght(int track1Length) {
    this.track1Length = track1Length;
  }
  
  public void setTrack2Data(String track2Data) {
    this.track2Data = track2Data;
  }
  
  public void setTrack2Lenght(int track2Length) {
    this.track2Length = track2Length;
  }
  
  public void setTrack3Data(String track3Data) {
    this.track3Data = track3Data;
  }
  
  public void setTrack3Lenght(int track3Length) {
    this.track3Length = track3Length;
  }
}
