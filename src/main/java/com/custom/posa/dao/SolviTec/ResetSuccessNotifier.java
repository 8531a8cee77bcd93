/*
 * Tells the outer callback, when set, that the reset succeeded, by sending an info message built
 * from the vne_reset_success string.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

public final class ResetSuccessNotifier implements Runnable {
    public final InitContext owner;
    public ResetSuccessNotifier(InitContext a) { owner = a; }
    public final void run() {
        if( owner.outer.callback!=null ) owner.outer.callback.onCallBackInfoMessage(owner.outer.activity.getString(R.string.vne_reset_success));
    }
}
