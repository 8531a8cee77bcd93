/*
 * Defines a Binder service of twelve one-way operations. Every operation takes a listener binder,
 * and eight of them also take strings or string lists. No operation returns a value; the
 * implementation gets each listener and can call back through that listener's own interface. Proxy
 * turns each call into a Parcel tagged with a transaction code, and Stub's onTransact switches on
 * that code, rebuilds the arguments in the same order and invokes the matching abstract method.
 * The codes are positional, so Proxy, Stub and any process talking to this service must agree on
 * them.
 */
package co.belvino.os.services.v1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBelvinoProductService extends IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IBelvinoProductService
	{
		/**
		 * Written as the first item of every call parcel and checked by enforceInterface on
		 * arrival. Changing it on one side only makes every call from the other side fail.
		 */
		private static final String DESCRIPTOR = "co.belvino.os.services.v1.IBelvinoProductService";

		/** Construct the stub at attach it to the interface. */
		public Stub()
		{
			// Registering the descriptor lets queryLocalInterface find this object, which is how
			// asInterface hands back the stub itself to callers in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IBelvinoProductService interface,
		 * generating a proxy if needed.
		 */
		public static IBelvinoProductService asInterface(IBinder obj)
		{
			// A null binder yields a null interface. The listener reads in onTransact rely on
			// this, so a caller that sent no listener reaches the implementation with null.
			if ((obj == null))
			{
				return null;
			}
			// Returns the local object only when the binder lives in this process and was
			// registered under this descriptor; otherwise a Proxy forwards each call through
			// transact.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IBelvinoProductService)))
			{
				return ((IBelvinoProductService) iin);
			}
			return new IBelvinoProductService.Stub.Proxy(obj);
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
					// Sent by the framework to ask for the interface name. It is the only case
					// here that writes to reply, since the proxies send every other call one-way
					// and never read a reply.
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_getCatalog:
				{
					// Throws if the parcel's leading token is not this descriptor, before any
					// argument is read, so a parcel meant for another interface is not misread.
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					// Read order mirrors Proxy.getCatalog: the string first, then the listener
					// binder.
					_arg0 = data.readString();
					IBelvinoProductCatalogListener _arg1;
					// readStrongBinder gives null when the proxy wrote a null listener, and
					// asInterface then passes null on to getCatalog.
					_arg1 = IBelvinoProductCatalogListener.Stub.asInterface(data.readStrongBinder());
					this.getCatalog(_arg0, _arg1);
					// Returning true marks the code as handled; nothing is written back because
					// the call is one-way.
					return true;
				}
				case TRANSACTION_getRegisterCatalog:
				{
					data.enforceInterface(DESCRIPTOR);
					IBelvinoProductCatalogListener _arg0;
					_arg0 = IBelvinoProductCatalogListener.Stub.asInterface(data.readStrongBinder());
					this.getRegisterCatalog(_arg0);
					return true;
				}
				case TRANSACTION_getRegisterCatalogWithProducts:
				{
					data.enforceInterface(DESCRIPTOR);
					IBelvinoProductCatalogWithProductListener _arg0;
					// The with-products catalog calls use a different listener type from the plain
					// catalog calls, so the binder is wrapped through that type's own asInterface.
					_arg0 = IBelvinoProductCatalogWithProductListener.Stub.asInterface(data.readStrongBinder());
					this.getRegisterCatalogWithProducts(_arg0);
					return true;
				}
				case TRANSACTION_getRegisterCatalogWithProductsFromCloud:
				{
					data.enforceInterface(DESCRIPTOR);
					IBelvinoProductCatalogWithProductListener _arg0;
					_arg0 = IBelvinoProductCatalogWithProductListener.Stub.asInterface(data.readStrongBinder());
					this.getRegisterCatalogWithProductsFromCloud(_arg0);
					return true;
				}
				case TRANSACTION_getRegisterCatalogFromCloud:
				{
					data.enforceInterface(DESCRIPTOR);
					IBelvinoProductCatalogListener _arg0;
					_arg0 = IBelvinoProductCatalogListener.Stub.asInterface(data.readStrongBinder());
					this.getRegisterCatalogFromCloud(_arg0);
					return true;
				}
				case TRANSACTION_getProduct:
				{
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					IBelvinoProductListener _arg1;
					_arg1 = IBelvinoProductListener.Stub.asInterface(data.readStrongBinder());
					this.getProduct(_arg0, _arg1);
					return true;
				}
				case TRANSACTION_getProductBySku:
				{
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					IBelvinoProductListener _arg1;
					_arg1 = IBelvinoProductListener.Stub.asInterface(data.readStrongBinder());
					this.getProductBySku(_arg0, _arg1);
					return true;
				}
				case TRANSACTION_getProductByUpc:
				{
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					IBelvinoProductListener _arg1;
					_arg1 = IBelvinoProductListener.Stub.asInterface(data.readStrongBinder());
					this.getProductByUpc(_arg0, _arg1);
					return true;
				}
				case TRANSACTION_getProducts:
				{
					data.enforceInterface(DESCRIPTOR);
					java.util.List<java.lang.String> _arg0;
					// A list written as null arrives as null rather than empty, so the
					// implementation can receive null as well as an empty list.
					_arg0 = data.createStringArrayList();
					IBelvinoProductListListener _arg1;
					_arg1 = IBelvinoProductListListener.Stub.asInterface(data.readStrongBinder());
					this.getProducts(_arg0, _arg1);
					return true;
				}
				case TRANSACTION_getProductsFromCloud:
				{
					data.enforceInterface(DESCRIPTOR);
					java.util.List<java.lang.String> _arg0;
					_arg0 = data.createStringArrayList();
					IBelvinoProductListListener _arg1;
					_arg1 = IBelvinoProductListListener.Stub.asInterface(data.readStrongBinder());
					this.getProductsFromCloud(_arg0, _arg1);
					return true;
				}
				case TRANSACTION_getCategories:
				{
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					java.util.List<java.lang.String> _arg1;
					// merchantId is read before the category list, matching the write order in
					// Proxy.getCategories; swapping either side would shift every later field.
					_arg1 = data.createStringArrayList();
					IBelvinoProductCategoriesListener _arg2;
					_arg2 = IBelvinoProductCategoriesListener.Stub.asInterface(data.readStrongBinder());
					this.getCategories(_arg0, _arg1, _arg2);
					return true;
				}
				case TRANSACTION_updateProduct:
				{
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					java.lang.String _arg1;
					// Two strings in a row: the first is the product id and the second the
					// payload, in the order Proxy.updateProduct wrote them.
					_arg1 = data.readString();
					IBelvinoProductListener _arg2;
					_arg2 = IBelvinoProductListener.Stub.asInterface(data.readStrongBinder());
					this.updateProduct(_arg0, _arg1, _arg2);
					return true;
				}
			}
			// Any other code, such as a dump request, goes to Binder's default handling, which
			// reports unknown codes as not handled.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client-side wrapper held by callers in other processes; it keeps only the remote binder
		 * and no state about calls in flight.
		 */
		public static class Proxy implements IBelvinoProductService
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
				// Answers from the constant without a round trip to the remote side.
				return DESCRIPTOR;
			}

			@Override
			public void getCatalog(java.lang.String catalogId, IBelvinoProductCatalogListener listener) throws RemoteException
			{
				// Taken from Android's parcel pool; the finally block returns it even when
				// transact throws.
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(catalogId);
					// A null listener is written as a null binder instead of being dereferenced,
					// so callers may omit it.
					_data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
					// FLAG_ONEWAY makes transact return without waiting for getCatalog to run
					// remotely, and exceptions thrown there are not reported back; the reply
					// parcel is null because none is read.
					mRemote.transact(Stub.TRANSACTION_getCatalog, _data, null, android.os.IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void getRegisterCatalog(IBelvinoProductCatalogListener listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// The register-catalog calls carry no arguments besides the listener, so the
					// parcel holds just the token and one binder.
					_data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_getRegisterCatalog, _data, null, android.os.IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void getRegisterCatalogWithProducts(IBelvinoProductCatalogWithProductListener listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_getRegisterCatalogWithProducts, _data, null, android.os.IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void getRegisterCatalogWithProductsFromCloud(IBelvinoProductCatalogWithProductListener listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_getRegisterCatalogWithProductsFromCloud, _data, null, android.os.IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void getRegisterCatalogFromCloud(IBelvinoProductCatalogListener listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_getRegisterCatalogFromCloud, _data, null, android.os.IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void getProduct(java.lang.String productId, IBelvinoProductListener listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(productId);
					_data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_getProduct, _data, null, android.os.IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void getProductBySku(java.lang.String sku, IBelvinoProductListener listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(sku);
					_data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_getProductBySku, _data, null, android.os.IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void getProductByUpc(java.lang.String upc, IBelvinoProductListener listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(upc);
					_data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_getProductByUpc, _data, null, android.os.IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void getProducts(java.util.List<java.lang.String> productIds, IBelvinoProductListListener listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// writeStringList records the count, or -1 for a null list, before the
					// entries; createStringArrayList on the stub side reads it back the same way.
					_data.writeStringList(productIds);
					_data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_getProducts, _data, null, android.os.IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void getProductsFromCloud(java.util.List<java.lang.String> productIds, IBelvinoProductListListener listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStringList(productIds);
					_data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_getProductsFromCloud, _data, null, android.os.IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void getCategories(java.lang.String merchantId, java.util.List<java.lang.String> categoryIds, IBelvinoProductCategoriesListener listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(merchantId);
					_data.writeStringList(categoryIds);
					_data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_getCategories, _data, null, android.os.IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void updateProduct(java.lang.String productId, java.lang.String payload, IBelvinoProductListener listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(productId);
					// payload is sent as a plain string; nothing here checks its format.
					_data.writeString(payload);
					_data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_updateProduct, _data, null, android.os.IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}
		}

		/**
		 * Codes are FIRST_CALL_TRANSACTION plus the method's position. With FIRST_CALL_TRANSACTION
		 * at 1, getCatalog travels as 1 and updateProduct as 12. Inserting or reordering a method
		 * renumbers every method after it and breaks callers in other processes that use the
		 * current numbering.
		 */
		public static final int TRANSACTION_getCatalog = (IBinder.FIRST_CALL_TRANSACTION + 0);
		public static final int TRANSACTION_getRegisterCatalog = (IBinder.FIRST_CALL_TRANSACTION + 1);
		public static final int TRANSACTION_getRegisterCatalogWithProducts = (IBinder.FIRST_CALL_TRANSACTION + 2);
		public static final int TRANSACTION_getRegisterCatalogWithProductsFromCloud = (IBinder.FIRST_CALL_TRANSACTION + 3);
		public static final int TRANSACTION_getRegisterCatalogFromCloud = (IBinder.FIRST_CALL_TRANSACTION + 4);
		public static final int TRANSACTION_getProduct = (IBinder.FIRST_CALL_TRANSACTION + 5);
		public static final int TRANSACTION_getProductBySku = (IBinder.FIRST_CALL_TRANSACTION + 6);
		public static final int TRANSACTION_getProductByUpc = (IBinder.FIRST_CALL_TRANSACTION + 7);
		public static final int TRANSACTION_getProducts = (IBinder.FIRST_CALL_TRANSACTION + 8);
		public static final int TRANSACTION_getProductsFromCloud = (IBinder.FIRST_CALL_TRANSACTION + 9);
		public static final int TRANSACTION_getCategories = (IBinder.FIRST_CALL_TRANSACTION + 10);
		public static final int TRANSACTION_updateProduct = (IBinder.FIRST_CALL_TRANSACTION + 11);
	}

	/**
	 * Each method below runs on a binder thread when called through onTransact, or on the caller's
	 * own thread for same-process callers who got the stub from asInterface.
	 */
	public void getCatalog(java.lang.String catalogId, IBelvinoProductCatalogListener listener) throws RemoteException;

	public void getRegisterCatalog(IBelvinoProductCatalogListener listener) throws RemoteException;

	public void getRegisterCatalogWithProducts(IBelvinoProductCatalogWithProductListener listener) throws RemoteException;

	public void getRegisterCatalogWithProductsFromCloud(IBelvinoProductCatalogWithProductListener listener) throws RemoteException;

	public void getRegisterCatalogFromCloud(IBelvinoProductCatalogListener listener) throws RemoteException;

	public void getProduct(java.lang.String productId, IBelvinoProductListener listener) throws RemoteException;

	public void getProductBySku(java.lang.String sku, IBelvinoProductListener listener) throws RemoteException;

	public void getProductByUpc(java.lang.String upc, IBelvinoProductListener listener) throws RemoteException;

	public void getProducts(java.util.List<java.lang.String> productIds, IBelvinoProductListListener listener) throws RemoteException;

	public void getProductsFromCloud(java.util.List<java.lang.String> productIds, IBelvinoProductListListener listener) throws RemoteException;

	public void getCategories(java.lang.String merchantId, java.util.List<java.lang.String> categoryIds, IBelvinoProductCategoriesListener listener) throws RemoteException;

	public void updateProduct(java.lang.String productId, java.lang.String payload, IBelvinoProductListener listener) throws RemoteException;
}
