/*
 * Runnable that shows value divided by 100 in the text view and animates the progress bar from
 * value + 100 down to value over one second with linear timing.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ProgressAnimationRunnable implements Runnable {
    public final ProgressBar progressBar;
    public final TextView textView;
    public final int value;

    @Override
    public final void run() {
        // Integer division truncates, for example value 250 shows "2".
        textView.setText("" + (value / 100));
        ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", value + 100, value);
        anim.setDuration(1000);
        // Auto-cancel stops any running ObjectAnimator on the same bar and property when this one
        // starts.
        anim.setAutoCancel(true);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
    }

    public ProgressAnimationRunnable(TextView textView, int value, ProgressBar progressBar) {
        this.textView = textView;
        this.value = value;
        this.progressBar = progressBar;
    }
}
