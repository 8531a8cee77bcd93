/*
 * Response that wraps a batch of transactions with the base status fields.
 */
package com.custom.posa.dao.Satispay;

public class SatispayTransListResponse extends SatispayBaseResponse{
    public SatispayBusinessTransactionsList TransactionList;
}
