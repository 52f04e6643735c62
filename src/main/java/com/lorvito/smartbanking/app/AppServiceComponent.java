package com.lorvito.smartbanking.app;

import android.app.Service;

import dagger.BindsInstance;

import service.ServiceInjector;

/**
 * Service-level component. Its builder binds the Service instance into the graph.
 */
public abstract class AppServiceComponent implements ServiceInjector, O8.d_2, V8.a_2 {
  public interface Builder extends R8.d_2 {
    @Override
    R8.d_2 a(@BindsInstance Service service);
  }
}
