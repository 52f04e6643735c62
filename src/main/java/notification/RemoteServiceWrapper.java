package notification;

import android.os.IBinder;

import remote.IRemoteService;

public class RemoteServiceWrapper {
    public final IRemoteService service;

    public RemoteServiceWrapper(IRemoteService service) {
        this.service = service;
    }

    /**
     * Returns null for a null binder or a null asInterface result, so this never builds a wrapper
     * with a null service.
     */
    public static RemoteServiceWrapper fromBinder(IBinder binder) {
        IRemoteService service;
        if (binder == null) {
            service = null;
        } else {
            service = IRemoteService.Stub.asInterface(binder);
        }

        if (service == null) {
            return null;
        } else {
            return new RemoteServiceWrapper(service);
        }
    }
}
