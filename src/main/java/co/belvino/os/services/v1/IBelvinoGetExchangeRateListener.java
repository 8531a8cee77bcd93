/*
 * Returns an exchange-rate lookup result, an optional ExchangeRate and an optional BelvinoError,
 * to a listener over Binder. Unlike a one-way callback, the call is synchronous. Proxy.onResponse
 * sends both values with a reply parcel and blocks until the listener's Stub has run onResponse
 * and written a no-exception marker. The proxy then reads that marker.
 */
package co.belvino.os.services.v1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import co.belvino.api.model.ExchangeRate;
import co.belvino.os.model.BelvinoError;

/**
 * Get exchange rate listener as an async call back
 */
public interface IBelvinoGetExchangeRateListener extends IInterface
{
  public static abstract class Stub extends Binder implements
      IBelvinoGetExchangeRateListener
  {
    /**
     * The Proxy writes this interface token, and enforceInterface verifies it before any argument
     * is read.
     */
    private static final String DESCRIPTOR = "co.belvino.os.services.v1.IBelvinoGetExchangeRateListener";
    public static final int TRANSACTION_onResponse = 1;

    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static IBelvinoGetExchangeRateListener asInterface(IBinder obj)
    {
      if(null == obj)
      {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if(null != iin && (iin instanceof IBelvinoGetExchangeRateListener))
      {
        return (IBelvinoGetExchangeRateListener)iin;
      }
      return new IBelvinoGetExchangeRateListener.Stub.Proxy(obj);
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
          ExchangeRate _arg0;
          // Each parcelable is preceded by a presence int. Example: onResponse(rate, null) sends
          // 1, the rate's fields, then 0, so the stub rebuilds the rate and passes a null error.
          if ((0 != data.readInt()))
          {
            _arg0 = ExchangeRate.CREATOR.createFromParcel(data);
          }
          else
          {
            _arg0 = null;
          }
          BelvinoError _arg1;
          if ((0 != data.readInt()))
          {
            _arg1 = BelvinoError.CREATOR.createFromParcel(data);
          }
          else
          {
            _arg1 = null;
          }
          this.onResponse(_arg0, _arg1);
          // Needed because this call is two-way: the Proxy's readException expects this marker at
          // the head of the reply.
          reply.writeNoException();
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

    public static class Proxy implements IBelvinoGetExchangeRateListener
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
      public void onResponse(ExchangeRate exchangeRate, BelvinoError error)
          throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          _data.writeInterfaceToken(DESCRIPTOR);
          if(null != exchangeRate)
          {
            _data.writeInt(1);
            exchangeRate.writeToParcel(_data, 0);
          }
          else
          {
            _data.writeInt(0);
          }
          if(null != error)
          {
            _data.writeInt(1);
            error.writeToParcel(_data, 0);
          }
          else
          {
            _data.writeInt(0);
          }
          // Flags of 0 make this a blocking call; the caller's thread waits until the listener's
          // onResponse returns.
          this.mRemote.transact(Stub.TRANSACTION_onResponse, _data, _reply, 0);
          // Rethrows any exception the remote side wrote into the reply; otherwise it consumes the
          // no-exception marker.
          _reply.readException();
        }
        finally
        {
          // Both pooled parcels are released even if transact or readException throws.
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }

  public void onResponse(ExchangeRate exchangeRate, BelvinoError error) throws RemoteException;

}
