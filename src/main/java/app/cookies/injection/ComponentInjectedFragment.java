/*
 * Gives a fragment Hilt dependency injection. Each onAttach wraps the base context in a
 * component-aware ContextWrapper and then injects the fragment once through its generated
 * component, so the wrapper exists before injected code calls getContext. The component manager is
 * built lazily under componentLock, and inflaters and the ViewModel factory go through the same
 * component.
 */
package app.cookies.injection;

import dagger.hilt.android.flags.FragmentGetContextFix;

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

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class ComponentInjectedFragment extends Fragment implements GeneratedComponentManager<Object> {
  public ContextWrapper componentContext;

  public boolean contextAvailable;

  public volatile FragmentComponentManager componentManager;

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
    // Re-attaching is accepted only for the activity the existing wrapper came from.
    Preconditions.checkState((componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity), "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeContext();
    injectIfNeeded();
  }

  private void initializeContext() {
    // Only the first call builds the wrapper and sets contextAvailable; later attaches reuse both.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // When the fragment is detached and contextAvailable is false, this gives null rather than the
    // kept wrapper.
    if (super.getContext() == null && !contextAvailable)
      return null;
    initializeContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking: the volatile field makes a manager built on another thread visible,
    // and the second check stops two threads from both creating one.
    if (componentManager == null)
      synchronized (componentLock) {
        if (componentManager == null)
          componentManager = createComponentManager();
      }
    return componentManager;
  }

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  // Injects dependencies only once, on the first attach.
  public void injectIfNeeded() {
    if (!injected) {
      // The flag is set before inject, so a repeat attach skips injection; the cast is unchecked,
      // so the subclass must be a CookiesFragment.
      injected = true;
      ((CookiesFragmentInjector)generatedComponent()).inject(UnsafeCasts.<com.lorvito.smartbanking.app.ui.home.cookies.CookiesFragment>unsafeCast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through the clone see the component context.
    return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
  }
}
