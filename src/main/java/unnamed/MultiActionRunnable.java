/*
 * Runnable that performs one of three actions on its target, chosen by the kind fixed at
 * construction. The target is cast per case, so the kind and the target type must match.
 */
package unnamed;

import android.view.KeyEvent;

import androidx.activity.ComponentDialog;
import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.search.SearchView;

public final class MultiActionRunnable implements Runnable {
    public final int kind;
    public final KeyEvent.Callback target;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ComponentDialog.a((ComponentDialog) this.target);
                return;
            case 1:
                // Kind 1 clears field c and, unless d is set, stores the current time in a and
                // makes the bar visible (0 is View.VISIBLE); when d is set, only c changes.
                ContentLoadingProgressBar contentLoadingProgressBar = (ContentLoadingProgressBar) this.target;
                contentLoadingProgressBar.c = false;
                if (!contentLoadingProgressBar.d) {
                    contentLoadingProgressBar.a = System.currentTimeMillis();
                    contentLoadingProgressBar.setVisibility(0);
                    return;
                }
                return;
            default:
                SearchView.d((SearchView) this.target);
                return;
        }
    }

    public MultiActionRunnable(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.target = callback;
    }
}
