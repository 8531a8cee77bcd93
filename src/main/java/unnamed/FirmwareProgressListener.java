package unnamed;

import com.custom.posa.CustomProgressDialog;
import com.custom.posa.dao.SolviTec.SolviTecMessage;
import com.custom.posa.dao.SolviTec.SolviTecChsClient;

/**
 * Device answer at the end of the firmware update: the progress dialog closes.
 */
public final class FirmwareProgressListener implements SolviTecChsClient.OnMessageReceived {
    public final CustomProgressDialog progressDialog;

    public FirmwareProgressListener(CustomProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public final void messageReceived(SolviTecMessage message) {
        progressDialog.dismiss();
    }
}
