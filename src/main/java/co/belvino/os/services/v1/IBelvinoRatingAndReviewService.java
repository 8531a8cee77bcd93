/*
 * Defines a two-operation Binder service. collect sends an optional Payment, a business id string
 * and a listener binder, while cancel sends only a business id string. Both are one-way, so
 * callers get no return value or remote exception back, and cancel carries no listener at all.
 * Proxy packs the arguments in a fixed order and Stub's onTransact unpacks them in the same order
 * before calling the implementation.
 */
package co.belvino.os.services.v1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import co.belvino.os.model.Payment;

public interface IBelvinoRatingAndReviewService extends IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IBelvinoRatingAndReviewService
	{
		private static final String DESCRIPTOR = "co.belvino.os.services.v1.IBelvinoRatingAndReviewService";

		/** Construct the stub at attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an
		 * IBelvinoRatingAndReviewService interface, generating a proxy if
		 * needed.
		 */
		public static IBelvinoRatingAndReviewService asInterface(IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IBelvinoRatingAndReviewService)))
			{
				return ((IBelvinoRatingAndReviewService) iin);
			}
			return new IBelvinoRatingAndReviewService.Stub.Proxy(obj);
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
				case TRANSACTION_collect:
				{
					data.enforceInterface(DESCRIPTOR);
					Payment _arg0;
					// The presence flag before the Payment lets a null payment cross the boundary:
					// 0 yields null and skips straight to the business id.
					if ((0 != data.readInt()))
					{
						_arg0 = Payment.CREATOR.createFromParcel(data);
					}
					else
					{
						_arg0 = null;
					}
					java.lang.String _arg1;
					// Read after the Payment's fields, so the Payment read must consume exactly
					// what its writeToParcel wrote or this string comes out wrong.
					_arg1 = data.readString();
					IBelvinoRatingAndReviewServiceListener _arg2;
					_arg2 = IBelvinoRatingAndReviewServiceListener.Stub.asInterface(data.readStrongBinder());
					this.collect(_arg0, _arg1, _arg2);
					return true;
				}
				case TRANSACTION_cancel:
				{
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					// cancel's parcel holds only the token and one string; no listener is passed
					// for it.
					_arg0 = data.readString();
					this.cancel(_arg0);
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		public static class Proxy implements IBelvinoRatingAndReviewService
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
			public void collect(Payment payment, String businessId, IBelvinoRatingAndReviewServiceListener listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((payment != null))
					{
						_data.writeInt(1);
						payment.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					_data.writeString(businessId);
					// A missing listener is sent as a null binder and reaches the implementation
					// as null.
					_data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_collect, _data, null, android.os.IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void cancel(String businessId) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(businessId);
					// One-way like collect, so cancel returns before the remote side has acted on
					// it and cannot report an outcome.
					mRemote.transact(Stub.TRANSACTION_cancel, _data, null, android.os.IBinder.FLAG_ONEWAY);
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
		 * collect and cancel take the first two call codes. The stub's switch and the proxy both
		 * use these constants, so neither side may change them on its own.
		 */
		public static final int TRANSACTION_collect = (IBinder.FIRST_CALL_TRANSACTION + 0);
		public static final int TRANSACTION_cancel = (IBinder.FIRST_CALL_TRANSACTION + 1);
	}

	public void collect(Payment payment, String businessId, IBelvinoRatingAndReviewServiceListener listener) throws RemoteException;

	public void cancel(String businessId) throws RemoteException;
}
