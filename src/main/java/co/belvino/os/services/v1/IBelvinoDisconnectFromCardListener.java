/*
 * Carries card-disconnect notifications across a Binder boundary as one-way callbacks. A caller
 * holding a remote IBinder gets a Proxy from asInterface. Each Proxy method packs an interface
 * token and its arguments into a Parcel and sends it without waiting for a reply. In the receiving
 * process, Stub.onTransact checks the token, unpacks the arguments in the same order and calls the
 * implementing class's onDisconnect or onError. The transaction codes and the Proxy's write order
 * must stay in step with the Stub's reads.
 */
package co.belvino.os.services.v1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import co.belvino.os.model.BelvinoError;

/**
 * Listener for card disconnection events.
 */
public interface IBelvinoDisconnectFromCardListener extends IInterface
{
  public static abstract class Stub extends Binder implements
      IBelvinoDisconnectFromCardListener
  {
    /**
     * Each Proxy call writes this as the interface token, and enforceInterface checks it on
     * receipt, so both ends must hold the same string or every call is rejected.
     */
    private static final String DESCRIPTOR = "co.belvino.os.services.v1.IBelvinoDisconnectFromCardListener";
    public static final int TRANSACTION_onDisconnect = 1;
    public static final int TRANSACTION_onError = 2;

    // 描述这个对象当前可以使用哪个接口
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the Stub itself when the binder lives in this process, so calls skip parceling;
     * otherwise it wraps the binder in a Proxy. A null binder yields null.
     */
    public static IBelvinoDisconnectFromCardListener asInterface(IBinder obj)
    {
      if(null == obj)
      {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if(null != iin && (iin instanceof IBelvinoDisconnectFromCardListener))
      {
        return (IBelvinoDisconnectFromCardListener)iin;
      }
      return new IBelvinoDisconnectFromCardListener.Stub.Proxy(obj);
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
        case TRANSACTION_onDisconnect:
        {
          // onDisconnect carries no arguments, so checking the token is the only step before
          // dispatch.
          data.enforceInterface(DESCRIPTOR);
          onDisconnect();
          return true;
        }
        case TRANSACTION_onError:
        {
          data.enforceInterface(DESCRIPTOR);
          BelvinoError _arg0;
          // Flag written by Proxy.onError: 0 means a null error; otherwise the parcelled
          // BelvinoError follows.
          if ((0 != data.readInt()))
          {
            _arg0 = BelvinoError.CREATOR.createFromParcel(data);
          }
          else
          {
            _arg0 = null;
          }
          this.onError(_arg0);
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
        IBelvinoDisconnectFromCardListener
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
      public void onDisconnect() throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // FLAG_ONEWAY with a null reply parcel means the call returns at once, and no result or
          // exception comes back from the listener.
          this.mRemote.transact(Stub.TRANSACTION_onDisconnect, data, null, FLAG_ONEWAY);

        }
        finally
        {
          // Recycled in finally so the pooled parcel is returned even when transact throws.
          data.recycle();
        }
      }

      @Override
      public void onError(BelvinoError error) throws RemoteException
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
          this.mRemote.transact(Stub.TRANSACTION_onError, data, null, FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
    }
  }

  public void onDisconnect() throws RemoteException;

  public void onError(BelvinoError error) throws RemoteException;

}
