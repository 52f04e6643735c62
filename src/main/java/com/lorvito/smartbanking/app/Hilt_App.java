package com.lorvito.smartbanking.app;

import android.app.Application;

import injection.AppInjector;

public abstract class Hilt_App extends Application implements V8.b_2 {
  public boolean injected = false;

  public final T8.d_2 componentManager = new T8.d_2(
      new T8.e_2() {
        @Override
        public Object get() {
          return DaggerAppComponent.builder()
              .applicationContextModule(new U8.a_2(Hilt_App.this))
              .build();
        }
      });

  public final T8.d_2 getComponentManager() {
    return componentManager;
  }

  @Override
  public final Object g() {
    return getComponentManager().g();
  }

  @Override
  public void onCreate() {
    // This runs before injection, so it cannot rely on injected fields.
    A4.a_2.p(this);
    // Fields are injected before super.onCreate() runs.
    inject();
    super.onCreate();
  }

  public void inject() {
    if (!injected) {
      // The flag is set before injecting, so a failed injection is not retried by later calls.
      injected = true;
      ((AppInjector) g()).injectApp((App) V8.d_2.a(this));
    }
  }
}
