/*
 * Holds a TMS host's address, port and two integer options, exposed through plain getters and
 * setters.
 */
package com.velbelio.mpos.connectionlayer;

/*
 * represents a generic TMS host
 *
 */
public class TmsHost {

    /**
     * Values are stored exactly as given; no format or port-range check is made here.
     */
    public String tmsIpAddress;
    public int tmsIpPort;
    public int tmsConnOpt;
    public int tmsTlsCert;


    public int getTmsConnOpt() {
        return tmsConnOpt;
    }

    public String getTmsIpAddress() {
        return tmsIpAddress;
    }

    public int getTmsIpPort() {
        return tmsIpPort;
    }

    public int getTmsTlsCert() {
        return tmsTlsCert;
    }

    public void setTmsConnOpt(int tmsConnOpt) {
        this.tmsConnOpt = tmsConnOpt;
    }

    public void setTmsIpAddress(String tmsIpAddress) {
        this.tmsIpAddress = tmsIpAddress;
    }

    public void setTmsIpPort(int tmsIpPort) {
        this.tmsIpPort = tmsIpPort;
    }

    public void setTmsTlsCert(int tmsTlsCert) {
        this.tmsTlsCert = tmsTlsCert;
    }
}
