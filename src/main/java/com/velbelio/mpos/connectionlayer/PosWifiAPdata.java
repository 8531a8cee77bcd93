package com.velbelio.mpos.connectionlayer;

/**
 * One access point seen by a scan. The RSSI is kept as text, so callers must parse it before
 * comparing signal strengths.
 */
public class PosWifiAPdata {
    /**
     * Wi-Fi ESSID.
     */
    public String essid;

    /**
     * Wi-Fi RSSI.
     */
    public String rssi;

    /**
     * Returns the Wi-Fi ESSID.
     *
     * @return String Wi-Fi ESSID.
     */
    public String getEssid() {
        return essid;
    }

    /**
     * Returns the Wi-Fi RSSI.
     *
     * @return String Wi-Fi RSSI.
     */
    public String getRssi() {
        return rssi;
    }

    /**
     * Set the Wi-Fi ESSID.
     *
     * @param essid Wi-Fi ESSID.
     */
    public void setEssid(String essid) {
        this.essid = essid;
    }

    /**
     * Set the Wi-Fi RSSI.
     *
     * @param rssi Wi-Fi rssi.
     */
    public void setRssi(String rssi) {
        this.rssi = rssi;
    }


}
