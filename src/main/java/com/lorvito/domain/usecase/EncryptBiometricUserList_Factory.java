package com.lorvito.domain.usecase;

import W8.f_2;

import com.lorvito.domain.repository.AppPreferences;

/**
 * Supplies EncryptBiometricUserList, whose only dependency is AppPreferences.
 */
public final class EncryptBiometricUserList_Factory implements f_2 {
  private final f_2 appPreferencesProvider;

  public EncryptBiometricUserList_Factory(f_2 appPreferencesProvider) {
    this.appPreferencesProvider = appPreferencesProvider;
  }

  @Override
  public EncryptBiometricUserList get() {
    // Returns a new instance per call, holding whatever preferences object the supplier returns at
    // that moment.
    return newInstance((AppPreferences) appPreferencesProvider.get());
  }

  public static EncryptBiometricUserList_Factory create(
      f_2 appPreferencesProvider) {
    return new EncryptBiometricUserList_Factory(appPreferencesProvider);
  }

  public static EncryptBiometricUserList newInstance(AppPreferences appPreferences) {
    return new EncryptBiometricUserList(appPreferences);
  }
}
