package co.belvino.os.model;

/**
 * MAC address, device id and serial reported for this device.
 */
public class BelvinoDeviceMetaData {
    public String macAddress;
    public String deviceId;
    public String serial;

    public BelvinoDeviceMetaData(String macAddress, String deviceId, String serial) {
        this.macAddress = macAddress;
        this.deviceId = deviceId;
        this.serial = serial;
    }
}
