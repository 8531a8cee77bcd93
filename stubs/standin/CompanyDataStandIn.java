// Stands in for the RemoteDataAPI company register (getCompanyData.php) that the customer and supplier archives query by VAT number.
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A company register on 127.0.0.1 ({@link #url()} is the API base). A form POST to
 * getCompanyData.php with companyvat and the account's Basic credentials gets the registered
 * company (errorCode 0, data.response with its Code beside data.companydata /
 * data.registeredoffice) or errorCode 1 and no data for an unknown VAT number; wrong credentials
 * get 401, another page 404.
 */
public class CompanyDataStandIn implements Closeable {

    /** A registered company: name and registered office. */
    public static final class Company {
        final String name, address, zipcode, city, province;

        public Company(String name, String address, String zipcode, String city, String province) {
            this.name = name;
            this.address = address;
            this.zipcode = zipcode;
            this.city = city;
            this.province = province;
        }
    }

    private final Map<String, Company> register = new HashMap<>();
    private final List<String> asked = new ArrayList<>();
    private final String auth;
    private final HttpServer server;

    public CompanyDataStandIn(String user, String password) throws IOException {
        auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public synchronized void register(String vatNumber, Company c) {
        register.put(vatNumber, c);
    }

    /** The VAT numbers asked for, in order. */
    public synchronized List<String> asked() {
        return new ArrayList<>(asked);
    }

    private void handle(HttpExchange ex) throws IOException {
        String page = ex.getRequestURI().getPath().substring("/api/".length());
        int status = 200;
        String body = "";
        if (!"getCompanyData.php".equals(page) || !"POST".equals(ex.getRequestMethod())) {
            status = 404;
        } else if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
        } else {
            String vat = "";
            for (String kv : read(ex.getRequestBody()).split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0 && "companyvat".equals(URLDecoder.decode(kv.substring(0, eq), "UTF-8")))
                    vat = URLDecoder.decode(kv.substring(eq + 1), "UTF-8");
            }
            Company c;
            synchronized (this) {
                asked.add(vat);
                c = register.get(vat);
            }
            if (c == null) {
                body = "{\"errorCode\":1,\"errorDesc\":\"company not found\"}";
            } else {
                body = "{\"errorCode\":0,\"errorDesc\":\"\",\"data\":{\"response\":{\"Code\":\"200\",\"Description\":\"company found\"},"
                        + "\"companydata\":{\"name\":" + q(c.name)
                        + ",\"vatnumber\":{\"idcountry\":\"IT\",\"taxcode\":" + q(vat) + "}},"
                        + "\"registeredoffice\":{\"address\":" + q(c.address) + ",\"zipcode\":" + q(c.zipcode)
                        + ",\"city\":" + q(c.city) + ",\"province\":" + q(c.province) + ",\"country\":\"IT\"}}}";
            }
        }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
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
