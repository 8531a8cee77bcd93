/*
 * Keeps binder connections to capability provider services, cached per provider in an LRU cache of
 * twenty, plus a self-rebinding connection to the capability manager. A lookup creates and binds a
 * connection on a miss, and binds again when a cached connection has no binder yet. Eviction
 * unbinds the connection and clears its binder, and an unexpected disconnect drops the entry and
 * unbinds. closeConnection releases one provider's binding on request. Provider connections are
 * not rebound by themselves; the next lookup does that.
 */
package co.belvino.os.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.util.LruCache;

import co.belvino.os.model.CapabilityProvider;
import co.belvino.os.model.Intents;
import co.belvino.os.services.v1.IBelvinoCapabilityManager;

public class CapabilityProviderServiceHelper {

    private static final String TAG = "CapProvServHelper";
    private static final int MAX_CONNECTIONS = 20;

    public class CustomServiceConnection implements ServiceConnection {
        private static final String TAG = "CustomServiceConnection";
        private IBinder service;
        private CapabilityProvider provider;
        private ProviderConnectionCallback callback;

        public CustomServiceConnection(CapabilityProvider capabilityProvider, ProviderConnectionCallback callback) {
            this.provider = capabilityProvider;
            this.callback = callback;
        }

        /**
         * Called only from entryRemoved after eviction, so getService then returns null.
         */
        private synchronized void resetService() {
            service = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "custom tender Service is now connected for " + provider.toString());
            this.service = service;
            if (callback != null) {
                callback.onConnected(provider, this.service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "custom tender has unexpectedly disconnected for " + provider.toString());
            // Cleared before the cache removal and the callback, so a lookup made from inside
            // onDisconnected already sees no binder.
            service = null;
            // With the entry gone, the next getCapabilityService call creates and binds a new
            // connection. remove() does not unbind, so this binding is released here.
            cache.remove(provider);
            context.unbindService(this);
            if (callback != null) {
                // The binder passed here is always null because service was cleared above.
                callback.onDisconnected(provider, this.service);
            }
        }

        private synchronized IBinder getService() {
            return service;
        }
    }

    public interface ProviderConnectionCallback {
        void onConnected(CapabilityProvider capabilityProvider, IBinder iBinder);

        void onDisconnected(CapabilityProvider provider, IBinder iBinder);
    }

    private IBelvinoCapabilityManager capabilityManager;

    /**
     * The manager connection has no callback, so callers poll getCapabilityServiceManager, which
     * returns null until the connection is made.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "Connected to capability manager");
            capabilityManager = IBelvinoCapabilityManager.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "Disconnected from capability manager");
            capabilityManager = null;
            // Rebinds at once so the manager is acquired again after its process goes away.
            bindCapabilityManager();
        }
    };

    /**
     * Keyed by CapabilityProvider, so lookups rely on its equals and hashCode. A provider object
     * that is not equal to a cached one gets a new connection and a new binding.
     */
    private LruCache<CapabilityProvider, CustomServiceConnection> cache = new LruCache<CapabilityProvider, CustomServiceConnection>(MAX_CONNECTIONS) {
        public final static String TAG = "LruCache";

        @Override
        public void entryRemoved(boolean evicted, CapabilityProvider key, CustomServiceConnection oldValue, CustomServiceConnection newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // Only evictions unbind here. Explicit removals in closeConnection and
            // onServiceDisconnected unbind on their own.
            if (evicted) {
                Log.w(TAG, "custom tender manually disconnected " + key.toString());
                context.unbindService(oldValue);
                oldValue.resetService();
            }
        }
    };

    private Context context;

    public CapabilityProviderServiceHelper(Context context) {
        this.context = context;
        bindCapabilityManager();
    }

    public void bindCapabilityManager() {
        // Binds by an action equal to the AIDL interface's class name, in the package that Intents
        // sets, since bindService refuses implicit intents.
        Intent i = Intents.getComponentIntent(IBelvinoCapabilityManager.class.getName());
        context.bindService(i, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Removes before unbinding. remove() reaches entryRemoved with evicted false, so the binding
     * is released only once, here. onServiceDisconnected does not fire for an explicit unbind, so
     * the provider callback is not told.
     */
    public synchronized void closeConnection(CapabilityProvider capabilityProvider) {
        CustomServiceConnection conn = cache.get(capabilityProvider);
        if (conn != null) {
            cache.remove(capabilityProvider);
            context.unbindService(conn);
        }
    }

    /**
     * Returns the provider's binder, or null while a bind is pending; the binder arrives later
     * through callback.onConnected. The callback is kept only when the connection is first
     * created.
     */
    public synchronized IBinder getCapabilityService(CapabilityProvider capabilityProvider, ProviderConnectionCallback callback) {
        CustomServiceConnection connection = cache.get(capabilityProvider);

        if (connection == null) {
            Log.d(TAG, "Capability Service connection not found in cache for " + capabilityProvider.toString());
            Intent intent = new Intent();
            connection = new CustomServiceConnection(capabilityProvider, callback);
            // Cached before binding, so a repeated call made before the connection completes
            // reuses this entry instead of binding twice.
            cache.put(capabilityProvider, connection);
            intent.setClassName(capabilityProvider.getPackageName(), capabilityProvider.getClassName());
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } else {
            Log.d(TAG, "Capability Service connection found in cache for " + capabilityProvider.toString());
            // A cached entry without a binder is still waiting to connect. It is bound again with
            // the same connection object, and the result is only logged.
            if (connection.getService() == null) {
                Intent intent = new Intent();
                intent.setClassName(capabilityProvider.getPackageName(), capabilityProvider.getClassName());
                boolean result = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                Log.d(TAG, "Connection to service " + capabilityProvider.getPackageName() + " : " + result);
            }
        }
        return connection.getService();
    }

    /**
     * Returns null until the manager connects, and after each disconnect until the rebind
     * completes.
     */
    public synchronized IBelvinoCapabilityManager getCapabilityServiceManager() {
        return this.capabilityManager;
    }
}
