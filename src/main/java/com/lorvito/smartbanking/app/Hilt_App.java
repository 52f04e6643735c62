/*
 * Hilt base for the application that builds the root DaggerAppComponent lazily through
 * ApplicationComponentManager and injects the App subclass once in onCreate. generatedComponent()
 * is the access point other Hilt code uses to reach the root graph.
 */
package com.lorvito.smartbanking.app;

import android.app.Application;

import injection.AppInjector;

public abstract class Hilt_App extends Application implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  /**
   * Guards inject() so that repeated calls run field injection only once.
   */
  public boolean injected = false;

  public final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager = new dagger.hilt.android.internal.managers.ApplicationComponentManager(
      new dagger.hilt.android.internal.managers.ComponentSupplier() {
        @Override
        public Object get() {
          // The manager calls this only when the component is first requested, so the root graph
          // is built on the first generatedComponent() call.
          return DaggerAppComponent.builder()
              .applicationContextModule(new dagger.hilt.android.internal.modules.ApplicationContextModule(Hilt_App.this))
              .build();
        }
      });

  public final dagger.hilt.android.internal.managers.ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    A4.a_2.p(this);
    inject();
    super.onCreate();
  }

  public void inject() {
    if (!injected) {
      injected = true;
      ((AppInjector) generatedComponent()).injectApp((App) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
