/*
 * Queued when the total command replies #ER:BAD_DATA##. It gives post the same inhibits message as
 * any other error, and stays silent when post is null.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;

public final class TotalBadDataRunnable implements Runnable {
    public final CashlogyTotalResponse owner;

    public TotalBadDataRunnable(CashlogyTotalResponse owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.post != null) {
            owner.post.onCallBackError(owner.activity.getString(R.string.solvitec_error_inhibits));
        }
    }
}
