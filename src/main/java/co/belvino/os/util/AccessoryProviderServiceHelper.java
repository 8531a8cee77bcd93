/*
 * Keeps binder connections to accessory provider services and one connection to the accessory
 * manager service. Provider connections are cached by (provider, type) pair in an LRU cache of
 * five entries. A cache miss creates a connection, stores it and binds; a hit whose binder is
 * still null binds again. Eviction unbinds the dropped connection and clears its binder, and an
 * unexpected disconnect unbinds and drops the entry so a later lookup starts afresh. The manager
 * connection rebinds itself whenever it drops, and the manager callback, if one was given, hears
 * of each connect and disconnect.
 */
package co.belvino.os.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.util.LruCache;
import android.util.Pair;

import co.belvino.os.model.AccessoryProvider;
import co.belvino.os.model.AccessoryType;
import co.belvino.os.model.Intents;
import co.belvino.os.services.v1.IBelvinoAccessoryManager;

public class AccessoryProviderServiceHelper {

    private static final int MAX_CONNECTIONS = 5;
    private static final String BELVINO_PACKAGE_NAME = "co.belvino.services";


    /**
     * One binding to one provider service for one (provider, type) pair. Its binder is null until
     * the system connects it, and null again after a disconnect or an eviction.
     */
    public class CustomServiceConnection implements ServiceConnection {
        private static final String TAG = "CustomServiceConnection";
        private IBinder service;
        private Pair<AccessoryProvider, AccessoryType> provider;
        private ProviderConnectionCallback callback;

        public CustomServiceConnection(Pair<AccessoryProvider, AccessoryType> provider, ProviderConnectionCallback callback) {
            this.provider = provider;
            this.callback = callback;
        }

        /**
         * Called from the cache's entryRemoved after eviction, so getService reports null once the
         * binding has been released.
         */
        private synchronized void resetService() {
            service = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, " Accessory Service is now connected for " + provider.toString());
            // Stored before the callback runs, so a getAccessoryService call made from inside
            // onConnected already gets this binder back.
            this.service = service;
            if (callback != null) {
                callback.onConnected(provider.first, this.service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "custom tender has unexpectedly disconnected for " + provider.toString());
            service = null;
            // Dropping the entry makes the next getAccessoryService call for this pair create a
            // new connection and bind again. remove() does not unbind, because entryRemoved
            // unbinds only on eviction, so the old binding is released here first.
            context.unbindService(this);
            cache.remove(provider);
            if (callback != null) {
                // The binder passed here is always null because service was cleared above.
                callback.onDisconnected(provider.first, this.service);
            }
        }

        private synchronized IBinder getService() {
            return service;
        }
    }

    public interface ProviderConnectionCallback {
        void onConnected(AccessoryProvider accessoryProvider, IBinder iBinder);

        void onDisconnected(AccessoryProvider provider, IBinder iBinder);
    }

    public interface AccessoryManagerConnectionCallback {
        void onConnected(AccessoryProviderServiceHelper helper);

        void onDisconnected(AccessoryProviderServiceHelper helper);
    }

    private IBelvinoAccessoryManager accessoryManager;

    /**
     * Connection to the accessory manager. The proxy is built from the binder through the AIDL
     * Stub and is null whenever the manager is not connected.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            accessoryManager = IBelvinoAccessoryManager.Stub.asInterface(service);
            if (managerConnectionCallback != null) {
                managerConnectionCallback.onConnected(AccessoryProviderServiceHelper.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            accessoryManager = null;
            if (managerConnectionCallback != null) {
                managerConnectionCallback.onDisconnected(AccessoryProviderServiceHelper.this);
            }
            // Rebinds at once so the manager is acquired again after its process goes away. The
            // callback has already been told of the loss by this point.
            bindAccessoryManager();
        }
    };

    private AccessoryManagerConnectionCallback managerConnectionCallback;
    /**
     * Holds at most MAX_CONNECTIONS provider connections. Putting a sixth pair evicts the least
     * recently used one, and its binding is released in entryRemoved. get() counts as use, so
     * pairs that are looked up often stay bound.
     */
    private LruCache<Pair<AccessoryProvider, AccessoryType>, CustomServiceConnection> cache = new LruCache<Pair<AccessoryProvider, AccessoryType>, CustomServiceConnection>(MAX_CONNECTIONS) {
        public final static String TAG = "LruCache";

        @Override
        public void entryRemoved(boolean evicted, Pair<AccessoryProvider, AccessoryType> key, CustomServiceConnection oldValue, CustomServiceConnection newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // Only evictions unbind here. For an explicit remove(), evicted is false and the
            // caller must unbind, as onServiceDisconnected does.
            if (evicted) {
                Log.w(TAG, "custom tender manually disconnected " + key.toString());
                context.unbindService(oldValue);
                oldValue.resetService();
            }
        }
    };

    private Context context;

    /**
     * Binds the manager without a callback. managerConnectionCallback stays null, so connect and
     * disconnect events go unreported.
     */
    public AccessoryProviderServiceHelper(Context context) {
        this.context = context;
        bindAccessoryManager();
    }

    /**
     * Called by the constructor and again from the manager's disconnect handler. It leaves
     * managerConnectionCallback unchanged.
     */
    public void bindAccessoryManager() {
        Intent intent = Intents.getComponentIntent(Intents.COMPONENT_BELVINO_ACCESSORY_SERVICE);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns the binder for the provider and type, or null while a bind is still pending; the
     * binder arrives later through callback.onConnected. The callback is kept only when the
     * connection is first created, so a later call with another callback for the same pair does
     * not replace it. Example: the first call for (P, T) binds and returns null. Once
     * onServiceConnected has run, a second call returns the binder without binding.
     */
    public synchronized IBinder getAccessoryService(AccessoryProvider accessoryProvider, AccessoryType accessoryType, ProviderConnectionCallback callback) {
        Pair<AccessoryProvider, AccessoryType> p = new Pair<>(accessoryProvider, accessoryType);
        CustomServiceConnection conn;
        String packageName = accessoryProvider.getPackageName();
        // Any class name containing BelvinoPrinterService is bound in BELVINO_PACKAGE_NAME, whatever
        // package the provider reports.
        if (accessoryProvider.getClassName().contains("BelvinoPrinterService")) {
            packageName = BELVINO_PACKAGE_NAME;
        }
        // The cache key is the original pair, so the package override above does not change which
        // entry is found.
        conn = cache.get(p);

        if (conn == null) {
            Intent intent = new Intent();
            conn = new CustomServiceConnection(p, callback);
            // The entry is stored before binding, so a second call made before the connection
            // completes finds it instead of creating another.
            cache.put(p, conn);
            intent.setAction(accessoryType.type());
            intent.setClassName(packageName, accessoryProvider.getClassName());
            context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        } else if (conn.getService() == null) {
            Intent intent = new Intent();
            intent.setAction(accessoryType.type());
            intent.setClassName(packageName, accessoryProvider.getClassName());
            context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        }
        return conn.getService();
    }

    /**
     * The callback is set before binding, so the first onServiceConnected reaches it.
     */
    public void bindAccessoryManager(AccessoryManagerConnectionCallback callback) {
        this.managerConnectionCallback = callback;
        Intent intent = Intents.getComponentIntent(Intents.COMPONENT_BELVINO_ACCESSORY_SERVICE);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public AccessoryProviderServiceHelper(Context context, AccessoryManagerConnectionCallback callback) {
        this.context = context;
        bindAccessoryManager(callback);
    }

    /**
     * Returns null until the manager has connected, and after each disconnect until the rebind
     * completes.
     */
    public synchronized IBelvinoAccessoryManager getAccessoryServiceManager() {
        return accessoryManager;
    }
}
