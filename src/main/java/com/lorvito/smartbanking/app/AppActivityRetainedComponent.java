/*
 * Abstract Hilt component for the activity-retained scope, which outlives configuration changes
 * and builds activity components through ActivityComponentBuilderEntryPoint.
 */
package com.lorvito.smartbanking.app;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import dagger.BindsInstance;

public abstract class AppActivityRetainedComponent implements dagger.hilt.android.components.ActivityRetainedComponent, dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, dagger.hilt.internal.GeneratedComponent {
  /**
   * The SavedStateHandleHolder passed in is bound as an instance in this scope.
   */
  public interface Builder extends dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    @Override
    dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder savedStateHandleHolder(@BindsInstance SavedStateHandleHolder holder);
  }
}
