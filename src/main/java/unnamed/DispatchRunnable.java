package unnamed;

import android.view.KeyEvent;

import androidx.activity.ComponentActivity;
import androidx.constraintlayout.helper.widget.Carousel;
import androidx.core.widget.ContentLoadingProgressBar;

import com.custom.posa.DematerializedTicketDialog;

/**
 * Runs one of four fixed actions; target must be the class that action casts it to, or run()
 * throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    public final int action;
    public final KeyEvent.Callback target;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                ((ComponentActivity) this.target).invalidateMenu();
                return;
            // Sets the transition duration before either transitionToState call, so both branches
            // use carousel.v.
            case 1:
                Carousel carousel = (Carousel) this.target;
                carousel.i.setTransitionDuration(carousel.v);
                int i = carousel.u;
                int i2 = carousel.h;
                if (i < i2) {
                    carousel.i.transitionToState(carousel.n, carousel.v);
                    return;
                } else {
                    carousel.i.transitionToState(carousel.o, carousel.v);
                    return;
                }
            case 2:
                ContentLoadingProgressBar contentLoadingProgressBar = (ContentLoadingProgressBar) this.target;
                contentLoadingProgressBar.a = -1L;
                contentLoadingProgressBar.d = false;
                contentLoadingProgressBar.removeCallbacks(contentLoadingProgressBar.e);
                // The post only happens while c is false, and c is then set, so running this again
                // does not queue a second post.
                contentLoadingProgressBar.b = false;
                if (!contentLoadingProgressBar.c) {
                    contentLoadingProgressBar.postDelayed(contentLoadingProgressBar.f, 500L);
                    contentLoadingProgressBar.c = true;
                    return;
                }
                return;
            // Every action value other than 0, 1 and 2 lands here.
            default:
                DematerializedTicketDialog dematerializedTicketDialog = (DematerializedTicketDialog) this.target;
                int i3 = DematerializedTicketDialog.ZERO;
                dematerializedTicketDialog.hideKeyboard();
                return;
        }
    }

    public DispatchRunnable(KeyEvent.Callback callback, int i) {
        this.action = i;
        this.target = callback;
    }
}
