/*
 * Reports the outcome of an asynchronous search for past transactions to a listener in another
 * process. It uses one of three one-way callbacks: a list of transactions, an optional error, or a
 * login prompt. Each callback carries a request id string as its last argument. Proxy methods
 * write the interface token and arguments in a fixed order and send without waiting.
 * Stub.onTransact checks the token, reads the same fields in the same order and calls the matching
 * method on the implementing class.
 */
package co.belvino.os.services.v1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import co.belvino.api.model.Transaction;
import co.belvino.os.model.BelvinoError;

import java.util.List;

/**
 * Callback for async search of historic transactions.
 */
public interface IBelvinoGetTransactionsListener extends IInterface
{
  public static abstract class Stub extends Binder implements
      IBelvinoGetTransactionsListener
  {
    private static final String DESCRIPTOR = "co.belvino.os.services.v1.IBelvinoGetTransactionsListener";
    public static final int TRANSACTION_onResponse = 1;
    public static final int TRANSACTION_onError = 2;
    /**
     * One code per callback; adding a callback needs a new code here plus matching cases in
     * onTransact and the Proxy.
     */
    public static final int TRANSACTION_onLoginRequired = 3;

    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static IBelvinoGetTransactionsListener asInterface(IBinder obj)
    {
      if(null == obj)
      {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if(null != iin && (iin instanceof IBelvinoGetTransactionsListener))
      {
        return (IBelvinoGetTransactionsListener)iin;
      }
      return new IBelvinoGetTransactionsListener.Stub.Proxy(obj);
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
          List<Transaction> _arg0;
          // Reads the list written by writeTypedList, rebuilding each element with
          // Transaction.CREATOR; a list sent as null comes back as null rather than empty.
          _arg0 = data.createTypedArrayList(Transaction.CREATOR);
          String _arg1;
          // The request id follows the list, so it must be read after it.
          _arg1 = data.readString();
          this.onResponse(_arg0, _arg1);
          return true;
        }
        case TRANSACTION_onError:
        {
          data.enforceInterface(DESCRIPTOR);
          BelvinoError _arg0;
          // Presence flag for the error. Example: onError(null, id) sends 0 then id, so the
          // listener gets a null error with the request id intact.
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
        case TRANSACTION_onLoginRequired:
        {
          data.enforceInterface(DESCRIPTOR);
          String _arg0;
          // The login prompt carries only the request id.
          _arg0 = data.readString();
          this.onLoginRequired(_arg0);
          return true;
        }
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        default:
          // Unrecognised codes fall through to Binder's default handling.
          return super.onTransact(code, data, reply, flags);
      }
    }

    public static class Proxy implements IBelvinoGetTransactionsListener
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
          this.mRemote.transact(Stub.TRANSACTION_onError, data, null, FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onLoginRequired(String requestId) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(requestId);
          this.mRemote.transact(Stub.TRANSACTION_onLoginRequired, data, null, FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }

      @Override
      public void onResponse(List<Transaction> transactions, String requestId)
          throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // Writes the element count and then each Transaction; a null list is written with a
          // count of -1.
          data.writeTypedList(transactions);
          data.writeString(requestId);
          // One-way like the other two callbacks: there is no reply parcel, and listener
          // exceptions do not reach this caller.
          this.mRemote.transact(Stub.TRANSACTION_onResponse, data, null, FLAG_ONEWAY);
        }
        finally
        {
          data.recycle();
        }
      }
    }
  }

  public void onError(BelvinoError error, String requestId)
      throws RemoteException;

  public void onLoginRequired(String requestId) throws RemoteException;

  public void onResponse(List<Transaction> transactions, String requestId)
      throws RemoteException;

}
