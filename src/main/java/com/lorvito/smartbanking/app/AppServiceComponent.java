/*
 * Abstract Hilt service component that implements ServiceInjector so the graph can inject
 * services, and its builder binds the Service being injected.
 */
package com.lorvito.smartbanking.app;

import android.app.Service;

import dagger.BindsInstance;

import service.ServiceInjector;


public abstract class AppServiceComponent implements ServiceInjector, dagger.hilt.android.components.ServiceComponent, dagger.hilt.internal.GeneratedComponent {
  public interface Builder extends dagger.hilt.android.internal.builders.ServiceComponentBuilder {
    @Override
    dagger.hilt.android.internal.builders.ServiceComponentBuilder service(@BindsInstance Service service);
  }
}
