/*
 * Event result carrying a ConnectionErrorCode, which has no setter and is written through its
 * public field.
 */
package com.velbelio.mpos.connectionlayer;

public class ConnectionError extends GenericEventResult {
  public ConnectionErrorCode connectionErrorCode;
  
  public ConnectionErrorCode getConnectionErrorCode() {
    return this.connectionErrorCode;
  }
}
