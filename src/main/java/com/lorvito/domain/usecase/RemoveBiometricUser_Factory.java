/*
 * Dagger factory for RemoveBiometricUser, which takes no dependencies, and get() builds a new use
 * case on each call.
 */
package com.lorvito.domain.usecase;

import dagger.internal.Provider;

public final class RemoveBiometricUser_Factory implements Provider {
  @Override
  public RemoveBiometricUser get() {
    return newInstance();
  }

  public static RemoveBiometricUser_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RemoveBiometricUser newInstance() {
    return new RemoveBiometricUser();
  }

  /**
   * The JVM initializes this holder the first time create() reads INSTANCE, so every caller of
   * create() gets one lazily built, shared factory.
   */
  public static final class InstanceHolder {
    static final RemoveBiometricUser_Factory INSTANCE = new RemoveBiometricUser_Factory();

    private InstanceHolder() {
    }
  }
}
