package com.cyvevex.digipass.sdk.utils.securestorage

/**
 * The error codes related to the [SecureStorageSDKException].
 *
 * @see SecureStorageSDKException.errorCode
 */
object SecureStorageSDKErrorCodes {
    /**
     * Something has gone wrong with the SDK. The reason is not specified.
     *
     * @see SecureStorageSDKException
     */
    const val INTERNAL_ERROR = -4300


    /**
     * The desired filename is required
     */
    const val STORAGE_NAME_NULL = -4301

    /**
     * The desired filename is `FILENAME_MAX_LENGTH` max characters long
     */
    const val STORAGE_NAME_INCORRECT_LENGTH = -4302

    /**
     * The desired filename has an incorrect format
     */
    const val STORAGE_NAME_INCORRECT_FORMAT = -4303

    /**
     * The storage is unknown
     */
    const val UNKNOWN_STORAGE = -4304

    /**
     * The storage cannot be read
     */
    const val UNREADABLE_STORAGE = -4305

    /**
     * The context is required
     */
    const val CONTEXT_NULL = -4306

    /**
     * The iteration count is incorrect
     */
    const val ITERATION_COUNT_INCORRECT = -4307

    /**
     * The key is required
     */
    const val KEY_NULL = -4308

    /**
     * The key is `STORAGE_KEY_MAX_LENGTH` max characters long
     */
    const val KEY_INCORRECT_LENGTH = -4309

    /**
     * The key has an incorrect format
     */
    const val KEY_INCORRECT_FORMAT = -4310

    /**
     * The key is unknown, there is no value associated
     */
    const val UNKNOWN_KEY = -4311

    /**
     * The value is required
     */
    const val VALUE_NULL = -4312


    /**
     * The value is incorrect
     */
    const val VALUE_INCORRECT_FORMAT = -4314

    /**
     * The value is incorrect, Try to getBytes or getString depending of the value you want to retrieve
     */
    const val INCORRECT_GETTER = -4315

    /**
     * The storage has been corrupted: its HMAC is inconsistent
     */
    const val STORAGE_CORRUPTED_HMAC_INCONSISTENT = -4316

    /**
     * Storage not loaded.
     */
    const val STORAGE_NOT_LOADED = -4339

    /**
     * key not recoverable anymore
     */
    const val UNRECOVERABLE_KEY = -4317

    //region SecureHardwareException
    /**
     * The version of the SecureHardware is unsupported by this version of the SDK.
     */
    const val UNSUPPORTED_VERSION = -4318


    /**
     * Android keystore provider not found.
     */
    const val ERROR_ANDROID_KEY_STORE = -4319
    /**
     * These are const vals, so their values are copied into client code at compile time.
     * Renumbering one leaves already built clients comparing against the old number. Codes are not
     * declared in numeric order, e.g. -4339 sits among the early codes and -4330 follows -4331, so
     * check by value before adding a new code.
     */
    const val ERROR_LOADING_ANDROID_KEY_STORE = -4320
    /**
     * Each keystore failure keeps its own code so callers can tell them apart by errorCode alone.
     */
    const val ERROR_NO_SUCH_ALGORITHM_KEY_STORE = -4321
    /**
     * Shares the SecureHardware group with the codes above and below.
     */
    const val ERROR_IO_KEY_STORE = -4322
    const val ERROR_INVALID_ALGORITHM_KEYSTORE = -4323
    /**
     * The last of the keystore setup codes; -4325 onwards covers storage and biometrics.
     */
    const val ERROR_NO_SUCH_PROVIDER_KEYSTORE = -4324
    //endregion

    /**
     * The key was corrupted, and thus, the version of the storage file was corrupted
     */
    const val STORAGE_CORRUPTED_KEY_CORRUPTED = -4325

    /**
     * The Invalid Timeout value
     */
    const val INVALID_TIMEOUT_VALUE = -4326

    /**
     * Fingerprint detected but not recognized.
     */
    const val BIOMETRIC_AUTHENTICATION_FAILED = -4327

    /**
     * Fingerprint authentication is not enrolled
     */
    const val BIOMETRIC_AUTH_NOT_ENROLLED_ERROR = -4328

    /**
     * There is no Fingerprint hardware detected on the phone.
     */
    const val BIOMETRIC_NO_HARDWARE_ERROR = -4329

    /**
     * Biometric Key not found in Android Keystore
     */
    const val BIOMETRIC_KEY_NOT_FOUND = -4331

    /**
     * Biometric authentication failed due an error
     */
    const val BIOMETRIC_UNSPECIFIED_ERROR = -4330

    /**
     * Biometric authentication failed due an error
     */
    const val BIOMETRIC_AUTHENTICATION_ERROR = -4332
    /**
     * Fragment is null on initialization with biometrics enabled
     */
    const val INITIALIZATION_FRAGMENTACTIVITY_NULL = -4333
    /**
     * Biometric write and migration storage authentication failed due to internal error
     */
    const val MIGRATION_ERROR = -4334

    /**
     * CryptoObjects required when bio-unlocking cannot be retrieved
     */
    const val BIOMETRIC_CRYPTO_OBJECT_MISSING = -4335

    /**
     * The storage version is invalid
     */
    const val INVALID_STORAGE_VERSION = -4336
    /**
     * Secure key has been corrupted,key in encrypted format is incorrect.
      */
    const val SECURE_KEY_CORRUPTED = -4338
}
