/*
 * One transaction record that links its consumer and shop with the amount, state, identifiers and
 * expiry flag.
 */
package com.custom.posa.dao.Satispay;

public class SatispayBusinessTransaction {

    public SatispayBusinessConsumer Consumer;
    public long Amount;
    public SatispayBusinessShop Shop;
    public String State;
    public String TransactionId;
    public String TransactionDate;
    public String Type;
    public String ParentUid;
    public boolean Expired;
}
