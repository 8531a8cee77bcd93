/*
 * Refreshes the Satispay transaction list from a fetched response, reached through the parent
 * task's refresher activity. The activity's selectedIndex holds the item count last shown, and the
 * list is rebuilt only when the new count differs from it.
 */
package com.custom.posa;

import com.custom.posa.dao.Satispay.AdapterTransactionSatis;
import com.custom.posa.dao.Satispay.SatispayTransListResponse;

public final class SatispayListUpdater implements Runnable {

    public final SatispayTransListResponse response;
    public final SatispayRefreshTask parentTask;

    public SatispayListUpdater(SatispayRefreshTask task, SatispayTransListResponse resp) {
        this.parentTask = task;
        this.response = resp;
    }

    @Override
    public void run() {

        // A null ItemsList leaves the list and selectedIndex untouched.
        if (this.response.TransactionList.ItemsList != null) {
            // Only a different count triggers a rebuild. For example, a previous count of 3 and a
            // new empty list stores 0, clears the list and notifies the adapter, then adds
            // nothing.
            if (this.response.TransactionList.ItemsList.size() != this.parentTask.refresher.activity.selectedIndex) {

                this.parentTask.refresher.activity.selectedIndex = this.response.TransactionList.ItemsList.size();
                this.parentTask.refresher.activity.transactions.clear();

                ((AdapterTransactionSatis) this.parentTask.refresher.activity.transactionList.getAdapter()).notifyDataSetChanged();
                if (this.response.TransactionList.ItemsList.size() > 0) {
                    this.parentTask.refresher.activity.transactions.addAll(this.response.TransactionList.ItemsList);
                    ((AdapterTransactionSatis) this.parentTask.refresher.activity.transactionList.getAdapter()).notifyDataSetChanged();
                }
            }

        }

    }
}
