/*
 * Wraps a Dialog built from keepup_progress_bar to mimic the platform ProgressDialog. It holds one
 * spinner bar and one horizontal bar, whose visibility is switched by setProgressStyle. The static
 * show helpers construct the dialog, apply the title, message and indeterminate flag, and display
 * it. The progress setters (max, progress, increment) act only on the horizontal bar. Window,
 * showing state, cancelable and dismiss are passed straight to the wrapped Dialog.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CustomProgressDialog {

    public Dialog dialog = null;
    /**
     * Values accepted by setProgressStyle; any other value leaves both bars as they were.
     */
    public static final int STYLE_HORIZONTAL = 1;
    public static final int STYLE_SPINNER = 0;

    public CustomProgressDialog(Context context) {
        this.dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.A5DialogAnimation;
        dialog.setContentView(R.layout.keepup_progress_bar);
        // A5 displays get extra padding around the content, with a larger bottom value from
        // kp_margin_xxlarge.
        if (StaticState.isA5Display()) {
            ((LinearLayout) this.dialog.findViewById(R.id.keepup_progress_bar_layout)).setPadding(
                    (int) context.getResources().getDimension(R.dimen.a5_margin_medium),
                    ((int) context.getResources().getDimension(R.dimen.kp_margin_bar)),
                    (int) context.getResources().getDimension(R.dimen.a5_margin_medium),
                    ((int) context.getResources().getDimension(R.dimen.kp_margin_xxlarge)));
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public static CustomProgressDialog show(Context context, String title,
                                            String message, boolean indeterminate) {
        CustomProgressDialog pd = new CustomProgressDialog(context);
        // Only true is applied, so false keeps whatever state the layout defines for both bars.
        if (indeterminate) pd.setIndeterminate(indeterminate);
        // Null or empty strings are skipped, so the title view keeps its layout visibility and the
        // message view keeps its layout text.
        if (title != null && !title.equals("")) pd.setTitle(title);
        if (message != null && !message.equals("")) pd.setMessage(message);
        pd.show();
        return pd;
    }

    public void setIndeterminate(boolean indeterminate) {
        ((ProgressBar) this.dialog.findViewById(R.id.horizontal_progress_bar)).setIndeterminate(indeterminate);
        ((ProgressBar) this.dialog.findViewById(R.id.spinner_progress_bar)).setIndeterminate(indeterminate);
    }

    public void setMessage(CharSequence message) {
        // A null or empty message hides the text view rather than showing a blank line.
        if (message != null && !message.toString().equals("")) {
            ((TextView) this.dialog.findViewById(R.id.text_progress_bar)).setText(message.toString());
        } else {
            ((TextView) this.dialog.findViewById(R.id.text_progress_bar)).setVisibility(View.GONE);
        }
    }

    public void setProgressStyle(int progressStyleHorizontal) {
        if (progressStyleHorizontal == STYLE_SPINNER) {
            ((ProgressBar) this.dialog.findViewById(R.id.spinner_progress_bar)).setVisibility(View.VISIBLE);
            ((ProgressBar) this.dialog.findViewById(R.id.horizontal_progress_bar)).setVisibility(View.GONE);
        } else if (progressStyleHorizontal == STYLE_HORIZONTAL) {
            ((ProgressBar) this.dialog.findViewById(R.id.horizontal_progress_bar)).setVisibility(View.VISIBLE);
            ((ProgressBar) this.dialog.findViewById(R.id.spinner_progress_bar)).setVisibility(View.GONE);
        }
    }

    /**
     * Makes the title view visible as it sets it, because the layout may start with the title
     * hidden.
     */
    public void setTitle(CharSequence title) {
        ((TextView) this.dialog.findViewById(R.id.title_progress_bar)).setVisibility(View.VISIBLE);
        ((TextView) this.dialog.findViewById(R.id.title_progress_bar)).setText(title.toString());
    }

    /**
     * Same as the four-argument show with indeterminate false, which leaves the bars'
     * indeterminate state untouched.
     */
    public static CustomProgressDialog show(Context context, String title,
                                            String message) {
        return show(context, title, message, false);
    }

    public void show() {
        this.dialog.show();
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    public Window getWindow() {
        return dialog.getWindow();
    }

    /**
     * Moves only the horizontal bar; for example, after setMax(10), two calls with 3 leave
     * progress at 6.
     */
    public void incrementProgressBy(int i) {
        ((ProgressBar) this.dialog.findViewById(R.id.horizontal_progress_bar)).incrementProgressBy(i);
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    public void setCancelable(boolean b) {
        this.dialog.setCancelable(b);
    }

    public void setMax(int max) {
        ((ProgressBar) this.dialog.findViewById(R.id.horizontal_progress_bar)).setMax(max);
    }

    public void setProgress(int progress) {
        ((ProgressBar) this.dialog.findViewById(R.id.horizontal_progress_bar)).setProgress(progress);
    }

}
