/*
 * Reports a VNE pending-list error to the PaymentStartState's POST callback on the UI thread. The
 * text comes from SolviTecWrapper.GetVNEErrorString, built from the response's mess and operation
 * fields.
 */
package com.custom.posa.dao.SolviTec;

import android.app.Activity;

import com.custom.posa.dao.SolviTec.VNE.VNEResponsePendingList;

/**
 * Callback interna: segnalazione errore sulla lista pendenti VNE
 */
public final class PendingListErrorRunnable implements Runnable {
    public final SolviTecWrapper.PaymentStartState request;
    /**
     * The parsed pending-list reply; only its mess and operation are used.
     */
    public final VNEResponsePendingList response;

    public PendingListErrorRunnable(SolviTecWrapper.PaymentStartState request, VNEResponsePendingList list) {
        this.request = request;
        this.response = list;
    }

    @Override
    public final void run() {
        SolviTecWrapper.OnCallBackPOST callback = this.request.callback;
        if (callback != null) { // valid callback
            Activity activity = this.request.activity;
            VNEResponsePendingList pendingList = this.response;
            // The activity is passed along so GetVNEErrorString can build the text from its
            // resources.
            callback.onCallBackError(SolviTecWrapper.GetVNEErrorString(activity, pendingList.mess, pendingList.operation));
        }
    }
}
