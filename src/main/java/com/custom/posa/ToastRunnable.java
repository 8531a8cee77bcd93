/*
 * Shows the message as a short Custom_Toast using the application context of the listener's
 * utilities. PrinterMessageListener posts it to the UI thread.
 */
package com.custom.posa;

public final class ToastRunnable implements Runnable {
    private final PrinterMessageListener listener;
    private final String message;

    public ToastRunnable(PrinterMessageListener listener, String message) {
      this.listener = listener;
      this.message = message;
    }

    @Override
    public void run() {
        Custom_Toast.makeText(listener.utilities.getApplicationContext(), message, Custom_Toast.LENGTH_SHORT).show();
    }
}
