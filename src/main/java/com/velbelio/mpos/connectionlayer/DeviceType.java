/*
 * Two device types: a stub and one named model.
 */
package com.velbelio.mpos.connectionlayer;

public enum DeviceType {
  DEVICE_TYPE_STUB,
  DEVICE_TYPE_PAX_D200;
}
