package com.velbelio.mpos.connectionlayer;

/**
 * Settings for joining a Wi-Fi access point. Every address field is kept as the caller's text with
 * no format check, so a malformed IP, gateway or mask is passed on unchanged.
 */
public class PosWifiAPconn {
    /**
     * Wi-Fi SSID.
     */
    public String wifiSSID;

    /**
     * Wi-Fi password.
     */
    public String wifiPwd;

    /**
     * Connection option.
     */
    public int wifiConnOpt;

    /**
     * Wi-Fi static IP.
     */
    public String wifiStaticIp;

    /**
     * Wi-Fi gateway.
     */
    public String wifiGtw;

    /**
     * Wi-Fi gateway backup.
     */
    public String wifiGtwBkp;

    /**
     * Wi-Fi subnet mask.
     */
    public String wifiSubnetMask;

    /**
     * Wi-Fi primary DNS.
     */
    public String wifiPrimaryDNS;

    /**
     * Returns the connection option.
     *
     * @return int wifi connection option
     */
    public int getWifiConnOpt() {
        // The option is a bare int with no range check; it reads 0 until set.
        return wifiConnOpt;
    }

    /**
     * Returns the Wi-Fi gateway.
     *
     * @return String Wi-Fi gateway.
     */
    public String getWifiGtw() {
        return wifiGtw;
    }

    /**
     * Returns the Wi-Fi gateway backup.
     *
     * @return String Wi-Fi gateway backup.
     */
    public String getWifiGtwBkp() {
        return wifiGtwBkp;
    }

    /**
     * Returns the Wi-Fi primary DNS.
     *
     * @return String Wi-Fi primary DNS.
     */
    public String getWifiPrimaryDNS() {
        return wifiPrimaryDNS;
    }

    /**
     * Returns the Wi-Fi password.
     *
     * @return String Wi-Fi password.
     */
    public String getWifiPwd() {
        // The password is returned exactly as stored, with no masking, and is also reachable
        // through the public field.
        return wifiPwd;
    }

    /**
     * Returns the Wi-Fi SSID.
     *
     * @return String Wi-Fi SSID.
     */
    public String getWifiSSID() {
        return wifiSSID;
    }

    /**
     * Returns the Wi-Fi static IP.
     *
     * @return String Wi-Fi static IP.
     */
    public String getWifiStaticIp() {
        return wifiStaticIp;
    }

    /**
     * Returns the Wi-Fi subnet mask.
     *
     * @return String Wi-Fi subnet mask.
     */
    public String getWifiSubnetMask() {
        return wifiSubnetMask;
    }

    /**
     * Set the connection option.
     *
     * @param wifiConnOpt connection option.
     */
    public void setWifiConnOpt(int wifiConnOpt) {
        // Any int is accepted here; no value outside the known options is rejected.
        this.wifiConnOpt = wifiConnOpt;
    }

    /**
     * Set the Wi-Fi gateway.
     *
     * @param wifiGtw Wi-Fi gateway.
     */
    public void setWifiGtw(String wifiGtw) {
        this.wifiGtw = wifiGtw;
    }

    /**
     * Set the Wi-Fi gateway backup.
     *
     * @param wifiGtwBkp Wi-Fi gateway backup.
     */
    public void setWifiGtwBkp(String wifiGtwBkp) {
        this.wifiGtwBkp = wifiGtwBkp;
    }

    /**
     * Set the Wi-Fi primary DNS.
     *
     * @param wifiPrimaryDNS Wi-Fi primary DNS.
     */
    public void setWifiPrimaryDNS(String wifiPrimaryDNS) {
        this.wifiPrimaryDNS = wifiPrimaryDNS;
    }

    /**
     * Set the Wi-Fi password.
     *
     * @param wifiPwd Wi-Fi password.
     */
    public void setWifiPwd(String wifiPwd) {
        this.wifiPwd = wifiPwd;
    }

    /**
     * Set the Wi-Fi SSID.
     *
     * @param wifiSSID Wi-Fi SSID.
     */
    public void setWifiSSID(String wifiSSID) {
        // Setters store the value as given, so passing null clears a field.
        this.wifiSSID = wifiSSID;
    }

    /**
     * Set the Wi-Fi static IP.
     *
     * @param wifiStaticIp Wi-Fi static IP.
     */
    public void setWifiStaticIp(String wifiStaticIp) {
        this.wifiStaticIp = wifiStaticIp;
    }

    /**
     * Set the Wi-Fi subnet mask.
     *
     * @param wifiSubnetMask Wi-Fi subnet mask.
     */
    public void setWifiSubnetMask(String wifiSubnetMask) {
        this.wifiSubnetMask = wifiSubnetMask;
    }

}
