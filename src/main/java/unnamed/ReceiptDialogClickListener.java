/*
 * Dialog click listener that does nothing when canFinish is true; otherwise its only effect is the
 * getClass() call, which throws NullPointerException if activity is null.
 */
package unnamed;

import android.content.DialogInterface;

import com.custom.posa.UtilityFattRiepActivity;

public class ReceiptDialogClickListener implements DialogInterface.OnClickListener {
    public final UtilityFattRiepActivity activity;
    public final boolean canFinish;

    public ReceiptDialogClickListener(UtilityFattRiepActivity activity, boolean canFinish) {
        this.activity = activity;
        this.canFinish = canFinish;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!canFinish) {
            // only requires the activity to be set
            activity.getClass();
        }
    }

}
