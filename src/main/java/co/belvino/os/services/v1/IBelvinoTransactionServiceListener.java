/*
 * Defines the callback channel a client passes to the transaction service: the client subclasses
 * Stub to receive onResponse, onLoginRequired and onLaunchActivity, while the service side unwraps
 * the received binder with asInterface. Each callback is a one-way transaction carrying a token
 * plus arguments under codes 1 to 3, read back by onTransact in the order written.
 */
package co.belvino.os.services.v1;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import co.belvino.api.model.Transaction;
import co.belvino.os.model.BelvinoError;

public interface IBelvinoTransactionServiceListener extends IInterface {
    public abstract class Stub extends Binder implements IBelvinoTransactionServiceListener {
        private static final String DESCRIPTOR =
                "co.belvino.os.services.v1.IBelvinoTransactionServiceListener";
        /**
         * The Proxy methods pass these numbers as literals and onTransact matches them as
         * literals, so both sides must change together.
         */
        public static final int TRANSACTION_onLaunchActivity = 3;
        public static final int TRANSACTION_onLoginRequired = 2;
        public static final int TRANSACTION_onResponse = 1;

        public static class Proxy implements IBelvinoTransactionServiceListener {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Both transaction and belvinoError may be null, and each carries its own presence
             * marker. The wire order is transaction, request id, error.
             */
            public void onResponse(Transaction transaction, String requestId, BelvinoError belvinoError)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (transaction != null) {
                        _data.writeInt(1);
                        transaction.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(requestId);
                    if (belvinoError != null) {
                        _data.writeInt(1);
                        belvinoError.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // One-way send: the service does not wait for the client to handle the
                    // response, and nothing comes back.
                    this.mRemote.transact(1, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Only the token travels, so no request id is attached to this callback.
             */
            public void onLoginRequired() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(2, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * An Intent is Parcelable, so it gets the same 1 or 0 presence marker; the request id
             * follows it.
             */
            public void onLaunchActivity(Intent intent, String requestId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(requestId);
                    this.mRemote.transact(3, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local listener when it lives in this process, and
         * otherwise a new Proxy around the binder.
         */
        public static IBelvinoTransactionServiceListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IBelvinoTransactionServiceListener)) {
                return new Proxy(obj);
            }
            return (IBelvinoTransactionServiceListener) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Mirrors the Proxy write order per code; nothing is written to reply except for
         * descriptor queries.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            Transaction transaction;
            Intent intent;
            switch (code) {
                case 1:
                    BelvinoError belvinoError;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        transaction = Transaction.CREATOR.createFromParcel(data);
                    } else {
                        transaction = null;
                    }
                    // Read into a local so it is taken between the two optional objects; reading
                    // the error's marker first would consume the string's bytes.
                    String requestId = data.readString();
                    if (data.readInt() != 0) {
                        belvinoError = BelvinoError.CREATOR.createFromParcel(data);
                    } else {
                        belvinoError = null;
                    }
                    onResponse(transaction, requestId, belvinoError);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    onLoginRequired();
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        intent = Intent.CREATOR.createFromParcel(data);
                    } else {
                        intent = null;
                    }
                    onLaunchActivity(intent, data.readString());
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes other than 1 to 3 and the descriptor query fall to Binder's default
                    // handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onLaunchActivity(Intent intent, String requestId) throws RemoteException;

    void onLoginRequired() throws RemoteException;

    void onResponse(Transaction transaction, String requestId, BelvinoError belvinoError) throws RemoteException;
}
