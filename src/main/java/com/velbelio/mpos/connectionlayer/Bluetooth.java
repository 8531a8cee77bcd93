/*
 * Connects to a paired Bluetooth device and exposes it as the input and output streams of
 * StreamServer. openConnection picks a bonded device by MAC prefix or, when no address is set, by
 * name prefix; a device reporting no service UUIDs is opened over BLE, any other as an RFCOMM
 * socket. On the BLE path GATT callbacks on another thread set the connected, servicesDiscovered
 * and descriptorWritten flags that openConnection spins on, notifications append into
 * receiveBuffer, ReceiveStream drains it under receiveLock, and TransmitStream writes each array
 * to one characteristic. openConnection returns false on failure and records a ConnectionErrorCode
 * on the adapter, pairing and socket paths. closeConnection releases whichever of the GATT
 * connection and socket exists.
 */
package com.velbelio.mpos.connectionlayer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import unnamed.StringBuilderFactory;

public class Bluetooth
  extends StreamServer
  implements ICommDevice
{
  /**
   * Opened only on the RFCOMM path; closeConnection closes it.
   */
  public BluetoothSocket bluetoothSocket;
  /**
   * Null until openConnection records an outcome; getConnectionErrorCode returns it as is.
   */
  public ConnectionErrorCode connectionErrorCode = null;
  /**
   * When non-empty, openConnection matches bonded devices by MAC prefix and does not look at
   * deviceName.
   */
  public String deviceAddress = null;
  public String deviceName = "";
  /**
   * Volatile because onServicesDiscovered sets it on a callback thread while openConnection
   * busy-waits on it.
   */
  public volatile boolean servicesDiscovered = false;
  // Set by onDescriptorWrite; openConnection spins on it like servicesDiscovered
  public volatile boolean descriptorWritten = false;
  public Logger logger = new Logger("ConnectionLayer: Bluetooth");
  // Guards receiveBuffer and receiveOffset
  private final Object receiveLock = new Object();
  // GATT connection opened on the BLE path, closed by closeConnection
  private BluetoothGatt gattConnection;
  
  /**
   * An RFCOMM socket is closed, and with BLE the GATT connection is closed. An
   * IOException is logged and swallowed.
   */
  @Override
  public void closeConnection() {
    // The GATT link is closed and nulled before the socket check, so a repeat call does not close
    // it twice; after a BLE-only connection bluetoothSocket is null and the error line is still
    // logged.
    if (this.gattConnection != null) {
      this.gattConnection.close();
      this.gattConnection = null;
    }
    try {
      if (this.bluetoothSocket != null) {
        this.bluetoothSocket.close();
      } else {
        this.logger.logError("closeConnection(): bluetoothSocket.close() NOT called because bluetoothSocket obj is NULL");
      }
    } catch (IOException exception) {
      exception.printStackTrace();
      Logger logger = this.logger;
      StringBuilder stringBuilder = StringBuilderFactory.create("close error: caught exception: ");
      stringBuilder.append(exception.getMessage());
      logger.logError(stringBuilder.toString());
    } 
  }
  
  @Override
  public void initializeAnnotations() {
    // Points the two inherited annotation-type fields at the Bluetooth data-received and
    // connection-dropped annotations.
    this.dataReceivedAnnotationType = BluetoothDataReceived.class;
    this.connectionDroppedAnnotationType = BluetoothConnectionDropped.class;
  }
  
  /**
   * Unread BLE bytes begin at receiveOffset; null means none pending. GATT callbacks fill it and
   * ReceiveStream.read drains it, both under receiveLock.
   */
  public byte[] receiveBuffer = null;
  public int receiveOffset = 0;

  @Override
  public boolean openConnection() {
    // Stays null unless a bonded device matches; only already paired devices are considered, and
    // no scan is started.
    BluetoothDevice bluetoothDevice = null;
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    // Both adapter checks report INTERFACE_NOT_ENABLED, so a missing adapter and a disabled one
    // are not told apart.
    if (bluetoothAdapter == null) {
      this.logger.logWarning("device does not support Bluetooth");
      this.connectionErrorCode = ConnectionErrorCode.CONNECTION_ERROR_INTERFACE_NOT_ENABLED;
      return false;
    }
    if (!bluetoothAdapter.isEnabled()) {
      this.logger.logWarning("Bluetooth is not enabled");
      this.connectionErrorCode = ConnectionErrorCode.CONNECTION_ERROR_INTERFACE_NOT_ENABLED;
      return false;
    }
    this.logger.logInfo("Bluetooth is enabled");
    if (!TextUtils.isEmpty(this.deviceAddress)) {
      String address = this.deviceAddress;
      Set<BluetoothDevice> bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
      if (bondedDevices != null) {
        Iterator<BluetoothDevice> iterator = bondedDevices.iterator();
        while (iterator.hasNext()) {
          BluetoothDevice candidate = iterator.next();
          Logger logger = this.logger;
          StringBuilder deviceLog = StringBuilderFactory.create("name=");
          deviceLog.append(candidate.getName());
          deviceLog.append(" MAC=");
          deviceLog.append(candidate.getAddress());
          logger.logInfo(deviceLog.toString());
          // A partial address selects the first bonded device whose MAC begins with it, in the
          // set's iteration order; each device checked before the match is logged.
          if (candidate.getAddress().startsWith(address)) {
            bluetoothDevice = candidate;
            break;
          }
        } 
      } 
    } else {
      String name = this.deviceName;
      Set<BluetoothDevice> bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
      if (bondedDevices != null) {
        Iterator<BluetoothDevice> iterator = bondedDevices.iterator();
        while (iterator.hasNext()) {
          BluetoothDevice candidate = iterator.next();
          Logger logger = this.logger;
          StringBuilder deviceLog = StringBuilderFactory.create("name=");
          deviceLog.append(candidate.getName());
          deviceLog.append(" MAC=");
          deviceLog.append(candidate.getAddress());
          logger.logInfo(deviceLog.toString());
          // Bonded devices whose name is null are skipped rather than matched.
          if (candidate.getName() != null && candidate.getName().startsWith(name)) {
            bluetoothDevice = candidate;
            break;
          }
        } 
      } 
    }
    // The message names deviceName even when the search was by address; the code is
    // DEVICE_NOT_PAIRED because only bonded devices were searched.
    if (bluetoothDevice == null) {
      Logger logger = this.logger;
      StringBuilder notFoundLog = StringBuilderFactory.create("Bluetooth device ");
      notFoundLog.append(this.deviceName);
      notFoundLog.append(" not found");
      logger.logWarning(notFoundLog.toString());
      this.connectionErrorCode = ConnectionErrorCode.CONNECTION_ERROR_DEVICE_NOT_PAIRED;
      return false;
    } 
    Logger foundLogger = this.logger;
    StringBuilder foundLog = StringBuilderFactory.create("Found bluetooth device ");
    foundLog.append(bluetoothDevice.getName());
    foundLogger.logInfo(foundLog.toString());
    try {
      final BluetoothGatt gatt;
      ParcelUuid[] uuids = bluetoothDevice.getUuids();
      if (uuids == null) {
        // No classic service records: connect over BLE
        gatt = bluetoothDevice.connectGatt(PosPluginStub.getContext(), true, new BluetoothGattCallback() {
              @Override
              public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic) {
                // 16 = PROPERTY_NOTIFY
                if ((characteristic.getProperties() & 16) != 0)
                  synchronized (Bluetooth.this.receiveLock) {
                    byte[] received = characteristic.getValue();
                    if (received != null) {
                      // Append the new data to what is still unread
                      byte[] previous = Bluetooth.this.receiveBuffer;
                      // Example: previous holds 8 bytes at offset 5, so 3 are unread; a 4-byte
                      // notification gives a 7-byte buffer with the old 3 first, and the offset
                      // goes back to 0.
                      int remaining = previous != null ? previous.length - Bluetooth.this.receiveOffset : 0;
                      byte[] merged = new byte[remaining + received.length];
                      if (previous != null) {
                        System.arraycopy(previous, Bluetooth.this.receiveOffset, merged, 0, remaining);
                      } 
                      System.arraycopy(received, 0, merged, remaining, received.length);
                      received = merged;
                    } 
                    // If the value is null, the buffer is cleared along with any unread bytes.
                    Bluetooth.this.receiveBuffer = received;
                    Bluetooth.this.receiveOffset = 0;
                  } 
              }
              
              @Override
              public void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, int status) {
                synchronized (Bluetooth.this.receiveLock) {
                  // A read replaces the buffer outright instead of appending; on a null value
                  // receiveOffset is left unchanged.
                  Bluetooth.this.receiveBuffer = characteristic.getValue();
                  if (Bluetooth.this.receiveBuffer != null)
                    Bluetooth.this.receiveOffset = 0; 
                } 
              }
              
              @Override
              public void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(bluetoothGatt, characteristic, status);
              }
              
              @Override
              public void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {
                super.onConnectionStateChange(bluetoothGatt, status, newState);
                // Only the connected state sets connected; openConnection waits only on this flag.
                Bluetooth.this.connected = newState == BluetoothProfile.STATE_CONNECTED;
              }
              
              @Override
              public void onDescriptorRead(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorRead(bluetoothGatt, descriptor, status);
              }
              
              @Override
              public void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(bluetoothGatt, descriptor, status);
                // Releases the wait after the CCCD write in openConnection.
                Bluetooth.this.descriptorWritten = true;
              }
              
              @Override
              public void onMtuChanged(BluetoothGatt bluetoothGatt, int mtu, int status) {
                super.onMtuChanged(bluetoothGatt, mtu, status);
              }
              
              @Override
              public void onReadRemoteRssi(BluetoothGatt bluetoothGatt, int rssi, int status) {
                super.onReadRemoteRssi(bluetoothGatt, rssi, status);
              }
              
              @Override
              public void onReliableWriteCompleted(BluetoothGatt bluetoothGatt, int status) {
                super.onReliableWriteCompleted(bluetoothGatt, status);
              }
              
              @Override
              public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
                super.onServicesDiscovered(bluetoothGatt, status);
                Bluetooth.this.logger.logInfo("Discover completed");
                Bluetooth.this.servicesDiscovered = true;
              }
            });
        // Busy-wait for the GATT callbacks
        while (!this.connected);
        // Discovery must follow the connection and finish before getService can find the service,
        // hence the two waits. A dropped link also ends the second wait.
        gatt.discoverServices();
        while (!this.servicesDiscovered && this.connected);
        // Service and both characteristics are looked up by fixed UUIDs; if any is missing the
        // GATT link is closed and false is returned without changing connectionErrorCode.
        BluetoothGattService bluetoothGattService = gatt.getService(UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455"));
        if (bluetoothGattService == null) {
          gatt.close();
          return false; 
        }
        BluetoothGattCharacteristic notifyCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616"));
        BluetoothGattCharacteristic writeCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3"));
        if (notifyCharacteristic == null || writeCharacteristic == null) {
          gatt.close();
          return false; 
        }
        this.logger.logInfo("PAX BLE found!!!");
        // A failed notification subscription is only logged, and the connection is still reported
        // as open. The peer's CCCD is written only once the local subscription is set, and its
        // write is waited for, since a GATT write started while it is pending is refused.
        BluetoothGattDescriptor cccd = notifyCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (!gatt.setCharacteristicNotification(notifyCharacteristic, true))
          this.logger.logError("Error setting notification"); 
        else if (cccd == null || !cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) || !gatt.writeDescriptor(cccd))
          this.logger.logError("Error setting notification");
        else
          while (!this.descriptorWritten && this.connected);
        // Kept so closeConnection can close it; TransmitStream writes to writeCharacteristic and
        // ReceiveStream reads what notifications deliver.
        this.gattConnection = gatt;
        this.outputStream = new TransmitStream(gatt, writeCharacteristic);
        // Constructing ReceiveStream resets receiveBuffer, so anything notified during setup is
        // dropped.
        this.inputStream = new ReceiveStream();
        // Returns before the SUCCESS assignment at the end of the method, so on this path
        // connectionErrorCode keeps its earlier value.
        return true;
      } else {
        // The UUIDs are only logged; the socket below uses a fixed service record UUID whatever
        // the device lists.
        for (ParcelUuid parcelUuid : uuids) {
          this.logger.logInfo(parcelUuid.getUuid().toString());
        } 
        this.bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // Discovery is cancelled before connect, since an ongoing inquiry slows a classic
        // connection.
        bluetoothAdapter.cancelDiscovery();
        try {
          // Blocks until connected or throws; an IOException here falls to the outer catch and
          // becomes SERVICE_NOT_FOUND.
          this.bluetoothSocket.connect();
        } catch (SecurityException securityException) {
          securityException.printStackTrace();
          this.logger.logError("bluetooth open connection error: caught exception: " + securityException.getMessage());
          this.connectionErrorCode = ConnectionErrorCode.CONNECTION_ERROR_FAILED;
          return false;
        } 
        this.logger.logInfo("Bluetooth connection established");
        // On RFCOMM the socket's own streams serve StreamServer directly, with no buffering in
        // this class.
        this.outputStream = this.bluetoothSocket.getOutputStream();
        this.inputStream = this.bluetoothSocket.getInputStream();
      } 
    } catch (IOException exception) {
      exception.printStackTrace();
      Logger logger = this.logger;
      StringBuilder stringBuilder = StringBuilderFactory.create("bluetooth open connection error: caught exception: ");
      stringBuilder.append(exception.getMessage());
      logger.logError(stringBuilder.toString());
      this.connectionErrorCode = ConnectionErrorCode.CONNECTION_ERROR_SERVICE_NOT_FOUND;
      return false;
    } 
    // Reached only on the RFCOMM path.
    this.connectionErrorCode = ConnectionErrorCode.SUCCESS;
    return true;
  }

  @Override
  public ConnectionErrorCode getConnectionErrorCode() {
    return this.connectionErrorCode;
  }

  public void setDeviceAddress(String deviceAddress) {
    this.deviceAddress = deviceAddress;
  }

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }
  
  /**
   * Set by onConnectionStateChange; volatile so the spin loops in openConnection see each change.
   */
  public volatile boolean connected = false;
  
  /**
   * InputStream over the BLE receive buffer. read(byte[]) polls every 500 ms until data exists,
   * then returns up to buffer.length bytes. An interrupt while polling ends the stream (-1).
   */
  public final class ReceiveStream extends InputStream {
    public ReceiveStream() {
      // Reset without taking receiveLock, on the thread that builds the stream during
      // openConnection.
      Bluetooth.this.receiveBuffer = null;
      Bluetooth.this.receiveOffset = 0;
    }
    
    @Override
    public int read(byte[] buffer) {
      while (true) {
        // Polling happens outside the lock, so GATT callbacks are not held up while a reader
        // waits.
        if (Bluetooth.this.receiveBuffer == null) {
          try {
            Thread.sleep(500L);
          } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
            // The interrupt flag is restored so callers further up still see it.
            Thread.currentThread().interrupt();
            return -1;
          } 
          continue;
        } 
        synchronized (Bluetooth.this.receiveLock) {
          byte[] pending = Bluetooth.this.receiveBuffer;
          int count = 0;
          // Checked again under the lock: a callback may have nulled the buffer after the unlocked
          // check, and then read returns 0.
          if (pending != null) {
            count = buffer.length;
            int offset = Bluetooth.this.receiveOffset;
            // Example: buffer.length 16, 40 bytes pending at offset 30, so count is cut to 10; the
            // offset reaches 40 and the buffer is released below.
            if (count > pending.length - offset) {
              count = pending.length - offset;
            } 
            System.arraycopy(pending, offset, buffer, 0, count);
            Bluetooth.this.receiveOffset += count;
            // A fully consumed buffer is dropped so the next read waits for a fresh notification.
            if (Bluetooth.this.receiveOffset >= Bluetooth.this.receiveBuffer.length) {
              Bluetooth.this.receiveBuffer = null;
              Bluetooth.this.receiveOffset = 0;
            } 
          } 
          return count;
        } 
      } 
    }
    
    @Override
    public void close() {}
    
    @Override
    public int read() {
      return 0;
    }
  }
  
  /**
   * Sends each write(byte[]) as one characteristic write; the whole array becomes a single value.
   * A write the stack refuses throws IOException, as a failed socket write does.
   */
  public final class TransmitStream extends OutputStream {
    /**
     * Both fields come from openConnection's BLE path and are used unchanged by write.
     */
    public BluetoothGatt gatt;
    
    public BluetoothGattCharacteristic tx;
    
    public TransmitStream(BluetoothGatt gatt, BluetoothGattCharacteristic tx) {
      this.gatt = gatt;
      this.tx = tx;
    }
    
    @Override
    public void close() {}
    
    @Override
    public void write(int value) {}
    
    @Override
    public void write(byte[] data) throws IOException {
      this.tx.setValue(data);
      if (!this.gatt.writeCharacteristic(this.tx))
        throw new IOException("characteristic write refused");
    }
  }
}
