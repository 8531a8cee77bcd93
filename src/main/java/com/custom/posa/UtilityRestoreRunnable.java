/*
 * Restores a backup from the cloud on a worker thread and reports the result on the UI thread.
 */
package com.custom.posa;

public final class UtilityRestoreRunnable implements Runnable {

    public final UtilityGestioneCopieActivity activity;

    public UtilityRestoreRunnable(UtilityGestioneCopieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Drops the first 8 characters and writes the result back to the activity, so a second run
        // would strip 8 more; a string shorter than 8 makes substring throw.
        activity.selectedBackup = activity.selectedBackup.substring(8);

        // ERROR stays the result unless a cloud manager exists and is active.
        activity.pendingResult = BackupManager.EsitoBackup.ERROR;

        if (activity.cloudManager != null && activity.cloudManager.isCloudActive()) {
            activity.pendingResult = activity.cloudManager.restore(activity.selectedCloudPart, activity.selectedBackup, activity.overwriteImagesCheckBox.isChecked());
        }

        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.progressDialog.dismiss();
                if (activity.pendingResult == BackupManager.EsitoBackup.OK) {
                    activity.showRestoreResult(true);
                } else {
                    activity.showRestoreResult(false);
                }
            }
        });
    }
}
