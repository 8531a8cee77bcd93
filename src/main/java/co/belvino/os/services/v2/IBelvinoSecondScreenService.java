/*
 * Defines a Binder IPC contract through which a caller asks a remote service to run interactive
 * steps: capture a tip, confirm a cart, choose a receipt, take a signature, show a message,
 * collect an email or phone number, accept an agreement, scan a code, or pick a currency
 * conversion. On the calling side, Proxy packs each argument into a Parcel in a fixed order and
 * sends it with a numeric transaction code. On the serving side, Stub.onTransact switches on that
 * code and reads the arguments back in the same order before calling the matching abstract method.
 * No method returns a value; results can only come back through the listener binder passed with
 * the request. Any change to argument order, codes or markers must be made in both Proxy and
 * onTransact together.
 */
package co.belvino.os.services.v2;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import co.belvino.api.model.Discount;
import co.belvino.api.model.ExchangeRate;
import co.belvino.api.model.Fee;
import co.belvino.api.model.OrderItem;
import co.belvino.api.model.TransactionAmounts;
import co.belvino.os.model.ReceiptOption;
import co.belvino.os.services.v1.IBelvinoSecondScreenDynamicCurrConversionListener;

import java.util.List;

public interface IBelvinoSecondScreenService extends IInterface {

    /**
     * Server-side base: a concrete subclass implements the ten methods, and onTransact turns
     * incoming parcels into calls on them; Proxy is the client-side counterpart wrapping a remote
     * binder.
     */
    public abstract static class Stub extends Binder implements IBelvinoSecondScreenService {

        private static final String DESCRIPTOR = "co.belvino.os.services.v2.IBelvinoSecondScreenService";
        /**
         * Each code must match between the Proxy method that sends it and the onTransact case that
         * reads it; a mismatch would unpack one method's parcel as another's.
         */
        public static final int TRANSACTION_captureAgreement = 8;
        public static final int TRANSACTION_captureDccChoice = 10;
        public static final int TRANSACTION_captureEmail = 6;
        public static final int TRANSACTION_capturePhone = 7;
        public static final int TRANSACTION_captureReceiptChoice = 3;
        public static final int TRANSACTION_captureSignature = 4;
        public static final int TRANSACTION_captureTip = 1;
        public static final int TRANSACTION_displayMessage = 5;
        public static final int TRANSACTION_scanCode = 9;
        public static final int TRANSACTION_showCartConfirmation = 2;

        // All calls are one-way (flag 1), so no reply parcel is used.
        public static class Proxy implements IBelvinoSecondScreenService {

            /**
             * Binder of the remote Stub; every call is forwarded through its transact.
             */
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void captureAgreement(String agreement,
                    Bundle bundle,
                    IBelvinoActionButtonListener iBelvinoActionButtonListener)
                    throws RemoteException {
                // Parcels come from a shared pool, so the finally block recycles it even when
                // transact throws RemoteException.
                Parcel data = Parcel.obtain();
                try {
                    // The descriptor token goes first so that enforceInterface on the receiving
                    // side can reject parcels meant for a different interface.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(agreement);
                    // A 1/0 marker precedes each nullable parcelable; the receiver builds a Bundle
                    // only when the marker is non-zero, so a null argument arrives as null rather
                    // than as an empty object.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The listener travels as a binder; a null listener is written as a null
                    // binder, which Stub.asInterface on the far side turns back into null.
                    data.writeStrongBinder(iBelvinoActionButtonListener != null ? iBelvinoActionButtonListener.asBinder()
                        : null);
                    this.mRemote.transact(IBelvinoSecondScreenService.Stub.TRANSACTION_captureAgreement, data, null,
                        1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void captureDccChoice(Bundle bundle,
                    ExchangeRate exchangeRate,
                    IBelvinoSecondScreenDynamicCurrConversionListener iBelvinoSecondScreenDynamicCurrConversionListener)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Bundle is written before the exchange rate, and case
                    // TRANSACTION_captureDccChoice in onTransact reads them in that same order.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (exchangeRate != null) {
                        data.writeInt(1);
                        exchangeRate.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The conversion listener is the last value in the parcel, matching the final
                    // readStrongBinder on the receiving side.
                    data.writeStrongBinder(
                        iBelvinoSecondScreenDynamicCurrConversionListener != null ? iBelvinoSecondScreenDynamicCurrConversionListener.asBinder()
                            : null);
                    this.mRemote.transact(IBelvinoSecondScreenService.Stub.TRANSACTION_captureDccChoice, data, null,
                        1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void captureEmail(Bundle bundle,
                    IBelvinoEmailEntryListener iBelvinoEmailEntryListener)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iBelvinoEmailEntryListener != null ? iBelvinoEmailEntryListener.asBinder()
                        : null);
                    this.mRemote.transact(IBelvinoSecondScreenService.Stub.TRANSACTION_captureEmail, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void capturePhone(Bundle bundle,
                    IBelvinoPhoneEntryListener iBelvinoPhoneEntryListener)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iBelvinoPhoneEntryListener != null ? iBelvinoPhoneEntryListener.asBinder()
                        : null);
                    this.mRemote.transact(IBelvinoSecondScreenService.Stub.TRANSACTION_capturePhone, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void captureReceiptChoice(TransactionAmounts transactionAmounts,
                    List<ReceiptOption> receiptOptions,
                    Bundle bundle,
                    IBelvinoReceiptChoiceListener iBelvinoReceiptChoiceListener)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the amounts as marker plus object, then the option list, then the
                    // bundle, then the listener. This is the order the
                    // TRANSACTION_captureReceiptChoice case reads them.
                    if (transactionAmounts != null) {
                        data.writeInt(1);
                        transactionAmounts.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // writeTypedList writes the element count and then each element; a null list
                    // is written as count -1, which createTypedArrayList reads back as null.
                    data.writeTypedList(receiptOptions);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iBelvinoReceiptChoiceListener != null ? iBelvinoReceiptChoiceListener.asBinder()
                        : null);
                    this.mRemote.transact(IBelvinoSecondScreenService.Stub.TRANSACTION_captureReceiptChoice, data, null,
                        1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void captureSignature(TransactionAmounts transactionAmounts,
                    Bundle bundle,
                    IBelvinoSignatureListener iBelvinoSignatureListener)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Amounts come first and the bundle second, each with its own presence marker,
                    // so either may be null independently.
                    if (transactionAmounts != null) {
                        data.writeInt(1);
                        transactionAmounts.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iBelvinoSignatureListener != null ? iBelvinoSignatureListener.asBinder()
                        : null);
                    this.mRemote.transact(IBelvinoSecondScreenService.Stub.TRANSACTION_captureSignature, data, null,
                        1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void captureTip(long amount,
                    String currency,
                    Bundle bundle,
                    IBelvinoTipListener iBelvinoTipListener)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The amount is written as a raw 64-bit long with no marker, so it can never
                    // be null; the currency string follows and may be null.
                    data.writeLong(amount);
                    data.writeString(currency);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iBelvinoTipListener != null ? iBelvinoTipListener.asBinder() : null);
                    this.mRemote.transact(IBelvinoSecondScreenService.Stub.TRANSACTION_captureTip, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void displayMessage(String message, Bundle bundle)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Message text is written before the bundle marker, and the receiver reads
                    // them in that order.
                    data.writeString(message);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(IBelvinoSecondScreenService.Stub.TRANSACTION_displayMessage, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void scanCode(Bundle bundle,
                    IBelvinoScanCodeListener iBelvinoScanCodeListener)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iBelvinoScanCodeListener != null ? iBelvinoScanCodeListener.asBinder()
                        : null);
                    this.mRemote.transact(IBelvinoSecondScreenService.Stub.TRANSACTION_scanCode, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void showCartConfirmation(List<OrderItem> orderItems,
                    List<Discount> discounts,
                    List<Fee> fees,
                    TransactionAmounts transactionAmounts,
                    boolean flag,
                    Bundle bundle,
                    IBelvinoActionButtonListener iBelvinoActionButtonListener)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The three lists are written in a fixed order (items, discounts, fees) and
                    // are read back by three createTypedArrayList calls in the same sequence.
                    data.writeTypedList(orderItems);
                    data.writeTypedList(discounts);
                    data.writeTypedList(fees);
                    if (transactionAmounts != null) {
                        data.writeInt(1);
                        transactionAmounts.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The boolean travels as an int; the receiver treats any non-zero value as
                    // true, so 1 becomes true and 0 becomes false.
                    data.writeInt(flag ? 1 : 0);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iBelvinoActionButtonListener != null ? iBelvinoActionButtonListener.asBinder()
                        : null);
                    // The literal 2 has the same value as TRANSACTION_showCartConfirmation, which
                    // is the case that unpacks this parcel.
                    this.mRemote.transact(2, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Returns the same descriptor the Stub attaches and answers with for the descriptor
             * query.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }

        /**
         * Registering this object under the descriptor lets queryLocalInterface in asInterface
         * find it when caller and service share a process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a raw binder into the interface. A null binder gives null. A local Stub is
         * returned directly, so its calls skip parceling. Anything else is wrapped in a Proxy that
         * sends transactions.
         */
        public static IBelvinoSecondScreenService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IBelvinoSecondScreenService))
                ? new Proxy(iBinder) : (IBelvinoSecondScreenService) queryLocalInterface;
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
            // Declared outside the switch and filled only by the TRANSACTION_displayMessage case
            // when its marker is non-zero; otherwise it stays null.
            Bundle bundle = null;
            // 1598968902 is the interface-descriptor query transaction
            if (code != 1598968902) {
                // Stays null unless the captureDccChoice parcel carries a non-zero marker before
                // the exchange rate.
                ExchangeRate exchangeRate = null;
                switch (code) {
                    case 1:
                        // enforceInterface checks the token written by the Proxy and throws a
                        // SecurityException if it names another interface.
                        data.enforceInterface(DESCRIPTOR);
                        captureTip(data.readLong(), data.readString(),
                            data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null,
                            IBelvinoTipListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 2:
                        data.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments left to right, so the reads run in the Proxy's
                        // write order. The sequence is the three lists, the amounts marker and
                        // object, the flag int, the bundle marker and object, then the binder.
                        // Reordering these arguments would misread the parcel.
                        showCartConfirmation(data.createTypedArrayList(OrderItem.CREATOR),
                            data.createTypedArrayList(Discount.CREATOR),
                            data.createTypedArrayList(Fee.CREATOR),
                            data.readInt() != 0 ? TransactionAmounts.CREATOR.createFromParcel(
                                data) : null, data.readInt() != 0, data.readInt() != 0 ? Bundle.CREATOR
                                .createFromParcel(data) : null,
                            IBelvinoActionButtonListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case TRANSACTION_captureReceiptChoice:
                        data.enforceInterface(DESCRIPTOR);
                        // Amounts are read before the list because the Proxy wrote them first; the
                        // list is read without a marker because writeTypedList encodes null
                        // itself.
                        captureReceiptChoice(
                            data.readInt() != 0 ? TransactionAmounts.CREATOR.createFromParcel(
                                data) : null, data.createTypedArrayList(ReceiptOption.CREATOR),
                            data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null,
                            IBelvinoReceiptChoiceListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case TRANSACTION_captureSignature:
                        data.enforceInterface(DESCRIPTOR);
                        captureSignature(
                            data.readInt() != 0 ? TransactionAmounts.CREATOR.createFromParcel(
                                data) : null,
                            data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null,
                            IBelvinoSignatureListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case TRANSACTION_displayMessage:
                        data.enforceInterface(DESCRIPTOR);
                        // The message is read into a local before the bundle marker so the string
                        // is consumed first, as it was written.
                        String message = data.readString();
                        if (data.readInt() != 0) {
                            bundle = Bundle.CREATOR.createFromParcel(data);
                        }
                        displayMessage(message, bundle);
                        return true;
                    case TRANSACTION_captureEmail:
                        data.enforceInterface(DESCRIPTOR);
                        captureEmail(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null,
                            IBelvinoEmailEntryListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case TRANSACTION_capturePhone:
                        data.enforceInterface(DESCRIPTOR);
                        capturePhone(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null,
                            IBelvinoPhoneEntryListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case TRANSACTION_captureAgreement:
                        data.enforceInterface(DESCRIPTOR);
                        captureAgreement(data.readString(),
                            data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null,
                            IBelvinoActionButtonListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case TRANSACTION_scanCode:
                        data.enforceInterface(DESCRIPTOR);
                        scanCode(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null,
                            IBelvinoScanCodeListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case TRANSACTION_captureDccChoice:
                        data.enforceInterface(DESCRIPTOR);
                        // The bundle is taken off the parcel before the exchange rate. If these
                        // steps were swapped, each marker would be matched with the wrong object.
                        Bundle options = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                        if (data.readInt() != 0) {
                            exchangeRate = ExchangeRate.CREATOR.createFromParcel(data);
                        }
                        captureDccChoice(options, exchangeRate,
                            IBelvinoSecondScreenDynamicCurrConversionListener.Stub.asInterface(
                                data.readStrongBinder()));
                        return true;
                    default:
                        // Codes not handled here fall through to Binder.onTransact, which serves
                        // the framework's own codes and otherwise returns false.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // The descriptor query writes the descriptor into the reply so the caller can confirm
            // which interface this binder implements.
            reply.writeString(DESCRIPTOR);
            return true;
        }
    }

    /**
     * Each method returns nothing to the caller; when called through Proxy it sends a one-way
     * transaction, and any outcome must be delivered through the supplied listener.
     */
    void captureAgreement(String agreement,
            Bundle bundle,
            IBelvinoActionButtonListener iBelvinoActionButtonListener)
            throws RemoteException;

    void captureDccChoice(Bundle bundle,
            ExchangeRate exchangeRate,
            IBelvinoSecondScreenDynamicCurrConversionListener iBelvinoSecondScreenDynamicCurrConversionListener)
            throws RemoteException;

    void captureEmail(Bundle bundle,
            IBelvinoEmailEntryListener iBelvinoEmailEntryListener)
            throws RemoteException;

    void capturePhone(Bundle bundle,
            IBelvinoPhoneEntryListener iBelvinoPhoneEntryListener)
            throws RemoteException;

    void captureReceiptChoice(TransactionAmounts transactionAmounts,
            List<ReceiptOption> receiptOptions,
            Bundle bundle,
            IBelvinoReceiptChoiceListener iBelvinoReceiptChoiceListener)
            throws RemoteException;

    void captureSignature(TransactionAmounts transactionAmounts,
            Bundle bundle,
            IBelvinoSignatureListener iBelvinoSignatureListener)
            throws RemoteException;

    void captureTip(long amount,
            String currency,
            Bundle bundle,
            IBelvinoTipListener iBelvinoTipListener)
            throws RemoteException;

    void displayMessage(String message,
            Bundle bundle)
            throws RemoteException;

    void scanCode(Bundle bundle,
            IBelvinoScanCodeListener iBelvinoScanCodeListener)
            throws RemoteException;

    /**
     * The three lists and amounts may each be null when they arrive; the boolean is carried as an
     * int and always arrives as a plain value.
     */
    void showCartConfirmation(List<OrderItem> orderItems,
            List<Discount> discounts,
            List<Fee> fees,
            TransactionAmounts transactionAmounts,
            boolean flag,
            Bundle bundle,
            IBelvinoActionButtonListener iBelvinoActionButtonListener)
            throws RemoteException;
}
