/*
 * Defines a one-method binder interface that asks for capability providers matching a filter. The
 * Stub unpacks the optional filter and the listener and calls getCapabilityProviders. The Proxy
 * packs them in the same order and sends a one-way transaction. The providers therefore come back
 * only through the callbacks of IBelvinoCapabilityManagerListener.
 */
package co.belvino.os.services.v1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import co.belvino.os.model.CapabilityProviderFilter;

public interface IBelvinoCapabilityManager extends IInterface {

    void getCapabilityProviders(CapabilityProviderFilter capabilityProviderFilter, IBelvinoCapabilityManagerListener listener) throws RemoteException;

    public static abstract class Stub extends Binder implements co.belvino.os.services.v1.IBelvinoCapabilityManager {
        private static final java.lang.String DESCRIPTOR = "co.belvino.os.services.v1.IBelvinoCapabilityManager";
        /**
         * The literal 1 equals IBinder.FIRST_CALL_TRANSACTION, so it is the same code the offset
         * style would give. Proxy and Stub share this constant.
         */
        public static final int TRANSACTION_getCapabilityProviders = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local Stub when in-process, and otherwise a Proxy.
         */
        public static co.belvino.os.services.v1.IBelvinoCapabilityManager asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof co.belvino.os.services.v1.IBelvinoCapabilityManager))) {
                return ((co.belvino.os.services.v1.IBelvinoCapabilityManager) iin);
            }
            return new co.belvino.os.services.v1.IBelvinoCapabilityManager.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws
                RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getCapabilityProviders: {
                    data.enforceInterface(DESCRIPTOR);
                    CapabilityProviderFilter _arg0;
                    // A non-zero int means a filter follows; zero means the caller passed null,
                    // and the implementation gets a null filter.
                    if ((0 != data.readInt())) {
                        _arg0 = CapabilityProviderFilter.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    IBelvinoCapabilityManagerListener _arg1;
                    // The listener is null if none was sent, and results then have nowhere to go.
                    _arg1 = IBelvinoCapabilityManagerListener.Stub.asInterface(data.readStrongBinder());
                    this.getCapabilityProviders(_arg0, _arg1);
                    return true;
                }
            }
            // Unknown codes fall through to Binder.onTransact, which returns false for them.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements co.belvino.os.services.v1.IBelvinoCapabilityManager {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void getCapabilityProviders(CapabilityProviderFilter capabilityProviderFilter,
                                               IBelvinoCapabilityManagerListener listener) throws
                    RemoteException {
                // The parcel layout is token, filter marker and body, then listener binder. The
                // parcel is recycled in finally even if transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((capabilityProviderFilter != null)) {
                        _data.writeInt(1);
                        capabilityProviderFilter.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // The call is one-way and returns without waiting for the service, so callers
                    // must wait for the listener, not for this method to return.
                    mRemote.transact(Stub.TRANSACTION_getCapabilityProviders, _data, null,
                            FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
