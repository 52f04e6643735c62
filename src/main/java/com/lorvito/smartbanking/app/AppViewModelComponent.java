package com.lorvito.smartbanking.app;

import androidx.lifecycle.H_2;

import dagger.BindsInstance;

/**
 * View-model component. Its builder binds the lifecycle through a() and the handle through b().
 */
public abstract class AppViewModelComponent implements O8.e_2, S8.c_2.c_3, V8.a_2 {
  public interface Builder extends R8.e_2 {
    @Override
    R8.e_2 a(@BindsInstance N8.c_2 lifecycle);

    @Override
    R8.e_2 b(@BindsInstance H_2 handle);
  }
}
