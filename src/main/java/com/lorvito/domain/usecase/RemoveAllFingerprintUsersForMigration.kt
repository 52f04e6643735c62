/*
 * Removes legacy fingerprint-user data stored under two preference keys and deletes the matching
 * AndroidKeyStore entry. execute returns true if at least one preference entry was removed. For
 * example, old "x" with new null gives true, both null gives false, and old blank with new "y"
 * gives true.
 */
package com.lorvito.domain.usecase

import com.lorvito.domain.repository.AppPreferences
import java.security.KeyStore
import java.security.KeyStoreException
import javax.inject.Inject
import logging.AppLogger

class RemoveAllFingerprintUsersForMigration @Inject constructor(
    private val securedAppPreferences: AppPreferences,
) {

    private companion object {
        private const val FINGERPRINT_KEY_BEFORE_VERSION_4 = "userCredentialsListKey"
        private const val FINGERPRINT_KEY_AFTER_VERSION_4 = "fingerprintUsersKey"

        private const val ANDROID_KEY_STORE = "AndroidKeyStore"

        private const val FINGERPRINT_KEY_STORE_KEY_AFTER_VERSION_4 = "fingerprint_users"

    }

    private fun removeKeyStoreEntry() {
        KeyStore.getInstance(ANDROID_KEY_STORE).apply {
            // The AndroidKeyStore must be loaded before it can be used. Exceptions from
            // getInstance or load are not caught here.
            load(null)
            try {
                deleteEntry(FINGERPRINT_KEY_STORE_KEY_AFTER_VERSION_4)
            } catch (e: KeyStoreException) {
                // Only a failed delete is logged and ignored.
                AppLogger.exception(e)
            }
        }
    }

    fun execute(): Boolean {

        val usersBefore = securedAppPreferences.getString(FINGERPRINT_KEY_BEFORE_VERSION_4)
        val usersAfter4 = securedAppPreferences.getString(FINGERPRINT_KEY_AFTER_VERSION_4)
        var isBeforeRemoved = false
        //remove old key stored
        usersBefore?.let { users ->
            if (users.isNotBlank()) {
                securedAppPreferences.removeEntry(FINGERPRINT_KEY_BEFORE_VERSION_4)
                isBeforeRemoved = true
            }
        }

        usersAfter4?.let { users ->
            if (users.isNotBlank()) {
                securedAppPreferences.removeEntry(FINGERPRINT_KEY_AFTER_VERSION_4)
                // The keystore entry is deleted only when the newer list had content.
                removeKeyStoreEntry()
            } else {
                // This is a non-local return from execute, so the true result below is skipped.
                if (!isBeforeRemoved) return false
            }
        } ?: kotlin.run {
            if (!isBeforeRemoved) {
                return false
            }
        }


        return true
    }

}
