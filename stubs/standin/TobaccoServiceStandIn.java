// Stands in for the tobacco (monopoly) catalogue service at the URLcustom setting, which Mono_Activity calls over HTTP.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A catalogue server on 127.0.0.1 serving the items put into it. URL to set as URLcustom: {@link #url()}.
 * CountPageServerData answers {ErrorCode, Count}; GetServerData answers {ErrorCode, Items} (one page,
 * pageNumber -1 = all). Every request's query is kept in {@link #requests}.
 */
public class TobaccoServiceStandIn implements Closeable {

    public final List<Map<String, Object>> catalogue = new ArrayList<>();
    public final List<String> requests = new ArrayList<>();
    private final HttpServer server;

    public TobaccoServiceStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/Tobacco/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/Tobacco/";
    }

    /** Adds an item as the service lists it (field names of the service's JSON). */
    public void add(String code, String name, String pack, String price, String barcode) {
        Map<String, Object> i = new LinkedHashMap<>();
        i.put("Codice", code);
        i.put("Denominazione", name);
        i.put("PackageDescription", pack);
        i.put("PrezzoU", price);
        i.put("Barcode1", barcode);
        synchronized (catalogue) {
            catalogue.add(i);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String op = ex.getRequestURI().getPath().substring("/Tobacco/".length());
        synchronized (requests) {
            requests.add(op + "?" + ex.getRequestURI().getQuery());
        }
        Map<String, Object> body = new LinkedHashMap<>();
        int status = 200;
        synchronized (catalogue) {
            if (op.equals("CountPageServerData")) {
                body.put("ErrorCode", 0);
                body.put("Count", catalogue.size());
            } else if (op.equals("GetServerData")) {
                body.put("ErrorCode", 0);
                body.put("Items", new ArrayList<>(catalogue));
            } else {
                status = 404;
            }
        }
        byte[] b = status == 200 ? new Gson().toJson(body).getBytes(StandardCharsets.UTF_8) : new byte[0];
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
