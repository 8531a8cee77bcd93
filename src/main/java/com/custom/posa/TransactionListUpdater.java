/*
 * Applies one polled transaction list to the payment activity. A non-empty list replaces the shown
 * transactions when its size has changed, schedules the next poll in 90000 ms and unpauses
 * polling. An empty list clears the view and marks polling paused without scheduling another poll.
 */
package com.custom.posa;

import android.widget.ListView;

import com.custom.posa.dao.SisalPay.AdapterTransactionSisal;
import com.custom.posa.dao.SisalPay.SisalTransactionListResponse;

public final class TransactionListUpdater implements Runnable {
    public final SisalPaymentActivity.PollingTask.TransactionListCallback parent;
    public final SisalTransactionListResponse                             response;

    public TransactionListUpdater(SisalPaymentActivity.PollingTask.TransactionListCallback parent, SisalTransactionListResponse response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public final void run() {
        if (response.PendingTransactionList.size() != 0) {
            // Change is judged by size alone. With transactionCount 3, a new list of 3 leaves the
            // view untouched even if its entries differ, while a list of 4 replaces it.
            if (response.PendingTransactionList.size() != parent.owner.activity.transactionCount) {
                // Transactions have indeed changed
                parent.owner.activity.transactionCount = response.PendingTransactionList.size();

                // Clear and refresh only when new transactions are different from latest one
                parent.owner.activity.transactions.clear();

                // If addAll fails, the list stays cleared and the adapter is still notified.
                try {
                    parent.owner.activity.transactions.addAll(response.PendingTransactionList);
                } catch (Exception ignored) {}

                ((AdapterTransactionSisal) ((ListView) parent.owner.activity.findViewById(R.id.listTransactions)).getAdapter()).notifyDataSetChanged();
            }

            // Schedule next poll
            parent.owner.handler.removeCallbacks(this);
            // removeCallbacks drops only pending posts of this updater; the next poll runs
            // owner.pollingTask.
            parent.owner.handler.postDelayed(parent.owner.pollingTask, 90000L);

            parent.owner.activity.pollingPaused = false;
        } else {
            // Pause polling: no transactions available
            parent.owner.activity.pollingPaused = true;

            parent.owner.activity.transactions.clear();

            ((AdapterTransactionSisal) ((ListView) parent.owner.activity.findViewById(R.id.listTransactions)).getAdapter()).notifyDataSetChanged();
        }
    }
}
