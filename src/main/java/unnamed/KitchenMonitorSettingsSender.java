package unnamed;

import com.custom.android.kmon.communication.SocketCommClientKMon;
import com.custom.android.kmon.dao.Message;
import com.custom.posa.ManageKitchenMonitorActivity;

/**
 * Sends the settings message (type 0) to one kitchen monitor, the same request/response exchange
 * as the connection test: -1 when no usable reply comes, 42 for a reply of another type, 0
 * otherwise. The result goes to sendErrorCodes and the slot is marked in settingsSent, which the
 * activity's waiting loop reads.
 */
public final class KitchenMonitorSettingsSender implements Runnable {
    public final ManageKitchenMonitorActivity activity;
    public int monitorIndex;
    public String settingsJson;

    public KitchenMonitorSettingsSender(ManageKitchenMonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int result = -1;
        SocketCommClientKMon socketClient = new SocketCommClientKMon(1790);
        socketClient.StartClientReqRespSync(activity.ips[monitorIndex], settingsJson, 10000, 1);
        if (!socketClient.GetOperationInProgress() && socketClient.GetOperationResult() == 0) {
            result = 0;
            try {
                Message risposta = new Message();
                risposta.deJSONMessage(socketClient.GetOperationResponse().GetResponse());
                if (risposta.getTypeMessage() != 0)
                    result = 42;
            } catch (Exception ex) {
                // A reply that cannot be decoded keeps 0, as in the connection test.
            }
        }
        activity.sendErrorCodes[monitorIndex] = result;
        activity.settingsSent[monitorIndex] = true;
    }
}
