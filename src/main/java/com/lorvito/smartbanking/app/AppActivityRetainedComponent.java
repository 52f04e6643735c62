package com.lorvito.smartbanking.app;

import T8.g_2;

import dagger.BindsInstance;

/**
 * Retained component. Its builder binds the given holder instance into the graph.
 */
public abstract class AppActivityRetainedComponent implements O8.b_2, T8.a_2.a_3, T8.b_2.d_2, V8.a_2 {
  public interface Builder extends R8.b_2 {
    @Override
    R8.b_2 a(@BindsInstance g_2 holder);
  }
}
