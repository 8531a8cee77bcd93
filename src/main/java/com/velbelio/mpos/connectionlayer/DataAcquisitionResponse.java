/*
 * Event result for a data acquisition: the acquired data as a string, its format, an int result
 * and an int action value, each a public field with getter and setter.
 */
package com.velbelio.mpos.connectionlayer;

public class DataAcquisitionResponse extends GenericEventResult {
  public int actionValue;
  
  public String data;
  
  /**
   * Null until set; DataAcquisitionFormatCode.getValue maps an int code to this type.
   */
  public DataAcquisitionFormatCode dataFormat;
  
  public int result;
  
  public int getActionValue() {
    return this.actionValue;
  }
  
  public String getData() {
    return this.data;
  }
  
  public DataAcquisitionFormatCode getDataFormat() {
    return this.dataFormat;
  }
  
  public int getResult() {
    return this.result;
  }
  
  public void setActionValue(int actionValue) {
    this.actionValue = actionValue;
  }
  
  public void setData(String data) {
    this.data = data;
  }
  
  public void setDataFormat(DataAcquisitionFormatCode dataFormat) {
    this.dataFormat = dataFormat;
  }
  
  public void setResult(int result) {
    this.result = result;
  }
}
