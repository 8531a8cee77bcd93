package unnamed;

import com.custom.android.kmon.communication.SocketCommClientKMon;
import com.custom.android.kmon.utils.KMonServerCallback;
import com.custom.android.kmon.utils.KMonSpoolItem;

/**
 * Forwards a kitchen-monitor notification to one connected mobile device, as KMonSpooler does
 * (port 1792, 10 s). A message that does not get through is put in the spool, which retries it.
 */
public final class MessageSender implements Runnable {
    public final KMonServerCallback callback;
    public String destMac;
    public String ip;
    public String messageJSON;

    public MessageSender(KMonServerCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        SocketCommClientKMon client = new SocketCommClientKMon(1792);
        client.StartClientReqRespSync(ip, messageJSON, 10000, 1);
        if (client.GetOperationInProgress() || client.GetOperationResult() != 0) {
            KMonSpoolItem item = new KMonSpoolItem();
            item.mac = destMac;
            item.ip = ip;
            item.request = messageJSON;
            callback.spooler.KMonSpoolerInsertInDb(item);
        } else {
            client.GetOperationResponse().GetResponse();
        }
    }
}
