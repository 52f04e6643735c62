package com.lorvito.smartbanking.app;

import ui.MainFragmentInjector;
import home.HomeFragmentInjector;

import androidx.fragment.app.Fragment;

import dagger.BindsInstance;

/**
 * One fragment-level component implements every injector interface listed, so each of those
 * fragments is injected from the same component type. A new fragment's injector interface must be
 * added to this list, or this component will not implement it.
 */
public abstract class AppFragmentComponent implements MainFragmentInjector, HomeFragmentInjector, dagger.hilt.android.components.FragmentComponent,
    dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint, dagger.hilt.internal.GeneratedComponent {
  public interface Builder extends dagger.hilt.android.internal.builders.FragmentComponentBuilder {
    @Override
    dagger.hilt.android.internal.builders.FragmentComponentBuilder fragment(@BindsInstance Fragment fragment);
  }
}
