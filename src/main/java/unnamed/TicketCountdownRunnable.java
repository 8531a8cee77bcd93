/*
 * Counts down for a DematerializedTicketDialog off the UI thread. Once a second it posts a
 * ProgressAnimationRunnable with the remaining value, then posts a DialogTimeoutRunnable. The
 * dialog's context must be an Activity.
 */
package unnamed;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.custom.posa.DematerializedTicketDialog;

public final class TicketCountdownRunnable implements Runnable {
    public final DematerializedTicketDialog dialog;
    public final TextView countdownText;
    public final ProgressBar progressBar;

    public TicketCountdownRunnable(DematerializedTicketDialog dematerializedTicketDialog, TextView textView, ProgressBar progressBar) {
        this.dialog = dematerializedTicketDialog;
        this.countdownText = textView;
        this.progressBar = progressBar;
    }

    @Override
    public final void run() {
        // i runs 5900, 5800, …, 0: 60 steps of 100, one per second. The 0 is posted about 59 s in
        // and the timeout about 60 s in.
        for (int i = 5900; i >= 0; i -= 100) {
            ((Activity) dialog.context).runOnUiThread(new ProgressAnimationRunnable(countdownText, i, progressBar));
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt ends the countdown early, and the timeout runnable is never posted.
                return;
            }
        }
        ((Activity) dialog.context).runOnUiThread(new DialogTimeoutRunnable(dialog));
    }
}
