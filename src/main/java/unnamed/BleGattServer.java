/*
 * Runs a Bluetooth LE peripheral that advertises itself, serves a device-information service and a
 * two-characteristic serial service, and tracks bonded centrals as BleClientConnection objects
 * keyed by BluetoothDevice. start() checks the adapter and platform, opens the GATT server and
 * adds the device-information service; onServiceAdded then adds the serial service, and start()
 * blocks until the advertise callback reports through startLatch and startResult. The GATT
 * callback registers bonded devices on connect, removes them on disconnect and hands bytes written
 * to the write characteristic to the matching connection. Lifecycle and client events are posted
 * to the main looper as ServerEventTask objects, and stop() undoes start() so that start() can run
 * again.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.pax.gl.commhelper.IServer;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.commhelper.impl.GLCommDebug;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

// Server events posted through ServerEventTask: 1 started, 2 client connected, 3 client disconnected,
// 4 stopping, 5 stopped, 6 error.
@TargetApi(18)
public final class BleGattServer implements IServer {
    /**
     * Application context, so the server holds no Activity; it is used to open the GATT server,
     * register the receiver and build each client connection.
     */
    public final android.content.Context appContext;
    public final IBleServerListener listener;

    /**
     * Assigned by start(); stop() reads it to decide whether advertising and the GATT server are
     * torn down through the Bluetooth stack.
     */
    public BluetoothAdapter adapter;
    public BluetoothManager bluetoothManager;
    /**
     * Non-null between a successful start() and stop(); every request callback and registerClient
     * use it.
     */
    public BluetoothGattServer gattServer;
    /**
     * Registered at the end of a successful start() and unregistered in stop(); null means not
     * registered.
     */
    public AdapterStateReceiver stateReceiver;
    /**
     * Serves as the started flag: start() refuses to run while it is non-null, and both stop() and
     * a failed advertising start set it back to null.
     */
    public BluetoothLeAdvertiser advertiser;
    /**
     * Created in onServiceAdded and handed to each BleClientConnection that registerClient builds.
     */
    public BluetoothGattCharacteristic notifyCharacteristic;

    /**
     * Maps each registered BluetoothDevice to its BleClientConnection; steps that read and then
     * change the map lock on the map itself.
     */
    public final ConcurrentHashMap clients = new ConcurrentHashMap();
    /**
     * Upper bound on registered clients; stays 6 when the constructor receives zero or a negative
     * number.
     */
    public int maxClients = 6;

    /**
     * Advertising outcome written by advertiseListener, 0 for success and -1 for failure; start()
     * reads it after waiting on startLatch.
     */
    public AtomicInteger startResult = new AtomicInteger(0);
    /**
     * Replaced with a new latch of count 1 on each start(); one of the advertise callbacks counts
     * it down.
     */
    public CountDownLatch startLatch;

    public static volatile BleGattServer instance;
    /**
     * These use the Bluetooth base UUID form 0000xxxx-0000-1000-8000-00805F9B34FB with the 16-bit
     * assigned numbers of the device-information service and its string characteristics.
     */
    public static final UUID DEVICE_INFO_SERVICE_UUID = UUID.fromString("0000180A-0000-1000-8000-00805F9B34FB");
    public static final UUID MANUFACTURER_NAME_UUID = UUID.fromString("00002A29-0000-1000-8000-00805F9B34FB");
    public static final UUID HARDWARE_REVISION_UUID = UUID.fromString("00002A27-0000-1000-8000-00805F9B34FB");
    public static final UUID FIRMWARE_REVISION_UUID = UUID.fromString("00002A26-0000-1000-8000-00805F9B34FB");
    /**
     * Client characteristic configuration descriptor, attached to the notify characteristic in
     * onServiceAdded.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * 128-bit UUIDs of the serial service; centrals write payload to SERIAL_WRITE_UUID, and the
     * SERIAL_NOTIFY_UUID characteristic is the one passed to each client connection.
     */
    public static final UUID SERIAL_SERVICE_UUID = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455");
    public static final UUID SERIAL_WRITE_UUID = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
    public static final UUID SERIAL_NOTIFY_UUID = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");

    /**
     * Every ServerEventTask is posted here, so server events run on the main thread in the order
     * they were posted.
     */
    public android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());

    public static int[] indices;

    /**
     * Each callback sets startResult before counting down, so once await returns in start() the
     * stored result is the one this callback wrote.
     */
    public final AdvertiseCallback advertiseListener = new AdvertiseCallback() {
        @Override
        public void onStartFailure(int errorCode) {
            GLCommDebug.a("CommBleServer", "BLE broadcast failed:" + errorCode);

            startResult.set(-1);
            startLatch.countDown();
        }

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            GLCommDebug.a("CommBleServer", "BLE broadcasting:" + settingsInEffect.toString());

            startResult.set(0);
            startLatch.countDown();
        }
    };

    /**
     * Drives the client lifecycle and answers every read and write request with sendResponse.
     */
    public final BluetoothGattServerCallback gattServerCallback = new BluetoothGattServerCallback() {
        @Override
        @TargetApi(19)
        public void onConnectionStateChange(final BluetoothDevice device, final int oldstate, final int newstate) {
            GLCommDebug.a("CommBleServer", "onConnectionStateChange state: old:" + oldstate + " new :" + newstate);

            if (device == null) {
                GLCommDebug.a("CommBleServer", "onConnectionStateChange device == null");
                return;
            }

            // Only a device that is already bonded when it connects is registered here; one that
            // connects unbonded is registered later by AdapterStateReceiver once its bond reaches
            // BOND_BONDED while it is still connected.
            if (newstate == BluetoothGatt.STATE_CONNECTED) {
                GLCommDebug.a("CommBleServer", " connected to GATT server");

                int bondstate = device.getBondState();
                // A device still in BOND_BONDING matches neither branch and waits for the bond
                // broadcast.
                if (bondstate == BluetoothDevice.BOND_NONE) {
                    GLCommDebug.a("CommBleServer", "device:" + device.getName() + " do not bond to server " + device);
                } else if (bondstate == BluetoothDevice.BOND_BONDED) {
                    GLCommDebug.a("CommBleServer", device + " bonded to server");
                    // register client
                    registerClient(BleGattServer.this, device);
                }

            } else if (newstate == BluetoothGatt.STATE_DISCONNECTED) {
                GLCommDebug.a("CommBleServer", device + " disconnected from GATT server.");

                // The queried connection state only feeds the message below; it does not change
                // the cleanup that follows.
                if (bluetoothManager != null) {
                    int bleState = bluetoothManager.getConnectionState(device, BluetoothProfile.GATT_SERVER);
                    GLCommDebug.a("CommBleServer", Thread.currentThread() + " state from bluetoothManager Disconnected from GATT server.[" + (bleState == BluetoothGatt.STATE_DISCONNECTED) + "]");

                }

                // A device that was never registered, because it was unbonded or refused at the
                // client limit, ends here with no event.
                BleClientConnection client = (BleClientConnection) clients.get(device);
                if (client == null) {
                    return;
                }

                // Removing again under the lock lets only one path disconnect a connection: if
                // stop() cleared the map first, removed is null and disconnect is not repeated,
                // though event 3 is still posted with the client found above.
                synchronized (clients) {
                    // if client is not removed, do cleanup
                    BleClientConnection removed = (BleClientConnection) clients.remove(device);
                    if (removed != null) {
                        try {
                            removed.disconnect();
                        } catch (CommException e) {
                            e.printStackTrace();
                        }
                    }
                }
                mainHandler.post(new ServerEventTask(BleGattServer.this, 3, client, device, null));

            } else if (newstate == BluetoothGatt.STATE_CONNECTING) {
                GLCommDebug.a("CommBleServer", device + " connecting to GATT server.");
            } else if (newstate == BluetoothGatt.STATE_DISCONNECTING) {
                GLCommDebug.a("CommBleServer", device + " disconnecting from GATT server.");
            }
        }

        @Override
        @TargetApi(18)
        public final void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
            GLCommDebug.a("CommBleServer", "onCharacteristicReadRequest: | " + device.toString() + " | " + requestId + " | " + offset + " | " + characteristic.getUuid() + " | " + Arrays.toString(characteristic.getValue()));
            // Answers with status 0 and the characteristic's stored value, such as the fixed
            // strings set in start().
            gattServer.sendResponse(device, requestId, 0, offset, characteristic.getValue());
        }

        @Override
        @TargetApi(18)
        public final void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
            GLCommDebug.a("CommBleServer", "onCharacteristicWriteRequest:" + device.toString() + " | " + requestId + " | " + characteristic.getUuid() + " | " + preparedWrite + " | " + responseNeeded + " | " + offset + " | " + value.length);
            // Only writes to the serial write characteristic carry payload; writes to any other
            // characteristic, or from a device with no registered connection, are acknowledged
            // below and the bytes are dropped.
            if (SERIAL_WRITE_UUID.equals(characteristic.getUuid())) {
                synchronized (clients) {
                    BleClientConnection connection = (BleClientConnection) clients.get(device);
                    if (connection != null) {
                        try {
                            // If append throws, the error is reported here and the write is still
                            // answered with success below.
                            connection.append(value);
                        } catch (IOException e) {
                            e.printStackTrace();
                            GLCommDebug.c("CommBleServer", "onCharacteristicWriteRequest client append error");
                            GLCommDebug.c("CommBleServer", e.getMessage());
                        }
                    }
                }

            }

            // A response with status 0 and no value is sent for every write, whether or not
            // responseNeeded is set.
            gattServer.sendResponse(device, requestId, 0, offset, null);
        }

        @Override
        @TargetApi(18)
        public final void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor) {
            GLCommDebug.a("CommBleServer", "onDescriptorReadRequest: | " + device.toString() + " | " + requestId + " | " + offset + " | " + descriptor.getUuid() + " | " + Arrays.toString(descriptor.getValue()));
            // Returns the descriptor's stored value; for the notify descriptor that is
            // ENABLE_NOTIFICATION_VALUE, preset in onServiceAdded.
            gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, descriptor.getValue());
        }

        @Override
        public final void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
            GLCommDebug.a("CommBleServer", "onDescriptorWriteRequest: | " + device.toString() + " | " + requestId + " | " + descriptor.getUuid() + " | " + preparedWrite + " | " + responseNeeded + " | " + offset + " | " + Arrays.toString(value));
            // The written value is not stored, so the descriptor keeps its preset value and later
            // reads still return it.
            gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, null);
        }

        @Override
        public final void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
            GLCommDebug.a("CommBleServer", "onExecuteWrite: | " + device.toString() + " | " + requestId + " | " + execute);
            // Only acknowledges; the bytes of prepared writes were already passed to append in
            // onCharacteristicWriteRequest, which does not check preparedWrite.
            gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, null);
        }

        @Override
        public final void onMtuChanged(BluetoothDevice device, int mtu) {
            GLCommDebug.a("CommBleServer", "onMtuChanged: | " + device.toString() + " | " + mtu);

            synchronized (clients) {
                // Example of the cap: a negotiated mtu of 23 is stored as 23, while 185 or 517 are
                // stored as 127; an unregistered device's MTU is not recorded.
                BleClientConnection conn = (BleClientConnection) clients.get(device);
                if (conn != null) {
                    // MTU is capped at 127
                    if (mtu < 127)
                        conn.mtu = mtu;
                    else
                        conn.mtu = 127;
                }
            }

        }

        @Override
        public final void onNotificationSent(BluetoothDevice device, int status) {
            GLCommDebug.a("CommBleServer", "onNotificationSent: | " + device.toString() + " | " + status);
        }

        @Override
        @TargetApi(18)
        public final void onServiceAdded(int status, BluetoothGattService service) {
            GLCommDebug.a("CommBleServer", "onServiceAdded: | " + status + " | " + service.getUuid());

            // The Android GATT server must not be given another addService until onServiceAdded
            // reports the previous one, so the serial service is built here once the
            // device-information service is confirmed.
            if (DEVICE_INFO_SERVICE_UUID.equals(service.getUuid())) {
                BluetoothGattServer server = gattServer;
                BluetoothGattService serialService = new BluetoothGattService(SERIAL_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
                notifyCharacteristic = new BluetoothGattCharacteristic(SERIAL_NOTIFY_UUID,
                        // notify characteristic, accessible only over an encrypted link
                        BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                        BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED | BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED);

                BluetoothGattDescriptor notifyDescriptor = new BluetoothGattDescriptor(
                        CLIENT_CONFIG_UUID,
                        (BluetoothGattDescriptor.PERMISSION_READ_ENCRYPTED | BluetoothGattDescriptor.PERMISSION_WRITE_ENCRYPTED));

                // Preset to the enable value, so reads of this descriptor report notifications as
                // switched on.
                notifyDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

                notifyCharacteristic.addDescriptor(notifyDescriptor);
                serialService.addCharacteristic(notifyCharacteristic);

                // The write characteristic accepts both write with response and write without
                // response, over an encrypted link only.
                serialService.addCharacteristic(new BluetoothGattCharacteristic(SERIAL_WRITE_UUID
                        // write characteristic
                        , BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                        , BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED));
                // This call raises onServiceAdded again with the serial UUID, which the UUID check
                // above lets pass without further action.
                server.addService(serialService);
            }
        }
    };

    public BleGattServer(android.content.Context context, int maxClients, IBleServerListener listener) {
        this.appContext = context.getApplicationContext();
        if (maxClients > 0) {
            this.maxClients = maxClients;
        }

        // Checked after maxClients is stored, so a null listener throws before any Bluetooth state
        // is touched; for example a max of 0 keeps 6 clients, while 3 allows 3.
        if (null == listener) {
            throw new NullPointerException("IBleServerListener can not be null");
        }
        this.listener = listener;
    }

    /**
     * errMsg goes only to GLCommDebug.b; the posted event 6 carries just the EServerError value.
     */
    public void reportError(EServerError error, String errMsg) {
        GLCommDebug.b("CommBleServer", errMsg);
        mainHandler.post(new ServerEventTask(BleGattServer.this, 6, null, null, error));
    }

    @TargetApi(18)
    @Override
    public synchronized void start() {
        GLCommDebug.a("CommBleServer", ">>>start");

        // Each failed check below posts event 6 with ERR_START and returns, leaving any fields
        // already assigned by earlier steps as they are.
        if (advertiser != null) {
            reportError(EServerError.ERR_START, "ERR_SERVER_ALREADY_STARTED");
            return;
        }

        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            reportError(EServerError.ERR_START, "ERR_NO_MODULE");
            return;
        }

        if (!adapter.isEnabled()) {
            reportError(EServerError.ERR_START, "ERR_INIT_MODULE isEnabled:false Please turn on Bluetooth");
            return;
        }

        if (!appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            reportError(EServerError.ERR_START, "ERR_BLE_UNSUPPORTED");
            return;
        }

        bluetoothManager = (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            reportError(EServerError.ERR_START, "ERR_INIT_MODULE bluetoothManager == null");
            return;
        }

        boolean isMultipleAdvertisementSupported = adapter.isMultipleAdvertisementSupported();
        GLCommDebug.a("CommBleServer", "isMultipleAdvertisementSupported: " + isMultipleAdvertisementSupported);
        if (!isMultipleAdvertisementSupported) {
            reportError(EServerError.ERR_START, "isMultipleAdvertisementSupported false");
            return;
        }

        advertiser = adapter.getBluetoothLeAdvertiser();
        if (advertiser == null) {
            reportError(EServerError.ERR_START, "ERR_INIT_MODULE advertiser == null");
            return;
        }

        // Registers gattServerCallback, whose onServiceAdded for the service added below goes on
        // to build the serial service.
        gattServer = bluetoothManager.openGattServer(appContext, gattServerCallback);
        if (gattServer == null) {
            reportError(EServerError.ERR_START, "ERR_INIT_MODULE gattServer == null");
            return;
        }

        BluetoothGattService deviceInfoService = new BluetoothGattService(DEVICE_INFO_SERVICE_UUID,
                //Service type
                BluetoothGattService.SERVICE_TYPE_PRIMARY);

        //Manufacturer Name characteristic
        BluetoothGattCharacteristic MANUFACTURER_NAME = new BluetoothGattCharacteristic(MANUFACTURER_NAME_UUID,
                //Read-only characteristic
                BluetoothGattCharacteristic.PROPERTY_READ,
                //Readable only over an encrypted link
                BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED);
        // getBytes encodes with the platform default charset.
        MANUFACTURER_NAME.setValue("ACME".getBytes());

        //Hardware Revision characteristic
        BluetoothGattCharacteristic HARDWARE_REVISION = new BluetoothGattCharacteristic(HARDWARE_REVISION_UUID,
                //Read-only characteristic
                BluetoothGattCharacteristic.PROPERTY_READ,
                //Readable only over an encrypted link
                BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED);
        HARDWARE_REVISION.setValue("1.0.0".getBytes());

        //Firmware Revision characteristic
        BluetoothGattCharacteristic FIRMWARE_REVISION = new BluetoothGattCharacteristic(FIRMWARE_REVISION_UUID,
                //Read-only characteristic
                BluetoothGattCharacteristic.PROPERTY_READ,
                //Readable only over an encrypted link
                BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED);
        FIRMWARE_REVISION.setValue("0".getBytes());

        // Create Device Info service to provide basic information about the device
        deviceInfoService.addCharacteristic(MANUFACTURER_NAME);
        deviceInfoService.addCharacteristic(HARDWARE_REVISION);
        deviceInfoService.addCharacteristic(FIRMWARE_REVISION);

        gattServer.addService(deviceInfoService);

        // A new latch and a reset result for each start, so a countdown left from an earlier call
        // cannot release this wait.
        startLatch = new CountDownLatch(1);
        startResult.set(0);
        // start() waits on startLatch below for up to 1500 ms, so a call from the main thread is
        // refused with an error event.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            reportError(EServerError.ERR_START, "can not start in main thread");
            return;
        }

        // Create start setting
        AdvertiseSettings advertiseSettings = new AdvertiseSettings.Builder()
                //Set broadcast mode to low latency
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                //Set broadcast transmission power to high
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                //Set whether broadcasting can be connected
                .setConnectable(true)
                //Broadcast timeout, here set unlimited time
                .setTimeout(0)
                .build();

        //Create advertising broadcast
        AdvertiseData advertiseData = new AdvertiseData.Builder()
                //The device has a device name
                .setIncludeDeviceName(true)
                .setIncludeTxPowerLevel(true).build();

        //Start advertising, the first parameter is the broadcast configuration item, the second parameter is the broadcast datagram, and the third one is the broadcast callback
        advertiser.startAdvertising(advertiseSettings, advertiseData, advertiseListener);
        // If neither advertise callback runs within 1500 ms, await returns false, startResult
        // still holds the 0 set above and start() goes on as if advertising had succeeded; an
        // interrupt leads to the same outcome.
        try {
            startLatch.await(1500L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        int result = startResult.get();
        GLCommDebug.a("CommBleServer", "start result:" + result);
        // On failure the GATT server is closed and advertiser cleared, so a later start() passes
        // the already-started check.
        if (result != 0) {
            gattServer.close();
            gattServer = null;
            advertiser = null;
            reportError(EServerError.ERR_START, "start advertising error");
            return;
        }

        // The filter holds only the bond-state action, at priority 1000; the receiver is
        // registered once and kept until stop().
        if (stateReceiver == null) {
            stateReceiver = new AdapterStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            intentFilter.setPriority(1000);
            appContext.registerReceiver(stateReceiver, intentFilter);
        }
        // Event 1 is posted only after the advertising result has been read as 0.
        mainHandler.post(new ServerEventTask(BleGattServer.this, 1, null, null, null));
    }

    @TargetApi(18)
    @Override
    public synchronized void stop() {
        GLCommDebug.a("CommBleServer", ">>>stop");

        // Unregistering first stops bond broadcasts from registering new clients while the rest of
        // stop() runs.
        if (stateReceiver != null) {
            appContext.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
        // Read once; when the adapter is off, stopAdvertising and the GATT server close are
        // skipped, but both references are cleared either way.
        boolean isEnabled = adapter != null && adapter.isEnabled();
        GLCommDebug.a("CommBleServer", "isEnabled:" + isEnabled);

        // Event 4 is posted before teardown and event 5 after it, so on the main thread they
        // enclose any error events from the disconnect loop.
        mainHandler.post(new ServerEventTask(this, 4, null, null, null));
        if (advertiser != null && isEnabled) {
            advertiser.stopAdvertising(advertiseListener);
        }
        advertiser = null;

        // Locks the same map as the disconnect and write paths; a failing disconnect posts
        // ERROR_IS_SHUTTING_DOWN and the loop continues with the remaining clients.
        synchronized (clients) {
            Iterator entries = clients.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry thisEntry = (Map.Entry) entries.next();
                BleClientConnection client = (BleClientConnection) thisEntry.getValue();
                try {
                    client.disconnect();
                } catch (CommException e) {
                    e.printStackTrace();
                    mainHandler.post(new ServerEventTask(BleGattServer.this, 6, null, null, EServerError.ERROR_IS_SHUTTING_DOWN));
                }
            }

            clients.clear();
        }

        if (gattServer != null && isEnabled) {
            gattServer.clearServices();
            gattServer.close();
        }

        gattServer = null;

        GLCommDebug.a("CommBleServer", "ble server stopped");
        mainHandler.post(new ServerEventTask(BleGattServer.this, 5, null, null, null));
    }

    /**
     * Static helper taking the server explicitly, called from the connect callback and from the
     * bond receiver; for example, with maxClients 6 and 6 devices registered, a 7th has its
     * connection cancelled and event 6 with ERROR_MAX_CONNECTION is posted, leaving the map
     * unchanged.
     */
    public static void registerClient(BleGattServer server, BluetoothDevice device) {
        if (server.clients.size() >= server.maxClients) {
            if (server.gattServer != null) {
                server.gattServer.cancelConnection(device);
            }

            GLCommDebug.a("CommBleServer", "clients size:" + server.clients.size() + " maxTaskNum:" + server.maxClients);
            server.mainHandler.post(new ServerEventTask(server, 6, null, null, EServerError.ERROR_MAX_CONNECTION));
        } else {
            // The connection receives the current gattServer and notifyCharacteristic; put
            // replaces any earlier entry for the same device.
            BleClientConnection cc = new BleClientConnection(server.appContext, server.gattServer, device, server.notifyCharacteristic);
            server.clients.put(device, cc);
            GLCommDebug.a("CommBleServer", "onConnected deviceName:" + device.getName() + " deviceAddress: " + device.getAddress());
            server.mainHandler.post(new ServerEventTask(server, 2, cc, device, null));
        }
    }

    public final class AdapterStateReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        GLCommDebug.a("CommBleServer", "STATE_OFF");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        GLCommDebug.a("CommBleServer", "STATE_ON");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        GLCommDebug.a("CommBleServer", "STATE_TURNING_OFF");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        GLCommDebug.a("CommBleServer", "STATE_TURNING_ON");
                        break;
                    default:
                        break;
                }

            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // -1 is the fallback when an extra is missing, so a broadcast without a bond state
                // matches none of the cases below.
                int lastState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
                BluetoothDevice bondBluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int currentState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                GLCommDebug.a("CommBleServer", "ACTION_BOND_STATE_CHANGED from " + lastState + " to " + currentState);

                switch (currentState) {
                    case BluetoothDevice.BOND_BONDING:
                        GLCommDebug.a("CommBleServer", "BOND_BONDING");

                        break;
                    case BluetoothDevice.BOND_NONE:
                        GLCommDebug.a("CommBleServer", "BOND_NONE");

                        break;
                    case BluetoothDevice.BOND_BONDED:
                        GLCommDebug.a("CommBleServer", "BOND_BONDED " + bondBluetoothDevice);

                        // Registers a device whose bond finished while it was still connected to
                        // this GATT server, the case the connect callback skips when bonding was
                        // still under way.
                        if (bluetoothManager != null) {
                            int state = bluetoothManager.getConnectionState(bondBluetoothDevice, BluetoothProfile.GATT_SERVER);
                            if (state == BluetoothProfile.STATE_CONNECTED) {
                                registerClient(BleGattServer.this, bondBluetoothDevice);
                            }
                        }

                        break;
                    default:
                        break;
                }
            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                // Called when the remote Bluetooth device wants to create a pairing with this local Bluetooth adapter.
                GLCommDebug.a("CommBleServer", "ACTION_PAIRING_REQUEST");
            }
        }
    }

}
