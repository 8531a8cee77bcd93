package unnamed;

import com.custom.posa.ActivationActivityNew;
import com.custom.posa.dao.SecureKeyClass;

/**
 * After the licence download for the chosen key type, the shown licence status is refreshed
 * (as ActivationActivityNew.onCreate does).
 */
public final class LicenseRefreshCallback implements SecureKeyClass.DownloadListener {
    public final ActivationActivityNew activity;

    public LicenseRefreshCallback(ActivationActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadFinish(boolean downloadDone) {
        activity.refreshLicenseStatus();
    }
}
