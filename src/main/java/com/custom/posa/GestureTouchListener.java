/*
 * View touch listener that hands every event to one detector, fixed at construction, and keeps no
 * state of its own.
 */
package com.custom.posa;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Inoltra gli eventi di tocco al GestureDetector indicato. */
public final class GestureTouchListener implements View.OnTouchListener {
  public final GestureDetector gestureDetector;

  public GestureTouchListener(GestureDetector g) {
    gestureDetector = g;
  }

  @Override public final boolean onTouch(View v, MotionEvent event) {
                                                           // The detector's result becomes the consumed flag,
                                                           // so false lets the view's own handling proceed.
                                                           return gestureDetector.onTouchEvent(event);
                                                       }
}
