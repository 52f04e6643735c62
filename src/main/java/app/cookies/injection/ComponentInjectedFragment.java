package app.cookies.injection;

import contexts.ContextChecker;

import components.ComponentBuilder;

import internal.FragmentInjector;
import internal.GeneratedComponentManager;
import internal.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import viewmodels.ViewModelFactoryHelper;

public abstract class ComponentInjectedFragment extends Fragment implements GeneratedComponentManager {
  public ContextWrapper componentContext;

  public boolean contextAvailable;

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
    // componentContext is kept from the first attach and never cleared, so re-attaching to a
    // different activity would leave it wrapping the old one.
    Preconditions.checkState((componentContext == null || ComponentBuilder.findActivity(componentContext) == activity), "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeContext();
    injectIfNeeded();
  }

  private void initializeContext() {
    if (componentContext == null) {
      // Wrapped only once; later calls keep the first wrapper.
      componentContext = ComponentBuilder.wrapContext(super.getContext(), this);
      contextAvailable = ContextChecker.isContextAvailable(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().getComponent();
  }

  @Override
  public Context getContext() {
    // Null only before any context was seen; once contextAvailable is true, the wrapped context is
    // returned even after detach.
    if (super.getContext() == null && !contextAvailable)
      return null;
    initializeContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ViewModelFactoryHelper.wrapFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final ComponentBuilder getComponentManager() {
    // Double-checked locking; componentManager is volatile so another thread never sees a
    // half-built instance.
    if (componentManager == null)
      synchronized (componentLock) {
        if (componentManager == null)
          componentManager = createComponentManager();
      }
    return componentManager;
  }

  public ComponentBuilder createComponentManager() {
    return new ComponentBuilder(this);
  }

  // Injects dependencies only once, on the first attach.
  public void injectIfNeeded() {
    if (!injected) {
      // Set before the call, so the second onAttach overload skips injection; if injection throws,
      // it is not retried.
      injected = true;
      ((CookiesFragmentInjector)generatedComponent()).inject((com.lorvito.smartbanking.app.ui.home.cookies.CookiesFragment) FragmentInjector.cast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get the component-aware context instead of the plain one.
    return result.cloneInContext(ComponentBuilder.wrapInflaterContext(result, this));
  }
}
