/*
 * Reply envelope that MqttHelper serializes with Gson and publishes. The defaults mean success:
 * erCode 0 with empty caller and description. Error replies set erCode, such as 1001 or 1002, and
 * erDesc, leaving data null.
 */
package com.custom.mqtt;

public class MqttResponse {

    private Object data;
    private String caller="";
    private int erCode=0;
    private String erDesc="";

    public String getCaller() {
        return caller;
    }

    public Object getData() {
        return data;
    }

    public int getErCode() {
        return erCode;
    }

    public String getErDesc() {
        return erDesc;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setErCode(int erCode) {
        this.erCode = erCode;
    }

    public void setErDesc(String erDesc) {
        this.erDesc = erDesc;
    }
}
