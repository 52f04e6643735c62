package app.ui.hilt;

import T8.f_2;

import V8.b_2;
import V8.c_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lorvito.smartbanking.app.ui.deviceregistration.crontoscan.ScanStartFragment;

/**
 * Base fragment that builds its component lazily and injects the fragment only once, on its first
 * attach.
 */
public abstract class HiltFragment
        extends Fragment
        implements b_2
{
    public volatile f_2 componentManager;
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
        // A repeated attach must come from the same activity that backs the existing wrapper; a
        // null wrapper means this is the first attach.
        c_2.c( contextWrapper == null || f_2.d( contextWrapper ) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained." );
        inject();
        injectIfNeeded();
    }

    private void inject()
    {
        // The wrapper is created only once and reused on every later call.
        if ( contextWrapper == null )
        {
            contextWrapper = f_2.b( super.getContext(), this );
            contextInjected = P8.a_2.a( super.getContext() );
        }
    }

    @Override
    public final Object g()
    {
        return componentManagerInstance().g();
    }

    @Override
    public Context getContext()
    {
        // Before attach, and without an injected context, this returns null like the base Fragment
        // instead of building a wrapper.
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
        return S8.a_2.b( this, factory );
    }

    public final f_2 componentManagerInstance()
    {
        // Double-checked locking: the volatile field lets other threads see the finished instance
        // without taking the lock.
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

    public f_2 createComponentManager()
    {
        return new f_2( this );
    }

    public void injectIfNeeded()
    {
        // Both onAttach overloads can run for a single attach, so this flag keeps injection to one
        // time.
        if ( !injected )
        {
            // Assumes the component from g() implements ScanStartInjector and that this fragment
            // is a ScanStartFragment; otherwise the cast throws ClassCastException.
            injected = true;
            ( (ScanStartInjector) g() ).inject( (ScanStartFragment) V8.d_2.a( this ) );
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater( Bundle savedInstanceState )
    {
        LayoutInflater inflater = super.onGetLayoutInflater( savedInstanceState );
        // The inflater is cloned so that inflated views receive the wrapped context.
        Context contextWrapper = f_2.c( inflater, this );
        return inflater.cloneInContext( contextWrapper );
    }
}
