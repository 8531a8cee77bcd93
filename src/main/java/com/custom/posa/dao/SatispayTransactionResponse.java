/*
 * Wraps a single SatispayBusinessTransaction as the body of a response.
 */
package com.custom.posa.dao;

public class SatispayTransactionResponse {
    public SatispayBusinessTransaction Transaction;
}
