/*
 * Dagger factory that builds RemoveAllBiometricUsers from one provider, and get() resolves that
 * provider on each call. The field is named securedAppPreferencesProvider but is cast to plain
 * AppPreferences, so the use case receives whatever AppPreferences binding the graph supplies for
 * this slot.
 */
package com.lorvito.domain.usecase;

import dagger.internal.Provider;

import com.lorvito.domain.repository.AppPreferences;

public final class RemoveAllBiometricUsers_Factory implements Provider {
  private final Provider securedAppPreferencesProvider;

  public RemoveAllBiometricUsers_Factory(
      Provider securedAppPreferencesProvider) {
    this.securedAppPreferencesProvider = securedAppPreferencesProvider;
  }

  @Override
  public RemoveAllBiometricUsers get() {
    return newInstance((AppPreferences) securedAppPreferencesProvider.get());
  }

  public static RemoveAllBiometricUsers_Factory create(
      Provider securedAppPreferencesProvider) {
    return new RemoveAllBiometricUsers_Factory(securedAppPreferencesProvider);
  }

  public static RemoveAllBiometricUsers newInstance(AppPreferences securedAppPreferences) {
    return new RemoveAllBiometricUsers(securedAppPreferences);
  }
}
