/*
 * Tracks a tip index that goAvanti and goIndietro move within 0 to DailyTipSoglia minus 1. For
 * example, with a threshold of 5 the index stops at 4 going forward and at 0 going back.
 */
package com.custom.posa;

import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

public class DailyTipComplete extends CudroidActivity {

    public int currentTip = 0;

    public void goAvanti(View v) {
        if (currentTip < StaticState.DailyTipSoglia - 1) currentTip++;
    }

    public void goIndietro(View v) {
        if (currentTip > 0) currentTip--;
    }

    public VideoView videoViewDaily_Tip;

    public void exitView(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
