/*
 * Connects the device to an MQTT broker and answers database queries that arrive through it. The
 * constructor acts only when the remote API user and password are both non-empty. It then posts to
 * a credentials endpoint with Basic auth, and its callback takes the broker host, client id and
 * the command and reply topics from the returned data. The callback then connects and, on success,
 * subscribes to the command topic. Each message on that topic goes through readResponse, which
 * parses a JSON envelope, runs the requested query through DbManager and publishes a JSON
 * MqttResponse to the reply topic via writeMessage. mqttAndroidClient is assigned only inside that
 * callback, so writeMessage depends on the credentials reply having been handled first.
 */
package com.custom.mqtt;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.custom.posa.ArchiviArticoliActivityNew;
import com.custom.posa.Database.DbManager;
import com.custom.posa.StaticState;
import com.custom.posa.dao.Articoli;
import com.custom.posa.remotespool.PostRemoteUtils;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

import unnamed.StringAppender;
import unnamed.StringBuilderFactory;

public class MqttHelper {
    /**
     * Starting endpoint, client id and topics; a successful credentials reply replaces all four
     * before the client is created.
     */
    private String serverUri = "ssl://test.broker.example:8883";
    private String clientId = "ExampleAndroidClient";
    private final String username = "pippo";
    private final String password = "<password>";
    private String subscriptionTopic = "sensor/pippo";
    private String pubTopic = "sensor/pippo1";
    private MqttAndroidClient mqttAndroidClient;
    /**
     * Assigned only when both remote API credentials are set.
     */
    private Context ctx;

    public MqttHelper(final Context ctx) {
        if(!StaticState.Impostazioni.RemoteDataAPIUser.equals("") &&
                !StaticState.Impostazioni.RemoteDataAPIPassword.equals("")) {
            this.ctx = ctx;
            final MqttConnectOptions options = new MqttConnectOptions();
            // A persistent session lets the broker keep subscription state across reconnects, and
            // Paho reconnects on its own. options is final so the callback can add the user name
            // and password later.
            options.setCleanSession(false);
            options.setAutomaticReconnect(true);

            String userCredentials = String.format("%s:%s", StaticState.Impostazioni.RemoteDataAPIUser,
                    StaticState.Impostazioni.RemoteDataAPIPassword);
            // HTTP Basic header value: "Basic " followed by unwrapped Base64 of "user:password";
            // for example, user a and password b give "Basic YTpi".
            String encodeCredentials = StringBuilderFactory.create("Basic ").append(Base64.encodeToString(userCredentials.getBytes(), Base64.NO_WRAP)).toString();


            // The endpoint comes from the configured server URL with every "customservices"
            // replaced by "mqtt", combined with the script name.
            String urlGetBrok = StringAppender.concat(StaticState.Impostazioni.RemoteDataAPIURLServer.replace("customservices", "mqtt"), "getCredFromDevice.php");
            PostRemoteUtils postRemoteUtils = new PostRemoteUtils(this.ctx, urlGetBrok, new PostRemoteUtils.OnPostExecute() {
                @Override
                public void onPostExecute(Boolean error, String errorMsg, String result) {
                    // A parse failure or a missing key lands in the empty catch, and no client is
                    // created.
                    try {
                        JSONObject Jobj = new JSONObject(result);
                        int error1 = Jobj.getInt("errorCode");
                        // Only errorCode 0 continues; any other code leaves the helper without a
                        // client.
                        if (error1 == 0) {
                            JSONObject dataJobj = Jobj.getJSONObject("data");
                            // Topics join the returned user and password; for example, user u and
                            // pass p give posa/up/cmd for commands and posa/up/res for replies.
                            subscriptionTopic = "posa/" +
                                    dataJobj.getString("userqtt") + dataJobj.getString("passqtt") + "/cmd";
                            pubTopic = "posa/" +
                                    dataJobj.getString("userqtt") + dataJobj.getString("passqtt") + "/res";
                            serverUri = "ssl://" + dataJobj.getString("broker") + ":8883";
                            // Appending the current epoch milliseconds changes the id on each run;
                            // for example, user u gives client_u_1700000000000.
                            clientId = "client_" + dataJobj.getString("userqtt") + "_" + new Date().getTime();

                            mqttAndroidClient = new MqttAndroidClient(ctx, serverUri, clientId);

                            options.setUserName(dataJobj.getString("userqtt"));
                            options.setPassword(dataJobj.getString("passqtt").toCharArray());
                            // The connect is asynchronous: subscription happens only in onSuccess,
                            // and a failure is only logged.
                            mqttAndroidClient.connect(options, null, new IMqttActionListener() {
                                @Override
                                public void onSuccess(IMqttToken iMqttToken) {
                                    Log.i("MQTT_STATUS", "COMPLETE");
                                    try {
                                        // QoS 0 subscription; every message on the command topic
                                        // is handed to readResponse, and a subscribe exception is
                                        // ignored.
                                        mqttAndroidClient.subscribe(subscriptionTopic, 0, new IMqttMessageListener() {
                                            @Override
                                            public void messageArrived(String topic, MqttMessage message) {
                                                readResponse(topic, message);
                                            }
                                        });
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                                    Log.i("MQTT_STATUS", "FAIL");
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                }
            }, new NoOpBackground());
            postRemoteUtils.setBasicAuthValue(encodeCredentials);
            postRemoteUtils.executePOST();
        }
    }

    /**
     * Parses the payload as an MqttProtocol envelope and dispatches on its protocol and on the
     * "req" entry of its data. For "raw", each branch opens a DbManager, closes it before building
     * the reply, and publishes an MqttResponse whose caller repeats the request keyword. Unknown
     * requests get error 1002 and unknown protocols get error 1001. Messages on other topics
     * produce no reply, and neither does an exception before publishing, such as a missing
     * protocol or key.
     */
    public void readResponse(String topic, MqttMessage message) {
        if (topic.equals(subscriptionTopic)) {
            try {
                MqttProtocol msgStr = new Gson().fromJson(message.toString(), MqttProtocol.class);
                if (msgStr.getProtocol().equals(MqttProtocol.PROTOCOL_RAW)) {
                    // Gson maps a JSON object read into an Object field to a LinkedTreeMap, so
                    // data must be an object carrying "req".
                    LinkedTreeMap value = (LinkedTreeMap) msgStr.getData();
                    if (value.get("req").toString().equals(DbRaw.DBRAW_NUM_TABLES)) {
                        DbManager dbm = new DbManager();
                        DbRaw dbObj = new DbRaw();
                        // Gson leaves out the null string fields, so the data goes out like
                        // {"num":12,"num1":0}.
                        dbObj.setNum(dbm.getTablesNumber());
                        dbm.close();

                        MqttResponse msgResponce = new MqttResponse();
                        msgResponce.setData(dbObj);
                        msgResponce.setCaller(DbRaw.DBRAW_NUM_TABLES);

                        writeMessage(new Gson().toJson(msgResponce));

                    } else if (value.get("req").toString().equals(DbRaw.DBRAW_NAMES_TABLES)) {
                        DbManager dbm = new DbManager();
                        ArrayList<String> data = dbm.getTablesName();
                        dbm.close();

                        MqttResponse msgResponce = new MqttResponse();
                        msgResponce.setData(data);
                        msgResponce.setCaller(DbRaw.DBRAW_NAMES_TABLES);
                        writeMessage(new Gson().toJson(msgResponce));
                    } else if (value.get("req").toString().equals(DbRaw.DBRAW_NOW_ROW)) {
                        DbManager dbm = new DbManager();
                        DbRaw dbObj = new DbRaw();
                        // The table named in val is passed to getTableRowsNum, and its result is
                        // returned in num.
                        dbObj.setNum(dbm.getTableRowsNum(value.get("val").toString()));
                        dbm.close();

                        MqttResponse msgResponce = new MqttResponse();
                        msgResponce.setData(dbObj);
                        msgResponce.setCaller(DbRaw.DBRAW_NOW_ROW);
                        writeMessage(new Gson().toJson(msgResponce));
                    } else if (value.get("req").toString().equals(DbRaw.DBRAW_STRUCT_TABLE)) {
                        DbManager dbm = new DbManager();
                        // Passes val to getTableRowsName and sends the resulting list as a JSON
                        // array.
                        ArrayList<String> data = dbm.getTableRowsName(value.get("val").toString());
                        dbm.close();

                        MqttResponse msgResponce = new MqttResponse();
                        msgResponce.setData(data);
                        msgResponce.setCaller(DbRaw.DBRAW_STRUCT_TABLE);
                        writeMessage(new Gson().toJson(msgResponce));
                    } else if (value.get("req").toString().equals(DbRaw.DBRAW_GET)) {
                        DbManager dbm = new DbManager();
                        // table, colsel, col and where are passed in that order; if any is
                        // missing, toString throws and no reply is sent.
                        ArrayList<String> dataAll = dbm.getTableRowVal(value.get("table").toString(),
                                value.get("colsel").toString(), value.get("col").toString(), value.get("where").toString());
                        dbm.close();

                        MqttResponse msgResponce = new MqttResponse();
                        msgResponce.setData(dataAll);
                        msgResponce.setCaller(DbRaw.DBRAW_GET);
                        writeMessage(new Gson().toJson(msgResponce));

                    } else if (value.get("req").toString().equals(DbRaw.DBRAW_SET)) {
                        DbManager dbm = new DbManager();
                        // set reads table, col, val, wcol and where. Its reply carries only the
                        // caller, and its data stays null, so Gson omits it.
                        dbm.setTableRowVal(value.get("table").toString(), value.get("col").toString(),
                                value.get("val").toString(),
                                value.get("wcol").toString(), value.get("where").toString());
                        dbm.close();

                        MqttResponse msgResponce = new MqttResponse();
                        msgResponce.setCaller(DbRaw.DBRAW_SET);
                        writeMessage(new Gson().toJson(msgResponce));
                    } else {
                        MqttResponse msgResponce = new MqttResponse();
                        // Error reply with empty caller for a raw request naming no known keyword.
                        msgResponce.setErCode(1002);
                        msgResponce.setErDesc("No function spec");
                        writeMessage(new Gson().toJson(msgResponce));
                    }
                } else if (msgStr.getProtocol().equals(MqttProtocol.PROTOCOL_OBJ)) {
                    LinkedTreeMap value = (LinkedTreeMap) msgStr.getData();
                    // The object protocol answers only plu_list; its reply leaves caller empty,
                    // and any other request gets no reply.
                    if (value.get("req").toString().equals(DbRaw.DBOBJ_PLULIST)) {
                        // The item list comes from a static accessor on the article archive
                        // activity.
                        List<Articoli> data = ArchiviArticoliActivityNew.getListObj();
                        MqttResponse msgResponce = new MqttResponse();
                        msgResponce.setData(data);
                        writeMessage(new Gson().toJson(msgResponce));
                    }
                } else {
                    MqttResponse msgResponce = new MqttResponse();
                    msgResponce.setErCode(1001);
                    msgResponce.setErDesc("No protocol spec");
                    writeMessage(new Gson().toJson(msgResponce));
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Publishes msg as the payload to the reply topic with MqttMessage's default settings. The
     * bytes use the platform default charset, and an MqttException from publish is dropped.
     */
    public void writeMessage(String msg) {
        MqttMessage message = new MqttMessage(msg.getBytes());
        try {
            mqttAndroidClient.publish(pubTopic, message);
        } catch (MqttException e) {

        }
    }
}
