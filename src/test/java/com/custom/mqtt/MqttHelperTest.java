package com.custom.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.custom.posa.ActivityEmptyMqtt;
import com.custom.posa.Database.DbManager;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Operatore;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The MQTT remote DB console. The broker is a host that can't be had here, so the console is
 * driven where a message from it arrives (readResponse) and its answers are taken where they would
 * be published (writeMessage).
 */
@RunWith(RobolectricTestRunner.class)
public class MqttHelperTest {

    /** The console with its publish taken here instead of by the broker. */
    static final class Console extends MqttHelper {
        final List<JsonObject> published = new ArrayList<>();

        Console(Context ctx) {
            super(ctx);
        }

        @Override
        public void writeMessage(String msg) {
            published.add(new Gson().fromJson(msg, JsonObject.class));
        }

        JsonObject ask(String json) {
            readResponse("sensor/pippo", new MqttMessage(json.getBytes(StandardCharsets.UTF_8)));
            return published.get(published.size() - 1);
        }
    }

    @Test
    public void bootstrapAsksTheRemoteDataServiceForTheBrokerCredentials() throws Exception {
        BlockingQueue<String[]> asked = new ArrayBlockingQueue<>(1);
        HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/", ex -> {
            asked.offer(new String[] {ex.getRequestURI().getPath(), ex.getRequestHeaders().getFirst("Authorization")});
            // The service does not know this till.
            byte[] body = "{\"errorCode\":1,\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(body); }
        });
        api.start();
        try {
            StaticState.Impostazioni.RemoteDataAPIUser = "shop";
            StaticState.Impostazioni.RemoteDataAPIPassword = "pw";
            StaticState.Impostazioni.RemoteDataAPIURLServer =
                    "http://127.0.0.1:" + api.getAddress().getPort() + "/api/customservices/";
            ActivityEmptyMqtt act = Robolectric.buildActivity(ActivityEmptyMqtt.class).setup().get();
            assertTrue(act.isFinishing());
            assertNotNull(StaticState.mqttService);
            String[] req = asked.poll(10, TimeUnit.SECONDS);
            assertNotNull("no credential request", req);
            assertEquals("/api/mqtt/getCredFromDevice.php", req[0]);
            assertEquals("Basic " + Base64.encodeToString("shop:pw".getBytes(), Base64.NO_WRAP), req[1]);
            ShadowLooper.idleMainLooper();
        } finally {
            api.stop(0);
            StaticState.Impostazioni.RemoteDataAPIUser = "";
            StaticState.Impostazioni.RemoteDataAPIPassword = "";
        }
    }

    @Test
    public void consoleReadsAndWritesTheDatabase() {
        StaticState.Impostazioni.RemoteDataAPIUser = "";
        Console c = new Console(RuntimeEnvironment.getApplication());
        DbManager db = new DbManager();
        Operatore op = new Operatore();
        op.Nome = "Remote";
        op.Password = "";
        db.archiviUpdateInsertOperatori(op);
        int tables = db.getTablesName().size();
        db.close();

        JsonObject r = c.ask("{\"protocol\":\"raw\",\"data\":{\"req\":\"num_tables\"}}");
        assertEquals("num_tables", r.get("caller").getAsString());
        assertEquals(tables, r.getAsJsonObject("data").get("num").getAsInt());

        r = c.ask("{\"protocol\":\"raw\",\"data\":{\"req\":\"name_tables\"}}");
        assertTrue(r.getAsJsonArray("data").toString().contains("\"operatori\""));

        r = c.ask("{\"protocol\":\"raw\",\"data\":{\"req\":\"struct\",\"val\":\"operatori\"}}");
        assertTrue(r.getAsJsonArray("data").toString().contains("\"Nome\""));

        r = c.ask("{\"protocol\":\"raw\",\"data\":{\"req\":\"set\",\"table\":\"operatori\",\"col\":\"Password\","
                + "\"val\":\"99\",\"wcol\":\"Nome\",\"where\":\"='Remote'\"}}");
        assertEquals("set", r.get("caller").getAsString());
        r = c.ask("{\"protocol\":\"raw\",\"data\":{\"req\":\"get\",\"table\":\"operatori\",\"colsel\":\"Password\","
                + "\"col\":\"Nome\",\"where\":\"='Remote'\"}}");
        JsonArray got = r.getAsJsonArray("data");
        assertEquals(1, got.size());
        assertEquals("99", got.get(0).getAsString());

        r = c.ask("{\"protocol\":\"obj\",\"data\":{\"req\":\"plu_list\"}}");
        assertTrue(r.get("data").isJsonArray());

        // Unknown requests and protocols are answered with an error code.
        assertEquals(1002, c.ask("{\"protocol\":\"raw\",\"data\":{\"req\":\"drop\"}}").get("erCode").getAsInt());
        assertEquals(1001, c.ask("{\"protocol\":\"bin\",\"data\":{}}").get("erCode").getAsInt());
        int n = c.published.size();
        c.readResponse("posa/other/cmd", new MqttMessage("{\"protocol\":\"raw\",\"data\":{\"req\":\"num_tables\"}}".getBytes()));
        assertEquals("other topics are ignored", n, c.published.size());
    }
}
