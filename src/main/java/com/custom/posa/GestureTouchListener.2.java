package com.custom.posa;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {

    public final GestureDetector detector;

    public GestureTouchListener(final GestureDetector gestureDetector) {
        this.detector = gestureDetector;
    }

    @Override
    public final boolean onTouch(@SuppressWarnings("unused") View v, MotionEvent event) {
        // The detector's return value decides whether this touch counts as consumed.
        return detector.onTouchEvent(event);
    }

}
