/*
 * Abstract Hilt view-model component that exposes ViewModelFactoriesEntryPoint, through which
 * Hilt's view-model factory gets the injectable view models each time a view model is created.
 */
package com.lorvito.smartbanking.app;

import androidx.lifecycle.SavedStateHandle;

import dagger.BindsInstance;

/**
 * View-model component. Its builder binds the lifecycle through viewModelLifecycle() and the handle through savedStateHandle().
 */
public abstract class AppViewModelComponent implements dagger.hilt.android.components.ViewModelComponent, dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint, dagger.hilt.internal.GeneratedComponent {
  /**
   * Both bound instances belong to one view model, so types in this scope can react to that view
   * model being cleared and read its saved state.
   */
  public interface Builder extends dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
    @Override
    dagger.hilt.android.internal.builders.ViewModelComponentBuilder viewModelLifecycle(@BindsInstance dagger.hilt.android.ViewModelLifecycle lifecycle);

    @Override
    dagger.hilt.android.internal.builders.ViewModelComponentBuilder savedStateHandle(@BindsInstance SavedStateHandle handle);
  }
}
