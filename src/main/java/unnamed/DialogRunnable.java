package unnamed;

import com.custom.posa.PesoVolumeDialog;

/**
 * The receipt the weight/volume dialog worked on is gone: the dialog is closed (Dialog.dismiss
 * may be called from this thread). kind is the lambda index of the R8 group.
 */
public final class DialogRunnable implements Runnable {
    public final PesoVolumeDialog dialog;
    public final int kind;

    public DialogRunnable(PesoVolumeDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void run() {
        dialog.dismiss();
    }
}
