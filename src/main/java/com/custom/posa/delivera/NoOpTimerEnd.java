package com.custom.posa.delivera;

import com.custom.posa.CustomDialogs;

    /**
     * Timer callback that does nothing, used where a countdown tick needs no action.
     */
    public final class NoOpTimerEnd implements CustomDialogs.OnTimerEnd {
        @Override
        public void onTimerEnd(int pos) {

        }
    }
