/*
 * Shows a one-button warning that the network is missing. Pressing OK schedules a single
 * CassaActivity.retryConnection call on activity.handler after 60000 ms and closes the dialog.
 */
package com.custom.posa;

import android.app.Dialog;
import android.view.View;

public final class NoNetworkAlertRunnable implements Runnable {
    public final CassaActivity activity;

    public NoNetworkAlertRunnable(CassaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CustomDialogs.createDialog1Bt(activity,
                activity.getResources().getString(R.string.Attenzione),
                activity.getResources().getString(R.string.delivera_alert_problem_no_net),
                activity.getResources().getString(R.string.OK),
                new CustomDialogs.OnClickButtonPopup() {
                    @Override
                    public final void onClickBtPopup(View v, Dialog dialog) {
                        // Retry one minute later
                        activity.handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                // Any exception from the retry is dropped so it cannot propagate
                                // out of the posted runnable; no further retry is scheduled from
                                // here.
                                try {
                                    CassaActivity.retryConnection(activity);
                                } catch (Exception ignored) {
                                    // Ignore exception
                                }
                            }
                        }, 60000);

                        dialog.dismiss();
                    }
                });
    }
}
