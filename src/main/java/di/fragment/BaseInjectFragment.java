/*
 * Wires a fragment into a Hilt component. Attaching builds a wrapped context once and then injects
 * members once through the generated component. The component manager is created lazily under a
 * lock. The context, the view-model factory and the layout inflater are all handed out in
 * Hilt-aware form, so views and view models resolve through the same component.
 */
package di.fragment;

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

import com.lorvito.smartbanking.app.ui.deviceregistration.devicename.DeviceNameFragment;

public abstract class BaseInjectFragment extends Fragment implements GeneratedComponentManager<Object> {

    /**
     * Created once by initContext and then reused, so every later getContext call returns the same
     * wrapper.
     */
    public ContextWrapper componentContext;

    /**
     * Holds the result of the fix-disabled flag check; when true, getContext still returns the
     * wrapper after the fragment loses its host context.
     */
    public boolean isGeneratedContext;

    /**
     * Volatile so that the unlocked null check in getComponentManager sees a fully built manager.
     */
    public volatile FragmentComponentManager componentManager;

    public final Object componentLock = new Object();

    /**
     * Set before injecting so that repeated attach calls inject only once.
     */
    public boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must exist before injection, because the component is built from this
        // fragment.
        initContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // A second attach must land on the same activity as the first one; a retained fragment
        // reattached elsewhere fails this check.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                        + " be retained.");
        initContext();
        inject();
    }

    private void initContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            isGeneratedContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Once the fragment is detached, the base context is null, and null is returned unless the
        // fix-disabled mode keeps the wrapper alive.
        if (super.getContext() == null && !isGeneratedContext) {
            return null;
        }
        initContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking: the outer check skips the lock once the manager is set, and the
        // inner check stops two threads from each creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public void inject() {
        if (!injected) {
            // The flag is set before the call, so a call back into inject during injection does
            // nothing. The casts expect the instance to be a DeviceNameFragment and the component
            // to implement DeviceNameFragmentInjector.
            injected = true;
            ((DeviceNameFragmentInjector) generatedComponent()).inject((DeviceNameFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater aSuper = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated by this fragment use a clone bound to the context from createContextWrapper.
        return aSuper.cloneInContext(FragmentComponentManager.createContextWrapper(aSuper, this));
    }
}
