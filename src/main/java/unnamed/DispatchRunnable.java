package unnamed;

import android.view.KeyEvent;

import com.custom.posa.DematerializedTicketDialog;

/**
 * Hides the keyboard of the dematerialized-ticket dialog; target must be that dialog.
 * App part of an R8-merged lambda group; its library lambdas (actions 0 to 2: androidx.activity
 * ComponentActivity.invalidateMenu, constraintlayout Carousel and androidx.core
 * ContentLoadingProgressBar, the last two through obfuscated fields) were left out.
 */
public final class DispatchRunnable implements Runnable {
    public final int action;
    public final KeyEvent.Callback target;

    @Override // java.lang.Runnable
    public final void run() {
        DematerializedTicketDialog dematerializedTicketDialog = (DematerializedTicketDialog) this.target;
        dematerializedTicketDialog.hideKeyboard();
    }

    public DispatchRunnable(KeyEvent.Callback callback, int action) {
        this.action = action;
        this.target = callback;
    }
}
