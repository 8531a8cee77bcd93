/*
 * Defines a one-way binder call that passes a welcome screen's title, message and an options
 * Bundle to a remote service. The Proxy writes the token, both strings and a presence-flagged
 * Bundle, and sends them without waiting. The Stub reads them back in the same order and calls the
 * local displayWelcome.
 */
package co.belvino.os.services.v1;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * First version of the second-screen service; this code only shows its welcome screen (all
 * arguments null). The argument types and the transaction code are assumptions.
 */
public interface IBelvinoSecondScreenService extends IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IBelvinoSecondScreenService
	{
		/**
		 * Written first in each call and used by asInterface for the local lookup; both ends must
		 * agree on it.
		 */
		private static final String DESCRIPTOR = "co.belvino.os.services.v1.IBelvinoSecondScreenService";

		/** Construct the stub at attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IBelvinoSecondScreenService interface, generating a
		 * proxy if needed.
		 */
		public static IBelvinoSecondScreenService asInterface(IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			// Returns the Stub directly when it lives in this process; a remote binder gets a
			// Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IBelvinoSecondScreenService)))
			{
				return ((IBelvinoSecondScreenService) iin);
			}
			return new IBelvinoSecondScreenService.Stub.Proxy(obj);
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
				case TRANSACTION_displayWelcome:
				{
					// Fails the call when the leading token is not this interface's descriptor.
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					// The strings are read in the order the proxy writes them, title then message;
					// a null string written by the proxy reads back as null.
					_arg0 = data.readString();
					java.lang.String _arg1;
					_arg1 = data.readString();
					Bundle _arg2;
					// A 0 flag means no Bundle follows, so options arrives as null.
					if ((0 != data.readInt()))
					{
						_arg2 = Bundle.CREATOR.createFromParcel(data);
					}
					else
					{
						_arg2 = null;
					}
					// No reply is written, since the proxy sends with no reply parcel.
					this.displayWelcome(_arg0, _arg1, _arg2);
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		public static class Proxy implements IBelvinoSecondScreenService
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
			public void displayWelcome(String title, String message, Bundle options) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(title);
					_data.writeString(message);
					if ((options != null))
					{
						_data.writeInt(1);
						options.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					// One-way: transact returns without waiting for the service to show anything.
					mRemote.transact(Stub.TRANSACTION_displayWelcome, _data, null, android.os.IBinder.FLAG_ONEWAY);
				}
				finally
				{
					// Returns the pooled parcel whether or not transact throws.
					_data.recycle();
				}
			}

			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}
		}

		/**
		 * First call code; the proxy and the stub must use the same value.
		 */
		public static final int TRANSACTION_displayWelcome = (IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public void displayWelcome(String title, String message, Bundle options) throws RemoteException;
}
