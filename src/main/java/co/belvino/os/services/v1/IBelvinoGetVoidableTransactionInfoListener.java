/*
 * Delivers either the details of a voidable transaction, as a Bundle, or an error to a listener in
 * another process, each tagged with a request id. asInterface gives callers either the local Stub
 * or a Proxy over the remote binder. Both Proxy methods send one-way with the same layout: token,
 * presence flag, optional parcelable, then request id. Stub.onTransact decodes that layout and
 * calls onResponse or onError on the implementing class.
 */
package co.belvino.os.services.v1;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import co.belvino.os.model.BelvinoError;

/**
 * Listener to callback when voidable transaction information is available
 */
public interface IBelvinoGetVoidableTransactionInfoListener extends IInterface
{
  public static abstract class Stub extends Binder implements
      IBelvinoGetVoidableTransactionInfoListener
  {
    /**
     * Must equal the token each Proxy call writes; enforceInterface rejects a parcel carrying any
     * other token.
     */
    private static final String DESCRIPTOR = "co.belvino.os.services.v1.IBelvinoGetVoidableTransactionInfoListener";
    public static final int TRANSACTION_onResponse = 1;
    public static final int TRANSACTION_onError = 2;

    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the in-process Stub when queryLocalInterface finds it, which avoids parceling;
     * otherwise a Proxy forwards calls over the binder. A null binder yields null.
     */
    public static IBelvinoGetVoidableTransactionInfoListener asInterface(
        IBinder obj)
    {
      if(null == obj)
      {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if(null != iin
          && (iin instanceof IBelvinoGetVoidableTransactionInfoListener))
      {
        return (IBelvinoGetVoidableTransactionInfoListener)iin;
      }
      return new IBelvinoGetVoidableTransactionInfoListener.Stub.Proxy(obj);
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
      switch(code)
      {
        case TRANSACTION_onResponse:
        {
          data.enforceInterface(DESCRIPTOR);
          Bundle _arg0;
          // Example: onResponse(info, id) sends 1, the bundle, then id; the stub sees the 1,
          // rebuilds the bundle with Bundle.CREATOR and reads id last. With a null bundle the
          // proxy sends 0, and the stub skips straight to id.
          if ((0 != data.readInt()))
          {
            _arg0 = Bundle.CREATOR.createFromParcel(data);
          }
          else
          {
            _arg0 = null;
          }
          String _arg1;
          // Read after the optional parcelable in both cases, matching the Proxy's write order.
          _arg1 = data.readString();
          this.onResponse(_arg0, _arg1);
          return true;
        }
        case TRANSACTION_onError:
        {
          data.enforceInterface(DESCRIPTOR);
          BelvinoError _arg0;
          // Same flag layout as the Bundle above, with a BelvinoError in its place.
          if ((0 != data.readInt()))
          {
            _arg0 = BelvinoError.CREATOR.createFromParcel(data);
          }
          else
          {
            _arg0 = null;
          }
          String _arg1;
          _arg1 = data.readString();
          this.onError(_arg0, _arg1);
          return true;
        }
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }

    public static class Proxy implements
        IBelvinoGetVoidableTransactionInfoListener
    {
      private IBinder mRemote;

      public Proxy(IBinder obj)
      {
        this.mRemote = obj;
      }

      @Override
      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }

      @Override
      public void onError(BelvinoError error, String requestId)
          throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          if(null != error)
          {
            data.writeInt(1);
            error.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          data.writeString(requestId);
          // One-way send with no reply; the call returns without waiting for the listener.
          this.mRemote.transact(Stub.TRANSACTION_onError, data, null, FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onResponse(Bundle voidableTransInfo, String requestId)
          throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          if(null != voidableTransInfo)
          {
            data.writeInt(1);
            // Flattens the bundle's contents into the same parcel right after the flag.
            voidableTransInfo.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          data.writeString(requestId);
          this.mRemote.transact(Stub.TRANSACTION_onResponse, data, null, FLAG_ONEWAY);
        }
        finally
        {
          // The finally block returns the parcel to the pool even if transact throws.
          data.recycle();
        }
      }
    }
  }

  public void onError(BelvinoError error, String requestId)
      throws RemoteException;

  public void onResponse(Bundle voidableTransInfo, String requestId)
      throws RemoteException;

}
