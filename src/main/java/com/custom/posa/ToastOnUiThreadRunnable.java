/*
 * Runnable that RepeatedToastRunnable posts via runOnUiThread once per loop pass, showing a long
 * Custom_Toast built from that runnable's context and message.
 */
package com.custom.posa;

public final class ToastOnUiThreadRunnable implements Runnable {

    /**
     * Every pass reads these same final fields.
     */
    public final RepeatedToastRunnable outer;

    public ToastOnUiThreadRunnable(RepeatedToastRunnable repeatedToast) {
        outer = repeatedToast;
    }

    @Override public final void run() {
                                            RepeatedToastRunnable repeatedToast = outer;
                                            Custom_Toast.makeText(repeatedToast.context, repeatedToast.message, Custom_Toast.LENGTH_LONG).show();
                                        }
}
