// Stands in for the Satispay bridge (satispayURLServer setting): GetPendingTransactions and
// ChangeTransactionStatus as SatispayActivity calls them (plain form fields; crypto off).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * A shop on 127.0.0.1 ({@link #url()} is the bridge base). A session key ({@link #openSession},
 * what the handshake hands the till) must come with every request. Customers' payments to the
 * shop ({@link #customerPays}) stay PENDING until the till accepts (state 0) or declines (state 1)
 * them.
 */
public class SatispayBridgeStandIn implements Closeable {

    /** One customer payment; amount in cents; State PENDING, ACCEPTED or DECLINED. */
    public static final class Payment {
        public final String id = UUID.randomUUID().toString();
        public final String consumerId = UUID.randomUUID().toString();
        public final String consumer;
        public final long amount;
        public volatile String state = "PENDING";

        Payment(String consumer, long amount) {
            this.consumer = consumer;
            this.amount = amount;
        }
    }

    private final HttpServer server;
    private final Set<String> sessions = new HashSet<>();
    public final Map<String, Payment> payments = new LinkedHashMap<>();

    public SatispayBridgeStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized String openSession() {
        String k = UUID.randomUUID().toString();
        sessions.add(k);
        return k;
    }

    public synchronized Payment customerPays(String consumer, long amountCents) {
        Payment p = new Payment(consumer, amountCents);
        payments.put(p.id, p);
        return p;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static String json(Payment p) {
        return "{\"TransactionId\":\"" + p.id + "\",\"Amount\":" + p.amount + ",\"State\":\"" + p.state
                + "\",\"Type\":\"TO_BUSINESS\",\"Expired\":false,\"Consumer\":{\"Id\":\"" + p.consumerId
                + "\",\"Name\":\"" + p.consumer + "\"}}";
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0)
                form.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        String page = ex.getRequestURI().getPath().substring(1);
        String reply;
        synchronized (this) {
            if (!sessions.contains(form.get("kAuth"))) {
                reply = "{\"ErrorCode\":3,\"ErrorDescription\":\"no session\"}";
            } else if (page.equals("GetPendingTransactions")) {
                StringBuilder list = new StringBuilder();
                for (Payment p : payments.values())
                    if (p.state.equals("PENDING"))
                        list.append(list.length() > 0 ? "," : "").append(json(p));
                reply = "{\"ErrorCode\":0,\"ErrorDescription\":\"\",\"TransactionList\":{\"ItemsList\":[" + list + "]}}";
            } else if (page.equals("ChangeTransactionStatus")) {
                Payment p = payments.get(form.get("transactionId"));
                String state = form.get("state");
                if (p == null || !p.state.equals("PENDING") || !("0".equals(state) || "1".equals(state))) {
                    reply = "{\"ErrorCode\":2,\"ErrorDescription\":\"transaction not pending\"}";
                } else {
                    p.state = "0".equals(state) ? "ACCEPTED" : "DECLINED";
                    reply = "{\"ErrorCode\":0,\"ErrorDescription\":\"\",\"Transaction\":" + json(p) + "}";
                }
            } else {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
