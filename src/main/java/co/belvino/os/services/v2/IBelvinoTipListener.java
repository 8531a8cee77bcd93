/*
 * Carries the two outcomes of a tip request across Binder: either a tip with an amount and a
 * percentage, or no tip. Proxy sends each outcome as a one-way transaction with its own code, code
 * 1 carrying a long then a double and code 2 carrying nothing beyond the token. Stub.onTransact
 * picks the method by code and reads the values in the order Proxy wrote them.
 */
package co.belvino.os.services.v2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBelvinoTipListener extends IInterface {
    /**
     * Sent as code 2 with only the interface token in the parcel.
     */
    void onNoTip() throws RemoteException;

    void onTipAdded(long amount,
            double percentage)
            throws RemoteException;

    public abstract static class Stub extends Binder implements IBelvinoTipListener {

        private static final String DESCRIPTOR = "co.belvino.os.services.v2.IBelvinoTipListener";
        /**
         * These codes tie each Proxy method to the onTransact branch that reads its parcel;
         * changing one requires changing the other.
         */
        public static final int TRANSACTION_onNoTip = 2;
        public static final int TRANSACTION_onTipAdded = 1;

        // All calls are one-way (flag 1), so no reply parcel is used.
        public static class Proxy implements IBelvinoTipListener {

            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onNoTip() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Code 2 here is TRANSACTION_onNoTip; the parcel holds only the token, so the
                    // receiver reads nothing further.
                    this.mRemote.transact(2, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onTipAdded(long amount,
                    double percentage)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The long amount is written before the double percentage, and onTransact
                    // reads readLong then readDouble in that order. With no presence markers,
                    // neither value can be null.
                    data.writeLong(amount);
                    data.writeDouble(percentage);
                    this.mRemote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBelvinoTipListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A null binder gives null, a same-process Stub is returned directly, and any other
            // binder is wrapped in a Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IBelvinoTipListener))
                ? new Proxy(iBinder) : (IBelvinoTipListener) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code,
                Parcel data,
                Parcel reply,
                int flags)
                throws RemoteException {
            // Code 1 reads the amount and then the percentage, matching the write order in
            // Proxy.onTipAdded.
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                onTipAdded(data.readLong(), data.readDouble());
                return true;
            } else if (code != 2) {
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                // interface-descriptor query
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                // The no-tip branch still checks the token even though the parcel carries no
                // arguments.
                data.enforceInterface(DESCRIPTOR);
                onNoTip();
                return true;
            }
        }
    }
}
