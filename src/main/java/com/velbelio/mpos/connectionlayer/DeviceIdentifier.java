/*
 * Abstract base carrying a device type that starts as the non-stub DeviceType constant unless a
 * setter changes it.
 */
package com.velbelio.mpos.connectionlayer;

public abstract class DeviceIdentifier {
  public DeviceType deviceType = DeviceType.DEVICE_TYPE_PAX_D200;
  
  public DeviceType getDeviceType() {
    return this.deviceType;
  }
  
  public void setDeviceType(DeviceType deviceType) {
    this.deviceType = deviceType;
  }
}
