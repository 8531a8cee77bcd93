/*
 * Evaluates the last VNE HTTP exchange for a refill and sends the outcome to the UI thread. It
 * parses the stored message as VNEResponseStd and logs it with the HTTP status. A 200 status with
 * the OK request status posts RefillUpdateRunnable, then acts on refillOn. A 200 with any other
 * request status posts VneErrorPostRunnable. Any non-200 status posts
 * VneRefillNotConnectionRunnable.
 */
package com.custom.posa.dao.SolviTec;

import android.app.Activity;

import com.custom.posa.StaticState;
import com.custom.posa.dao.SolviTec.VNE.SolviTecVNE;
import com.custom.posa.dao.SolviTec.VNE.VNEResponseStd;

import java.util.concurrent.Callable;

import unnamed.ReceiptLineUtils;
import unnamed.StringAppender;
import unnamed.StringBuilderFactory;

public final class VneRefillCallable implements Callable<Object> {
    public final Activity activity;
    public final SolviTecWrapper.OnCallBackPOST callback;


    public VneRefillCallable(Activity activity, SolviTecWrapper.OnCallBackPOST onCallBackPOST) {
        this.activity = activity;
        this.callback = onCallBackPOST;
    }

    @Override
    public final Object call() throws InterruptedException {
        boolean scanning = StaticState.scanning;
        String messageResult = SolviTecVNE.VNEUtils.getMessageResult();
        // Parsing happens before the status check, but response is only read inside the 200
        // branch.
        VNEResponseStd response = ReceiptLineUtils.parseJsonGson(messageResult, VNEResponseStd.class);
        SolviTecVNE vne = StaticState.VNE;
        StringBuilder builder = StringBuilderFactory.create("VNE ", messageResult, " getStatusHTTP() ");
        StringAppender.appendStatusAndLog(SolviTecVNE.VNEUtils, builder, vne);
        if (SolviTecVNE.VNEUtils.getStatusHTTP() == 200) {
            if (response.req_status == StaticState.VNE.vne_request_ok) {
                // Posted before the refillOn branch, so the update runs ahead of
                // VneResponseRunnable.
                this.activity.runOnUiThread(new RefillUpdateRunnable(this, response));
                if (response.refillOn == 0) {
                    this.activity.runOnUiThread(new VneResponseRunnable(this, response));
                } else if (response.refillOn == 1) {
                    // checktRefillVNE is called on the calling thread rather than posted. A
                    // refillOn value other than 0 or 1 posts nothing further.
                    SolviTecWrapper.checktRefillVNE(this.activity, this.callback);
                }
            } else {
                this.activity.runOnUiThread(new VneErrorPostRunnable(this, response));
            }
        } else {
            this.activity.runOnUiThread(new VneRefillNotConnectionRunnable(this));
        }
        return null;
    }
}
