/*
 * Holds the error and status fields shared by the response classes that extend it.
 */
package com.custom.posa.dao.Satispay;

public class SatispayBaseResponse {
    
    public int ErrorCode;
    public String ErrorDescription;
    public String SatispayResponse;
    public int SatispaySequence;
    public boolean SatispayStatus;
    public int SatispayError;
}
