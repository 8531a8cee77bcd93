/*
 * Handles the confirm button of the backup popup. The popup is closed first. Then a backup starts
 * either through the system save-file picker for USB or through the activity's saveDBBackup
 * background task, or a warning is shown when no mode is selected.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import java.util.Date;

public final class BackupConfirmPopupListener implements CustomDialogs.OnClickButtonPopup
{
    public final UtilityGestioneCopieActivity activity;

    public BackupConfirmPopupListener(UtilityGestioneCopieActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClickBtPopup(View btPopup, Dialog dialog) {
        dialog.dismiss();
        // A selectedMode of 0 only shows the warning dialog and starts nothing.
        if (activity.selectedMode != 0) {
            if (activity.backupManagerUsb != null  &&
                    activity.backupManagerUsb.usb6IsPlugged(activity.getApplicationContext()) &&
                    activity.selectedMode == activity.modeUsb
            ){
                // USB mode with the drive plugged in lets the user pick the target file. The
                // picker result returns to the activity with request code 42, and the suggested
                // name is the backup prefix, the current epoch milliseconds and .backup.
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                intent.putExtra(Intent.EXTRA_TITLE, (new BackupManager()).backupPrefix + new Date().getTime() + ".backup");
                intent.setType("*/*");
                activity.startActivityForResult(intent, 42);
                return;
            }
            // Other modes store the image checkbox for the task, then run saveDBBackup and keep
            // its handle in backgroundTask.
            activity.overwriteImagesCheckBox = (CheckBox) activity.findViewById(R.id.swSalvaImmagini);
            activity.backgroundTask = activity.new saveDBBackup().execute(new String[] {""});
        } else {
            CustomDialogs.createDialog1Bt(activity, activity.getResources().getString(R.string.Attenzione), activity.getResources().getString(R.string.NO_SELEZIONE_DISP), activity.getResources().getString(R.string.OK), new NoSelectionDismissListener());
        }
    }
}
