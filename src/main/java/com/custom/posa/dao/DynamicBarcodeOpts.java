/*
 * Plain option record that Gson fills from JSON keys named Value, Round and Desc. All three are
 * strings, and DynamicBarcode parses Value and Round into numbers when it reads them.
 */
package com.custom.posa.dao;

public class DynamicBarcodeOpts {

    private String Value;
    private String Round;
    private String Desc;

    public String getDesc() {
        return Desc;
    }

    public String getRound() {
        return Round;
    }

    public String getValue() {
        return Value;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public void setRound(String Round) {
        this.Round = Round;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }

}
