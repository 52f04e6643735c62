/*
 * Dagger factory for GetEncryptedBiometricUsers, which needs an AppPreferences and an
 * EncryptBiometricUserList. Each get() resolves both providers in that order and passes the
 * results to newInstance, while create() only stores the providers, so nothing is resolved until
 * get() runs.
 */
package com.lorvito.domain.usecase;

import dagger.internal.Provider;

import com.lorvito.domain.repository.AppPreferences;

public final class GetEncryptedBiometricUsers_Factory implements Provider {
  private final Provider appPreferencesProvider;

  private final Provider encryptBiometricUserListProvider;

  public GetEncryptedBiometricUsers_Factory(Provider appPreferencesProvider,
      Provider encryptBiometricUserListProvider) {
    this.appPreferencesProvider = appPreferencesProvider;
    this.encryptBiometricUserListProvider = encryptBiometricUserListProvider;
  }

  @Override
  public GetEncryptedBiometricUsers get() {
    // The casts turn the raw Object results into the constructor's parameter types, and a misbound
    // provider throws ClassCastException here.
    return newInstance((AppPreferences) appPreferencesProvider.get(),
        (EncryptBiometricUserList) encryptBiometricUserListProvider.get());
  }

  public static GetEncryptedBiometricUsers_Factory create(
      Provider appPreferencesProvider,
      Provider encryptBiometricUserListProvider) {
    return new GetEncryptedBiometricUsers_Factory(appPreferencesProvider, encryptBiometricUserListProvider);
  }

  public static GetEncryptedBiometricUsers newInstance(AppPreferences appPreferences,
      EncryptBiometricUserList encryptBiometricUserList) {
    return new GetEncryptedBiometricUsers(appPreferences, encryptBiometricUserList);
  }
}
