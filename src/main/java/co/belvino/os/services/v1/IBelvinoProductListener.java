/*
 * Carries a single optional product and an optional error as a one-way Binder callback between
 * processes. Proxy writes each argument as a presence flag followed by its fields, and Stub reads
 * them back in exactly that order before passing them to onResponse; any other order would
 * misparse the parcel. For example, onResponse(null, err) writes the token, then 0, then 1, then
 * err's fields, and the stub rebuilds (null, err).
 */
package co.belvino.os.services.v1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import co.belvino.api.model.Product;
import co.belvino.os.model.BelvinoError;

public interface IBelvinoProductListener extends IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IBelvinoProductListener
	{
		private static final String DESCRIPTOR = "co.belvino.os.services.v1.IBelvinoProductListener";

		/** Construct the stub at attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IBelvinoProductListener interface,
		 * generating a proxy if needed.
		 */
		public static IBelvinoProductListener asInterface(IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IBelvinoProductListener)))
			{
				return ((IBelvinoProductListener) iin);
			}
			return new IBelvinoProductListener.Stub.Proxy(obj);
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
				// Answers the framework's request for the interface name; it is the only case here
				// that writes into reply.
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_onResponse:
				{
					data.enforceInterface(DESCRIPTOR);
					Product _arg0;
					if ((0 != data.readInt()))
					{
						_arg0 = Product.CREATOR.createFromParcel(data);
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
					this.onResponse(_arg0, _arg1);
					return true;
				}
			}
			// Codes not matched above go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		public static class Proxy implements IBelvinoProductListener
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

			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			@Override
			public void onResponse(Product product, BelvinoError error) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null product is sent as just the 0 flag, so the receiver gets null rather
					// than an empty Product.
					if ((product != null))
					{
						_data.writeInt(1);
						product.writeToParcel(_data, 0);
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
					// One-way, so an exception thrown by the receiver's onResponse does not come
					// back to this caller.
					mRemote.transact(Stub.TRANSACTION_onResponse, _data, null, android.os.IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}
		}

		/**
		 * The receiving switch and the sending proxy both read this same constant, so they must
		 * stay equal.
		 */
		public static final int TRANSACTION_onResponse = (IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public void onResponse(Product product, BelvinoError error) throws RemoteException;
}
