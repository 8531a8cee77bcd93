/*
 * Response that wraps a single transaction with the base status fields.
 */
package com.custom.posa.dao.Satispay;

public class SatispayTransactionResponse extends SatispayBaseResponse{
    public SatispayBusinessTransaction Transaction;
}
