/*
 * Result of a close-session operation: an int outcome plus local and remote totals as strings,
 * always tagged OPERATION_TYPE_CLOSESESSION whatever its fields hold.
 */
package com.velbelio.mpos.connectionlayer;

public class CloseSessionResult extends TransactionResult {
  public int closeSessionResult;
  
  public String localTotals;
  
  public String remoteTotals;
  
  public int getCloseSessionResult() {
    return this.closeSessionResult;
  }
  
  public String getLocalTotals() {
    return this.localTotals;
  }
  
  @Override
  public OperationType getOperationType() {
    return OperationType.OPERATION_TYPE_CLOSESESSION;
  }
  
  public String getRemoteTotals() {
    return this.remoteTotals;
  }
  
  public void setCloseSessionResult(int closeSessionResult) {
    this.closeSessionResult = closeSessionResult;
  }
  
  public void setLocalTotals(String localTotals) {
    this.localTotals = localTotals;
  }
  
  public void setRemoteTotals(String remoteTotals) {
    this.remoteTotals = remoteTotals;
  }
}
