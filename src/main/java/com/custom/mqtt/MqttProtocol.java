/*
 * Envelope Gson reads from each incoming command: protocol chooses raw database access or object
 * requests, and data carries the request fields as a map.
 */
package com.custom.mqtt;

public class MqttProtocol {

    public static final String PROTOCOL_OBJ = "obj";
    public static final String PROTOCOL_RAW = "raw";

    private String protocol;
    private Object data;

    public Object getData() {
        return data;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
