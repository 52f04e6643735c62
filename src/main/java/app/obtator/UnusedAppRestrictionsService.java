/*
 * Defines a Binder interface whose only call, transaction 1, hands over a callback binder. Stub
 * checks the token, wraps the received binder with UnusedAppRestrictionsCallback.Stub.asInterface
 * and passes it to registerCallback.
 */
package app.obtator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UnusedAppRestrictionsService extends IInterface {
    public static final String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportService".replace('$', '.');

    void registerCallback(UnusedAppRestrictionsCallback unusedAppRestrictionsCallback);

    public static abstract class Stub extends Binder implements UnusedAppRestrictionsService {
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
            // Calls in the range 1 to 16777215 must carry this interface's token, or
            // enforceInterface throws.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(descriptor);
            }
            if (code == 1598968902) {
                reply.writeString(descriptor);
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // A null binder in the parcel reaches registerCallback as null; a binder from this
                // process arrives as its local object, and any other binder as a Proxy2.
                registerCallback(UnusedAppRestrictionsCallback.Stub.asInterface(data.readStrongBinder()));
                return true;
            }
        }
    }
}
