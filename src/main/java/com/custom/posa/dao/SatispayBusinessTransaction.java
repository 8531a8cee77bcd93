/*
 * Holds one transaction, with id, state, an amount stored as a long, date, type and expiry, plus
 * links to its consumer, shop and parent uid.
 */
package com.custom.posa.dao;

public class SatispayBusinessTransaction {

    public String TransactionId;
    public String State;
    public long Amount;
    public String TransactionDate;

    public String Type;
    public boolean Expired;
    public String ParentUid;

    public SatispayBusinessConsumer Consumer;
    public SatispayBusinessShop Shop;

}
