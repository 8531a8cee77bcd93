// Stands in for a kitchen monitor (KMon app on its own device) receiving orders from the till on
// TCP 1790. It speaks the KMon protocol through the same communication classes the till uses.
package standin;

import com.custom.android.kmon.communication.KMonCommCallback;
import com.custom.android.kmon.communication.SocketCommServerKMon;
import com.custom.android.kmon.dao.Message;
import com.custom.android.kmon.dao.Settings;
import com.custom.android.kmon.dao.Ticket;
import com.google.gson.Gson;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A monitor listening on port 1790; each request (a KMon message JSON) is kept in
 * {@link #received}. Settings (type 0) are taken as the monitor's name and settings, orders
 * (type 1) go on its screen, type 4 empties its tables; the answer is a message of the request's
 * type with the monitor's name and settings, as a monitor answers.
 */
public class KitchenMonitorStandIn implements Closeable, KMonCommCallback {

    public final List<String> received = new ArrayList<>();
    public final List<Ticket> tickets = new ArrayList<>();
    public String name = "";
    public Settings settings = new Settings();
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
        Message request = new Message();
        request.deJSONMessage(param);
        Message answer = new Message();
        answer.setTypeMessage(request.getTypeMessage());
        answer.setID(request.getID());
        if (request.getTypeMessage() == Message.SETTINGS_TYPE && request.getSettingsList() != null) {
            name = request.getKmName();
            settings = request.getSettingsList();
        } else if (request.getTypeMessage() == Message.TICKETS_TYPE && request.getTicketsList() != null) {
            tickets.addAll(request.getTicketsList());
        } else if (request.getTypeMessage() == Message.ERASE_TABLE) {
            tickets.clear();
        }
        answer.setKmName(name);
        answer.setSettingsList(settings);
        return new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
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
