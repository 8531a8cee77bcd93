/*
 * Shows and clears a waiting dialog around a long-running payment task on the payments screen.
 * onStart opens a one-button dialog and, through the share callback, stores it in
 * activity.dialogAttivo; onEnd dismisses that stored dialog and refreshes the totals. Every UI
 * change is posted with runOnUiThread, so these callbacks can be called from any thread.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public final class PaymentTaskListener implements PagamentiActivity.OnTaskExecution {
    public final PagamentiActivity activity;

    public PaymentTaskListener(PagamentiActivity pagamentiActivity) {
        this.activity = pagamentiActivity;
    }

    @Override // com.custom.posa.PagamentiActivity.OnTaskExecution
    public final void onEnd() {
        this.activity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                // dialogAttivo stays null if onStart never shared a dialog, so the check prevents
                // a NullPointerException.
                if (PaymentTaskListener.this.activity.dialogAttivo != null) {
                    PaymentTaskListener.this.activity.dialogAttivo.dismiss();
                }
                PaymentTaskListener.this.activity.updateTotalDisplay();
                PaymentTaskListener.this.activity.refreshAfterPaymentTask();
            }
        });
    }

    @Override // com.custom.posa.PagamentiActivity.OnTaskExecution
    public final void onStart() {
        this.activity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                PagamentiActivity pagamentiActivity = PaymentTaskListener.this.activity;
                // The dialog uses the Attenzione title, the long-wait message and a single cancel
                // button.
                CustomDialogs.createDialog1Bt(pagamentiActivity, pagamentiActivity.getString(R.string.Attenzione), PaymentTaskListener.this.activity.getString(R.string.romana_pay_waitlong), PaymentTaskListener.this.activity.getString(R.string.romana_pay_cancelbt), new CustomDialogs.OnClickButtonPopup() {
                    @Override
                    public final void onClickBtPopup(View view, final Dialog dialog) {
                        // Pressing cancel calls setCloseAfterTO(true) on romanaPayment before the
                        // screen is reset.
                        PaymentTaskListener.this.activity.romanaPayment.setCloseAfterTO(true);
                        PaymentTaskListener.this.activity.runOnUiThread(new Runnable() {
                            @Override // java.lang.Runnable
                            public final void run() {
                                // After dismissing, discount buttons are enabled again and the
                                // screen is reset to cash payment.
                                dialog.dismiss();
                                PagamentiActivity.setDiscountButtonsEnabled(PaymentTaskListener.this.activity, true);
                                PagamentiActivity.resetToCash(PaymentTaskListener.this.activity);
                            }
                        });
                    }
                }, -1, new CustomDialogs.OnDialogShare() {
                    @Override
                    public final void onDialogShare(Dialog dialog) {
                        // Keeping the dialog here is what lets onEnd dismiss it when the task
                        // finishes.
                        PaymentTaskListener.this.activity.dialogAttivo = dialog;
                    }
                });
            }
        });
    }

    @Override // com.custom.posa.PagamentiActivity.OnTaskExecution
    public final void onTimeout() {
    }
}
