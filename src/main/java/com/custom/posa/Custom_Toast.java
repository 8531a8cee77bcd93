/*
 * Shows a toast whose view is the popup_prenota layout, with the label set from a string resource
 * or from a CharSequence. The two makeText factories only call the matching constructor. The
 * constructors inflate the view and store the context and duration. show then builds a fresh Toast
 * from these each time it is called.
 */
package com.custom.posa;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

public class Custom_Toast {

    public static final int LENGTH_LONG = 6000;
    public static final int LENGTH_SHORT = 2000;
    public int duration;
    public View view;
    public Context context;

    public Custom_Toast(Context context, int resId, int duration) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent, since the Toast is what hosts it.
        this.view = inflater.inflate(R.layout.popup_prenota,
                null);
        ((TextView) this.view.findViewById(R.id.popup_prenota_label)).setText(resId);
        this.context = context;
        this.duration = duration;
        context.getString(resId);
    }

    public static Custom_Toast makeText(Context context, int resId, int duration) {
        return new Custom_Toast(context, resId, duration);
    }

    /**
     * Places the toast at the bottom, centered horizontally, raised 80 pixels. Failures, including
     * BadTokenException when the context's window is gone, are logged instead of thrown, so a
     * toast from a closing screen cannot crash the caller.
     */
    public void show() {
        try {
            Toast t = new Toast(this.context);
            t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 80);
            t.setDuration(this.duration);
            t.setView(this.view);
            t.show();
        } catch (WindowManager.BadTokenException e) {
            Log.e("WindowManagerBad ", e.toString());
        } catch (Exception e) {
            Log.e("Exception ", e.toString());
        }
    }

    public static Custom_Toast makeText(Context context, CharSequence text, int duration) {
        return new Custom_Toast(context, text, duration);
    }

    public Custom_Toast(Context context, CharSequence text, int duration) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.view = inflater.inflate(R.layout.popup_prenota,
                null);
        ((TextView) this.view.findViewById(R.id.popup_prenota_label)).setText(text);
        this.context = context;
        this.duration = duration;
        text.toString();
    }
}
