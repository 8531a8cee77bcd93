/*
 * Runnable that shows the secure-key alert on the activity reached through the license check
 * task's owner and helper.
 */
package com.custom.helpers;

import com.custom.helpers.HelperFunzioniCassa.LicenseDownloadListener.LicenseCheckTask;
import com.custom.posa.dao.SecureKeyClass;

public final class SecureKeyAlertTask implements Runnable {
    public final LicenseCheckTask parent;

    public SecureKeyAlertTask(LicenseCheckTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        SecureKeyClass.showAlert(this.parent.owner.helper.activity);
    }
}
