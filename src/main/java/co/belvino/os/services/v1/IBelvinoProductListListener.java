/*
 * Passes a list of products together with an optional error as a one-way Binder callback between
 * processes. Stub is the receiving side: it unpacks each onResponse transaction and calls the
 * local implementation. Proxy is the sending side and packs the same two arguments into a Parcel.
 * Both sides must write and read the arguments in the same order and agree on the descriptor and
 * the transaction code.
 */
package co.belvino.os.services.v1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import co.belvino.api.model.Product;
import co.belvino.os.model.BelvinoError;

public interface IBelvinoProductListListener extends IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IBelvinoProductListListener
	{
		private static final String DESCRIPTOR = "co.belvino.os.services.v1.IBelvinoProductListListener";

		/** Construct the stub at attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IBelvinoProductListListener interface,
		 * generating a proxy if needed.
		 */
		public static IBelvinoProductListListener asInterface(IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			// Within the same process this returns the Stub itself, so calls skip parceling. From
			// another process it is null, and a Proxy is built around the raw binder.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IBelvinoProductListListener)))
			{
				return ((IBelvinoProductListListener) iin);
			}
			return new IBelvinoProductListListener.Stub.Proxy(obj);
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
				case TRANSACTION_onResponse:
				{
					// Checks that the caller wrote this interface's token first; on a mismatch it
					// throws before any argument is read.
					data.enforceInterface(DESCRIPTOR);
					java.util.List<Product> _arg0;
					// A list the proxy wrote as null arrives here as null rather than as an empty
					// list.
					_arg0 = data.createTypedArrayList(Product.CREATOR);
					BelvinoError _arg1;
					// A leading int marks whether an error follows: 0 means null, and anything
					// else means an error record was written after it.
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
			return super.onTransact(code, data, reply, flags);
		}

		public static class Proxy implements IBelvinoProductListListener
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
			public void onResponse(java.util.List<Product> product, BelvinoError error) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(product);
					if ((error != null))
					{
						_data.writeInt(1);
						error.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					// Sent one-way, so the call returns without waiting for the receiver and no
					// reply parcel is used. The recycle in finally still runs if transact throws.
					mRemote.transact(Stub.TRANSACTION_onResponse, _data, null, android.os.IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}
		}

		public static final int TRANSACTION_onResponse = (IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public void onResponse(java.util.List<Product> productPageResponse, BelvinoError error) throws RemoteException;
}
