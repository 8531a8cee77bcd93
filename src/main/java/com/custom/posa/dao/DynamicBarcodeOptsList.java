/*
 * Wraps the option list that Gson fills from a JSON key named List, and finds entries by their
 * Desc.
 */
package com.custom.posa.dao;

import java.util.ArrayList;

public class DynamicBarcodeOptsList {

    private ArrayList<DynamicBarcodeOpts> List;

    /**
     * Returns the first entry whose Desc equals the argument. Returns null when the list is null,
     * empty or has no match. An entry with a null Desc throws.
     */
    public DynamicBarcodeOpts getOptByDesc(String desc) {
        if (List!=null) {
            if (List.size()>0) {
                for (DynamicBarcodeOpts con:List) {
                    if (con.getDesc().equals(desc)) {
                        return con;
                    }
                }
            }
        }
        return null;
    }

    public ArrayList<DynamicBarcodeOpts> getList() {
        return List;
    }

    public void setList(ArrayList<DynamicBarcodeOpts> List) {
        this.List = List;
    }

}
