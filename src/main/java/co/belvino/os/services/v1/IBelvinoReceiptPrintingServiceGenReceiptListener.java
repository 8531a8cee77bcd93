/*
 * Carries a one-way callback that hands a generated receipt or an error from one process to
 * another. On the sending side, Proxy.onReceiptGenerated writes the interface token and then, for
 * each of the two arguments, a presence int (1 or 0) followed by the object's own fields. On the
 * receiving side, Stub.onTransact checks the token, reads the same fields in the same order and
 * calls the local onReceiptGenerated. The write order in the proxy and the read order in
 * onTransact must stay in step, because the parcel holds no field names.
 */
package co.belvino.os.services.v1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import co.belvino.os.model.BelvinoError;
import co.belvino.os.model.PrintedReceiptV2;

/**
 * Receives the receipt built by IBelvinoReceiptPrintingService.generateReceipt, or an error. The
 * call is one-way.
 */
public interface IBelvinoReceiptPrintingServiceGenReceiptListener extends IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IBelvinoReceiptPrintingServiceGenReceiptListener
	{
		/**
		 * The descriptor is the token written at the start of each call and the key asInterface
		 * looks up, so both processes must use the same string.
		 */
		private static final String DESCRIPTOR = "co.belvino.os.services.v1.IBelvinoReceiptPrintingServiceGenReceiptListener";

		/** Construct the stub at attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IBelvinoReceiptPrintingServiceGenReceiptListener
		 * interface, generating a proxy if needed.
		 */
		public static IBelvinoReceiptPrintingServiceGenReceiptListener asInterface(IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			// In the same process this finds the Stub itself, so calls bypass parceling; otherwise
			// the remote binder is wrapped in a Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IBelvinoReceiptPrintingServiceGenReceiptListener)))
			{
				return ((IBelvinoReceiptPrintingServiceGenReceiptListener) iin);
			}
			return new IBelvinoReceiptPrintingServiceGenReceiptListener.Stub.Proxy(obj);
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
				case TRANSACTION_onReceiptGenerated:
				{
					// Rejects a parcel whose leading token does not match DESCRIPTOR before any
					// argument is read.
					data.enforceInterface(DESCRIPTOR);
					PrintedReceiptV2 _arg0;
					// Presence flag, then the receipt; the error follows the same way.
					if ((0 != data.readInt()))
					{
						_arg0 = PrintedReceiptV2.CREATOR.createFromParcel(data);
					}
					else
					{
						_arg0 = null;
					}
					BelvinoError _arg1;
					if ((0 != data.readInt()))
					{
						_arg1 = BelvinoError.CREATOR.createFromParcel(data);
					}
					else
					{
						_arg1 = null;
					}
					// Nothing is written to reply, because the call is one-way and the sender
					// passes no reply parcel.
					this.onReceiptGenerated(_arg0, _arg1);
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		public static class Proxy implements IBelvinoReceiptPrintingServiceGenReceiptListener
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
			public void onReceiptGenerated(PrintedReceiptV2 receipt, BelvinoError error) throws RemoteException
			{
				// The parcel comes from a pool; the finally block returns it even if writing or
				// transact throws.
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((receipt != null))
					{
						_data.writeInt(1);
						receipt.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					if ((error != null))
					{
						_data.writeInt(1);
						error.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					// FLAG_ONEWAY with a null reply means the caller does not wait for the
					// listener to run.
					mRemote.transact(Stub.TRANSACTION_onReceiptGenerated, _data, null, android.os.IBinder.FLAG_ONEWAY);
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
		 * Both sides dispatch on this code, so it must match in sender and receiver.
		 */
		public static final int TRANSACTION_onReceiptGenerated = (IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public void onReceiptGenerated(PrintedReceiptV2 receipt, BelvinoError error) throws RemoteException;
}
