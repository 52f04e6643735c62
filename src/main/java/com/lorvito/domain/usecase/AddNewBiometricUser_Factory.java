/*
 * Dagger factory that builds an AddNewBiometricUser from two providers, one for
 * RemoveBiometricUser and one for EncryptBiometricUserList. Each get() call reads both providers
 * and passes the results to newInstance, so any scoping comes from the providers and not from this
 * class.
 */
package com.lorvito.domain.usecase;

import dagger.internal.Provider;

public final class AddNewBiometricUser_Factory implements Provider {
  private final Provider removeBiometricUserProvider;

  private final Provider encryptBiometricUserListProvider;

  public AddNewBiometricUser_Factory(Provider removeBiometricUserProvider,
      Provider encryptBiometricUserListProvider) {
    this.removeBiometricUserProvider = removeBiometricUserProvider;
    this.encryptBiometricUserListProvider = encryptBiometricUserListProvider;
  }

  @Override
  public AddNewBiometricUser get() {
    // The raw providers return Object, so each value is cast, and a provider bound to the wrong
    // type fails here with ClassCastException.
    return newInstance((RemoveBiometricUser) removeBiometricUserProvider.get(),
        (EncryptBiometricUserList) encryptBiometricUserListProvider.get());
  }

  public static AddNewBiometricUser_Factory create(
      Provider removeBiometricUserProvider,
      Provider encryptBiometricUserListProvider) {
    return new AddNewBiometricUser_Factory(removeBiometricUserProvider, encryptBiometricUserListProvider);
  }

  public static AddNewBiometricUser newInstance(RemoveBiometricUser removeBiometricUser,
      EncryptBiometricUserList encryptBiometricUserList) {
    return new AddNewBiometricUser(removeBiometricUser, encryptBiometricUserList);
  }
}
