/*
 * Connects to a Bluetooth LE device over GATT, bonding with it first when it is not bonded, and
 * offers blocking send and receive over two characteristics chosen during service discovery.
 * connect() handles bonding by waiting on the monitor of primaryClient, which BondStateReceiver
 * wakes with notifyAll once the device reports bonded. internalConnect() then runs each
 * asynchronous GATT step (connect plus discovery, MTU request, descriptor writes) by creating a
 * fresh CountDownLatch in the shared latch field, and GattCallback counts that latch down.
 * Notifications from the receive characteristic go into recvBuffer on the callback thread, and
 * recv() or recvNonBlocking() drain it. send() splits data into mtu-sized packets and waits on the
 * latch for each write confirmation.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.ICommBt;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.commhelper.impl.Convert;
import com.pax.gl.commhelper.impl.GLCommDebug;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("NewApi")
public final class BluetoothLeClient extends BaseCommClient
{

    public BluetoothManager bluetoothManager = null;
    public BluetoothAdapter bluetoothAdapter = null;
    public BluetoothDevice device;
    public BluetoothGatt gatt;

    public Context context;
    public String address;
    /**
     * Payload bytes per write packet. 20 is the default ATT MTU of 23 minus the 3-byte header, the
     * same subtraction onMtuChanged applies. A negotiated 512 becomes 509.
     */
    public int mtu = 20;
    /**
     * Object whose monitor connect() waits on during bonding. init sets it to this when it is
     * null, so BondStateReceiver notifies the same client that is waiting.
     */
    public BluetoothLeClient primaryClient;
    public ICommBt.IBleClientListener listener;
    public BluetoothGattCharacteristic sendCharacteristic;
    public BluetoothGattCharacteristic recvCharacteristic;
    /**
     * Copied from the send characteristic in internalConnect and read by getBleWriteTypeSupported.
     * It stays 0 until a connection has found a send characteristic.
     */
    public int characteristicProperties;
    /**
     * Applied to the send characteristic on every internalConnect and changed by setBleWriteType.
     * disconnect does not reset it, so a chosen type carries over to later connections.
     */
    public int writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
    /**
     * Handler() binds to the Looper of the constructing thread and throws if that thread has none.
     * It runs the bond retry tasks and the ClientEventTask posts.
     */
    public Handler handler = new Handler();
    /**
     * Counts createBond calls in the current bonding round. While it is above 0, connect() returns
     * at once, and connect() resets it to 0 before and after each round.
     */
    public AtomicInteger bondAttempts = new AtomicInteger(0);//绑定重试计数器

    /**
     * Delay between bond retries. connect() waits 4 * 14000 + 2000 = 58000 ms in total for
     * bonding.
     */
    public long bondTimeout = 14000; //14s
    public BluetoothLeClient.BondStateReceiver bondReceiver = new BluetoothLeClient.BondStateReceiver();//绑定状态广播监听
    /**
     * Volatile flag that keeps unregisterReceiver to one call per registration.
     */
    public volatile boolean bondPending;//bondReceiver 注册期间为true
    /**
     * One-shot gate for the GATT step currently being awaited. Callbacks copy it to a local before
     * the null check, so the field being set to null between the check and countDown cannot cause
     * a NullPointerException.
     */
    public CountDownLatch latch;
    /**
     * Filled by onCharacteristicChanged and drained by recv and recvNonBlocking.
     */
    public RingBuffer recvBuffer;
    /**
     * Volatile, so a value set by cancelRecv, reset or disconnect on another thread is seen by the
     * polling loop in recv.
     */
    public volatile boolean recvCancelled;

    /**
     * The single callback instance passed to connectGatt. All GATT events for this client arrive
     * here.
     */
    public final BluetoothGattCallback gattCallback = new GattCallback();

    /**
     * Variant without an event listener. Both constructors run init after the superclass
     * constructor.
     */
    public BluetoothLeClient(Context context, String address) {
        super(context, address);
        init(context, address, null);
    }

    public BluetoothLeClient(Context context, String address, ICommBt.IBleClientListener listener) {
        super(context, address);
        init(context, address, listener);
    }

    /**
     * Keeps the application context instead of the passed context. A missing BluetoothManager or
     * adapter is only logged here, and the null-adapter checks in internalConnect, recv,
     * recvNonBlocking and send then throw CommException.
     */
    public final void init(Context context, String address, ICommBt.IBleClientListener listener){
        this.context = context.getApplicationContext();
        this.address = address;
        this.listener = listener;
        // Capacity is 1024 * 100 = 102400 bytes.
        recvBuffer = new RingBuffer(1024*100);
        bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        if(bluetoothManager==null) {
            GLCommDebug.c("BluetoothLeClass", "Unable to initialize BluetoothManager.");
        } else{
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                GLCommDebug.c("BluetoothLeClass", "Unable to obtain a BluetoothAdapter.");
            }
        }
        // A new instance has no primaryClient yet, so this sets it to the instance itself.
        if(this.primaryClient == null) {
            this.primaryClient = this;
        }
    }

    /**
     * Registered only while connect() waits for bonding. On BOND_BONDED it stops pending retries
     * and wakes the waiter. Other bond states and pairing requests are only logged.
     */
    private class BondStateReceiver extends BroadcastReceiver{
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // -1 is the fallback when the extra is missing. It matches none of the bond
                // constants, so such an intent is only logged.
                int prevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                GLCommDebug.a("BluetoothLeClass", "ACTION_BOND_STATE_CHANGED from "+prevState+" to "+state);
                if(BluetoothDevice.BOND_BONDED == state){
                    GLCommDebug.a("BluetoothLeClass", "bonded");
                    // Passing null removes every pending BondRetryTask, along with any
                    // ClientEventTask still queued on this handler.
                    handler.removeCallbacksAndMessages(null);
                    if (primaryClient != null) {
                        // notifyAll needs the monitor. connect() holds it but releases it inside
                        // wait(), so this thread can take it, and connect() resumes once the lock
                        // is free again.
                        synchronized (primaryClient) {
                            primaryClient.notifyAll();
                        }
                    }
                } else if (BluetoothDevice.BOND_BONDING == state) {
                    GLCommDebug.a("BluetoothLeClass", "bonding");
                } else if(BluetoothDevice.BOND_NONE == state){
                    GLCommDebug.a("BluetoothLeClass", "bond none");
                }
            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                GLCommDebug.a("BluetoothLeClass", "ACTION_PAIRING_REQUEST(dialog has jumped)");
            }
        }
    }

    /**
     * Runs bondTimeout after each createBond and retries only while the device is known, not yet
     * bonded and fewer than 3 attempts were made. Attempts run at 0 s, 14 s and 28 s; the task at
     * 42 s sees a count of 3 and stops, which is within the 58 s wait in connect().
     */
    public final class BondRetryTask implements Runnable{
        @Override
        public final void run(){
            if(device !=null && device.getBondState()!=BluetoothDevice.BOND_BONDED && bondAttempts.get()< 3){
                handleBond();
            }
        }
    }

    @SuppressLint("MissingPermission")
    public final void handleBond(){
        if(this.device !=null ){
            // The boolean result of createBond is not checked, so every call counts as an attempt.
            this.device.createBond();
            int count = bondAttempts.incrementAndGet();
            GLCommDebug.a("BluetoothLeClass", "handleBond count:"+count);
            //超时重新绑定
            handler.postDelayed(new BondRetryTask(), bondTimeout);
        }
    }

    /**
     * Turns GATT events into latch countdowns for the waiting caller, buffers incoming
     * notifications, tracks the negotiated MTU and reports disconnection.
     */
    private class GattCallback extends BluetoothGattCallback {
        @Override
// New services discovered
        public final void onServicesDiscovered(BluetoothGatt gatt, int status) {

            // Requires exact property matches. The first notify-style characteristic becomes
            // recvCharacteristic and the first write-style one becomes sendCharacteristic, for
            // example 0x12 (NOTIFY|READ) for receive and 0x0C (WRITE|WRITE_NO_RESPONSE) for send.
            // A mixed value such as NOTIFY|WRITE (0x18) matches neither.
            if(status ==BluetoothGatt.GATT_SUCCESS){
                GLCommDebug.a("BluetoothLeClass","<<<onServicesDiscovered");
                List<BluetoothGattService> gattServices = gatt.getServices();
                for (BluetoothGattService gattService : gattServices) {
                    final List<BluetoothGattCharacteristic> gattCharacteristics =
                            gattService.getCharacteristics();
                    for(BluetoothGattCharacteristic gattCharacteristic: gattCharacteristics) {
                        int prop = gattCharacteristic.getProperties();
                        GLCommDebug.a("BluetoothLeClass","gattCharacteristic properties = 0X" + Integer.toHexString(prop));
                        if(recvCharacteristic==null
                                &&(gattCharacteristic.getProperties()==BluetoothGattCharacteristic.PROPERTY_NOTIFY
                                ||  gattCharacteristic.getProperties()==(BluetoothGattCharacteristic.PROPERTY_NOTIFY|BluetoothGattCharacteristic.PROPERTY_INDICATE)
                                ||  gattCharacteristic.getProperties()==(BluetoothGattCharacteristic.PROPERTY_NOTIFY|BluetoothGattCharacteristic.PROPERTY_READ)
                                ||  gattCharacteristic.getProperties()==(BluetoothGattCharacteristic.PROPERTY_NOTIFY|BluetoothGattCharacteristic.PROPERTY_INDICATE | BluetoothGattCharacteristic.PROPERTY_BROADCAST))){
                            recvCharacteristic = gattCharacteristic;

                            GLCommDebug.a("BluetoothLeClass", "mCharacteristicRecv uuid: " + recvCharacteristic.getUuid().toString());

                            GLCommDebug.a("BluetoothLeClass","mCharacteristicRecv properties = 0X" + Integer.toHexString(prop));
                            GLCommDebug.a("BluetoothLeClass","found character uuid recv");

                        } else if(sendCharacteristic==null
                                &&(gattCharacteristic.getProperties()==BluetoothGattCharacteristic.PROPERTY_WRITE
                                ||  gattCharacteristic.getProperties()==BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                                ||  gattCharacteristic.getProperties()==(BluetoothGattCharacteristic.PROPERTY_WRITE|BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE))){
                            sendCharacteristic = gattCharacteristic;
                            GLCommDebug.a("BluetoothLeClass", "mCharacteristicSend uuid: " + sendCharacteristic.getUuid().toString());
                            GLCommDebug.a("BluetoothLeClass", "mCharacteristicSend properties = 0X" + Integer.toHexString(prop));
                            GLCommDebug.a("BluetoothLeClass","found character uuid send");
                        }

                    }
                    // Checked only after a whole service is scanned, so the remaining
                    // characteristics of that service are still logged. The null checks above
                    // already prevent later matches from replacing a chosen characteristic.
                    if(sendCharacteristic!=null && recvCharacteristic!=null) break;
                }

            }else{
                GLCommDebug.b("BluetoothLeClass", "onServicesDiscovered received: " + status);
            }

            // Counted down whatever the status, so internalConnect stops waiting at once. After a
            // failed discovery the characteristics stay null, and internalConnect then throws
            // "connect error".
            CountDownLatch currentLatch = latch;
            if(currentLatch!=null)
                currentLatch.countDown();


        }
        @Override
        public final void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic,
                                          int status) {

            GLCommDebug.a("BluetoothLeClass", "<<<onCharacteristicWrite");
            // Only a successful write on the send characteristic, compared by reference, releases
            // send(). A failed write leaves send() waiting until its send timeout.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if(characteristic == sendCharacteristic) {
                    GLCommDebug.a("BluetoothLeClass", "onCharacteristicWrite len=" + characteristic.getValue().length);
                    GLCommDebug.a("BluetoothLeClass", "onCharacteristicWrite data=" + Convert.b().c(characteristic.getValue()));
                    CountDownLatch currentLatch = latch;
                    if(currentLatch!=null)
                        currentLatch.countDown();
                }
            }
        }


        /**
         * Left empty because this client issues no characteristic reads.
         */
        @Override
        public final void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
        }

        /**
         * Releases the descriptor loop in internalConnect. A failed write is not counted down, so
         * that descriptor waits its full 1 s.
         */
        @Override
        public final void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor,
                                      int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            GLCommDebug.a("BluetoothLeClass", "<<<onDescriptorWrite");
            if(status == BluetoothGatt.GATT_SUCCESS){
                CountDownLatch currentLatch = latch;
                if(currentLatch!=null)
                    currentLatch.countDown();
            }
        }

        /**
         * Counts down whichever latch is current, as the other completion callbacks do.
         */
        @Override
        public final void onReliableWriteCompleted(BluetoothGatt gatt, int status) {

            GLCommDebug.a("BluetoothLeClass", "<<<onReliableWriteCompleted");
            if(status == BluetoothGatt.GATT_SUCCESS){
                CountDownLatch currentLatch = latch;
                if(currentLatch!=null)
                    currentLatch.countDown();
            }
        }

        @Override
        public final void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // Only data from the chosen receive characteristic is buffered, and other
            // notifications are ignored.
            if(characteristic.equals(recvCharacteristic)) {
                final byte[] bytesRecved = characteristic.getValue();
                int bytesrecvedLen = bytesRecved.length ;
                GLCommDebug.a("BluetoothLeClass", " bytesrecvedLen= "+bytesrecvedLen);
                GLCommDebug.a("BluetoothLeClass", " bytesRecved= "+ Convert.b().c(characteristic.getValue()));
                // A short count from write means the buffer lacked room. It is only logged, and
                // nothing retries the rest.
                if(recvBuffer.write(bytesRecved, bytesrecvedLen)!=bytesrecvedLen) {
                    GLCommDebug.b("BluetoothLeClass", "recv buffer don't have enough space");
                }
            }
        }

        @Override
        public final void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {

            // Service discovery starts only when the device is already bonded. Otherwise nothing
            // counts down the connect latch, and internalConnect waits until its connect timeout.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if(device !=null && device.getBondState()==BluetoothDevice.BOND_BONDED) {
                    // Attempts to discover services after successful connection.
                    gatt.discoverServices();

                    GLCommDebug.a("BluetoothLeClass", "<<<Connected to GATT server.");
                    GLCommDebug.a("BluetoothLeClass", "Attempting to start service discovery.");
                }else if(device !=null && device.getBondState()!=BluetoothDevice.BOND_BONDED){
                    GLCommDebug.a("BluetoothLeClass", "device do not bond to GATT server");
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                GLCommDebug.a("BluetoothLeClass", "<<<Disconnected from GATT server.");
                // Clears gatt, device and both characteristics, so send and recv then fail their
                // connection checks. The listener is told through the handler.
                disconnect();
                if(listener !=null ) {
                    handler.post(new ClientEventTask(BluetoothLeClient.this));
                }
            }else if( newState == BluetoothProfile.STATE_DISCONNECTING){
                GLCommDebug.a("BluetoothLeClass", "<<<Disconnecting from GATT server.");

            }
        }
        @Override
        public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if(status == BluetoothGatt.GATT_SUCCESS){
                GLCommDebug.a("BluetoothLeClass", "onMtuChanged mtu = " + mtu);
                // Stores the negotiated ATT MTU minus the 3-byte header as the payload size. The
                // latch is counted down even on failure, so the 5 s wait in internalConnect ends
                // early and mtu keeps its value of 20.
                BluetoothLeClient.this.mtu = mtu-3;
            }
            CountDownLatch currentLatch = latch;
            if(currentLatch!=null)
                currentLatch.countDown();
        }

    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device, bonding with it first
     * if it is not bonded yet.
     */
    @SuppressLint("MissingPermission")
    @Override
    public final synchronized void connect() throws CommException {

        // Runs holding this object's monitor, which is the one BondStateReceiver notifies because
        // primaryClient is this instance.
        GLCommDebug.a("BluetoothLeClass", ">>>connect");
        // A bonding attempt is already in progress
        if(bondAttempts.get() >0) {
            GLCommDebug.a("BluetoothLeClass", ">>>tryBonding" + bondAttempts.get());
            return;
        }
        // Removes retry tasks and posts left from an earlier round before a new attempt starts.
        handler.removeCallbacksAndMessages(null);
        // Reuses a device resolved earlier. internalConnect resolves the device again in any case.
        if(device == null)
            device = this.bluetoothAdapter.getRemoteDevice(this.address);
        if (device == null) {
            GLCommDebug.a("BluetoothLeClass", "Device not found.  Unable to connect.");
            throw new CommException(1, "Device not found.  Unable to connect");
        }
        int btstate = device.getBondState();
        if(btstate!=BluetoothDevice.BOND_BONDED ){
            GLCommDebug.a("BluetoothLeClass", "createBond");
            bondAttempts.set(0);


            // Registered before handleBond sends the first createBond, so the bonded broadcast
            // cannot arrive before the receiver is listening.
            IntentFilter intent = new IntentFilter();
            intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            intent.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
            intent.setPriority(1000);
            context.registerReceiver(bondReceiver, intent);

            GLCommDebug.a("BluetoothLeClass", "registerReceiver");
            bondPending  = true;

            handleBond();

            try {
                // wait releases the monitor and returns when the receiver calls notifyAll or after
                // 58000 ms. An interrupt is only logged, and every way out leads to the bond-state
                // check below.
                this.wait(this.bondTimeout*4 + 2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            GLCommDebug.a("BluetoothLeClass", "unregisterReceiver");
            // Unregisters only when a registration is still recorded, keeping register and
            // unregister paired.
            if(bondPending){
                context.unregisterReceiver(bondReceiver);
                bondPending = false;
            }
            // The result comes from the device's actual bond state rather than from how the wait
            // ended, so a timeout with a late bond still succeeds.
            boolean bondRes = (device != null) && device.getBondState() == BluetoothDevice.BOND_BONDED;
            GLCommDebug.a("BluetoothLeClass", "bond result:"+bondRes);
            // Reset on both outcomes. Without it, the early return at the top of connect() would
            // block every later call.
            bondAttempts.set(0);
            if(!bondRes){
                throw new CommException(1, "bond failed");
            }else{
                //sleep
                try {
                    // Pauses 6 s after a fresh bond while still holding the monitor, so
                    // synchronized calls such as recv, send and isConnected block during this
                    // time.
                    Thread.sleep(6000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //internal connect
                internalConnect();
            }

        } else if(btstate == BluetoothDevice.BOND_BONDED) {
            // An already bonded device goes straight to the GATT connection.
            internalConnect();
        }

    }

    @SuppressLint("MissingPermission")
    public final void internalConnect() throws CommException {
        GLCommDebug.a("BluetoothLeClass", ">>>internalConnect");
        if (bluetoothAdapter == null || address == null) {
            GLCommDebug.b("BluetoothLeClass", "BluetoothAdapter not initialized or unspecified bluetoothIdentifier.");
            throw new CommException(1, "BluetoothAdapter not initialized or unspecified bluetoothIdentifier");
        }
        GLCommDebug.a("BluetoothLeClass", "ble id to be connected is: " + this.address);
        GLCommDebug.a("BluetoothLeClass", "connect timeout: " + this.getConnectTimeout());

        // Previously connected device.
        if (device != null  && bluetoothManager.getConnectionState(device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED) {
            GLCommDebug.a("BluetoothLeClass", "has connected");
            return;
        }

        // Clearing the characteristics is required because onServicesDiscovered fills them only
        // while they are null.
        device = null;
        gatt = null;
        recvCharacteristic = null;
        sendCharacteristic = null;

        device = bluetoothAdapter.getRemoteDevice(address);

        if (device == null) {
            GLCommDebug.a("BluetoothLeClass", "Device not found.  Unable to connect.");
            throw new CommException(1, "Device not found.  Unable to connect");
        }

        // Only LE and dual-mode devices can host a GATT server over TRANSPORT_LE. Classic and
        // unknown types are rejected.
        if (device.getType() != BluetoothDevice.DEVICE_TYPE_LE && device.getType() != BluetoothDevice.DEVICE_TYPE_DUAL) {
            GLCommDebug.a("BluetoothLeClass", "Device type is not ble or dual");
            throw new CommException(1, "Device type is not ble or dual, Unable to connect");
        }

        GLCommDebug.a("BluetoothLeClass", "Trying to create a new connection");
// We want to directly connect to the device, so we are setting the autoConnect parameter to false.
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        GLCommDebug.a("BluetoothLeClass", "currentapiVersion="+ currentapiVersion);

        // autoConnect is false, so this is a direct connection attempt. TRANSPORT_LE forces LE
        // even on dual-mode devices. Completion is reported through onConnectionStateChange, then
        // discoverServices, then onServicesDiscovered.
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);

        boolean success = false;
        latch = new CountDownLatch(1);
        try {
            // The wait covers both connecting and service discovery. False means the connect
            // timeout elapsed.
            success = latch.await(this.getConnectTimeout(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            device= null;
            gatt = null;
            latch = null;
            GLCommDebug.b("BluetoothLeClass", "connect await interrupted!");
            throw new CommException(1, "connect await interrupted");
        }

        // Cleared so a late callback has no latch to count down.
        latch = null;

        if(!success){
            GLCommDebug.c("BluetoothLeClass", "connection timeout!");
            disconnect();
            throw new CommException(1, "connection timeout");
        }

        currentapiVersion = android.os.Build.VERSION.SDK_INT;
        GLCommDebug.a("BluetoothLeClass", "currentapiVersion="+ currentapiVersion);

        // Reset before the request, so a failed request or a missing onMtuChanged leaves the
        // default 20-byte payload.
        mtu = 20;
        latch = new CountDownLatch(1);
        GLCommDebug.a("BluetoothLeClass", "requestMtu....");

        // The await result is not used. Setup continues with whatever mtu holds after at most 5 s.
        if(gatt.requestMtu(512)){
            GLCommDebug.a("BluetoothLeClass", "requestMtu success");
            try {
                latch.await(5000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            latch = null;
        } else {
            GLCommDebug.b("BluetoothLeClass", "requestMtu fail");

        }

        GLCommDebug.a("BluetoothLeClass", "final mMtu="+ mtu);


        success = false;
        if(sendCharacteristic!=null){
            // Saved for getBleWriteTypeSupported.
            characteristicProperties = sendCharacteristic.getProperties();
            sendCharacteristic.setWriteType(writeType);

            SystemClock.sleep(200);
            if(recvCharacteristic !=null){
                // Enables local delivery of notifications. The descriptor writes below tell the
                // remote device to send them.
                gatt.setCharacteristicNotification(recvCharacteristic, true);

                // The notification-enable value is written to every descriptor. Each write waits
                // for its callback before the next starts, and one successful descriptor write is
                // enough for success.
                for(BluetoothGattDescriptor dp:recvCharacteristic.getDescriptors()){
                    dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    latch = new CountDownLatch(1);
                    try {
                        // If writeDescriptor returns false, the await is skipped by short-circuit
                        // evaluation and the loop moves to the next descriptor.
                        if (gatt.writeDescriptor(dp) && latch.await(1,TimeUnit.SECONDS)) {
                            success = true;
                        }
                    }catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    latch = null;
                }
            }else{
                GLCommDebug.c("BluetoothLeClass", "recv uuid not found");
            }
        } else {
            GLCommDebug.c("BluetoothLeClass", "send uuid not found");
        }

        // Success requires a send characteristic, a receive characteristic and at least one
        // confirmed descriptor write. Otherwise the link is torn down.
        if(!success) {
            disconnect();
            throw new CommException(1, "connect error");
        } else {
            // Checks the link again through BluetoothManager, since it can drop during the setup
            // waits.
            if (!isConnected()) {
                device= null;
                gatt = null;
                throw new CommException(1, "not connected");
            }
            GLCommDebug.a("BluetoothLeClass", "connect success");
            if (listener != null) {
                // The listener is called on the handler's thread, not on this caller's thread.
                handler.post(new ClientEventTask(this));
            }
        }
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    @SuppressLint("MissingPermission")
    @Override
    public final void  disconnect() {
        GLCommDebug.a("BluetoothLeClass", ">>>disconnect");

        // After an earlier disconnect, device is null, so a repeated call returns here and changes
        // nothing.
        if (bluetoothManager == null||bluetoothAdapter == null || device ==null) {
            GLCommDebug.b("BluetoothLeClass", "BluetoothAdapter not initialized");
            return;
        }
        // Set before taking the lock so that a recv spinning while holding the monitor sees the
        // flag, exits and frees the monitor for the block below.
        recvCancelled = true;
        synchronized (this) {
            if(gatt!=null) {
                gatt.disconnect();
                // After close this BluetoothGatt cannot be reused, so the fields are cleared and
                // the next connect builds a new one.
                gatt.close();
            }
            gatt = null;
            sendCharacteristic = null;
            recvCharacteristic = null;
            device= null;
        }


    }
    /**
     * Check if the GATT profile of the device is connected
     * @return true if connected
     */
    public final synchronized boolean isConnected() {

        // Queries BluetoothManager for the live GATT state instead of tracking callbacks. A null
        // device counts as disconnected.
        if (device != null  && bluetoothManager.getConnectionState(device, BluetoothProfile.GATT)==BluetoothProfile.STATE_CONNECTED){
            GLCommDebug.a("BluetoothLeClass", "isConnected ? - connected");
            return true;
        } else {
            GLCommDebug.a("BluetoothLeClass", "isConnected ? - disconnected");
            return false;
        }
    }

    @Override
    public final IComm.EConnectStatus getConnectStatus() {

        GLCommDebug.a("BluetoothLeClass", ">>>getConnectStatus");
        // Maps the boolean from isConnected to the two enum values and never returns any other
        // status.
        if(isConnected()) {
            return IComm.EConnectStatus.CONNECTED;
        } else {
            return IComm.EConnectStatus.DISCONNECTED;
        }
    }

    /**
     * This will read <strong>EXACTLY</strong> @param lenExpected bytes of data unless it is unable to.
     * This method will return only if:</br>
     * <ul>
     *     <li>lenExpected bytes are read
     *     <li>the receive timeout expired
     * </ul>
     * @param lenExpected the amount of bytes expected
     * @return the bytes read
     * @throws CommException when unable to read due to:
     * <ul>
     *     <li>adapter not initialized
     *     <li>disconnection
     *     <li>the receive was cancelled by another thread (calling this.cancelRecv())
     * </ul>
     */
    @Override
    public final synchronized byte[] recv(int lenExpected) throws CommException {
        // Check for Bluetooth LE Adapter availability.
        GLCommDebug.a("BluetoothLeClass", ">>>recv,expLen="+lenExpected);
        // Receive failures use code 3, send failures use code 2.
        if (bluetoothAdapter == null || address == null) {
            GLCommDebug.c("BluetoothLeClass", "BluetoothAdapter not initialized or unspecified bluetoothIdentifier.");
            throw new CommException(3, "BluetoothAdapter not initialized or unspecified bluetoothIdentifier");
        }

        if (!isConnected()) {
            GLCommDebug.c("BluetoothLeClass", "not connected");
            throw new CommException(3, "not connected");
        }

        // Zero or a negative length returns an empty array at once without waiting.
        if (lenExpected <= 0) {
            return new byte[0];
        }

        byte[] recved = new byte[lenExpected];
        int recvedTotal = 0;

        try {

            // recvTimeout is inherited. With 3000 ms the loop polls for up to 3 s.
            long endTime = System.currentTimeMillis() + recvTimeout;
            // Cleared at the start of every receive, so a cancelRecv issued before this call has
            // no effect on it.
            recvCancelled = false;

            // Busy-polls the buffer with yield rather than blocking, and stops at the deadline
            // even if data is incomplete.
            while (recvedTotal < lenExpected && System.currentTimeMillis() < endTime) {
                if (recvCancelled) {
                    // Thread requested to cancel receive.
                    GLCommDebug.b("BluetoothLeClass", "recv terminated! currently recved " + recvedTotal);
                    throw new CommException(7);
                }
                // Asks only for the remaining bytes and writes them after those already gathered.
                recvedTotal += recvBuffer.read(recved, recvedTotal, lenExpected - recvedTotal);
                Thread.yield();
            }

            // A timeout with no data is only logged and returns an empty array instead of
            // throwing.
            if (recvedTotal == 0) {
                GLCommDebug.b("BluetoothLeClass", "recv nothing");
            }

            // Trimmed to the bytes actually received. For example, asking for 10 bytes when 4
            // arrived returns a 4-byte array.
            byte[] ret = new byte[recvedTotal];
            System.arraycopy(recved, 0, ret, 0, recvedTotal);

            return ret;

        } catch (Exception e) {
            e.printStackTrace();
            throw new CommException(3, e.getMessage());
        }
    }

    /**
     * Non-blocking receive operation.<br>
     * If there is no data available to receive, this method will return immediately. Otherwise,
     * it will read the data in the receive buffer and return this data.
     *
     * @return data read from the receive buffer (empty if no buffer present)
     * @throws CommException when unable to read because the adapter is not initialized or not connected
     */
    @Override
    public final  synchronized byte[] recvNonBlocking() throws CommException {

        GLCommDebug.a("BluetoothLeClass", ">>>recvNonBlocking");
        if (bluetoothAdapter == null || address == null) {
            GLCommDebug.c("BluetoothLeClass", "BluetoothAdapter not initialized or unspecified bluetoothIdentifier.");
            throw new CommException(3, "BluetoothAdapter not initialized or unspecified bluetoothIdentifier");
        }

        if (!isConnected()) {
            GLCommDebug.c("BluetoothLeClass", "not connected");
            throw new CommException(3, "not connected");
        }

        // Takes whatever the buffer currently holds without waiting.
        if (recvBuffer !=null )
            return recvBuffer.read();
        else
            return new byte[0];
    }

    /**
     * This will cancel any pending receive triggered from this.recv(int).<br>
     * The next call of this.recv(int) clears the cancel flag again.
     * @see BluetoothLeClient#reset()
     */
    @Override
    public final void cancelRecv() {

        GLCommDebug.a("BluetoothLeClass", ">>>cancelRecv");
        // Not synchronized, so it can run while recv holds the monitor. The polling loop notices
        // the flag on its next pass.
        recvCancelled = true;


    }

    /**
     * This will cancel any pending receive and clear the receive buffer, so data that was
     * already received is lost.
     * @see BluetoothLeClient#cancelRecv()
     */
    @Override
    public final void reset() {
        GLCommDebug.a("BluetoothLeClass", ">>>reset");
        // Set before locking so a spinning recv exits and releases the monitor, which the buffer
        // reset below needs.
        recvCancelled = true;

        synchronized (this) {
            if (recvBuffer != null) {
                recvBuffer.reset();
            }
        }
    }
    /**
     * This will send all of @param data and wait for the port to confirm that the data was sent.
     *
     * @param data is the data to be sent
     * @throws CommException when unable to send due to not initialized, not connected, write failure, timeout or interruption
     */
    @SuppressLint("MissingPermission")
    @Override
    public final synchronized void send(final byte[] data) throws CommException{
        // Check for Bluetooth LE Adapter availability.

        GLCommDebug.a("BluetoothLeClass", ">>>send");
        // Null or empty data is checked before the connection check, so sending nothing succeeds
        // even while disconnected.
        if (bluetoothAdapter == null || address == null) {
            GLCommDebug.c("BluetoothLeClass", "BluetoothAdapter not initialized or unspecified bluetoothIdentifier.");
            throw new CommException(2, "BluetoothAdapter not initialized or unspecified bluetoothIdentifier");
        }

        if (data == null || data.length == 0) {
            GLCommDebug.a("BluetoothLeClass", "no data, noting to do");
            return;
        }

        if (!isConnected()) {
            GLCommDebug.c("BluetoothLeClass", "not connected");
            throw new CommException(2, "not connected");
        }

        boolean success;
        int packetOffest = 0;
        // Packets are at most mtu bytes. With mtu 20 and 45 bytes, packets are 20, 20 and 5, and
        // the offset goes 20, 40, 45.
        while( packetOffest < data.length ) {
            int packetLen = mtu;
            // The >= also covers a final packet that is exactly mtu bytes long.
            if( (packetOffest + packetLen) >= data.length ){
                packetLen = data.length - packetOffest;
            }
            byte[] packetBytes = new byte[packetLen];
            System.arraycopy(data, packetOffest, packetBytes, 0, packetLen);

            // Checked per packet because a disconnect can clear the characteristic between
            // packets.
            if(sendCharacteristic!=null) {
                sendCharacteristic.setValue(packetBytes);
            } else {
                throw new CommException(2, "mCharacteristicSend null");
            }
            // Created before the write starts, so a fast onCharacteristicWrite cannot come before
            // the latch exists.
            latch = new CountDownLatch(1);
            // Initiate the write of the data.
            if (gatt !=null && gatt.writeCharacteristic(sendCharacteristic)) {
                // Advanced once the write is accepted, before the confirmation arrives. A later
                // timeout still throws, so the caller cannot resume mid-message.
                packetOffest += packetLen;
                GLCommDebug.a("BluetoothLeClass", "offset = " + packetOffest);
                success = false;
                try {
                    // Each packet gets the full send timeout, so the worst case grows with the
                    // number of packets.
                    success = latch.await(this.getSendTimeout(), TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    e.printStackTrace();
                    latch = null;
                    GLCommDebug.b("BluetoothLeClass","send await interrupted!");
                    throw new CommException(2, "send await interrupted!");
                }
                latch = null;
                if (!success) {
                    GLCommDebug.c("BluetoothLeClass", "send timeout");
                    // A timeout uses code 1, while the other send failures use code 2.
                    throw new CommException(1, "send timeout");
                }
            } else {
                GLCommDebug.c("BluetoothLeClass","writeCharacteristic return false");
                latch = null;
                throw new CommException(2, "send error");
            }
        }

    }

    /**
     * Bit 1 means WRITE and bit 2 means WRITE_NO_RESPONSE. Properties 0x0C give 3, and the result
     * is 0 before any successful connection.
     */
    @Override
    public final int getBleWriteTypeSupported() {
        int supported = 0;
        if((characteristicProperties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0){
            supported = 1;
        }
        if((characteristicProperties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0){
            supported |= 2;
        }
        return supported;
    }

    /**
     * Stored for future connections and applied at once to the current send characteristic. Being
     * synchronized, it cannot change the type in the middle of a send.
     */
    @Override
    public final synchronized void setBleWriteType(ICommBt.WriteType writeType) {
        switch (writeType){
            case WRITE_TYPE_NO_RESPONSE:
                this.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
                if(sendCharacteristic!=null){
                    sendCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                }
                break;
            case WRITE_TYPE_DEFAULT:
                this.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
                if(sendCharacteristic!=null){
                    sendCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                }
                break;
            // Any other WriteType value changes nothing.
            default: break;
        }
    }
}
