package com.lorvito.domain.entity.iam7

/**
 * Provide a handful of cases, to be able to conclude the context of a specific iam7 error message
 *
 */
enum class IamErrorCases {
    /**
     * use this case when the application stepped already two steps -> targetApplication(password)
     */
    ACCESS_TARGET_APPLICATION,
    /**
     * use this case when checking your login with a target application in the backend
     */
    ACCESS_TARGET_APPLICATION_LOGIN,
    /**
     * use this case when activating a device
     */
    ACCESS_TARGET_APPLICATION_REGISTRATION,
    /**
     * use this case at the start of your login process, when checking users credentials
     */
    CHECK_CREDENTIALS,
    /**
     * use this case when the user has to change its password
     */
    MANDATORY_PASSWORD_CHANGE,
    /**
     * use this case when checking the OTP to proceed with authorization in the iam7-login
     */
    CHECK_LOGIN_CHALLENGE,
    /**
     * use this case when checking if the device already has an active challenge in the current iam7-login
     */
    CHECK_DEVICE_CHALLENGE,
    /**
     * use this case when requesting a new OTP for the current login
     */
    POST_DEVICE_CHALLENGE,
    /**
     * FIXME: check if NOT_AUTHORIZED is required
     */
    NOT_AUTHORIZED,

    /**
     * Only 400 and 403 codes are told apart; any other status becomes
     * NO_INTERNET_CONNECTION_ERROR.
     */
    BIOMETRIC_REGISTRATION,

    /**
     * This is the default argument of createErrorBundle; like other cases without a branch, it
     * yields LOGIN_FAILED_ERROR unless the user is locked.
     */
    DEFAULT
}
