/*
 * Wraps an engagement-signals callback that arrives as a binder so it can be passed around as an
 * EngagementSignalsCallback; asInterface first turns the raw IBinder into that interface through
 * its Stub.
 */
package app.browser;

import android.os.IBinder;

import android.support.customtabs.IEngagementSignalsCallback;
import androidx.browser.customtabs.EngagementSignalsCallback;

public final class BinderProxy
        implements EngagementSignalsCallback
{
    public final IEngagementSignalsCallback service;

    public BinderProxy( IEngagementSignalsCallback service )
    {
        this.service = service;
    }

    public static BinderProxy asInterface( IBinder binder )
    {
        IEngagementSignalsCallback iface = IEngagementSignalsCallback.Stub.asInterface( binder );
        return new BinderProxy( iface );
    }
}
