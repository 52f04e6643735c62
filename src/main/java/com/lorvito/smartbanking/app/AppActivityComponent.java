/*
 * Abstract Hilt activity component that implements Iam7PelderexRestHandler along with Hilt's
 * activity, view-model-factory and fragment-builder entry points.
 */
package com.lorvito.smartbanking.app;

import ui.Iam7PelderexRestHandler;

import android.app.Activity;

import dagger.BindsInstance;

public abstract class AppActivityComponent implements Iam7PelderexRestHandler, dagger.hilt.android.components.ActivityComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint, dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent {
  /**
   * The Activity passed to activity() is bound as an instance, so types in this scope can depend
   * on it.
   */
  public interface Builder extends dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    @Override
    dagger.hilt.android.internal.builders.ActivityComponentBuilder activity(@BindsInstance Activity activity);
  }
}
