// Stands in for the Delivera online-ordering platform (Delivera_appEnv setting): the orders PrintManagerDeliveraService syncs and updates, the menu and category icons of the archive screens.
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
 * POST /webservice/selforder/api/v1/... (form appDescriptorSlug, appDescriptorSalt; a wrong slug
 * or salt gets {"success":false}, otherwise {"success":true,"payload":...}):
 * orderinstance/list answers the shop's orders whose id is greater than filterIdGreater;
 * orderinstance/update sets the status and isPayed of order id, orderinstance/read answers order id;
 * configuration/importmenu keeps the menu rows of payload ({@link #menu()});
 * categoryicon/list answers the icons added by {@link #addIcon}, whose images GET /icons/id serves.
 * Every list request's form is kept in {@link #requests}, every update's in {@link #updates}.
 */
public class DeliveraStandIn implements Closeable {

    public static final int CONFIRMED = 3;
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> updates = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final List<Map<String, Object>> icons = new ArrayList<>();
    private final Map<Integer, byte[]> images = new LinkedHashMap<>();
    private List<Map<String, Object>> menu = new ArrayList<>();
    private final String slug, salt;
    private final HttpServer server;

    public DeliveraStandIn(String slug, String salt) throws IOException {
        this.slug = slug;
        this.salt = salt;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/webservice/selforder/api/v1/", this::api);
        server.createContext("/icons/", this::image);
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
        o.put("is_payed", false);
        o.put("total_price", priceCents * qty);
        o.put("order_items", Collections.singletonList(line));
        orders.add(o);
    }

    /** The same, to be picked up (shipping_method 0) in the slot starting at slot ("yyyy-MM-dd'T'HH:mm:ss"). */
    public synchronized void addOrder(long id, String firstName, String phone, int status, long itemId, String item, long priceCents, int qty, String slot) {
        addOrder(id, firstName, phone, status, itemId, item, priceCents, qty);
        Map<String, Object> o = orders.get(orders.size() - 1);
        o.put("shipping_method", 0);
        o.put("order_time_range_start_datetime", slot);
        o.put("order_time_range_end_datetime", slot);
    }

    /** The order with this id as the platform holds it (status, is_payed ...), or null. */
    public synchronized Map<String, Object> order(long id) {
        for (Map<String, Object> o : orders)
            if ((Long) o.get("lookapp_id") == id) return o;
        return null;
    }

    /** A category icon of the platform's catalogue; its image is served at /icons/id. */
    public synchronized void addIcon(int id, String label, byte[] image) {
        Map<String, Object> icon = new LinkedHashMap<>();
        icon.put("url", url() + "/icons/" + id);
        icon.put("url_default_small", url() + "/icons/" + id);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("lookapp_id", id);
        c.put("label_backend", label);
        c.put("icon", icon);
        icons.add(c);
        images.put(id, image);
    }

    /** The menu rows of the last importmenu (categories "C" and items "I", prices in cents). */
    public synchronized List<Map<String, Object>> menu() {
        return menu;
    }

    private void api(HttpExchange ex) throws IOException {
        String route = ex.getRequestURI().getPath().substring("/webservice/selforder/api/v1/".length());
        Map<String, String> form = new LinkedHashMap<>();
        for (String kv : read(ex.getRequestBody()).split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        if (route.equals("orderinstance/list")) requests.add(form);
        if (route.equals("orderinstance/update")) updates.add(form);
        Map<String, Object> body = new LinkedHashMap<>();
        Object payload = null;
        boolean ok = false;
        if (slug.equals(form.get("appDescriptorSlug")) && salt.equals(form.get("appDescriptorSalt"))) {
            synchronized (this) {
                switch (route) {
                    case "orderinstance/list": {
                        long after;
                        try {
                            after = Long.parseLong(form.get("filterIdGreater"));
                        } catch (RuntimeException e) {
                            after = 0;
                        }
                        List<Map<String, Object>> newer = new ArrayList<>();
                        for (Map<String, Object> o : orders)
                            if ((Long) o.get("lookapp_id") > after) newer.add(new LinkedHashMap<>(o));
                        payload = newer;
                        ok = true;
                        break;
                    }
                    case "orderinstance/read":
                    case "orderinstance/update": {
                        Map<String, Object> o;
                        try {
                            o = order(Long.parseLong(form.get("id")));
                        } catch (RuntimeException e) {
                            o = null;
                        }
                        if (o != null && route.equals("orderinstance/update")) {
                            o.put("status", Integer.parseInt(form.get("status")));
                            o.put("is_payed", Boolean.parseBoolean(form.get("isPayed")));
                        }
                        if (o != null) payload = new LinkedHashMap<>(o);
                        ok = o != null;
                        break;
                    }
                    case "configuration/importmenu":
                        try {
                            List<Map<String, Object>> rows = new Gson().fromJson(form.get("payload"), new TypeToken<List<Map<String, Object>>>() { }.getType());
                            if (rows != null) menu = rows;
                            ok = rows != null;
                        } catch (RuntimeException e) {
                            ok = false;
                        }
                        break;
                    case "categoryicon/list":
                        payload = new ArrayList<>(icons);
                        ok = true;
                        break;
                    default:
                        ex.sendResponseHeaders(404, -1);
                        ex.close();
                        return;
                }
            }
        }
        body.put("success", ok);
        if (payload != null) body.put("payload", payload);
        send(ex, new Gson().toJson(body).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private void image(HttpExchange ex) throws IOException {
        byte[] b;
        synchronized (this) {
            try {
                b = images.get(Integer.parseInt(ex.getRequestURI().getPath().substring("/icons/".length())));
            } catch (RuntimeException e) {
                b = null;
            }
        }
        if (b == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        } else {
            send(ex, b, "image/png");
        }
    }

    private static void send(HttpExchange ex, byte[] b, String type) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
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
