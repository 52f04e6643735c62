package com.lorvito.domain.usecase;

import W8.f_2;

import com.lorvito.domain.repository.AppPreferences;

/**
 * Supplies RemoveAllBiometricUsers. The dependency is named securedAppPreferences but typed as
 * plain AppPreferences, so any AppPreferences the supplier yields passes the cast.
 */
public final class RemoveAllBiometricUsers_Factory implements f_2 {
  private final f_2 securedAppPreferencesProvider;

  public RemoveAllBiometricUsers_Factory(
      f_2 securedAppPreferencesProvider) {
    this.securedAppPreferencesProvider = securedAppPreferencesProvider;
  }

  @Override
  public RemoveAllBiometricUsers get() {
    return newInstance((AppPreferences) securedAppPreferencesProvider.get());
  }

  public static RemoveAllBiometricUsers_Factory create(
      f_2 securedAppPreferencesProvider) {
    return new RemoveAllBiometricUsers_Factory(securedAppPreferencesProvider);
  }

  public static RemoveAllBiometricUsers newInstance(AppPreferences securedAppPreferences) {
    return new RemoveAllBiometricUsers(securedAppPreferences);
  }
}
