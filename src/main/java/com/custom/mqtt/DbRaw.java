/*
 * Holds the payload of a raw database reply and the request keywords that MqttHelper.readResponse
 * compares with the "req" entry of incoming messages. Gson serializes an instance as the data of a
 * reply.
 */
package com.custom.mqtt;

public class DbRaw {

    private String req;
    private String name;
    /**
     * Count returned for table-count and row-count requests.
     */
    private int num;

    /**
     * Each keyword selects one branch in readResponse, and the raw ones also become the caller
     * field of that branch's reply.
     */
    public static final String DBRAW_NUM_TABLES = "num_tables";
    public static final String DBRAW_NAMES_TABLES = "name_tables";
    public static final String DBRAW_NOW_ROW = "rows";
    public static final String DBRAW_STRUCT_TABLE = "struct";
    public static final String DBRAW_GET = "get";
    public static final String DBRAW_SET = "set";
    public static final String DBOBJ_PLULIST = "plu_list";

    private String val;
    private int num1;

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public int getNum1() {
        return num1;
    }

    public String getReq() {
        return req;
    }

    public String getVal() {
        return val;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setNum1(int num1) {
        this.num1 = num1;
    }

    public void setReq(String req) {
        this.req = req;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
