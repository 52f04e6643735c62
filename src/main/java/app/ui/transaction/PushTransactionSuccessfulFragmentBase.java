package app.ui.transaction;

import managers.ComponentBuilder;

import components.Preconditions;
import components.FragmentInjector;
import components.GeneratedComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lorvito.smartbanking.app.ui.push.transaction.PushTransactionSuccessfulFragment;

import contexts.ContextChecker;
import viewmodels.ViewModelFactoryHelper;

/**
 * Uses the same attach, context and injection flow as the other push transaction fragment base.
 */
public abstract class PushTransactionSuccessfulFragmentBase extends Fragment implements GeneratedComponentManager {
    public ContextWrapper componentContext;
    public boolean contextReady;
    public volatile ComponentBuilder componentManager;
    public final Object componentLock = new Object();

    public boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        initializeContext();
        injectIfNeeded();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Attaching again under a different activity fails this check.
        Preconditions.checkState(componentContext == null || ComponentBuilder.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContext();
        injectIfNeeded();
    }

    private void initializeContext() {
        // Created once. Every later call returns the first wrapper.
        if(componentContext == null) {
            componentContext = ComponentBuilder.createContextWrapper(super.getContext(), this);
            contextReady = ContextChecker.isReady(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before the first attach this returns null. Once contextReady is set, the wrapper is kept
        // after detach.
        if(super.getContext() == null && !contextReady) {
            return null;
        }
        initializeContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactoryHelper.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    // Lazily creates the component manager, double-checked under componentLock.
    public final ComponentBuilder getComponentManager() {
        if(componentManager == null) {
            synchronized (componentLock) {
                if(componentManager == null) {
                    // Created under componentLock, so concurrent callers share one manager.
                    componentManager = createComponentManager();
                }
            }
        }

        return componentManager;
    }

    /**
     * May be overridden. It is called at most once, inside the lock.
     */
    public ComponentBuilder createComponentManager() {
        return new ComponentBuilder(this);
    }

    public void injectIfNeeded() {
        // Set first, so either onAttach overload injects only once.
        if(!injected) {
            injected = true;
            ((PushTransactionSuccessfulFragmentInjector) generatedComponent()).inject((PushTransactionSuccessfulFragment) FragmentInjector.cast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through this inflater see the wrapper context.
        return inflater.cloneInContext(ComponentBuilder.createInflaterContextWrapper(inflater, this));
    }
}
