/*
 * Dagger factory for DecryptBiometricUserList that holds providers for GetEncryptedBiometricUsers,
 * RemoveAllBiometricUsers and AppPreferences. get() resolves all three in that order on every call
 * and hands them to newInstance, while create() only wraps the providers, so no dependency is
 * looked up until get() runs.
 */
package com.lorvito.domain.usecase;

import dagger.internal.Provider;

import com.lorvito.domain.repository.AppPreferences;

public final class DecryptBiometricUserList_Factory implements Provider {
  private final Provider getEncryptedBiometricUsersProvider;

  private final Provider removeAllBiometricUsersProvider;

  private final Provider appPreferencesProvider;

  public DecryptBiometricUserList_Factory(
      Provider getEncryptedBiometricUsersProvider,
      Provider removeAllBiometricUsersProvider,
      Provider appPreferencesProvider) {
    this.getEncryptedBiometricUsersProvider = getEncryptedBiometricUsersProvider;
    this.removeAllBiometricUsersProvider = removeAllBiometricUsersProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  @Override
  public DecryptBiometricUserList get() {
    // The argument order must match the DecryptBiometricUserList constructor, and each cast throws
    // ClassCastException if its provider yields another type.
    return newInstance((GetEncryptedBiometricUsers) getEncryptedBiometricUsersProvider.get(),
        (RemoveAllBiometricUsers) removeAllBiometricUsersProvider.get(),
        (AppPreferences) appPreferencesProvider.get());
  }

  public static DecryptBiometricUserList_Factory create(
      Provider getEncryptedBiometricUsersProvider,
      Provider removeAllBiometricUsersProvider,
      Provider appPreferencesProvider) {
    return new DecryptBiometricUserList_Factory(getEncryptedBiometricUsersProvider, removeAllBiometricUsersProvider, appPreferencesProvider);
  }

  /**
   * Lets a caller pass already-built dependencies directly, without going through any provider.
   */
  public static DecryptBiometricUserList newInstance(
      GetEncryptedBiometricUsers getEncryptedBiometricUsers,
      RemoveAllBiometricUsers removeAllBiometricUsers, AppPreferences appPreferences) {
    return new DecryptBiometricUserList(getEncryptedBiometricUsers, removeAllBiometricUsers, appPreferences);
  }
}
