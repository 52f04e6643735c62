package com.lorvito.smartbanking.app;

import ui.Iam7PelderexRestHandler;

import android.app.Activity;

import dagger.BindsInstance;

/**
 * Activity-level component. Its builder binds the given Activity so the graph can inject it.
 */
public abstract class AppActivityComponent implements Iam7PelderexRestHandler, O8.a_2, S8.a_2.a_3, T8.f_2.a_2, V8.a_2 {
  public interface Builder extends R8.a_2 {
    @Override
    R8.a_2 a(@BindsInstance Activity activity);
  }
}
