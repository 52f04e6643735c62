/*
 * Dagger factory that builds an EncryptBiometricUserList from a single AppPreferences provider;
 * create() only stores the provider, and get() resolves it on each call and delegates to
 * newInstance.
 */
package com.lorvito.domain.usecase;

import dagger.internal.Provider;

import com.lorvito.domain.repository.AppPreferences;

public final class EncryptBiometricUserList_Factory implements Provider {
  private final Provider appPreferencesProvider;

  public EncryptBiometricUserList_Factory(Provider appPreferencesProvider) {
    this.appPreferencesProvider = appPreferencesProvider;
  }

  @Override
  public EncryptBiometricUserList get() {
    // The cast is needed because the raw Provider returns Object.
    return newInstance((AppPreferences) appPreferencesProvider.get());
  }

  public static EncryptBiometricUserList_Factory create(
      Provider appPreferencesProvider) {
    return new EncryptBiometricUserList_Factory(appPreferencesProvider);
  }

  public static EncryptBiometricUserList newInstance(AppPreferences appPreferences) {
    return new EncryptBiometricUserList(appPreferences);
  }
}
