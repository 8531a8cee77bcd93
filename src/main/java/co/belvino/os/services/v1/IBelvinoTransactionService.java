/*
 * Defines a cross-process transaction service over Android Binder. Callers get an implementation
 * from Stub.asInterface: the local object when the service is in the same process, or a Proxy
 * otherwise. The Proxy flattens each call's arguments into a Parcel and sends it under a numeric
 * code. Stub.onTransact checks the interface token, reads the arguments back in the order the
 * Proxy wrote them and calls the matching abstract method on the subclass. Every call is one-way
 * with no reply Parcel. So outcomes can reach the caller only through the listener binders sent
 * with most requests, alongside a request id string.
 */
package co.belvino.os.services.v1;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import co.belvino.api.model.AdjustTransactionRequest;
import co.belvino.api.model.BalanceInquiry;
import co.belvino.api.model.EMVData;
import co.belvino.api.model.Transaction;
import co.belvino.os.model.Payment;

public interface IBelvinoTransactionService extends IInterface {
    /**
     * Base for the service implementation: a subclass supplies the fourteen interface methods, and
     * this class turns incoming Binder transactions into calls on them or returns itself to
     * same-process callers.
     */
    public abstract class Stub extends android.os.Binder implements co.belvino.os.services.v1.IBelvinoTransactionService {
        /**
         * Written as the interface token at the head of every Proxy payload and checked by
         * enforceInterface on receipt, so a Parcel built for another interface is rejected with an
         * exception instead of being misread. It is also the answer to INTERFACE_TRANSACTION
         * queries.
         */
        private static final java.lang.String DESCRIPTOR = "co.belvino.os.services.v1.IBelvinoTransactionService";
        /**
         * One code per method. The Proxy passes the same numbers to transact as literals, and
         * onTransact switches on literals too, so the literal at the send site and the matching
         * case label must stay equal for a call to reach the right method.
         */
        public static final int TRANSACTION_captureAllTransactions = 5;
        public static final int TRANSACTION_captureEmvData = 11;
        public static final int TRANSACTION_captureTransaction = 4;
        public static final int TRANSACTION_checkCard = 10;
        public static final int TRANSACTION_createTransaction = 1;
        public static final int TRANSACTION_getBalanceInquiry = 12;
        public static final int TRANSACTION_getChildTransactions = 13;
        public static final int TRANSACTION_getTransaction = 8;
        public static final int TRANSACTION_getVoidableTransactionInfo = 14;
        public static final int TRANSACTION_processTransaction = 2;
        public static final int TRANSACTION_reverseTransaction = 7;
        public static final int TRANSACTION_saveTransaction = 9;
        public static final int TRANSACTION_updateTransaction = 6;
        public static final int TRANSACTION_voidTransaction = 3;

        /**
         * Client-side implementation used when the service lives in another process; it keeps no
         * state but the remote binder and turns each method call into a single transact call.
         */
        public static class Proxy implements co.belvino.os.services.v1.IBelvinoTransactionService {
            /**
             * Binder of the remote Stub; every call goes through it, and asBinder hands it back so
             * this proxy can itself be written into another Parcel.
             */
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Writes the token, a presence int (1 followed by the flattened Transaction, or 0 for
             * null), the request id and the listener binder, then sends code 1. The call returns
             * without waiting for the service to run it, so any outcome must arrive later through
             * the listener.
             */
            public void createTransaction(co.belvino.api.model.Transaction transaction, java.lang.String requestId, co.belvino.os.services.v1.IBelvinoTransactionServiceListener listener) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The leading 1 or 0 tells onTransact whether to call Transaction.CREATOR or
                    // pass null; omitting it would shift every later read in the payload by one
                    // int.
                    if (transaction != null) {
                        _data.writeInt(1);
                        transaction.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(requestId);
                    // A null listener goes over as a null binder, which the receiving side's
                    // asInterface turns back into null.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // FLAG_ONEWAY with a null reply Parcel means neither a result nor an exception
                    // thrown by the service comes back; RemoteException here reflects only a
                    // failed delivery.
                    this.mRemote.transact(1, _data, null, FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the pooled Parcel even when writeToParcel or
                    // transact throws.
                    _data.recycle();
                }
            }

            /**
             * Same wire layout as createTransaction; only the code 2 makes the service run
             * processTransaction instead.
             */
            public void processTransaction(co.belvino.api.model.Transaction transaction, java.lang.String requestId, co.belvino.os.services.v1.IBelvinoTransactionServiceListener listener) throws android.os.RemoteException {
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
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(2, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Layout for code 3: token, transaction id, presence int with optional EMVData,
             * request id, listener binder. Case 3 reads them back in exactly this order.
             */
            public void voidTransaction(java.lang.String transactionId, co.belvino.api.model.EMVData emvData, java.lang.String requestId, co.belvino.os.services.v1.IBelvinoTransactionServiceListener listener) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(transactionId);
                    if (emvData != null) {
                        _data.writeInt(1);
                        emvData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(requestId);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(3, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Sends the id and an optional adjustment request under code 4. updateTransaction
             * writes the identical layout under code 6, so the code alone decides which server
             * method runs.
             */
            public void captureTransaction(java.lang.String transactionId, co.belvino.api.model.AdjustTransactionRequest adjustmentRequest, java.lang.String requestId, co.belvino.os.services.v1.IBelvinoTransactionServiceListener listener) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(transactionId);
                    if (adjustmentRequest != null) {
                        _data.writeInt(1);
                        adjustmentRequest.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(requestId);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(4, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Carries only the request id and no listener, so this interface gives the caller no
             * callback for code 5.
             */
            public void captureAllTransactions(java.lang.String requestId) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    this.mRemote.transact(5, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void updateTransaction(java.lang.String transactionId, co.belvino.api.model.AdjustTransactionRequest adjustmentRequest, java.lang.String requestId, co.belvino.os.services.v1.IBelvinoTransactionServiceListener listener) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(transactionId);
                    if (adjustmentRequest != null) {
                        _data.writeInt(1);
                        adjustmentRequest.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(requestId);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(6, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Notes sit between the id and the EMV presence marker, matching the order case 7
             * reads them. No listener travels with this request.
             */
            public void reverseTransaction(java.lang.String transactionId, java.lang.String notes, co.belvino.api.model.EMVData emvPaymentData, java.lang.String requestId) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(transactionId);
                    _data.writeString(notes);
                    if (emvPaymentData != null) {
                        _data.writeInt(1);
                        emvPaymentData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(requestId);
                    this.mRemote.transact(7, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Code 8 carries two strings and a listener; since the method is void and one-way, any
             * transaction found can only come back through that listener.
             */
            public void getTransaction(java.lang.String transactionId, java.lang.String requestId, co.belvino.os.services.v1.IBelvinoTransactionServiceListener listener) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(transactionId);
                    _data.writeString(requestId);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(8, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Sends a nullable Transaction and the request id under code 9, with no listener.
             */
            public void saveTransaction(co.belvino.api.model.Transaction transaction, java.lang.String requestId) throws android.os.RemoteException {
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
                    this.mRemote.transact(9, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * After the payment and its presence marker it writes eleven strings, the int
             * fallbackReason, three more strings and the listener, in exactly the order case 10
             * reads them. Adding or reordering a field on one side only would misalign every value
             * after it.
             */
            public void checkCard(co.belvino.os.model.Payment payment, java.lang.String cardToken, java.lang.String cardType, java.lang.String trackData1, java.lang.String trackData2, java.lang.String trackData3, java.lang.String nameOnCard, java.lang.String emvFallback, java.lang.String emvData, java.lang.String emvApplicationType, java.lang.String emvOutcome, java.lang.String emvTags, int fallbackReason, java.lang.String fallbackErrorCode, java.lang.String fallbackErrorMessage, java.lang.String requestId, co.belvino.os.services.v1.IBelvinoCheckCardListener listener) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (payment != null) {
                        _data.writeInt(1);
                        payment.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(cardToken);
                    _data.writeString(cardType);
                    _data.writeString(trackData1);
                    _data.writeString(trackData2);
                    _data.writeString(trackData3);
                    _data.writeString(nameOnCard);
                    _data.writeString(emvFallback);
                    _data.writeString(emvData);
                    _data.writeString(emvApplicationType);
                    _data.writeString(emvOutcome);
                    _data.writeString(emvTags);
                    // The only int among the card fields; the reader expects it right after
                    // emvTags, and reading a string at this point would consume the wrong bytes.
                    _data.writeInt(fallbackReason);
                    _data.writeString(fallbackErrorCode);
                    _data.writeString(fallbackErrorMessage);
                    _data.writeString(requestId);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(10, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Code 11 carries an id, optional EMVData and the request id, and no listener.
             */
            public void captureEmvData(java.lang.String transactionId, co.belvino.api.model.EMVData emvData, java.lang.String requestId) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(transactionId);
                    if (emvData != null) {
                        _data.writeInt(1);
                        emvData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(requestId);
                    this.mRemote.transact(11, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Code 12. The listener is of the balance-inquiry listener type, so case 12 must
             * unwrap it with that interface's asInterface and not the transaction listener's.
             */
            public void getBalanceInquiry(co.belvino.api.model.BalanceInquiry balanceInquiry, java.lang.String requestId, co.belvino.os.services.v1.IBelvinoTransactionBalanceInquiryListener listener) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (balanceInquiry != null) {
                        _data.writeInt(1);
                        balanceInquiry.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(requestId);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(12, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Code 13; the listener is unwrapped on receipt as a get-transactions listener.
             */
            public void getChildTransactions(java.lang.String transactionId, java.lang.String requestId, co.belvino.os.services.v1.IBelvinoGetTransactionsListener listener) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(transactionId);
                    _data.writeString(requestId);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(13, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * The only call without a request id: the payload holds just the token, the
             * transaction id and the listener binder, sent under code 14.
             */
            public void getVoidableTransactionInfo(java.lang.String transactionId, co.belvino.os.services.v1.IBelvinoGetVoidableTransactionInfoListener listener) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(transactionId);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(14, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Registers this object under DESCRIPTOR so queryLocalInterface returns it, which lets
         * same-process callers of asInterface call it directly with no parcelling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local implementation when the binder is in this
         * process and implements the interface. Otherwise it wraps the binder in a new Proxy, so
         * each call with a remote binder builds a fresh Proxy.
         */
        public static co.belvino.os.services.v1.IBelvinoTransactionService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof co.belvino.os.services.v1.IBelvinoTransactionService)) {
                return new co.belvino.os.services.v1.IBelvinoTransactionService.Stub.Proxy(obj);
            }
            return (co.belvino.os.services.v1.IBelvinoTransactionService) iin;
        }

        /**
         * The Stub is itself the Binder object that other processes hold.
         */
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the token, rebuilds the arguments in the order the matching Proxy
         * method wrote them, calls the subclass method and returns true. Nothing is written to
         * reply for the fourteen method codes, matching the one-way sends.
         */
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Reused by the cases that share a parameter type; every case assigns these before
            // use.
            co.belvino.api.model.AdjustTransactionRequest adjustmentRequest;
            co.belvino.api.model.Transaction transaction;
            switch (code) {
                case 1:
                    // enforceInterface must come first: it consumes the token so the next read
                    // lands on the presence marker, and it throws if the token names another
                    // interface.
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        transaction = co.belvino.api.model.Transaction.CREATOR.createFromParcel(data);
                    } else {
                        transaction = null;
                    }
                    // Java evaluates arguments left to right, so readString takes the request id
                    // before readStrongBinder takes the listener, matching the write order.
                    createTransaction(transaction, data.readString(), co.belvino.os.services.v1.IBelvinoTransactionServiceListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        transaction = co.belvino.api.model.Transaction.CREATOR.createFromParcel(data);
                    } else {
                        transaction = null;
                    }
                    processTransaction(transaction, data.readString(), co.belvino.os.services.v1.IBelvinoTransactionServiceListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 3:
                    co.belvino.api.model.EMVData voidEmvData;
                    data.enforceInterface(DESCRIPTOR);
                    // The id is read into a local because it precedes the EMV presence marker on
                    // the wire.
                    java.lang.String voidTransactionId = data.readString();
                    if (data.readInt() != 0) {
                        voidEmvData = co.belvino.api.model.EMVData.CREATOR.createFromParcel(data);
                    } else {
                        voidEmvData = null;
                    }
                    voidTransaction(voidTransactionId, voidEmvData, data.readString(), co.belvino.os.services.v1.IBelvinoTransactionServiceListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String captureTransactionId = data.readString();
                    if (data.readInt() != 0) {
                        adjustmentRequest = co.belvino.api.model.AdjustTransactionRequest.CREATOR.createFromParcel(data);
                    } else {
                        adjustmentRequest = null;
                    }
                    captureTransaction(captureTransactionId, adjustmentRequest, data.readString(), co.belvino.os.services.v1.IBelvinoTransactionServiceListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    captureAllTransactions(data.readString());
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String updateTransactionId = data.readString();
                    if (data.readInt() != 0) {
                        adjustmentRequest = co.belvino.api.model.AdjustTransactionRequest.CREATOR.createFromParcel(data);
                    } else {
                        adjustmentRequest = null;
                    }
                    updateTransaction(updateTransactionId, adjustmentRequest, data.readString(), co.belvino.os.services.v1.IBelvinoTransactionServiceListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 7:
                    co.belvino.api.model.EMVData reverseEmvData;
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String reverseTransactionId = data.readString();
                    // Id and notes are read into locals before the EMV block, so the three reads
                    // follow reverseTransaction's write order.
                    java.lang.String reverseNotes = data.readString();
                    if (data.readInt() != 0) {
                        reverseEmvData = co.belvino.api.model.EMVData.CREATOR.createFromParcel(data);
                    } else {
                        reverseEmvData = null;
                    }
                    reverseTransaction(reverseTransactionId, reverseNotes, reverseEmvData, data.readString());
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    getTransaction(data.readString(), data.readString(), co.belvino.os.services.v1.IBelvinoTransactionServiceListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 9:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        transaction = co.belvino.api.model.Transaction.CREATOR.createFromParcel(data);
                    } else {
                        transaction = null;
                    }
                    saveTransaction(transaction, data.readString());
                    return true;
                case 10:
                    co.belvino.os.model.Payment payment;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        payment = co.belvino.os.model.Payment.CREATOR.createFromParcel(data);
                    } else {
                        payment = null;
                    }
                    // Relies on left-to-right argument evaluation: the sixteen reads after the
                    // payment happen in parameter order, with readInt as the thirteenth argument
                    // for fallbackReason.
                    checkCard(payment, data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readString(), data.readInt(), data.readString(), data.readString(), data.readString(), co.belvino.os.services.v1.IBelvinoCheckCardListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 11:
                    co.belvino.api.model.EMVData capturedEmvData;
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String emvTransactionId = data.readString();
                    if (data.readInt() != 0) {
                        capturedEmvData = co.belvino.api.model.EMVData.CREATOR.createFromParcel(data);
                    } else {
                        capturedEmvData = null;
                    }
                    captureEmvData(emvTransactionId, capturedEmvData, data.readString());
                    return true;
                case 12:
                    co.belvino.api.model.BalanceInquiry balanceInquiry;
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        balanceInquiry = co.belvino.api.model.BalanceInquiry.CREATOR.createFromParcel(data);
                    } else {
                        balanceInquiry = null;
                    }
                    getBalanceInquiry(balanceInquiry, data.readString(), co.belvino.os.services.v1.IBelvinoTransactionBalanceInquiryListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 13:
                    data.enforceInterface(DESCRIPTOR);
                    getChildTransactions(data.readString(), data.readString(), co.belvino.os.services.v1.IBelvinoGetTransactionsListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 14:
                    data.enforceInterface(DESCRIPTOR);
                    getVoidableTransactionInfo(data.readString(), co.belvino.os.services.v1.IBelvinoGetVoidableTransactionInfoListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                // Lets the system ask this binder which interface it implements; it is answered
                // with the descriptor, with no token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling, which covers its built-in
                    // codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Methods the service subclass implements; each declares RemoteException because a call made
     * through the Proxy can fail in delivery.
     */
    void captureAllTransactions(String requestId) throws RemoteException;

    void captureEmvData(String transactionId, EMVData emvData, String requestId) throws RemoteException;

    void captureTransaction(String transactionId, AdjustTransactionRequest adjustmentRequest, String requestId, IBelvinoTransactionServiceListener listener) throws RemoteException;

    void checkCard(Payment payment, String cardToken, String cardType, String trackData1, String trackData2, String trackData3, String nameOnCard, String emvFallback, String emvData, String emvApplicationType, String emvOutcome, String emvTags, int fallbackReason, String fallbackErrorCode, String fallbackErrorMessage, String requestId, IBelvinoCheckCardListener listener) throws RemoteException;

    void createTransaction(Transaction transaction, String requestId, IBelvinoTransactionServiceListener listener) throws RemoteException;

    void getBalanceInquiry(BalanceInquiry balanceInquiry, String requestId, IBelvinoTransactionBalanceInquiryListener listener) throws RemoteException;

    void getChildTransactions(String transactionId, String requestId, IBelvinoGetTransactionsListener listener) throws RemoteException;

    void getTransaction(String transactionId, String requestId, IBelvinoTransactionServiceListener listener) throws RemoteException;

    void getVoidableTransactionInfo(String transactionId, IBelvinoGetVoidableTransactionInfoListener listener) throws RemoteException;

    void processTransaction(Transaction transaction, String requestId, IBelvinoTransactionServiceListener listener) throws RemoteException;

    void reverseTransaction(String transactionId, String notes, EMVData emvPaymentData, String requestId) throws RemoteException;

    void saveTransaction(Transaction transaction, String requestId) throws RemoteException;

    void updateTransaction(String transactionId, AdjustTransactionRequest adjustmentRequest, String requestId, IBelvinoTransactionServiceListener listener) throws RemoteException;

    void voidTransaction(String transactionId, EMVData emvData, String requestId, IBelvinoTransactionServiceListener listener) throws RemoteException;
}
