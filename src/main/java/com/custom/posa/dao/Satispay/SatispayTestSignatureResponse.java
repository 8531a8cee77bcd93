/*
 * Response carrying a single string value on top of the base status fields.
 */
package com.custom.posa.dao.Satispay;

public class SatispayTestSignatureResponse extends SatispayBaseResponse {
    public String Value;
}
