/*
 * Adds a single Value string to the fields of SatispayBaseResponse.
 */
package com.custom.posa.dao;

import com.custom.posa.dao.Satispay.SatispayBaseResponse;

public class SatispayTestSignatureResponse extends SatispayBaseResponse {
    public String Value;
}
