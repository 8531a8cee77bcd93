/*
 * Spool entry with a recipient, data and a file name. The underscore-separated file name encodes
 * the Z number and the document number. The entry serializes itself with Gson inside a one-element
 * arrayData array.
 */
package com.custom.android.dematerialized;

import com.google.gson.Gson;

public class DematerializedTicketSpool {

    private String to;
    private String data;
    private String fileName;
    public  String getTo() {
        return to;
    }
    public  void setTo(String to) {
        this.to = to;
    }
    public  String getData() {
        return data;
    }
    public  void setData(String data) {
        this.data = data;
    }
    public  String getFileName() {
        return fileName;
    }
    public  void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Reads the third underscore field with every N removed, so X_Z12_N345 gives 345. Returns -1
     * for a null name, fewer than three fields, or a field that is not an integer.
     */
    public int getDocNumber() {
        if (fileName==null)
            return -1;
        if (fileName.split("_").length<3)
            return -1;
        String retVal = fileName.split("_")[2].replace("N", "");
        int doc = -1;
        try {
            doc = Integer.parseInt(retVal);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return doc;
    }

    /**
     * Applies the same scheme to the second field with every Z removed, so X_Z12_N345 gives 12.
     */
    public int getZNumber() {
        if (fileName==null)
            return -1;
        if (fileName.split("_").length<2)
            return -1;
        String retVal = fileName.split("_")[1].replace("Z", "");
        int doc = -1;
        try {
            doc = Integer.parseInt(retVal);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return doc;
    }

    /**
     * Produces {"arrayData":[{...}]} with Gson writing the three private fields. Gson leaves out
     * null fields by default.
     */
    public String toSpoolJson() {
        String retVal = "";
        retVal = "{\"arrayData\":[";
        Gson gson = new Gson();
        DematerializedTicketSpool dema = this;
        retVal += gson.toJson(dema);
        retVal += "]}";
        return retVal;
    }

}
