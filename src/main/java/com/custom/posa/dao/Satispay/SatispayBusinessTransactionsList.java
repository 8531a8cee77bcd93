/*
 * One batch of transactions, with a flag saying whether more items exist.
 */
package com.custom.posa.dao.Satispay;

import java.util.List;

public class SatispayBusinessTransactionsList {
    public List<SatispayBusinessTransaction> ItemsList;
    public boolean HasMoreItems;
}
