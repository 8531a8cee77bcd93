/*
 * Defines the Binder interface for the receipt printing service, with a Stub that unpacks incoming
 * calls and a Proxy that packs outgoing ones. The Proxy writes the interface token, each argument
 * in a fixed order and the listener's binder, then sends the call one-way without a reply parcel.
 * The Stub checks the token, reads the arguments back in that same order and calls the abstract
 * method. A change to the write order on one side needs the same change on the other.
 */
package co.belvino.os.services.v1;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import co.belvino.os.model.PrintedReceipt;

/**
 * Receipt printing service: printReceipt prints a receipt under a job id, generateReceipt builds
 * the receipt of a transaction (passed as JSON in the options bundle) and hands it to the listener.
 * Both calls are one-way; results come back only through the listeners.
 */
public interface IBelvinoReceiptPrintingService extends IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IBelvinoReceiptPrintingService
	{
		/**
		 * The Proxy writes this string as the interface token and the Stub checks it with
		 * enforceInterface, so both sides must hold the identical string.
		 */
		private static final String DESCRIPTOR = "co.belvino.os.services.v1.IBelvinoReceiptPrintingService";

		/** Construct the stub at attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IBelvinoReceiptPrintingService interface, generating a
		 * proxy if needed.
		 */
		public static IBelvinoReceiptPrintingService asInterface(IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			// When the binder lives in this process, queryLocalInterface returns the Stub itself,
			// so calls run directly without any parceling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IBelvinoReceiptPrintingService)))
			{
				return ((IBelvinoReceiptPrintingService) iin);
			}
			return new IBelvinoReceiptPrintingService.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_printReceipt:
				{
					// enforceInterface throws a SecurityException when the token at the head of
					// the parcel differs from DESCRIPTOR.
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					PrintedReceipt _arg1;
					// A 0 here means the caller passed a null receipt; any other value means the
					// receipt's own data follows in the parcel.
					if ((0 != data.readInt()))
					{
						_arg1 = PrintedReceipt.CREATOR.createFromParcel(data);
					}
					else
					{
						_arg1 = null;
					}
					IBelvinoReceiptPrintingServiceListener _arg2;
					// A null binder in the parcel comes back from asInterface as a null listener.
					_arg2 = IBelvinoReceiptPrintingServiceListener.Stub.asInterface(data.readStrongBinder());
					this.printReceipt(_arg0, _arg1, _arg2);
					// No reply is written, because the call arrives one-way; returning true marks
					// the code as handled.
					return true;
				}
				case TRANSACTION_generateReceipt:
				{
					data.enforceInterface(DESCRIPTOR);
					Bundle _arg0;
					if ((0 != data.readInt()))
					{
						_arg0 = Bundle.CREATOR.createFromParcel(data);
					}
					else
					{
						_arg0 = null;
					}
					IBelvinoReceiptPrintingServiceGenReceiptListener _arg1;
					_arg1 = IBelvinoReceiptPrintingServiceGenReceiptListener.Stub.asInterface(data.readStrongBinder());
					this.generateReceipt(_arg0, _arg1);
					return true;
				}
			}
			// Codes not handled above go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		public static class Proxy implements IBelvinoReceiptPrintingService
		{
			private IBinder mRemote;

			public Proxy(IBinder remote)
			{
				mRemote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				return mRemote;
			}

			@Override
			public void printReceipt(String jobId, PrintedReceipt receipt, IBelvinoReceiptPrintingServiceListener listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(jobId);
					// A non-null receipt is written as 1 followed by its parcel data, and a null
					// receipt as 0 alone. This matches the readInt check in the Stub.
					if ((receipt != null))
					{
						_data.writeInt(1);
						receipt.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					_data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
					// FLAG_ONEWAY makes transact return without waiting and with no reply. Results
					// therefore come only through the listener, and exceptions thrown in the
					// service do not reach this caller.
					mRemote.transact(Stub.TRANSACTION_printReceipt, _data, null, android.os.IBinder.FLAG_ONEWAY);
				}
				finally
				{
					// Recycling in finally returns the parcel to the pool even when transact
					// throws a RemoteException.
					_data.recycle();
				}
			}

			@Override
			public void generateReceipt(Bundle options, IBelvinoReceiptPrintingServiceGenReceiptListener listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((options != null))
					{
						_data.writeInt(1);
						options.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					_data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_generateReceipt, _data, null, android.os.IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}
		}

		/**
		 * The codes must match the service's interface; their order here is an assumption.
		 */
		public static final int TRANSACTION_printReceipt = (IBinder.FIRST_CALL_TRANSACTION + 0);
		/**
		 * printReceipt is sent as FIRST_CALL_TRANSACTION + 0 and generateReceipt as
		 * FIRST_CALL_TRANSACTION + 1. Both the Stub's switch and the Proxy use these same
		 * constants.
		 */
		public static final int TRANSACTION_generateReceipt = (IBinder.FIRST_CALL_TRANSACTION + 1);
	}

	public void printReceipt(String jobId, PrintedReceipt receipt, IBelvinoReceiptPrintingServiceListener listener) throws RemoteException;

	public void generateReceipt(Bundle options, IBelvinoReceiptPrintingServiceGenReceiptListener listener) throws RemoteException;
}
