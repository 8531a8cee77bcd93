/*
 * Wakes one thread waiting on CPayResponseActivity.mutexBufferReceipt, and does nothing when that
 * field is null.
 */
package com.custom.android.app2pay;

public final class ReceiptWaitNotifier implements Runnable {
    public ReceiptWaitNotifier() {
    }

    @Override
    public final void run() {

        Object object = CPayResponseActivity.mutexBufferReceipt;
        if (object != null) {
            synchronized (object) {
                CPayResponseActivity.mutexBufferReceipt.notify();
            }
        }
    }
}
