/*
 * Delivers the outcome of a discovery request to a listener in another process as a single one-way
 * Binder call. Proxy.onResponse flattens the success flag and an optional BelvinoError into a
 * Parcel. Stub.onTransact reads them back in the same order and hands them to the implementing
 * class's onResponse. Nothing is returned to the sender.
 */
package co.belvino.os.services.v1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import co.belvino.os.model.BelvinoError;

/**
 * Listener for discovery related events.
 */
public interface IBelvinoDiscoveryListener extends IInterface
{
  public static abstract class Stub extends Binder implements
      IBelvinoDiscoveryListener
  {
    private static final String DESCRIPTOR = "co.belvino.os.services.v1.IBelvinoDiscoveryListener";
    /**
     * Sole transaction code; Proxy and Stub must agree on it.
     */
    public static final int TRANSACTION_onResponse = 1;

    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static IBelvinoDiscoveryListener asInterface(IBinder obj)
    {
      if(null == obj)
      {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if(null != iin && (iin instanceof IBelvinoDiscoveryListener))
      {
        return (IBelvinoDiscoveryListener)iin;
      }
      return new IBelvinoDiscoveryListener.Stub.Proxy(obj);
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
          boolean _arg0;
          // The boolean travels as an int: 1 for true and 0 for false, and any non-zero value
          // reads back as true.
          _arg0 = (0 != data.readInt());
          BelvinoError _arg1;
          // The second int is a presence flag for the error. Example: onResponse(true, null) sends
          // the token, 1, 0, which reads back as success true and a null error.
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
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        default:
          // Codes other than onResponse and the descriptor query go to Binder's own handling.
          return super.onTransact(code, data, reply, flags);
      }
    }

    public static class Proxy implements IBelvinoDiscoveryListener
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
      public void onResponse(boolean success, BelvinoError error)
          throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt((success) ? 1 : 0);
          if(null != error)
          {
            data.writeInt(1);
            error.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // One-way with no reply parcel, so the sender does not block and exceptions thrown by
          // the listener do not reach it.
          this.mRemote.transact(Stub.TRANSACTION_onResponse, data, null, FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
    }
  }

  /**
   * Response handler for discovery requests.
   * @param success whether the request succeeded
   * @param error in case response of an error, this parameter will be populated
   */
  public void onResponse(boolean success, BelvinoError error) throws RemoteException;
}
