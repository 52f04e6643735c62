/*
 * Turns a binder into an ITrustedWebActivityCallback wrapper, returning null instead of a wrapper
 * when there is no binder or no interface, so callers need only one null check.
 */
package notification;

import android.os.IBinder;

import android.support.customtabs.trusted.ITrustedWebActivityCallback;

public class RemoteServiceWrapper {
    public final ITrustedWebActivityCallback service;

    public RemoteServiceWrapper(ITrustedWebActivityCallback service) {
        this.service = service;
    }

    public static RemoteServiceWrapper fromBinder(IBinder binder) {
        ITrustedWebActivityCallback service;
        if (binder == null) {
            service = null;
        } else {
            // asInterface gives the local object when the binder lives in this process, and a
            // proxy otherwise.
            service = ITrustedWebActivityCallback.Stub.asInterface(binder);
        }

        if (service == null) {
            return null;
        } else {
            return new RemoteServiceWrapper(service);
        }
    }
}
