/*
 * Starts an in-process Moquette broker with only a TLS listener. It accepts only the MQTT account
 * that the remote data API object hands out. ActivityEmptyMqtt is then opened, so the till fetches
 * that account, connects through the Paho Android service and subscribes to the cmd topic. A
 * second client, the portal, publishes requests to cmd and gathers answers from res into a queue,
 * and ask pairs each request with one answer. The interceptor's latch marks the till's
 * subscription, which must come before any request or the request would be lost. Afterwards the
 * finally block disconnects the portal, stops the broker and clears the API credentials.
 */
package com.custom.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.custom.posa.ActivityEmptyMqtt;
import com.custom.posa.Database.DbManager;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Operatore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.PermitAllAuthorizatorPolicy;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.RemoteDataApiStandIn;

/**
 * The MQTT remote DB console. ActivityEmptyMqtt asks the remote data API for the
 * broker account, MqttHelper connects over TLS to the broker on this machine (8883) and answers
 * the requests published on posa/&lt;user&gt;&lt;pass&gt;/cmd on /res.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttHelperTest {

    /**
     * One PKCS12 store on the test classpath gives the broker its certificate and, used as the JVM
     * trust store, lets TLS clients accept it; one password opens it in both roles.
     */
    private static final String KEYS = "standin/localhost.p12", KEYS_PW = "posatest";
    /**
     * Filled by the portal's subscription callback on the client's thread and drained by ask; the
     * blocking queue lets poll wait with a timeout.
     */
    private final BlockingQueue<JsonObject> answers = new LinkedBlockingQueue<>();
    /**
     * The account's user and password follow posa/ with no separator; cmd and res are appended to
     * this.
     */
    private String topic;
    private MqttClient portal;

    @Test
    public void consoleAnswersOverTheBrokerWithTheAccountOfTheCredentialPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the test JVM trusts the broker's certificate (issued to 127.0.0.1)
        System.setProperty("javax.net.ssl.trustStore", MqttHelperTest.class.getClassLoader().getResource(KEYS).getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", KEYS_PW);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        Server broker = new Server();
        try (RemoteDataApiStandIn api = new RemoteDataApiStandIn("shop", "pw")) {
            topic = "posa/" + api.mqttUser + api.mqttPassword;
            Properties p = new Properties();
            p.setProperty("host", "127.0.0.1");
            // Disabling the plain port leaves only the TLS listener; anonymous clients are
            // refused, and no persistence means no state carries over between runs.
            p.setProperty("port", "disabled");
            p.setProperty("ssl_port", "8883");
            p.setProperty("jks_path", KEYS);
            p.setProperty("key_store_type", "pkcs12");
            p.setProperty("key_store_password", KEYS_PW);
            p.setProperty("key_manager_password", KEYS_PW);
            p.setProperty("allow_anonymous", "false");
            p.setProperty("persistence_enabled", "false");
            p.setProperty("telemetry_enabled", "false");
            // Released once, when the till subscribes.
            CountDownLatch tillListens = new CountDownLatch(1);
            AbstractInterceptHandler subscriptions = new AbstractInterceptHandler() {
                @Override
                public String getID() {
                    return "till";
                }

                @Override
                public void onSubscribe(InterceptSubscribeMessage m) {
                    // Only a subscription to exactly the cmd filter counts, not other topics.
                    if (m.getTopicFilter().equals(topic + "/cmd")) tillListens.countDown();
                }

                @Override
                public void onSessionLoopError(Throwable error) {
                }
            };
            // The authenticator accepts only the API's MQTT user with the matching password
            // decoded as UTF-8, and a null password fails. PermitAllAuthorizatorPolicy then lets
            // an authenticated client use any topic.
            broker.startServer(new MemoryConfig(p), java.util.List.of(subscriptions), null,
                    (client, user, pass) -> api.mqttUser.equals(user) && pass != null
                            && api.mqttPassword.equals(new String(pass, StandardCharsets.UTF_8)),
                    new PermitAllAuthorizatorPolicy());

            // the client's service binding gets the real MqttService
            MqttService service = Robolectric.setupService(MqttService.class);
            // Registering this service's binder for its component means the till client's
            // bindService reaches this MqttService instance.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                    service.onBind(new Intent(app, MqttService.class)));

            StaticState.Impostazioni.RemoteDataAPIUser = "shop";
            StaticState.Impostazioni.RemoteDataAPIPassword = "pw";
            StaticState.Impostazioni.RemoteDataAPIURLServer = api.url();
            // The activity reads the API settings set just above to fetch the broker account.
            Robolectric.buildActivity(ActivityEmptyMqtt.class).setup();
            // the till connects and subscribes through its service, which talks to it on the main looper
            for (int i = 0; i < 750 && !tillListens.await(20, TimeUnit.MILLISECONDS); i++) ShadowLooper.idleMainLooper();
            assertEquals("the till never subscribed", 0, tillListens.getCount());

            // the other end of the console: a client of the same account
            portal = new MqttClient("ssl://127.0.0.1:8883", "portal", new MemoryPersistence());
            MqttConnectOptions o = new MqttConnectOptions();
            o.setUserName(api.mqttUser);
            o.setPassword(api.mqttPassword.toCharArray());
            portal.connect(o);
            portal.subscribe(topic + "/res", (t, m) -> answers.add(new Gson().fromJson(m.toString(), JsonObject.class)));

            // Operator Remote gives the set and get requests a row to match, and getTablesNumber
            // gives the count that num_tables must report.
            DbManager db = new DbManager();
            Operatore op = new Operatore();
            op.Nome = "Remote";
            op.Password = "";
            db.archiviUpdateInsertOperatori(op);
            int tables = db.getTablesNumber();
            db.close();

            // Each answer names the request kind in caller.
            JsonObject r = ask("{\"protocol\":\"raw\",\"data\":{\"req\":\"num_tables\"}}");
            assertEquals("num_tables", r.get("caller").getAsString());
            assertEquals(tables, r.getAsJsonObject("data").get("num").getAsInt());

            // Sets Password to 99 on the row whose Nome matches the where text.
            r = ask("{\"protocol\":\"raw\",\"data\":{\"req\":\"set\",\"table\":\"operatori\",\"col\":\"Password\","
                    + "\"val\":\"99\",\"wcol\":\"Nome\",\"where\":\"='Remote'\"}}");
            assertEquals("set", r.get("caller").getAsString());
            // an unknown table is a harmless mistake: no answer, and the console goes on
            portal.publish(topic + "/cmd", ("{\"protocol\":\"raw\",\"data\":{\"req\":\"get\",\"table\":\"operatorz\","
                    + "\"colsel\":\"Password\",\"col\":\"Nome\",\"where\":\"='Remote'\"}}").getBytes(), 0, false);
            // The next answer must belong to this get, which shows the bad request produced no
            // answer and did not stop the console; the get returns the 99 just set.
            r = ask("{\"protocol\":\"raw\",\"data\":{\"req\":\"get\",\"table\":\"operatori\",\"colsel\":\"Password\","
                    + "\"col\":\"Nome\",\"where\":\"='Remote'\"}}");
            assertEquals("get", r.get("caller").getAsString());
            assertEquals("[\"99\"]", r.getAsJsonArray("data").toString());

            r = ask("{\"protocol\":\"obj\",\"data\":{\"req\":\"plu_list\"}}");
            assertTrue(r.get("data").isJsonArray());
            // An empty queue here means no request got a second or stray answer.
            assertTrue(answers.isEmpty());
        } finally {
            // The portal is disconnected only if it connected, so a failure before connect does
            // not throw again here.
            if (portal != null && portal.isConnected()) portal.disconnect();
            broker.stopServer();
            // The credentials are cleared in the static settings so later tests do not inherit
            // them.
            StaticState.Impostazioni.RemoteDataAPIUser = "";
            StaticState.Impostazioni.RemoteDataAPIPassword = "";
        }
    }

    /** Publishes a request and waits for the answer, which the till's client hears through its service on the main looper. */
    private JsonObject ask(String request) throws Exception {
        // Published at QoS 0 and not retained, so a request is lost if the till is not yet
        // subscribed.
        portal.publish(topic + "/cmd", request.getBytes(StandardCharsets.UTF_8), 0, false);
        JsonObject r = null;
        // Waits up to 750 rounds of 20 ms, idling the main looper between polls so the service can
        // hand the till's answer over.
        for (int i = 0; i < 750 && (r = answers.poll(20, TimeUnit.MILLISECONDS)) == null; i++) ShadowLooper.idleMainLooper();
        assertNotNull("no answer to " + request, r);
        return r;
    }
}
