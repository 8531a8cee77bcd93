/*
 * Carries nine display operations between processes as an Android Binder contract. Callers get an
 * implementation from Stub.asInterface: the local Stub object in the same process, otherwise a
 * Proxy. The Proxy writes the interface token and the arguments into a Parcel and sends them under
 * a transaction code. On the receiving side, Stub.onTransact checks the token, reads the arguments
 * back in the same order, calls the abstract method a service implements, and writes a
 * no-exception marker and any result into the reply.
 */
package com.custom.dualmonitorservice.dao;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface BinderInterface extends IInterface {

    /**
     * The receiving end: a service subclasses it and implements the nine methods. The codes below
     * must match on both sides, because Proxy sends them and onTransact switches on them.
     */
    static abstract class Stub extends Binder implements BinderInterface {

        /**
         * Written first into every request and checked by enforceInterface. Changing it on one
         * side only makes every call fail.
         */
        private static final String DESCRIPTOR = "com.custom.dualmonitorservice.dao.BinderInterface";
        static final int TRANSACTION_addRow = 1;
        static final int TRANSACTION_addRows = 2;
        static final int TRANSACTION_isDisplayConnected = 8;
        static final int TRANSACTION_moveItems = 6;
        static final int TRANSACTION_removeAll = 3;
        static final int TRANSACTION_removeItem = 4;
        static final int TRANSACTION_setDisplayTotal = 7;
        static final int TRANSACTION_showToastOnDMonitor = 9;
        static final int TRANSACTION_updateRow = 5;

        /**
         * The sending end, wrapping a remote binder. Each call obtains two pooled parcels and
         * writes the arguments. Flags of 0 make it a blocking call rather than one-way, so it
         * waits for the reply. Both parcels are recycled in finally, even if transact throws.
         */
        public static final class Proxy implements BinderInterface {

            public IBinder remote;

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            /**
             * The order int, string, string, int must match the reads in onTransact. The fourth
             * int arrives in the interface's mode parameter.
             */
            @Override
            public final void addRow(int rowNo, String textLeft, String textRight, int amount) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(BinderInterface.Stub.DESCRIPTOR);
                    data.writeInt(rowNo);
                    data.writeString(textLeft);
                    data.writeString(textRight);
                    data.writeInt(amount);

                    this.remote.transact(TRANSACTION_addRow, data, reply, 0);
                    // Rethrows any exception the receiving side wrote into the reply; otherwise it
                    // only consumes the marker.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public final void addRows(String rows) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(BinderInterface.Stub.DESCRIPTOR);
                    data.writeString(rows);

                    this.remote.transact(TRANSACTION_addRows, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public final boolean isDisplayConnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(BinderInterface.Stub.DESCRIPTOR);
                    this.remote.transact(TRANSACTION_isDisplayConnected, data, reply, 0);
                    reply.readException();
                    // This read must come after readException, because the service writes its 1 or
                    // 0 after the marker. Any non-zero value counts as connected.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void moveItems(int rowNoFrom, int rowNoTo, int numOfRows) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(BinderInterface.Stub.DESCRIPTOR);
                    data.writeInt(rowNoFrom);
                    data.writeInt(rowNoTo);
                    data.writeInt(numOfRows);

                    this.remote.transact(TRANSACTION_moveItems, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public void removeAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(BinderInterface.Stub.DESCRIPTOR);
                    this.remote.transact(TRANSACTION_removeAll, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeItem(int rowNo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(BinderInterface.Stub.DESCRIPTOR);
                    data.writeInt(rowNo);

                    this.remote.transact(TRANSACTION_removeItem, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            /**
             * The total travels through writeLong and readLong, so both sides keep 64 bits.
             */
            @Override
            public final void setDisplayTotal(long total) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(BinderInterface.Stub.DESCRIPTOR);
                    data.writeLong(total);

                    this.remote.transact(TRANSACTION_setDisplayTotal, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public final void showToastOnDMonitor(String title, String subtitle, int icon, int duration) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(BinderInterface.Stub.DESCRIPTOR);
                    data.writeString(title);
                    data.writeString(subtitle);
                    data.writeInt(icon);
                    data.writeInt(duration);

                    this.remote.transact(TRANSACTION_showToastOnDMonitor, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            /**
             * The last int written here reaches the implementation in its rowNoObsolete parameter.
             */
            @Override
            public final void updateRow(int rowNo, String text1, String text2, int mode, int numOfRows) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(BinderInterface.Stub.DESCRIPTOR);
                    data.writeInt(rowNo);
                    data.writeString(text1);
                    data.writeString(text2);
                    data.writeInt(mode);
                    data.writeInt(numOfRows);

                    this.remote.transact(TRANSACTION_updateRow, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Keeps the binder used by every transact call; the proxy holds no other state.
             */
            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }
        }

        /**
         * attachInterface lets queryLocalInterface find this object, so same-process callers get
         * it directly from asInterface and skip parcel marshalling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder that lives in this process and implements the
         * interface is returned as is. Anything else is wrapped in a new Proxy on each call.
         */
        public static BinderInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface proxy = binder.queryLocalInterface(DESCRIPTOR);
            return (proxy == null || !(proxy instanceof BinderInterface)) ? new Proxy(binder) : (BinderInterface) proxy;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Java evaluates arguments left to right, so the chained data.read calls take values off
         * the parcel in parameter order, matching the Proxy's writes. writeNoException follows the
         * call, so the marker is written only after the method returns normally.
         */
        @Override
        public boolean onTransact(int txId, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (txId) {
                case TRANSACTION_addRow /*1*/:
                    data.enforceInterface(DESCRIPTOR);
                    addRow(data.readInt(), data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_addRows /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    addRows(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_removeAll /*3*/:
                    data.enforceInterface(DESCRIPTOR);
                    removeAll();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_removeItem /*4*/:
                    data.enforceInterface(DESCRIPTOR);
                    removeItem(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_updateRow /*5*/:
                    data.enforceInterface(DESCRIPTOR);
                    updateRow(data.readInt(), data.readString(), data.readString(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_moveItems /*6*/:
                    data.enforceInterface(DESCRIPTOR);
                    moveItems(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setDisplayTotal /*7*/:
                    data.enforceInterface(DESCRIPTOR);
                    setDisplayTotal(data.readLong());
                    reply.writeNoException();
                    return true;
                // The result goes after the marker, as 1 for true and 0 for false.
                case TRANSACTION_isDisplayConnected /*8*/:
                    data.enforceInterface(DESCRIPTOR);
                    boolean isConnected = isDisplayConnected();
                    reply.writeNoException();
                    reply.writeInt(isConnected ? 1 : 0);
                    return true;
                case TRANSACTION_showToastOnDMonitor /*9*/:
                    data.enforceInterface(DESCRIPTOR);
                    showToastOnDMonitor(data.readString(), data.readString(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                // Answers with the descriptor alone and checks no token, so a caller can ask which
                // interface the binder implements.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Any other code goes to Binder's default handling.
                default:
                    return super.onTransact(txId, data, reply, flags);
            }
        }
    }

    /**
     * Implemented by Stub subclasses and forwarded by Proxy. When a call crosses processes, a
     * transport failure surfaces as RemoteException.
     */
    void addRow(int rowNo, String textLeft, String textRight, int mode) throws RemoteException;

    void addRows(String rowsData) throws RemoteException;

    boolean isDisplayConnected() throws RemoteException;

    void moveItems(int rowNoSource, int rowNoDestination, int itemsCount) throws RemoteException;

    void removeAll() throws RemoteException;

    void removeItem(int rowNo) throws RemoteException;

    void setDisplayTotal(long amount) throws RemoteException;

    void showToastOnDMonitor(String title, String subtitle, int icon, int duration) throws RemoteException;

    void updateRow(int rowNo, String textLeft, String textRight, int mode, int rowNoObsolete) throws RemoteException;
}
