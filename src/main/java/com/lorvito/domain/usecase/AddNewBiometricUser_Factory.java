package com.lorvito.domain.usecase;

import W8.f_2;

/**
 * Builds AddNewBiometricUser from two suppliers. Nothing is cached: every get() call asks both
 * suppliers again and creates a fresh instance.
 */
public final class AddNewBiometricUser_Factory implements f_2 {
  private final f_2 removeBiometricUserProvider;

  private final f_2 encryptBiometricUserListProvider;

  public AddNewBiometricUser_Factory(f_2 removeBiometricUserProvider,
      f_2 encryptBiometricUserListProvider) {
    this.removeBiometricUserProvider = removeBiometricUserProvider;
    this.encryptBiometricUserListProvider = encryptBiometricUserListProvider;
  }

  @Override
  public AddNewBiometricUser get() {
    // Each cast throws ClassCastException if its supplier yields a different type.
    return newInstance((RemoveBiometricUser) removeBiometricUserProvider.get(),
        (EncryptBiometricUserList) encryptBiometricUserListProvider.get());
  }

  public static AddNewBiometricUser_Factory create(
      f_2 removeBiometricUserProvider,
      f_2 encryptBiometricUserListProvider) {
    return new AddNewBiometricUser_Factory(removeBiometricUserProvider, encryptBiometricUserListProvider);
  }

  public static AddNewBiometricUser newInstance(RemoveBiometricUser removeBiometricUser,
      EncryptBiometricUserList encryptBiometricUserList) {
    return new AddNewBiometricUser(removeBiometricUser, encryptBiometricUserList);
  }
}
