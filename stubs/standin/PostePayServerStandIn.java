// Stands in for the PostePay payment server (posteServer setting): PostePayment/PaymentInit,
// PollingPaymentStatus and PaymentCancel, as OtherPaymentsActivity and PostePayQRcodeActivity call them,
// and PaymentHistory as PostepaySettingsActivity reads it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A merchant account on 127.0.0.1 ({@link #url()} is the server base). PaymentInit opens a
 * transaction for the request's amount and answers its id, token and QR/NFC links; polling answers
 * the transaction's status; the customer's app (a test calls {@link #customerPays} or
 * {@link #customerRefuses}) moves it on. The history lists the transactions of the request's
 * shop with what their PaymentInit brought. Wrong merchant or secret get ErrorCode 9005.
 */
public class PostePayServerStandIn implements Closeable {

    /**
     * One payment: amount in cents as the request sent it, the request's other fields, status as
     * the server reports it.
     */
    public static final class Transaction {
        public final String id;
        public final String token;
        public final String amount;
        public final String currency;
        final Map<String, String> request = new LinkedHashMap<>();
        public volatile String status = "initialized";

        Transaction(String id, String token, String request) {
            this.id = id;
            this.token = token;
            for (String k : new String[]{"timestamp", "merchant_id", "shop_id", "order_id", "amount", "currency", "vendor",
                    "channel", "terminal_id", "terminal_type", "so_version"})
                this.request.put(k, field(request, k.equals("vendor") ? "terminal_vendor" : k.equals("so_version") ? "terminal_os_version" : k));
            this.amount = this.request.get("amount");
            this.currency = this.request.get("currency");
        }
    }

    private final String merchantId;
    private final String secretId;
    private final HttpServer server;
    public final Map<String, Transaction> transactions = new LinkedHashMap<>();

    public PostePayServerStandIn(String merchantId, String secretId) throws IOException {
        this.merchantId = merchantId;
        this.secretId = secretId;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/PostePayment/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized Transaction last() {
        Transaction t = null;
        for (Transaction x : transactions.values()) t = x;
        return t;
    }

    /** A payment an earlier day's till of this merchant took (as its PaymentInit sent it). */
    public synchronized Transaction paidEarlier(String shopId, String terminalId, long whenMillis, int amountCents, String status) {
        Transaction t = new Transaction(UUID.randomUUID().toString(), UUID.randomUUID().toString(),
                "{\"timestamp\":\"" + whenMillis + "\",\"order_id\":\"" + whenMillis + "\",\"merchant_id\":\"" + merchantId
                        + "\",\"shop_id\":\"" + shopId + "\",\"terminal_id\":\"" + terminalId + "\",\"amount\":\"" + amountCents
                        + "\",\"currency\":\"EUR\",\"channel\":\"GDO\",\"terminal_type\":\"PosA\",\"terminal_vendor\":\"Custom\"}");
        t.status = status;
        transactions.put(t.id, t);
        return t;
    }

    public synchronized void customerPays(String transactionId) {
        transactions.get(transactionId).status = "success";
    }

    public synchronized void customerRefuses(String transactionId) {
        transactions.get(transactionId).status = "rejected";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex.getRequestBody());
        String action = ex.getRequestURI().getPath().substring("/PostePayment/".length());
        String reply;
        if (!merchantId.equals(form.get("merchantId")) || !secretId.equals(form.get("secretId"))) {
            reply = answer(9005, "invalid merchant", null, "{}");
        } else {
            String request = form.getOrDefault("request", "");
            synchronized (this) {
                if (action.equals("PaymentInit")) {
                    String amount = field(request, "amount");
                    if (amount == null || !amount.matches("[1-9][0-9]*")) {
                        reply = answer(9005, "invalid amount", null, "{}");
                    } else {
                        String id = UUID.randomUUID().toString();
                        Transaction t = new Transaction(id, UUID.randomUUID().toString(), request);
                        transactions.put(id, t);
                        reply = answer(0, "", t.token, data(t));
                    }
                } else if (action.equals("PaymentHistory")) {
                    StringBuilder list = new StringBuilder();
                    for (Transaction t : transactions.values())
                        if (t.request.get("shop_id") != null && t.request.get("shop_id").equals(field(request, "shop_id")))
                            list.append(list.length() > 0 ? "," : "").append(history(t));
                    reply = answer(0, "", null, "{\"transaction_history\":[" + list + "]}");
                } else {
                    Transaction t = transactions.get(field(request, "transaction_id"));
                    if (t == null)
                        t = byToken(form.get("token"));
                    if (t == null) {
                        reply = answer(9005, "unknown transaction", null, "{}");
                    } else {
                        if (action.equals("PaymentCancel") && !t.status.equals("success"))
                            t.status = "canceled";
                        reply = answer(0, "", t.token, data(t));
                    }
                }
            }
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Transaction byToken(String token) {
        for (Transaction t : transactions.values())
            if (t.token.equals(token)) return t;
        return null;
    }

    private String data(Transaction t) {
        return "{\"transaction_id\":\"" + t.id + "\",\"transaction_status\":\"" + t.status
                + "\",\"qrcode_url\":\"" + url() + "qr/" + t.id + "\",\"nfc_url\":\"https://pay.local/" + t.id + "\"}";
    }

    private static String history(Transaction t) {
        StringBuilder tr = new StringBuilder();
        for (Map.Entry<String, String> e : t.request.entrySet())
            if (e.getValue() != null)
                tr.append(tr.length() > 0 ? "," : "").append('"').append(e.getKey()).append("\":")
                        .append(e.getKey().equals("amount") ? e.getValue() : "\"" + e.getValue() + "\"");
        return "{\"transaction_id\":\"" + t.id + "\",\"status\":\"" + t.status + "\",\"transaction\":{" + tr + "}}";
    }

    private static String answer(int code, String description, String token, String providerData) {
        return "{\"ErrorCode\":" + code + ",\"ErrorDescription\":\"" + description + "\",\"Token\":"
                + (token == null ? "null" : "\"" + token + "\"") + ",\"ProviderData\":\""
                + providerData.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

    /**
     * Fields are read with a pattern, not a JSON parser, so only string values are found: an
     * amount sent as a JSON number gives null, and PaymentInit answers invalid amount.
     */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : b.toString("UTF-8").split("&")) {
            int i = kv.indexOf('=');
            if (i > 0)
                m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }
}
