/*
 * Defines a one-method Binder interface that reports two boolean flags across processes. Stub is
 * the receiving side: it checks the interface token and, for transaction 1, reads two ints and
 * calls onRestrictionsChanged. Proxy2 is the sending side and writes the same token and ints in
 * the same order. asInterface chooses between the local object and a Proxy2.
 */
package app.obtator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UnusedAppRestrictionsCallback extends IInterface {
    public static final String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportCallback".replace('$', '.');

    void onRestrictionsChanged(boolean firstValue, boolean secondValue);

    public static abstract class Stub extends Binder implements UnusedAppRestrictionsCallback {

        public static class Proxy2 implements UnusedAppRestrictionsCallback {
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            // Sends the values as transaction 1, the code that onTransact reads.
            @Override
            public void onRestrictionsChanged(boolean firstValue, boolean secondValue) {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Booleans travel as ints, 1 or 0, because onTransact reads two ints and
                    // treats any nonzero value as true.
                    data.writeInt(firstValue ? 1 : 0);
                    data.writeInt(secondValue ? 1 : 0);
                    // One-way, so there is no reply parcel and the call returns without waiting
                    // for the receiver.
                    this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // the remote process is gone; there is nobody to notify
                } finally {
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Codes 1 through 16777215, IBinder's first and last call transaction codes, must
            // carry the matching token; enforceInterface throws SecurityException otherwise.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(descriptor);
            }
            // 1598968902 is IBinder.INTERFACE_TRANSACTION, a descriptor query that is answered
            // with the interface name.
            if (code == 1598968902) {
                reply.writeString(descriptor);
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                onRestrictionsChanged(data.readInt() != 0, data.readInt() != 0);
                return true;
            }
        }

        public static UnusedAppRestrictionsCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local object that implements the interface is returned directly, with no
            // parceling; anything else, including a binder from another process, is wrapped in a
            // Proxy2.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof UnusedAppRestrictionsCallback)) {
                return new Proxy2(iBinder);
            }
            return (UnusedAppRestrictionsCallback) queryLocalInterface;
        }
    }
}
