/*
 * Base fragment that supplies dependency injection for PushTransactionFragment through Hilt's
 * FragmentComponentManager. Both onAttach overloads build a wrapped component context once and
 * then inject, and injection reaches the component through generatedComponent and the lazily
 * created manager. getContext and onGetLayoutInflater hand out that wrapped context, so code and
 * views that use the fragment's context see the component.
 */
package app.ui.transaction;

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

import com.lorvito.smartbanking.app.ui.push.transaction.PushTransactionFragment;

public abstract class PushTransactionFragmentBase extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Built once by initializeContext and then returned by every getContext call.
     */
    public ContextWrapper componentContext;
    /**
     * Copied from the FragmentGetContextFix flag; when true, getContext keeps returning the
     * wrapper even after the underlying context is gone.
     */
    public boolean contextReady;
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Both onAttach overloads call injectIfNeeded, so this flag keeps injection to a single run.
     */
    public boolean injected = false;

    /**
     * Calls {@link #initializeContext()} then calls {@link #injectIfNeeded()} to ensure that
     * fields have been injected.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        initializeContext();
        injectIfNeeded();
    }

    /** Calls {@link #initializeContext()} then calls {@link #injectIfNeeded()} to ensure that fields have been injected. */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A second attach must come from the activity already behind the existing wrapper, because
        // the wrapper is never rebuilt once set.
        Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContext();
        injectIfNeeded();
    }

    private void initializeContext() {
        if(componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // With the fix flag off, a detached fragment reports no context instead of handing out the
        // stale wrapper.
        if(super.getContext() == null && !contextReady) {
            return null;
        }
        initializeContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the framework's default factory so view models can be built from the component.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    // Lazily creates the component manager, double-checked under componentLock.
    public final FragmentComponentManager getComponentManager() {
        if(componentManager == null) {
            synchronized (componentLock) {
                if(componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }

        return componentManager;
    }

    /**
     * Overridable hook that getComponentManager calls at most once per fragment.
     */
    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public void injectIfNeeded() {
        if(!injected) {
            // The flag is set before inject runs, so a failing inject is not retried on a later
            // attach.
            injected = true;
            ((PushTransactionFragmentInjector) generatedComponent()).inject((PushTransactionFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views get a context tied to this fragment's component rather than the plain
        // activity inflater.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
