package component;

import com.lorvito.smartbanking.app.App;

import injection.AppInjector;

/**
 * Application-level component: injects App and hands out the builders of the retained-activity
 * and service components and the fragment get-context flag.
 */
public abstract class AppComponent implements AppInjector,
    dagger.hilt.components.SingletonComponent,
    dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint,
    dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
    dagger.hilt.internal.GeneratedComponent {
  public abstract void inject(App app);
}
