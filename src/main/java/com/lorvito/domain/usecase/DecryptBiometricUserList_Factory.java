package com.lorvito.domain.usecase;

import W8.f_2;

import com.lorvito.domain.repository.AppPreferences;

/**
 * Supplies DecryptBiometricUserList with its three dependencies. Each get() pulls from all three
 * suppliers and returns a new object.
 */
public final class DecryptBiometricUserList_Factory implements f_2 {
  private final f_2 getEncryptedBiometricUsersProvider;

  private final f_2 removeAllBiometricUsersProvider;

  private final f_2 appPreferencesProvider;

  public DecryptBiometricUserList_Factory(
      f_2 getEncryptedBiometricUsersProvider,
      f_2 removeAllBiometricUsersProvider,
      f_2 appPreferencesProvider) {
    this.getEncryptedBiometricUsersProvider = getEncryptedBiometricUsersProvider;
    this.removeAllBiometricUsersProvider = removeAllBiometricUsersProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  @Override
  public DecryptBiometricUserList get() {
    // Argument order must match the DecryptBiometricUserList constructor: encrypted-user reader,
    // then remover, then preferences. A supplier of the wrong type fails at its cast.
    return newInstance((GetEncryptedBiometricUsers) getEncryptedBiometricUsersProvider.get(),
        (RemoveAllBiometricUsers) removeAllBiometricUsersProvider.get(),
        (AppPreferences) appPreferencesProvider.get());
  }

  public static DecryptBiometricUserList_Factory create(
      f_2 getEncryptedBiometricUsersProvider,
      f_2 removeAllBiometricUsersProvider,
      f_2 appPreferencesProvider) {
    return new DecryptBiometricUserList_Factory(getEncryptedBiometricUsersProvider, removeAllBiometricUsersProvider, appPreferencesProvider);
  }

  public static DecryptBiometricUserList newInstance(
      GetEncryptedBiometricUsers getEncryptedBiometricUsers,
      RemoveAllBiometricUsers removeAllBiometricUsers, AppPreferences appPreferences) {
    return new DecryptBiometricUserList(getEncryptedBiometricUsers, removeAllBiometricUsers, appPreferences);
  }
}
