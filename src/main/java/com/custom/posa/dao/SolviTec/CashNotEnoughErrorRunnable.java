/*
 * Reports on the UI thread that the cash on hand does not cover a requested amount. It builds a
 * localized prefix, then the VneEndCallable's integer amount passed through
 * Converti.integerToRelativeDouble with scale 2 and formatted as "%.2f". The text goes to the
 * wrapper's POST callback as an error only when a callback is set.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.R;
import com.custom.posa.utils.Converti;

import unnamed.StringAppender;

/**
 * Callback interna: valore cassa non sufficiente
 */
public final class CashNotEnoughErrorRunnable implements Runnable {
    public final VneEndCallable task;

    public CashNotEnoughErrorRunnable(VneEndCallable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        StringBuilder sb = new StringBuilder();
        sb.append(task.wrapper.activity.getString(R.string.chs_cash_not_enough_1)).append(" ");
        // The text is built before the null check, so it is formatted even when no callback will
        // receive it.
        String message = StringAppender.appendFormatted("%.2f", new Object[]{Double.valueOf(Converti.integerToRelativeDouble(task.amount, 2))}, sb);

        SolviTecWrapper.OnCallBackPOST callback = task.wrapper.callback;
        if (callback != null) { // valid callback
            callback.onCallBackError(message);
        }

    }
}
