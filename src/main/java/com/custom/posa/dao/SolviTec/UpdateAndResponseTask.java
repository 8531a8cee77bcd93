/*
 * Completes a VNE status step for its VneSuccessTask in three steps. It forwards any pending
 * non-empty message description, posts the task's integer response converted with two digits as an
 * update, and then signals the plain response.
 */
package com.custom.posa.dao.SolviTec;

import com.custom.posa.utils.Converti;

public final class UpdateAndResponseTask implements Runnable {
    public final VneSuccessTask namedRunnable;

    public UpdateAndResponseTask(VneSuccessTask vneSuccessTask) {
        this.namedRunnable = vneSuccessTask;
    }

    @Override
    public final void run() {
        if (this.namedRunnable.outer.callback != null) {
            String messageDescription = SolviTecWrapper.getMessageDescription();
            if (messageDescription.length() > 0) {
                this.namedRunnable.outer.callback.onCallBackInfoMessage(messageDescription);
            }
        }
        // VneSuccessTask posts this task with runOnUiThread, so it already runs on the UI thread.
        // Android then runs this inner Runnable at once, and the update arrives before
        // onCallBackResponse.
        this.namedRunnable.outer.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // The callback is checked again inside the Runnable because it is read at the time
                // the Runnable runs.
                if (UpdateAndResponseTask.this.namedRunnable.outer.callback != null) {
                    UpdateAndResponseTask.this.namedRunnable.outer.callback.onCallBackResponseUpdate(Converti.integerToRelativeDouble(UpdateAndResponseTask.this.namedRunnable.response, 2));
                }
            }
        });
        if (this.namedRunnable.outer.callback != null) {
            this.namedRunnable.outer.callback.onCallBackResponse();
        }
    }
}
