/*
 * Reports a failed transaction poll as a long toast built from the sisalpay_polling_error text
 * plus the response's error code and description, then switches the status line to the
 * search-interrupted text. It reaches the activity through parent.owner.activity and changes its
 * views, so it has to run on the UI thread.
 */
package com.custom.posa;

import com.custom.posa.dao.SisalPay.SisalTransactionListResponse;

public final class PollingErrorRunnable implements Runnable {
    public final SisalPaymentActivity.PollingTask.TransactionListCallback parent;
    public final SisalTransactionListResponse                             response;

    public PollingErrorRunnable(SisalPaymentActivity.PollingTask.TransactionListCallback parent, SisalTransactionListResponse response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public final void run() {
        // Error occurred, show error message
        Custom_Toast.makeText(parent.owner.activity.getApplicationContext(),
                parent.owner.activity.getResources().getString(R.string.sisalpay_polling_error) + "\n" +
                        "Error code: " + response.getError() + "\n" +
                        "Error Description: " + response.getErrorDescription(),
                Custom_Toast.LENGTH_LONG).show();

        parent.owner.activity.statusText.setText(parent.owner.activity.getResources().getString(R.string.sisal_search_interrupted));
    }
}
