/*
 * Passes the result of an asynchronous APDU exchange back to a listener in another process: a
 * response string on success, or an optional BelvinoError on failure. asInterface hands out either
 * the local Stub or a Proxy over the remote binder. Each Proxy method writes the interface token
 * and its single argument to a Parcel and sends it one-way. Stub.onTransact checks the token and
 * decodes the argument according to the transaction code. Every call is fire-and-forget, so the
 * sender learns nothing of how the listener handles it.
 */
package co.belvino.os.services.v1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import co.belvino.os.model.BelvinoError;

/**
 * Listener for async APDU exchange results.
 */
public interface IBelvinoExchangeAPDUListener extends IInterface
{
  public static abstract class Stub extends Binder implements
      IBelvinoExchangeAPDUListener
  {
    private static final String DESCRIPTOR = "co.belvino.os.services.v1.IBelvinoExchangeAPDUListener";
    /**
     * Codes 1 and 2 choose which callback Stub.onTransact dispatches to; the Proxy must send the
     * matching one.
     */
    public static final int TRANSACTION_onSuccess = 1;
    public static final int TRANSACTION_onError = 2;

    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static IBelvinoExchangeAPDUListener asInterface(IBinder obj)
    {
      if((null == obj))
      {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if((null != iin) && (iin instanceof IBelvinoExchangeAPDUListener))
      {
        return (IBelvinoExchangeAPDUListener)iin;
      }
      return new IBelvinoExchangeAPDUListener.Stub.Proxy(obj);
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
        case TRANSACTION_onSuccess:
        {
          data.enforceInterface(DESCRIPTOR);
          String _arg0;
          // Read as a plain string, so a null apdu from the sender arrives as null without any
          // presence flag.
          _arg0 = data.readString();
          this.onSuccess(_arg0);
          return true;
        }
        case TRANSACTION_onError:
        {
          data.enforceInterface(DESCRIPTOR);
          BelvinoError _arg0;
          // Presence flag: 0 yields a null error; any other value is followed by a parcelled
          // BelvinoError.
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
          // Answers the standard descriptor query, letting a caller confirm which interface this
          // binder implements.
          reply.writeString(DESCRIPTOR);
          return true;
        }
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }

    public static class Proxy implements IBelvinoExchangeAPDUListener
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

      /**
       * Unlike onError, the string needs no flag because writeString itself encodes null.
       */
      @Override
      public void onSuccess(String apdu) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(apdu);
          // Sent one-way; the call returns without waiting for the listener.
          this.mRemote.transact(Stub.TRANSACTION_onSuccess, data, null, FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
    }
  }

  public void onSuccess(String apdu) throws RemoteException;

  public void onError(BelvinoError error) throws RemoteException;

}
