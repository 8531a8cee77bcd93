// Stands in for the Delivera online-ordering platform (Delivera_appEnv setting) whose order list PrintManagerDeliveraService syncs.
package standin;

import com.google.gson.Gson;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One shop (slug + salt) on 127.0.0.1; {@link #url()} is the platform base (Delivera_appEnv).
 * POST /webservice/selforder/api/v1/orderinstance/list answers the shop's orders whose id is
 * greater than filterIdGreater: {"success":true,"payload":[...]}; a wrong slug or salt gets
 * {"success":false}. Every list request's form is kept in {@link #requests}.
 */
public class DeliveraStandIn implements Closeable {

    public static final int CONFIRMED = 3;
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final String slug, salt;
    private final HttpServer server;

    public DeliveraStandIn(String slug, String salt) throws IOException {
        this.slug = slug;
        this.salt = salt;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/webservice/selforder/api/v1/orderinstance/list", this::list);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A customer's order of one item (price in cents), in the platform's JSON field names. */
    public synchronized void addOrder(long id, String firstName, String phone, int status, long itemId, String item, long priceCents, int qty) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("external_item_id", itemId);
        line.put("item_name", item);
        line.put("unit_price", priceCents);
        line.put("calculated_price", priceCents * qty);
        line.put("qty", qty);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("lookapp_id", id);
        o.put("mobile_user_first_name", firstName);
        o.put("mobile_user_phone_number", phone);
        o.put("status", status);
        o.put("total_price", priceCents * qty);
        o.put("order_items", Collections.singletonList(line));
        orders.add(o);
    }

    private void list(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String kv : read(ex.getRequestBody()).split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        requests.add(form);
        Map<String, Object> body = new LinkedHashMap<>();
        if (!slug.equals(form.get("appDescriptorSlug")) || !salt.equals(form.get("appDescriptorSalt"))) {
            body.put("success", false);
        } else {
            long after;
            try {
                after = Long.parseLong(form.get("filterIdGreater"));
            } catch (RuntimeException e) {
                after = 0;
            }
            List<Map<String, Object>> newer = new ArrayList<>();
            synchronized (this) {
                for (Map<String, Object> o : orders)
                    if ((Long) o.get("lookapp_id") > after) newer.add(o);
            }
            body.put("success", true);
            body.put("payload", newer);
        }
        byte[] b = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
