/*
 * Defines the callback binder through which capability provider results return: onSuccess carries
 * a list of CapabilityProvider and onError carries a BelvinoError. The requester creates a Stub
 * and sends it as the listener. The service side wraps the received binder in a Proxy and calls
 * it, which sends a one-way transaction back to the requester's process. There, onTransact decodes
 * the transaction and invokes the Stub's method. Neither callback waits for the requester to
 * finish handling it.
 */
package co.belvino.os.services.v1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import co.belvino.os.model.CapabilityProvider;
import co.belvino.os.model.BelvinoError;

import java.util.List;

public interface IBelvinoCapabilityManagerListener extends IInterface {


    /**
     * The list may be null. writeTypedList sends a null list as a negative count, and
     * createTypedArrayList reads it back as null.
     */
    void onSuccess(List<CapabilityProvider> warmSwapResponse) throws RemoteException;

    void onError(BelvinoError error) throws RemoteException;


    public static abstract class Stub extends Binder implements co.belvino.os.services.v1.IBelvinoCapabilityManagerListener {
        private static final String DESCRIPTOR = "co.belvino.os.services.v1.IBelvinoCapabilityManagerListener";
        /**
         * onError is code 1 and onSuccess code 2, the reverse of the declaration order; what must
         * agree between the two sides is the codes, not the method order.
         */
        public static final int TRANSACTION_onError = 1;
        public static final int TRANSACTION_onSuccess = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local Stub when in-process, and otherwise a Proxy.
         */
        public static co.belvino.os.services.v1.IBelvinoCapabilityManagerListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof co.belvino.os.services.v1.IBelvinoCapabilityManagerListener))) {
                return ((co.belvino.os.services.v1.IBelvinoCapabilityManagerListener) iin);
            }
            return new co.belvino.os.services.v1.IBelvinoCapabilityManagerListener.Stub.Proxy(obj);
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
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    BelvinoError _arg0;
                    // A zero marker means the sender passed no error, so onError receives null.
                    if ((0 != data.readInt())) {
                        _arg0 = BelvinoError.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onError(_arg0);
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the count written by writeTypedList and then each element, each
                    // preceded by its own presence marker, so null entries come back as null.
                    List<CapabilityProvider> _arg0 = data.createTypedArrayList(CapabilityProvider.CREATOR);
                    this.onSuccess(_arg0);
                    return true;
                }
            }
            // Unknown codes go to Binder.onTransact, which returns false for them.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements co.belvino.os.services.v1.IBelvinoCapabilityManagerListener {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onSuccess(List<CapabilityProvider> warmSwapResponse) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No separate presence int is written here; writeTypedList encodes the count
                    // itself, matching createTypedArrayList in onTransact.
                    _data.writeTypedList(warmSwapResponse);
                    mRemote.transact(Stub.TRANSACTION_onSuccess, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onError(BelvinoError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and the error's fields, or just 0 for null, which is the layout
                    // onTransact reads back.
                    if ((error != null)) {
                        _data.writeInt(1);
                        error.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The call is one-way, so it returns before the requester's onError runs; a
                    // RemoteException means this error report itself was not delivered.
                    mRemote.transact(Stub.TRANSACTION_onError, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
