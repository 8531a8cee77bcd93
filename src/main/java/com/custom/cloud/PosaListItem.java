package com.custom.cloud;

/** One backup kept on the cloud server: its file name, the server's id for it and its date. */
public class PosaListItem {
    private String name;
    private String part;
    private String date;

    public String getName() {
        return name;
    }

    public String getPart() {
        return part;
    }

    public String getDate() {
        return date;
    }
}
