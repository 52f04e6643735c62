/*
 * Dagger factory for RemoveAllFingerprintUsersForMigration, built from a single AppPreferences
 * provider. create() stores the provider, get() resolves it and calls newInstance, and newInstance
 * constructs the use case directly.
 */
package com.lorvito.domain.usecase;

import dagger.internal.Provider;

import com.lorvito.domain.repository.AppPreferences;

public final class RemoveAllFingerprintUsersForMigration_Factory implements Provider {
  private final Provider securedAppPreferencesProvider;

  public RemoveAllFingerprintUsersForMigration_Factory(
      Provider securedAppPreferencesProvider) {
    this.securedAppPreferencesProvider = securedAppPreferencesProvider;
  }

  @Override
  public RemoveAllFingerprintUsersForMigration get() {
    // newInstance uses new, so two get() calls return two distinct use-case objects even if the
    // provider returns the same preferences.
    return newInstance((AppPreferences) securedAppPreferencesProvider.get());
  }

  public static RemoveAllFingerprintUsersForMigration_Factory create(
      Provider securedAppPreferencesProvider) {
    return new RemoveAllFingerprintUsersForMigration_Factory(securedAppPreferencesProvider);
  }

  public static RemoveAllFingerprintUsersForMigration newInstance(
      AppPreferences securedAppPreferences) {
    return new RemoveAllFingerprintUsersForMigration(securedAppPreferences);
  }
}
