/*
 * Builds a custom two-button alert on a plain Dialog, with a similar calling shape to the platform
 * AlertDialog: Builder.create, then setMessage, setButton and show. The constructor inflates
 * keepup_alert, hides its input and timer views, and sets the layout for A5 or other displays.
 * setButton stores a listener per side in the public fields and then shows or hides both buttons
 * by whether each field is non-null. Call setButton before show; each button click dismisses the
 * dialog and then calls its listener.
 */
package com.custom.posa;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.posa.dao.TextResize;

public class CustomAlertDialog {

    public Dialog dialog;
    public android.content.DialogInterface.OnClickListener positiveListener;
    public android.content.DialogInterface.OnClickListener negativeListener;

    public CustomAlertDialog(Activity activity) {
        this.dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.A5DialogAnimation;
        // With cancelable false, back presses and taps outside leave the dialog open; the buttons
        // wired in setButton dismiss it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.keepup_alert);
        ((EditText) dialog.findViewById(R.id.a5_popup_2bt_input)).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.a5_popup_timer)).setVisibility(View.GONE);
        // On A5 displays the buttons stack vertically at full width, and the negative button gets
        // a top margin from kp_margin passed through TextResize.dpToPx. The main layout is fixed
        // to the a5_dialog_alert width. On other displays the buttons sit side by side.
        if (StaticState.isA5Display()) {
            ((LinearLayout) this.dialog.findViewById(R.id.a5_botton_cont)).setOrientation(LinearLayout.VERTICAL);
            ((LinearLayout) this.dialog.findViewById(R.id.a5_popup_2bt_bt1)).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, TextResize.dpToPx(activity, (int) activity.getResources().getDimension(R.dimen.kp_margin)), 0, 0);
            ((LinearLayout) this.dialog.findViewById(R.id.a5_popup_2bt_bt2)).setLayoutParams(params);
            ((LinearLayout) this.dialog.findViewById(R.id.keepup_alert_main)).setLayoutParams(new FrameLayout.LayoutParams(activity.getResources().getDimensionPixelSize(
                    R.dimen.a5_dialog_alert),
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            ((LinearLayout) this.dialog.findViewById(R.id.a5_botton_cont)).setOrientation(LinearLayout.HORIZONTAL);
        }
        // Color 0 is fully transparent, so only the inflated layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Sets the label and click handler of one side; the handler dismisses first and then calls the
     * listener with the dialog and the same button constant. Both buttons are then shown or hidden
     * by whether their stored listener is non-null. A side never given a listener stays hidden,
     * and a null listener hides it. An alertItem other than BUTTON_NEGATIVE or BUTTON_POSITIVE
     * only reruns this visibility check.
     */
    public void setButton(int alertItem, CharSequence charSequence, final DialogInterface.OnClickListener
            listener) {
        if (alertItem == Dialog.BUTTON_NEGATIVE) {
            this.negativeListener = listener;
            ((TextView) this.dialog.findViewById(R.id.a5_popup_2bt_bt2_lbl)).setText(charSequence);
            ((LinearLayout) this.dialog.findViewById(R.id.a5_popup_2bt_bt2)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                }
            });
        } else if (alertItem == Dialog.BUTTON_POSITIVE) {
            this.positiveListener = listener;
            ((TextView) this.dialog.findViewById(R.id.a5_popup_2bt_bt1_lbl)).setText(charSequence);
            ((LinearLayout) this.dialog.findViewById(R.id.a5_popup_2bt_bt1)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                }
            });
        }
        if (negativeListener == null) {
            ((LinearLayout) this.dialog.findViewById(R.id.a5_popup_2bt_bt2)).setVisibility(View.GONE);
        } else {
            ((LinearLayout) this.dialog.findViewById(R.id.a5_popup_2bt_bt2)).setVisibility(View.VISIBLE);
        }
        if (positiveListener == null) {
            ((LinearLayout) this.dialog.findViewById(R.id.a5_popup_2bt_bt1)).setVisibility(View.GONE);
        } else {
            ((LinearLayout) this.dialog.findViewById(R.id.a5_popup_2bt_bt1)).setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        if (this.dialog != null) this.dialog.show();
    }

    /**
     * Keeps the activity so that create can build the dialog later; each create call returns a
     * new, separate CustomAlertDialog.
     */
    public static class Builder {
        public Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public CustomAlertDialog create() {
            return new CustomAlertDialog(activity);
        }
    }

    public void setTitle(int temp_debug_sure_description) {
    }

    /**
     * Replaces the body text; can be called before or after show, since the view already exists
     * from the constructor.
     */
    public void setMessage(CharSequence charSequence) {
        ((TextView) this.dialog.findViewById(R.id.a5_popup_2bt_text)).setText(charSequence);
    }

    public void setTitle(String stringExtra) {
    }
}
