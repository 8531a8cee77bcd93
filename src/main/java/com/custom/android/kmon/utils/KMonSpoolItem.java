/*
 * One pending request for a device, keyed by spool id, MAC and IP, with its creation time in
 * milliseconds, which KMonSpooler uses to expire the item after five minutes.
 */
package com.custom.android.kmon.utils;

public class KMonSpoolItem {
    public int spoolId = 0;
    public String mac = "";
    public String ip = "";
    /**
     * Set when the object is created; setDtime overwrites it, and clone copies it rather than
     * taking a new time.
     */
    public long dtime = System.currentTimeMillis();
    public String request = "";

    public KMonSpoolItem()
    {

    }

    @Override
    public Object clone() {

        // Copies each field into a new item; the strings are shared, which is harmless because
        // Java strings are immutable.
        KMonSpoolItem ris = new KMonSpoolItem();
        ris.spoolId = spoolId;
        ris.mac = mac;
        ris.ip = ip;
        ris.dtime=dtime;
        ris.request = request;
        return ris;
    }

    public long getDtime() {
        return dtime;
    }

    public void setDtime(long dtime) {
        this.dtime = dtime;
    }


    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public int getId() {
        return spoolId;
    }

    public void setId(int id) {
        this.spoolId = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
