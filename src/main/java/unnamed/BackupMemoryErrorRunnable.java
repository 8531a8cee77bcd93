/*
 * Shows a one-button warning and lets a thread blocked on lock go on. Nothing else calls
 * lock.notify here, so the waiting thread only resumes once OK is pressed.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.custom.posa.CustomDialogs;
import com.custom.posa.R;

/**
 * Shows the backup memory message (as UtilityGestioneCopieActivity does, with 250); OK closes it
 * and wakes the backup thread waiting on lock.
 */
public final class BackupMemoryErrorRunnable implements Runnable {

    public final Context context;
    public final Object lock;

    public BackupMemoryErrorRunnable(Context context, Object lock) {
        this.context = context;
        this.lock = lock;
    }

    @Override
    public final void run() {
        String message = context.getString(R.string.backup_warning_memory);
        // The resource text holds a format specifier, which String.format fills with 250 before
        // the dialog shows it.
        CustomDialogs.createDialog1Bt(context,
                context.getString(R.string.Attenzione),
                String.format(message, 250),
                context.getString(R.string.OK),
                new CustomDialogs.OnClickButtonPopup() {
                    @Override
                    public void onClickBtPopup(View v, Dialog dialog) {
                        dialog.dismiss();
                        // notify must be called while holding lock's monitor, or it throws
                        // IllegalMonitorStateException. It wakes only one thread waiting on lock.
                        synchronized (lock) {
                            lock.notify();
                        }
                    }
                });
    }
}
