// Stands in for the Satispay bridge (satispayURLServer setting): CreateSecureChannel,
// RefreshSecureChannel, TestSignature and GetShopInfo as SatispaySettingsActivity and the payment
// handshake call them, GetPendingTransactions and ChangeTransactionStatus as SatispayActivity calls
// them (plain form fields; crypto off).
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
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A shop on 127.0.0.1 ({@link #url()} is the bridge base). An activation token the shop hands out
 * ({@link #activationToken}, good once) opens a secure channel: a user key, a master key and a
 * session key (KAuth) with a sequence number. A refresh must bring the user key, the master key
 * and a sequence number not used before (else 9010), and gets a new session key and the next
 * number. A session key ({@link #openSession}, or one a channel holds) must come with every other
 * request. Customers' payments to the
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

    /** One secure channel; nextSequence is the lowest sequence number a refresh may bring. */
    static final class Channel {
        final String userKeyId = UUID.randomUUID().toString();
        final String kMaster = UUID.randomUUID().toString();
        String kAuth, kSess;
        int nextSequence = 1;
    }

    public String shopName = "Bar Centrale";
    public String shopPhone = "+390212345678";
    private final String shopId = UUID.randomUUID().toString();
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, Channel> channels = new LinkedHashMap<>();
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

    /** A token the shop's dashboard hands out to activate one till. */
    public synchronized String activationToken() {
        String t = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        tokens.add(t);
        return t;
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

    /** New session keys for the channel; the next refresh must bring at least next. */
    private String channel(Channel c, int next) {
        c.kAuth = UUID.randomUUID().toString();
        c.kSess = UUID.randomUUID().toString();
        c.nextSequence = next;
        sessions.add(c.kAuth);
        return "{\"ErrorCode\":0,\"ErrorDescription\":\"\",\"UserKeyId\":\"" + c.userKeyId + "\",\"KMaster\":\"" + c.kMaster
                + "\",\"KAuth\":\"" + c.kAuth + "\",\"KSess\":\"" + c.kSess + "\",\"SequenceNumber\":" + next + "}";
    }

    private static int parse(String n) {
        try {
            return Integer.parseInt(n);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String sign(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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
            Channel c = channels.get(form.get("userKeyId"));
            if (page.equals("CreateSecureChannel")) {
                if (!tokens.remove(form.get("tokenText"))) {
                    reply = "{\"ErrorCode\":1,\"ErrorDescription\":\"token not valid\"}";
                } else {
                    c = new Channel();
                    channels.put(c.userKeyId, c);
                    reply = channel(c, c.nextSequence);
                }
            } else if (page.equals("RefreshSecureChannel")) {
                int seq = parse(form.get("sequenceNumber"));
                if (c == null || !c.kMaster.equals(form.get("kMaster"))) {
                    reply = "{\"ErrorCode\":4,\"ErrorDescription\":\"unknown channel\"}";
                } else if (seq < c.nextSequence) {
                    reply = "{\"ErrorCode\":9010,\"ErrorDescription\":\"sequence number already used\"}";
                } else {
                    sessions.remove(c.kAuth);
                    reply = channel(c, seq + 1);
                }
            } else if (!sessions.contains(form.get("kAuth"))) {
                reply = "{\"ErrorCode\":3,\"ErrorDescription\":\"no session\"}";
            } else if (page.equals("TestSignature") || page.equals("GetShopInfo")) {
                if (c == null || !c.kAuth.equals(form.get("kAuth"))) {
                    reply = "{\"ErrorCode\":3,\"ErrorDescription\":\"no session\"}";
                } else if (page.equals("TestSignature")) {
                    reply = "{\"ErrorCode\":0,\"ErrorDescription\":\"\",\"Value\":\"" + sign(c.kAuth, c.userKeyId + form.get("sequenceNumber")) + "\"}";
                } else {
                    reply = "{\"ErrorCode\":0,\"ErrorDescription\":\"\",\"Id\":\"" + shopId + "\",\"Name\":\"" + shopName
                            + "\",\"PhoneNumber\":\"" + shopPhone + "\",\"Type\":\"SHOP\",\"ImageUrl\":\"" + url() + "shop.png\"}";
                }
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
