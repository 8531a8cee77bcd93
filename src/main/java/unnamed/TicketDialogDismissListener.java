/*
 * When the dematerialized ticket dialog is dismissed, interrupts its countdown thread if it is
 * still running. It then clears the display managed by DisplayInterface when that display reports
 * itself available.
 */
package unnamed;

import android.content.DialogInterface;

import com.custom.android.display.DisplayInterface;
import com.custom.posa.DematerializedTicketDialog;

public final class TicketDialogDismissListener implements DialogInterface.OnDismissListener
{
    public final DematerializedTicketDialog dialog;

    public TicketDialogDismissListener(DematerializedTicketDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        DematerializedTicketDialog sdialog = this.dialog;
        // The null and isAlive checks skip the interrupt when no countdown was started or it has
        // already ended; interrupt does not wait for the thread to finish.
        if (sdialog.countdownThread != null
                && sdialog.countdownThread.isAlive())
        {
            // Interrupt the thread
            sdialog.countdownThread.interrupt();
        }
        // clear display
        if (DisplayInterface.getInstance(sdialog.context).displayaAvailable())
        {
            DisplayInterface.getInstance(sdialog.context).clearDisplay();
        }
    }
}
