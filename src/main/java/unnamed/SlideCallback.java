/*
 * Callback pair reporting a view's slide offset and its integer state changes.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

public interface SlideCallback {
   void onSlide(@NonNull View view, float slideOffset);

   void onStateChanged(@NonNull View view, int newState);
}
