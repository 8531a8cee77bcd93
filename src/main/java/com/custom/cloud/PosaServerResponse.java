/*
 * Plain holder for a server reply: a list of items plus an error code and description, each set
 * and read through its accessor with no checks. dataList stays null until it is set.
 */
package com.custom.cloud;

import java.util.ArrayList;

public class PosaServerResponse {
    private ArrayList<PosaListItem> dataList;
    private int errorCode;
    private String errorDesc;

    public ArrayList<PosaListItem> getDataList() {
        return dataList;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }


    public void setDataList(ArrayList<PosaListItem> dataList) {
        this.dataList = dataList;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }
}
