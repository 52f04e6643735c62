package di.fragment;

import P8.a_2;

import T8.f_2;

import V8.b_2;
import V8.c_2;
import V8.d_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lorvito.smartbanking.app.ui.deviceregistration.devicename.DeviceNameFragment;

/**
 * Both onAttach overloads set up the context and inject, so each step is guarded to run once per
 * instance.
 */
public abstract class BaseInjectFragment extends Fragment implements b_2 {

    public ContextWrapper componentContext;

    public boolean isGeneratedContext;

    public volatile f_2 componentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // The check passes on first attach, when componentContext is still null; a later attach
        // must match the first Activity.
        c_2.c(contextWrapper == null || f_2.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                        + " be retained.");
        initContext();
        inject();
    }

    private void initContext() {
        // The wrapper is built once and reused by later attaches and getContext calls.
        if (componentContext == null) {
            componentContext = f_2.b(super.getContext(), this);
            isGeneratedContext = a_2.a(super.getContext());
        }
    }

    @Override
    public final Object g() {
        return getComponentManager().g();
    }

    @Override
    public Context getContext() {
        // While detached this returns null unless the context was flagged generated at init.
        if (super.getContext() == null && !isGeneratedContext) {
            return null;
        }
        initContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return S8.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    public final f_2 getComponentManager() {
        // Double-checked locking: volatile publishes the manager to other threads, and the lock
        // keeps createComponentManager to one call.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public f_2 createComponentManager() {
        return new f_2(this);
    }

    public void inject() {
        // Set before injecting, so a second onAttach does not inject again.
        if (!injected) {
            injected = true;
            ((DeviceNameFragmentInjector) g()).inject((DeviceNameFragment) d_2.a(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater aSuper = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated by this fragment use a clone bound to the context from f_2.c.
        return aSuper.cloneInContext(f_2.c(aSuper, this));
    }
}
