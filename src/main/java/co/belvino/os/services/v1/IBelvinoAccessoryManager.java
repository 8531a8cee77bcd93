package co.belvino.os.services.v1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Accessory manager service of the OS.
 * This code only keeps the bound interface; its methods are not known here.
 */
public interface IBelvinoAccessoryManager extends IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IBelvinoAccessoryManager
	{
		private static final String DESCRIPTOR = "co.belvino.os.services.v1.IBelvinoAccessoryManager";

		/** Construct the stub at attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IBelvinoAccessoryManager interface, generating a proxy if needed.
		 */
		public static IBelvinoAccessoryManager asInterface(IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IBelvinoAccessoryManager)))
			{
				return ((IBelvinoAccessoryManager) iin);
			}
			return new IBelvinoAccessoryManager.Stub.Proxy(obj);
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
			}
			return super.onTransact(code, data, reply, flags);
		}

		public static class Proxy implements IBelvinoAccessoryManager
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
		}
	}
}
