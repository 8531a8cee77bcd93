/*
 * Outcomes of opening a connection: SUCCESS or one failure reason, as Bluetooth.openConnection
 * records them.
 */
package com.velbelio.mpos.connectionlayer;

public enum ConnectionErrorCode {
  SUCCESS,
  CONNECTION_ERROR_INTERFACE_NOT_ENABLED,
  CONNECTION_ERROR_DEVICE_NOT_PAIRED,
  CONNECTION_ERROR_SERVICE_NOT_FOUND,
  CONNECTION_ERROR_DEVICE_NOT_FOUND,
  CONNECTION_ERROR_FAILED,
  CONNECTION_ERROR_AUTHENTICATION_FAILED;
}
