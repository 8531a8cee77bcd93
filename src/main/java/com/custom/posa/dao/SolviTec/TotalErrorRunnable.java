/*
 * Queued for any total-command error other than #ER:BAD_DATA##, and passes the inhibits message to
 * onCallBackError when post is set.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

public final class TotalErrorRunnable implements Runnable {
    public final CashlogyTotalResponse owner;

    public TotalErrorRunnable(CashlogyTotalResponse owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.post != null) {
            owner.post.onCallBackError(owner.activity.getString(R.string.solvitec_error_inhibits));
        }
    }
}
