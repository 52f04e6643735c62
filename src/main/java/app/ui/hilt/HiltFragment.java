/*
 * Base fragment that performs Hilt injection: on attach it wraps the host context once, lazily
 * builds a FragmentComponentManager, then injects the fragment one time through the generated
 * component as a ScanStartFragment. getContext and onGetLayoutInflater both hand out Hilt-wrapped
 * contexts, so lookups and inflated views reach the fragment's component. Both onAttach overloads
 * run inject before injectIfNeeded, so the wrapper is in place before injection happens.
 */
package app.ui.hilt;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lorvito.smartbanking.app.ui.deviceregistration.crontoscan.ScanStartFragment;

public abstract class HiltFragment
        extends Fragment
        implements GeneratedComponentManager<Object>
{
    /**
     * Volatile so the unlocked first read in componentManagerInstance sees a fully built manager
     * published by another thread.
     */
    public volatile FragmentComponentManager componentManager;
    /**
     * Holds the result of isFragmentGetContextFixDisabled; while false, getContext returns null
     * once the base fragment has lost its context.
     */
    public boolean contextInjected;

    public ContextWrapper contextWrapper;
    public boolean injected;
    public final Object componentLock;

    public HiltFragment()
    {
        componentLock = new Object();
        injected = false;
    }

    @Override
    public void onAttach( Context context )
    {
        super.onAttach( context );
        inject();
        injectIfNeeded();
    }

    @Override
    public void onAttach( Activity activity )
    {
        super.onAttach( activity );
        ContextWrapper contextWrapper = this.contextWrapper;
        // A repeat attach passes only if the existing wrapper belongs to the same activity; a
        // fragment reattached to a different activity fails with IllegalStateException.
        Preconditions.checkState( contextWrapper == null || FragmentComponentManager.findActivity( contextWrapper ) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained." );
        inject();
        injectIfNeeded();
    }

    /**
     * Builds the wrapper only on the first call, so repeated attaches and getContext calls reuse
     * the same one.
     */
    private void inject()
    {
        if ( contextWrapper == null )
        {
            contextWrapper = FragmentComponentManager.createContextWrapper( super.getContext(), this );
            contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled( super.getContext() );
        }
    }

    @Override
    public final Object generatedComponent()
    {
        return componentManagerInstance().generatedComponent();
    }

    @Override
    public Context getContext()
    {
        if ( super.getContext() == null && !contextInjected )
        {
            return null;
        }
        inject();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
    {
        ViewModelProvider.Factory factory = super.getDefaultViewModelProviderFactory();
        return DefaultViewModelFactories.getFragmentFactory( this, factory );
    }

    /**
     * Double-checked locking: the lock is taken only while the manager is still null, and the
     * inner check stops two threads from each creating one.
     */
    public final FragmentComponentManager componentManagerInstance()
    {
        if ( componentManager == null )
        {
            synchronized ( componentLock )
            {
                if ( componentManager == null )
                {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public FragmentComponentManager createComponentManager()
    {
        return new FragmentComponentManager( this );
    }

    public void injectIfNeeded()
    {
        // The flag is set before injecting, so later attaches skip injection; the component must
        // implement ScanStartInjector and this object must be a ScanStartFragment, or a cast
        // throws.
        if ( !injected )
        {
            injected = true;
            ( (ScanStartInjector) generatedComponent() ).inject( (ScanStartFragment) UnsafeCasts.unsafeCast( this ) );
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater( Bundle savedInstanceState )
    {
        LayoutInflater inflater = super.onGetLayoutInflater( savedInstanceState );
        // Cloning the inflater onto a Hilt wrapper lets views inflated by this fragment reach the
        // fragment's component.
        Context contextWrapper = FragmentComponentManager.createContextWrapper( inflater, this );
        return inflater.cloneInContext( contextWrapper );
    }
}
