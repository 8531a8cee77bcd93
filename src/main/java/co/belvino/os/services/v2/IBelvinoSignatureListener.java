/*
 * Carries a single callback across Binder: the serving side delivers a Bitmap, or null, through
 * Proxy.onSignatureEntered, and Stub.onTransact rebuilds it and calls the subclass's
 * onSignatureEntered. A 1/0 marker precedes the bitmap so null survives the trip, and the call is
 * sent one-way.
 */
package co.belvino.os.services.v2;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBelvinoSignatureListener extends IInterface {
    public static abstract class Stub extends Binder implements IBelvinoSignatureListener {
        private static final String DESCRIPTOR = "co.belvino.os.services.v2.IBelvinoSignatureListener";
        public static final int TRANSACTION_onSignatureEntered = 1;

        /**
         * Attaching under the descriptor lets asInterface hand back this object directly when used
         * in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null, a local Stub is returned as is, and a remote binder is
         * wrapped in a Proxy.
         */
        public static IBelvinoSignatureListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IBelvinoSignatureListener)) {
                return new Proxy(iBinder);
            }
            return (IBelvinoSignatureListener) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                // The marker is read first; only a non-zero marker causes a Bitmap to be built
                // from the following bytes.
                onSignatureEntered(data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null);
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // interface-descriptor query
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        public static class Proxy implements IBelvinoSignatureListener {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onSignatureEntered(Bitmap bitmap) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The marker must be written before the bitmap because onTransact reads the
                    // int first to decide whether a Bitmap follows.
                    if (bitmap != null) {
                        data.writeInt(1);
                        bitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // one-way call
                    this.mRemote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onSignatureEntered(Bitmap bitmap) throws RemoteException;
}
