/*
 * Closes the shared progress bar when posted to the UI thread at the end of a seed search.
 */
package com.custom.fidelity;

import com.custom.posa.OpenProgressBar;

final class CloseProgressRunnable implements Runnable {
    @Override
    public final void run() {
        OpenProgressBar.close();
    }
}
