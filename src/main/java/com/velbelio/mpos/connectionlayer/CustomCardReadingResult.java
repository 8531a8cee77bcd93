/*
 * Result of a custom card read: the track that was read as an int and its data as a string, tagged
 * OPERATION_TYPE_CUSTOM_CARD_READING.
 */
package com.velbelio.mpos.connectionlayer;

public class CustomCardReadingResult extends TransactionResult {
  public int resultTrackToRead;
  
  public String trackData;
  
  @Override
  public OperationType getOperationType() {
    return OperationType.OPERATION_TYPE_CUSTOM_CARD_READING;
  }
  
  public int getResultTrackToRead() {
    return this.resultTrackToRead;
  }
  
  public String getTrackData() {
    return this.trackData;
  }
  
  public void setResultTrackToRead(int resultTrackToRead) {
    this.resultTrackToRead = resultTrackToRead;
  }
  
  public void setTrackData(String trackData) {
    this.trackData = trackData;
  }
}
