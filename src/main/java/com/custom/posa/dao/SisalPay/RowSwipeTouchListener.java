/*
 * On finger release, toggles a transaction row between its first layout and its consumer data
 * layout. Each direction starts an animation whose end listener finishes the swap:
 * RowSlideOutListener going to the data layout, and RowSwapListener plus PriceResetListener going
 * back. The listener holds no state, so one instance can serve every row.
 */
package com.custom.posa.dao.SisalPay;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.posa.R;

public final class RowSwipeTouchListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            // Down, move and cancel are consumed with no action, so the view keeps receiving the
            // gesture until the finger lifts.
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                // Every view is found inside the touched row, so the animations act only on that
                // row.
                LinearLayout firstLayout = view.findViewById(R.id.first);
                final LinearLayout dataLayout = view.findViewById(R.id.ConsumerDataLayout);
                LinearLayout backgroundLayout = view.findViewById(R.id.linearLayout1);
                final TextView priceView = view.findViewById(R.id.Price);
                RelativeLayout container = view.findViewById(R.id.container);

                backgroundLayout.setBackgroundColor(Color.WHITE);

                // Toggle between the first layout and the consumer data layout
                if (firstLayout.getVisibility() == View.VISIBLE) {

                    container.setBackgroundColor(Color.WHITE);
                    // firstLayout shifts 100 px right and fades out over 800 ms;
                    // RowSlideOutListener then hides it and shows the data layout.
                    firstLayout.animate().translationX(100).alpha(0f).setDuration(800).setListener(new RowSlideOutListener(firstLayout, dataLayout));

                } else {
                    // Going back to the first layout tints the row grey, while going to the data
                    // layout sets it white.
                    backgroundLayout.setBackgroundColor(Color.parseColor("#EEEDED"));
                    container.setBackgroundColor(Color.parseColor("#EEEDED"));
                    // The width is read before the animations start. The price slides left by that
                    // full width, so a 400 px layout moves it to translationX -400, and
                    // PriceResetListener then snaps it back.
                    int width = dataLayout.getWidth();
                    dataLayout.animate().translationX(-20).alpha(0f).setDuration(300).setListener(new RowSwapListener(firstLayout, dataLayout));
                    priceView.animate().translationX(-width).alpha(1f).setDuration(300).setListener(new PriceResetListener(priceView));
                }
                break;
            default:
                // Other actions are not consumed, so the view's default handling still sees them.
                return false;
        }
        return true;
    }

}
