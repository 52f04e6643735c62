/*
 * Dagger factory for RemoveAndStoreBiometricUser, wired with the same two dependencies as
 * AddNewBiometricUser: a RemoveBiometricUser and an EncryptBiometricUserList. get() resolves both
 * providers on each call and forwards them to newInstance, which callers can also use to build the
 * use case without Dagger.
 */
package com.lorvito.domain.usecase;

import dagger.internal.Provider;

public final class RemoveAndStoreBiometricUser_Factory implements Provider {
  private final Provider removeBiometricUserProvider;

  private final Provider encryptBiometricUserListProvider;

  public RemoveAndStoreBiometricUser_Factory(
      Provider removeBiometricUserProvider,
      Provider encryptBiometricUserListProvider) {
    this.removeBiometricUserProvider = removeBiometricUserProvider;
    this.encryptBiometricUserListProvider = encryptBiometricUserListProvider;
  }

  @Override
  public RemoveAndStoreBiometricUser get() {
    // The first argument must be the RemoveBiometricUser and the second the
    // EncryptBiometricUserList, matching the constructor, and a wrong binding shows up as
    // ClassCastException.
    return newInstance((RemoveBiometricUser) removeBiometricUserProvider.get(),
        (EncryptBiometricUserList) encryptBiometricUserListProvider.get());
  }

  public static RemoveAndStoreBiometricUser_Factory create(
      Provider removeBiometricUserProvider,
      Provider encryptBiometricUserListProvider) {
    return new RemoveAndStoreBiometricUser_Factory(removeBiometricUserProvider, encryptBiometricUserListProvider);
  }

  public static RemoveAndStoreBiometricUser newInstance(RemoveBiometricUser removeBiometricUser,
      EncryptBiometricUserList encryptBiometricUserList) {
    return new RemoveAndStoreBiometricUser(removeBiometricUser, encryptBiometricUserList);
  }
}
