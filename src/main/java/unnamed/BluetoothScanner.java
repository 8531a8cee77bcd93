/*
 * Runs a timed classic-Bluetooth discovery and reports each new named device to a listener through
 * the handler. start registers the broadcast receiver and launches a thread that starts discovery,
 * then polls every 10 ms until the deadline, a stop request or the adapter being disabled. The
 * receiver filters found devices, drops repeats by address, and restarts discovery when a round
 * finishes with more than a second left. When the polling thread ends it unregisters the receiver,
 * calls stop, clears scanThread and posts a ScanFinishedTask. context must be set before start,
 * which uses it to register the receiver.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import com.pax.gl.commhelper.IBtScanner;
import com.pax.gl.commhelper.impl.GLCommDebug;

import java.util.ArrayList;

public final class BluetoothScanner implements IBtScanner {
    public static BluetoothScanner instance;
    /**
     * Wall-clock deadline in milliseconds, written by the scan thread and read by the receiver to
     * decide whether a finished discovery round is restarted.
     */
    public long endTime;
    /**
     * Scan length in seconds, taken from start's timeout; for example 12 gives a deadline 12000 ms
     * after discovery starts.
     */
    public long durationSeconds;
    public Context context;
    public IBtScanner.IBtScannerListener listener;
    /**
     * Devices reported during the current scan; recreated by each successful start, cleared by
     * stop, and used only to skip addresses already seen.
     */
    public ArrayList<FoundDevice> devices;
    public BluetoothAdapter adapter;
    public Thread scanThread;
    /**
     * Volatile because stop can set it from any thread while the scan thread polls it.
     */
    public volatile boolean stopRequested;
    /**
     * Bound to the looper of the thread that constructs the scanner; every listener callback is
     * posted through it.
     */
    public Handler handler = new Handler();

    /**
     * Minimal device record whose identifier is the Bluetooth address, the key used to skip
     * repeats.
     */
    public final class FoundDevice implements IBtScanner.IBtDevice {
        public String name;
        public String address;

        public FoundDevice(String name, String address) {
            this.name = name;
            this.address = address;
        }

        @Override
        public final String getIdentifier() {
            return address;
        }

        @Override
        public final String getName() {
            return name;
        }
    }

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //get bluetoothdevice object from intent extra
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice headsetDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Nameless devices are dropped without being recorded, so a later broadcast for
                // the same address that carries a name can still be reported.
                if (headsetDevice.getName() == null || headsetDevice.getName().isEmpty()) {
                    GLCommDebug.b("l", "scanned device " + headsetDevice.getAddress() + " with empty name (" + headsetDevice.getName() + "), ignore it, may report later!");
                    return;
                }

                GLCommDebug.b("l", "currentapiVersion=" + Build.VERSION.SDK_INT);

                // Only classic and dual-mode devices go on; LE-only and unknown types return
                // early.
                int type = headsetDevice.getType();
                if (type == BluetoothDevice.DEVICE_TYPE_LE) {
                    GLCommDebug.b("l", "Is BLE, name: " + headsetDevice.getName() + " mac: " + headsetDevice.getAddress() + " ignore it");
                    return;
                } else if (type == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                    GLCommDebug.b("l", "Is Classic, name: " + headsetDevice.getName() + " mac: " + headsetDevice.getAddress());
                } else if (type == BluetoothDevice.DEVICE_TYPE_DUAL) {
                    GLCommDebug.b("l", "Is Dual, name: " + headsetDevice.getName() + " mac: " + headsetDevice.getAddress());
                } else {
                    GLCommDebug.b("l", "Unknow type");
                    return;
                }

                // skip devices whose address is already in the result list
                boolean scanned = false;
                // Linear search by address; the list holds at most one entry per address in this
                // scan.
                for (IBtDevice d : devices) {
                    if (d.getIdentifier().equals(headsetDevice.getAddress())) {
                        scanned = true;
                        break;
                    }
                }

                if (scanned) {
                    GLCommDebug.b("l", headsetDevice.getName() + "  " + headsetDevice.getAddress() + " already scanned! ignore it");
                } else {
                    // The device is added before the callback is posted, so a repeat broadcast
                    // that arrives before the callback runs is already filtered out.
                    final FoundDevice device = new FoundDevice(headsetDevice.getName(), headsetDevice.getAddress());
                    devices.add(device);

                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDiscovered(device);
                            }
                        });
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // A discovery round can end before the deadline; with, say, 5000 ms left a new
                // round starts, but with 1000 ms or less left, or after a stop request, the scan
                // is stopped instead.
                long timeLeft = endTime - System.currentTimeMillis();
                GLCommDebug.a("l", "ACTION_DISCOVERY_FINISHED, time left " + timeLeft);
                if (timeLeft > 1000 && !stopRequested) {
                    if (adapter != null) {
                        GLCommDebug.a("l", "restart scanning");
                        adapter.startDiscovery();
                    } else {
                        GLCommDebug.c("l", "should NOT happen!");
                        stop();
                    }
                } else {
                    GLCommDebug.a("l", "stop scan");
                    stop();
                }
            }
        }
    };

    @Override
    public synchronized void start(final IBtScannerListener listener, int timeout) {
        // A non-null scanThread marks a scan in progress; a second start is ignored, not queued.
        if (scanThread != null) {
            GLCommDebug.b("l", "Scanning is already in progress, ignore current operation!");
            return;
        }

        GLCommDebug.a("l", "start bt scanning...");

        devices = new ArrayList<FoundDevice>();

        adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter or Bluetooth off, only the finished notification is posted: no receiver
        // is registered and no thread starts.
        if (adapter == null || !adapter.isEnabled()) {
            GLCommDebug.c("l", "please enable bt firstly!");
            if (listener != null)
                handler.post(new NotifyFinishedTask(listener));
            return;
        }

        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // Found-device and discovery-finished broadcasts both go to the same receiver, which
        // branches on the action.
        context.registerReceiver(receiver, filter);

        // Register for broadcasts when discovery has finished
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(receiver, filter);

        scanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A discovery already running is cancelled first so this scan begins a fresh
                // round.
                if (adapter.isDiscovering()) {
                    adapter.cancelDiscovery();
                }

                adapter.startDiscovery();

                // stopRequested is reset here on the scan thread, after discovery has been
                // started, and the deadline is measured from this point.
                stopRequested = false;
                endTime = System.currentTimeMillis() + durationSeconds * 1000;
                while (!stopRequested) {
                    if (System.currentTimeMillis() >= endTime) {
                        break;
                    }

                    SystemClock.sleep(10);

                    if (!adapter.isEnabled()) {
                        GLCommDebug.b("l", "bt adapter disabled, quit scanning!");
                        break;
                    }
                }

                GLCommDebug.a("l", "unregisterReceiver...");
                // Unregistering can throw, for instance if the receiver is not registered; the
                // exception is only printed so the rest of the cleanup still runs.
                try {
                    context.unregisterReceiver(receiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // stop clears the device list and cancels discovery; scanThread is still non-null
                // here, so it also sets stopRequested.
                stop();

                // Clearing scanThread is what lets the next start proceed.
                scanThread = null;

                // The finish callback is posted only when start was given a listener, and is built
                // from the scanner itself.
                if (BluetoothScanner.this.listener != null)
                    handler.post(new ScanFinishedTask(BluetoothScanner.this));
            }
        });

        // Listener and duration are stored after the thread is created but before it starts, so
        // the thread sees both.
        this.listener = listener;
        this.durationSeconds = timeout;
        scanThread.start();
    }

    @Override
    public synchronized void stop() {
        // The scan thread, if any, is only told to exit through stopRequested; it performs the
        // unregister and finished notification itself.
        if (devices != null)
            devices.clear();

        if (this.adapter != null) {
            this.adapter.cancelDiscovery();
        }

        if (scanThread != null)
            stopRequested = true;
    }
}
