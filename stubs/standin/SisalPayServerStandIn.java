// Stands in for the SisalPay server (sisalpayURLServer setting): LinkDevice as SisalpaySettingsActivity
// calls it, TransactionList, AcceptPayment and RejectPayment as SisalPaymentActivity calls them
// (plain form fields; crypto off).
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
 * Payments that customers send from the SisalPay app to a device ({@link #customerSends}) wait
 * until the device accepts or rejects them; the list, accept and reject pages answer the state
 * they find. A device is linked with an activation code the merchant gets ({@link #activationCode},
 * good once). {@link #url()} is the server base on 127.0.0.1.
 */
public class SisalPayServerStandIn implements Closeable {

    /** One payment sent to a device; amount in cents; status pending, accepted or rejected. */
    public static final class Payment {
        public final String id = UUID.randomUUID().toString();
        public final String deviceId;
        public final int amount;
        public final String name, surname;
        public volatile String status = "pending";

        Payment(String deviceId, int amount, String name, String surname) {
            this.deviceId = deviceId;
            this.amount = amount;
            this.name = name;
            this.surname = surname;
        }
    }

    private final HttpServer server;
    public final Map<String, Payment> payments = new LinkedHashMap<>();
    /** Linked device id -> the licence id it was linked with. */
    public final Map<String, String> linked = new LinkedHashMap<>();
    private final Set<String> codes = new HashSet<>();

    public SisalPayServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** An activation code the merchant's portal hands out to link one device. */
    public synchronized String activationCode() {
        String c = UUID.randomUUID().toString().substring(0, 6).toUpperCase();
        codes.add(c);
        return c;
    }

    public synchronized Payment customerSends(String deviceId, int amountCents, String name, String surname) {
        Payment p = new Payment(deviceId, amountCents, name, surname);
        payments.put(p.id, p);
        return p;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0)
                form.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        String page = ex.getRequestURI().getPath().substring(1);
        String device = form.getOrDefault("deviceId", "");
        String reply;
        synchronized (this) {
            if (page.equals("LinkDevice")) {
                if (device.isEmpty() || !codes.remove(form.get("activationCode"))) {
                    reply = "{\"ErrorCode\":1,\"ErrorDescription\":\"activation code not valid\"}";
                } else {
                    linked.put(device, form.getOrDefault("clientLicenseId", ""));
                    reply = "{\"ErrorCode\":0,\"ErrorDescription\":\"\"}";
                }
            } else if (page.equals("TransactionList")) {
                StringBuilder list = new StringBuilder();
                for (Payment p : payments.values())
                    if (p.deviceId.equals(device) && p.status.equals("pending"))
                        list.append(list.length() > 0 ? "," : "").append("{\"transactionId\":\"").append(p.id)
                                .append("\",\"creationTime\":\"2026-12-14\",\"amount\":").append(p.amount)
                                .append(",\"userName\":\"").append(p.name).append("\",\"userSurname\":\"").append(p.surname).append("\"}");
                reply = "{\"ErrorCode\":0,\"ErrorDescription\":\"\",\"PendingTransactionList\":[" + list + "],\"TransactionList\":[]}";
            } else if (page.equals("AcceptPayment") || page.equals("RejectPayment")) {
                Payment p = payments.get(form.get("transactionId"));
                if (p == null || !p.deviceId.equals(device) || !p.status.equals("pending")) {
                    reply = "{\"ErrorCode\":2,\"ErrorDescription\":\"transaction not pending\"}";
                } else {
                    p.status = page.equals("AcceptPayment") ? "accepted" : "rejected";
                    reply = "{\"ErrorCode\":0,\"ErrorDescription\":\"\"}";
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
