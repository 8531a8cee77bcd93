/*
 * Defines a binder interface for business requests: reading businesses and business users,
 * activating and discovering a terminal, creating users, updating credentials and recording
 * agreements. Stub is the receiving side; onTransact unpacks each incoming Parcel by its
 * transaction code and calls the matching abstract method. Proxy is the calling side; it packs the
 * same arguments in the same order and sends them. Every Proxy call is one-way with no reply
 * parcel, so results travel back only through the listener binder sent with each request. The
 * transaction numbers and the order of fields written and read must match on both sides.
 */
package co.belvino.os.services.v1;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import co.belvino.api.model.ActivateStoreDeviceRequest;
import co.belvino.api.model.BusinessAgreement;
import co.belvino.api.model.BusinessUser;
import co.belvino.api.model.UserCredentialRequest;

/**
 * Every method returns void and reports its outcome through the listener it is given. On the Proxy
 * path, a RemoteException can only come from the transact call, not from the operation's own
 * result.
 */
public interface IBelvinoBusinessService extends IInterface {
    void discoverServices(IBelvinoDiscoveryListener listener) throws RemoteException;
    void getBusiness(IBelvinoBusinessReadListener listener) throws RemoteException;
    /**
     * The id travels as a string and may be null; readString on the Stub side hands the null
     * through unchanged.
     */
    void getBusinessById(String id, IBelvinoBusinessReadListener listener) throws RemoteException;
    void getAllBusinesses(IBelvinoAllBusinessReadListener listener) throws RemoteException;
    void getBusinessUsersFromCloud(IBelvinoBusinessCustomersListListener listener) throws RemoteException;
    void getBusinessUsers(IBelvinoBusinessCustomersListListener listener) throws RemoteException;
    void getBusinessUser(long id, IBelvinoBusinessCustomerListener listener) throws RemoteException;
    /**
     * request may be null. The Proxy then sends only a 0 marker, and the implementation receives
     * null, so implementations must expect a null request.
     */
    void activateTerminal(ActivateStoreDeviceRequest request, IBelvinoBusinessActivationListener listener) throws RemoteException;
    void discoverTerminal(IBelvinoTerminalDiscoveryListener listener) throws RemoteException;
    void getActivationState(IBelvinoBusinessActivationListener listener) throws RemoteException;
    void createBusinessUser(BusinessUser businessUser, IBelvinoBusinessCustomerListener listener) throws RemoteException;
    /**
     * The parcel carries the long id first, then the optional credential request, then the
     * listener.
     */
    void updateBusinessUserCredential(long businessUserId, UserCredentialRequest userCredentialRequest,
                                      IBelvinoBusinessCustomerListener listener) throws RemoteException;
    void recordBusinessAgreement(BusinessAgreement agreement, IBelvinoBusinessAgreementListener listener) throws RemoteException;

    /**
     * A service subclasses Stub, implements the methods and hands the Stub out as its IBinder.
     * Incoming transactions arrive in onTransact, which decodes the arguments and calls the
     * subclass.
     */
    public static abstract class Stub extends android.os.Binder implements co.belvino.os.services.v1.IBelvinoBusinessService {
        /**
         * This token is written first in every request and checked by enforceInterface before any
         * argument is read. Both sides must use the same string, or every call is rejected.
         */
        private static final java.lang.String DESCRIPTOR = "co.belvino.os.services.v1.IBelvinoBusinessService";
        /**
         * The codes start at FIRST_CALL_TRANSACTION, which is 1, so getBusiness is 1 and
         * getAllBusinesses is 13. The numbering follows this list, not the method order in the
         * interface. Changing a value breaks callers built against the old numbers; a new call can
         * take offset 13 without disturbing them.
         */
        public static final int TRANSACTION_getBusiness = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_getBusinessUsersFromCloud = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_getBusinessUsers = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        public static final int TRANSACTION_getBusinessUser = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        public static final int TRANSACTION_activateTerminal = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        public static final int TRANSACTION_discoverServices = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        public static final int TRANSACTION_discoverTerminal = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        public static final int TRANSACTION_getActivationState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        public static final int TRANSACTION_createBusinessUser = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        public static final int TRANSACTION_updateBusinessUserCredential = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        public static final int TRANSACTION_recordBusinessAgreement = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        public static final int TRANSACTION_getBusinessById = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        public static final int TRANSACTION_getAllBusinesses = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        /**
         * Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface finds
         * it when the binder is used in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an co.belvino.os.services.v1.IBelvinoBusinessService interface,generating
         * a proxy if needed.
         */
        public static co.belvino.os.services.v1.IBelvinoBusinessService asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface, so callers must check the result before use.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the Stub itself when the binder belongs to this process.
            // Calls on it then run directly and synchronously on the caller's thread, unlike the
            // one-way Proxy path. The instanceof check rejects an object registered under the same
            // descriptor but of another type.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof co.belvino.os.services.v1.IBelvinoBusinessService))) {
                return ((co.belvino.os.services.v1.IBelvinoBusinessService) iin);
            }
            // Otherwise the binder belongs to another process, and each call goes through a Proxy
            // that parcels its arguments.
            return new co.belvino.os.services.v1.IBelvinoBusinessService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                                  int flags) throws android.os.RemoteException {
            // Each case checks the interface token, then reads arguments in exactly the order the
            // matching Proxy method wrote them. Only INTERFACE_TRANSACTION writes to reply; the
            // Proxy calls are one-way and pass a null reply parcel.
            switch (code) {
                // Answers the framework's descriptor query with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getBusiness: {
                    // enforceInterface throws SecurityException if the token does not match
                    // DESCRIPTOR, so a parcel meant for another interface never reaches the
                    // implementation.
                    data.enforceInterface(DESCRIPTOR);
                    IBelvinoBusinessReadListener _arg0;
                    // If the caller sent no listener, readStrongBinder gives null and asInterface
                    // then yields null. For a remote caller the listener is a Proxy, whose
                    // callbacks are binder transactions back to that caller.
                    _arg0 = IBelvinoBusinessReadListener.Stub.asInterface(data.readStrongBinder());
                    this.getBusiness(_arg0);
                    return true;
                }
                case TRANSACTION_getBusinessUsersFromCloud: {
                    data.enforceInterface(DESCRIPTOR);
                    IBelvinoBusinessCustomersListListener _arg0;
                    // Both user-list calls decode identically and differ only in transaction code
                    // and in the method they reach.
                    _arg0 = IBelvinoBusinessCustomersListListener.Stub.asInterface(data.readStrongBinder());
                    this.getBusinessUsersFromCloud(_arg0);
                    return true;
                }
                case TRANSACTION_getBusinessUsers: {
                    data.enforceInterface(DESCRIPTOR);
                    IBelvinoBusinessCustomersListListener _arg0;
                    _arg0 = IBelvinoBusinessCustomersListListener.Stub.asInterface(data.readStrongBinder());
                    this.getBusinessUsers(_arg0);
                    return true;
                }
                case TRANSACTION_getBusinessUser: {
                    data.enforceInterface(DESCRIPTOR);
                    IBelvinoBusinessCustomerListener _arg1;
                    // The long id is read before the listener because the Proxy writes it first;
                    // swapping these reads would misparse the parcel.
                    long _arg0 = data.readLong();
                    _arg1 = IBelvinoBusinessCustomerListener.Stub.asInterface(data.readStrongBinder());
                    this.getBusinessUser(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_activateTerminal: {
                    data.enforceInterface(DESCRIPTOR);
                    ActivateStoreDeviceRequest _arg0;
                    // A leading int tells whether a request object follows. Non-zero means it was
                    // written with writeToParcel; zero means the caller passed null. For example,
                    // a null request sends just 0, and activateTerminal receives null.
                    if ((0 != data.readInt())) {
                        _arg0 = ActivateStoreDeviceRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    IBelvinoBusinessActivationListener _arg1;
                    _arg1 = IBelvinoBusinessActivationListener.Stub.asInterface(data.readStrongBinder());
                    this.activateTerminal(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_discoverServices: {
                    data.enforceInterface(DESCRIPTOR);
                    IBelvinoDiscoveryListener _arg0;
                    _arg0 = IBelvinoDiscoveryListener.Stub.asInterface(data.readStrongBinder());
                    this.discoverServices(_arg0);
                    return true;
                }
                case TRANSACTION_discoverTerminal: {
                    data.enforceInterface(DESCRIPTOR);
                    IBelvinoTerminalDiscoveryListener _arg0;
                    _arg0 = IBelvinoTerminalDiscoveryListener.Stub.asInterface(data.readStrongBinder());
                    this.discoverTerminal(_arg0);
                    return true;
                }
                case TRANSACTION_getActivationState: {
                    data.enforceInterface(DESCRIPTOR);
                    IBelvinoBusinessActivationListener _arg0;
                    _arg0 = IBelvinoBusinessActivationListener.Stub.asInterface(data.readStrongBinder());
                    this.getActivationState(_arg0);
                    return true;
                }
                case TRANSACTION_createBusinessUser: {
                    data.enforceInterface(DESCRIPTOR);
                    BusinessUser _arg0;
                    // Uses the same presence marker; a null user reaches createBusinessUser as
                    // null.
                    if (0 != data.readInt()) {
                        _arg0 = BusinessUser.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    IBelvinoBusinessCustomerListener _arg1;
                    _arg1 = IBelvinoBusinessCustomerListener.Stub.asInterface(data.readStrongBinder());
                    this.createBusinessUser(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_updateBusinessUserCredential: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    // The layout is long user id, presence int, credential request if present,
                    // then listener binder, matching updateBusinessUserCredential in the Proxy.
                    _arg0 = data.readLong();
                    UserCredentialRequest _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = UserCredentialRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    IBelvinoBusinessCustomerListener _arg2;
                    _arg2 = IBelvinoBusinessCustomerListener.Stub.asInterface(data.readStrongBinder());
                    this.updateBusinessUserCredential(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_recordBusinessAgreement: {
                    data.enforceInterface(DESCRIPTOR);
                    BusinessAgreement _arg0;
                    // Uses the same presence marker; a null agreement reaches
                    // recordBusinessAgreement as null.
                    if ((0 != data.readInt())) {
                        _arg0 = BusinessAgreement.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    IBelvinoBusinessAgreementListener _arg1;
                    _arg1 = IBelvinoBusinessAgreementListener.Stub.asInterface(data.readStrongBinder());
                    this.recordBusinessAgreement(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getBusinessById: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // readString returns null when the Proxy wrote a null id, so getBusinessById
                    // may receive null.
                    _arg0 = data.readString();
                    IBelvinoBusinessReadListener _arg1;
                    _arg1 = IBelvinoBusinessReadListener.Stub.asInterface(data.readStrongBinder());
                    this.getBusinessById(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_getAllBusinesses: {
                    data.enforceInterface(DESCRIPTOR);
                    IBelvinoAllBusinessReadListener _arg0;
                    // Only the listener is sent; the implementation gets no filter or id.
                    _arg0 = IBelvinoAllBusinessReadListener.Stub.asInterface(data.readStrongBinder());
                    this.getAllBusinesses(_arg0);
                    return true;
                }
            }
            // Codes not handled here, including unknown ones, go to Binder.onTransact, which
            // returns false for codes it does not recognise.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Used when the service lives in another process. Each method fills a pooled Parcel and
         * sends it with FLAG_ONEWAY, so the call returns once the transaction is queued and
         * nothing comes back in a reply.
         */
        public static class Proxy implements co.belvino.os.services.v1.IBelvinoBusinessService {
            /**
             * This is the binder of the remote Stub, and every transaction goes through it.
             */
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder rather than this Proxy, so passing it on hands over
                // the service itself.
                return mRemote;
            }

            /**
             * This is not part of IBelvinoBusinessService; it returns the token without a round
             * trip.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void getBusiness(co.belvino.os.services.v1.IBelvinoBusinessReadListener listener)
                    throws android.os.RemoteException {
                // The Parcel comes from Parcel's pool. The finally block recycles it whether
                // transact succeeds or throws, and it must not be touched after that.
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder. The Stub then calls the
                    // implementation with a null listener, which leaves no way to report a result
                    // back.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // reply is null because FLAG_ONEWAY makes the call asynchronous. A
                    // RemoteException here means the transaction could not be delivered, for
                    // example when the remote process has died, not that the request failed.
                    mRemote.transact(Stub.TRANSACTION_getBusiness, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void getBusinessUsersFromCloud(co.belvino.os.services.v1.IBelvinoBusinessCustomersListListener listener)
                    throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // Same layout as getBusiness, only the token and the listener, but under its
                    // own transaction code.
                    mRemote.transact(Stub.TRANSACTION_getBusinessUsersFromCloud, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void getBusinessUsers(co.belvino.os.services.v1.IBelvinoBusinessCustomersListListener listener)
                    throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // Same layout as the cloud variant; the two differ only in transaction code,
                    // so sending the wrong constant silently runs the other request.
                    mRemote.transact(Stub.TRANSACTION_getBusinessUsers, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void getBusinessUser(long id, co.belvino.os.services.v1.IBelvinoBusinessCustomerListener listener)
                    throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The id goes before the listener, the order in which onTransact reads them.
                    _data.writeLong(id);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_getBusinessUser, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void activateTerminal(ActivateStoreDeviceRequest request,
                                         IBelvinoBusinessActivationListener listener) throws android.os.RemoteException {
                Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the request's fields, or just 0 for null; the Stub reads
                    // this int to decide whether to unparcel. The flags argument is 0 because this
                    // is an argument, not a return value.
                    if ((request != null)) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // The activation result, if any, arrives later through the listener, so
                    // callers cannot read it from this method.
                    mRemote.transact(Stub.TRANSACTION_activateTerminal, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void discoverServices(IBelvinoDiscoveryListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // Sends only the listener; any discovery results come back through its
                    // callbacks.
                    mRemote.transact(Stub.TRANSACTION_discoverServices, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void discoverTerminal(IBelvinoTerminalDiscoveryListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // Sends only the listener; any terminal discovery results come back through
                    // its callbacks.
                    mRemote.transact(Stub.TRANSACTION_discoverTerminal, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void getActivationState(IBelvinoBusinessActivationListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // It reuses the activation listener type, so the same callbacks carry both an
                    // activation result and a state query answer.
                    mRemote.transact(Stub.TRANSACTION_getActivationState, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void createBusinessUser(BusinessUser user, IBelvinoBusinessCustomerListener listener) throws
                    RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Uses the same 1-or-0 marker as activateTerminal before the user's fields.
                    if ((user != null)) {
                        _data.writeInt(1);
                        user.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_createBusinessUser, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void updateBusinessUserCredential(long businessUserId,
                                                     UserCredentialRequest userCredentialRequest,
                                                     IBelvinoBusinessCustomerListener listener) throws
                    RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The order is user id, credential marker and body, then listener; onTransact
                    // reads them in exactly this sequence.
                    _data.writeLong(businessUserId);
                    if ((userCredentialRequest != null)) {
                        _data.writeInt(1);
                        userCredentialRequest.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));

                    mRemote.transact(Stub.TRANSACTION_updateBusinessUserCredential, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void recordBusinessAgreement(BusinessAgreement agreement, IBelvinoBusinessAgreementListener listener)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Uses the same 1-or-0 marker before the agreement's fields.
                    if ((agreement != null)) {
                        _data.writeInt(1);
                        agreement.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_recordBusinessAgreement, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void getBusinessById(String id, IBelvinoBusinessReadListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null, and the Stub reads it back as null.
                    _data.writeString(id);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_getBusinessById, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }

            }

            @Override
            public void getAllBusinesses(IBelvinoAllBusinessReadListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Like getBusiness, only the listener is sent, and the results arrive later
                    // through it.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_getAllBusinesses, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }

            }
        }
    }
}
