/*
 * Runnable that just calls OpenProgressBar.close() when executed.
 */
package com.custom.posa;

public final class ProgressBarCloser implements Runnable {

    @Override
    public final void run() {
        OpenProgressBar.close();
    }
}
