package com.lorvito.domain.entity.iam7

/**
 * This object holds all statusCodes that are used for iam7 errors
 * Having a statusCode and a message, these ensure that the flow of the current request can be interpreted correctly.
 *
 */
object IamErrorStatusCodes {

    /**
     * access to the target application needs a further auth step
     *
     */
    const val ACCESS_TARGET_APPLICATION_NEEDS_NEXT_STEP_ERROR = -101

    /**
     * current token is not valid anymore, has to login again
     *
     */
    const val NO_VALID_TOKEN_ERROR = -201
    /**
     * user validation failed, login failed
     *
     */
    const val LOGIN_FAILED_ERROR = -1337
    /**
     * user validation failed, user does not exist at all, username invalid
     *
     */
    const val INVALID_USERNAME_ERROR = -1338
    /**
     * in password check, the backend returned unexpected headers
     *
     *
     */
    const val PASSWORD_CHECK_RETURNED_UNEXPECTED_HEADERS = -1112

    /**
     * in target application login, the device activation
     * responded with unexpected 'next auth step' information
     *
     */
    const val TARGET_APPLICATION_LOGIN_APP_ACTIVATION_UNEXPECTED_NEXT_STEP = -1111
    /**
     * user locked
     *
     */
    const val USER_LOCKED_ERROR = -901
    /**
     * username or password wrong
     * ~ please try again
     */
    const val USERNAME_PASSWORD_WRONG_ERROR = -202
    /**
     * password is required as the next auth step
     * ~ please try again
     *
     */
    const val PASSWORD_REQUIRED_ERROR = -203

    /**
     * device activation is failing with 403 - SELECTION_FAILED
     *
     */
    const val SELECTION_FAILED_ERROR = -204

    /**
     * generating an OTP failed
     *
     */
    const val GENERATING_OTP_ERROR = -205


    /**
     * mandatory password change
     * ~ password wrong
     *
     */
    const val PASSWORD_CHANGE_USERNAME_PASSWORD_WRONG = -303


    /**
     * unknown error while changing the password
     *
     *
     */
    const val PASSWORD_CHANGED_UNKNOWN_ERROR = -305
    /**
     * password change was cancelled
     *
     *
     */
    const val PASSWORD_CHANGE_CANCELLED = -304

    /**
     * mandatory password change
     * ~ existing password wrong
     *
     */
    const val PASSWORD_CHANGE_EXISTING_PASSWORD_WRONG_ERROR = -301
    /**
     * returned whenever password does not fit the iam-backends policy
     *
     *
     */
    const val PASSWORD_CHANGE_PASSWORD_POLICY_VIOLATED_ERROR = -302

    /**
     * returned whenever cronto OTP is wrong
     *
     *
     */
    const val CRONTO_OTP_WRONG_ERROR = -501
    /**
     * device activation failed
     *
     *
     */
    const val ODR_DEVICE_ACTIVATION_FAILED = -401
    /**
     * device activation is failing with 403 - SELECTION_FAILED
     *
     */
    const val ODR_DEVICE_ACTIVATION_SELECTION_FAILED = -403
    /**
     * device is already activated, you can skip a few steps now
     *
     */
    const val ODR_DEVICE_IS_ALREADY_REGISTERED_ERROR = -404
    /**
     * multiple app activation failed
     *
     *
     */
    const val ODR_MULTIPLE_APP_ACTIVATION_FAILED = -402
    /**
     * posting a device challenge was rejected with 403
     */
    const val GET_DEVICE_CHALLENGE_UNEXPECTED_CALL_ERROR = -601

    /**
     * when there is no connection to iam
     *
     */
    const val NO_INTERNET_CONNECTION_ERROR = -999

}
