/*
 * Clears the "biometricUsersKey" preference entry and reports whether anything was removed.
 */
package com.lorvito.domain.usecase

import com.lorvito.domain.repository.AppPreferences
import javax.inject.Inject

class RemoveAllBiometricUsers @Inject constructor(
  private val securedAppPreferences:  AppPreferences,
) {

  fun execute(): Boolean {
    // A missing or blank value returns false and removes nothing.
    return securedAppPreferences.getString("biometricUsersKey")?.let { users ->
      if (users.isNotBlank()) {
        securedAppPreferences.removeEntry("biometricUsersKey")
        true
      } else false
    } ?: false
  }

}
