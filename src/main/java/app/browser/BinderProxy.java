package app.browser;

import android.os.IBinder;

import remote.ServiceInterface;

public final class BinderProxy
        implements BinderInterface
{
    public final ServiceInterface service;

    public BinderProxy( ServiceInterface service )
    {
        this.service = service;
    }

    /**
     * Every call wraps the interface from the binder in a new proxy.
     */
    public static BinderProxy asInterface( IBinder binder )
    {
        ServiceInterface iface = ServiceInterface.Stub.asInterface( binder );
        return new BinderProxy( iface );
    }
}
