// Stands in for a kitchen monitor (KMon app on its own device) receiving orders from the till on
// TCP 1790. It speaks the KMon protocol through the same communication classes the till uses.
package standin;

import com.custom.android.kmon.communication.KMonCommCallback;
import com.custom.android.kmon.communication.SocketCommServerKMon;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A monitor listening on port 1790; each request (the order JSON) is kept in {@link #received}. */
public class KitchenMonitorStandIn implements Closeable, KMonCommCallback {

    public final List<String> received = new ArrayList<>();
    private final SocketCommServerKMon server = new SocketCommServerKMon(1790);

    public KitchenMonitorStandIn() {
        server.BindCallback(this);
        server.StartReceiver();
    }

    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    @Override
    public synchronized byte[] RequestReceivedGetResponse(String param, byte[] aesKey, int cmd) {
        received.add(param);
        return "OK".getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void setConnectionMacAddress(byte[] connectionMacAddress) {
    }

    @Override
    public boolean connectionMacAddressValid(byte[] remoteMac) {
        return true;
    }

    @Override
    public void periodicCallBack() {
    }

    @Override
    public void close() {
        server.StopReceiver();
    }
}
