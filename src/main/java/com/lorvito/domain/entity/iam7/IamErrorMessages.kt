package com.lorvito.domain.entity.iam7

/**
 * This enum holds all messages that may be returned by the iam7 backend
 * Having a statusCode and a message, these ensure that the flow of the current request can be interpreted correctly.
 *
 *
 *
 */
enum class IamErrorMessages {

    /**
     * Backend codes are matched against these names via toString(), so renaming a constant
     * silently stops it from matching.
     */
    PASSWORD_REQUIRED,
    SELECTION_FAILED,
    NOT_AUTHORIZED,
    USER_LOCKED,

    /**
     * will usually be accompanied by a 403
     */
    NO_VALID_TOKEN,
    USERNAME_PASSWORD_WRONG,
    EXISTING_PASSWORD_WRONG,
    PASSWORD_POLICY_VIOLATED,

    /**
     * This error is received, when the OTP sent for the login challenge is wrong
     */
    CRONTO_OTP_WRONG,
    /**
     * User not found or invalid username: user not found/or invalid
	 * @see UNEXPECTED_CALL for usage
     */
    USER_NOT_FOUND,
    /**
     * Password wrong
     * @see UNEXPECTED_CALL
     */
    PASSWORD_WRONG,
	/**
	 * This error is received, when a call was not expected by the backend
	 */
	UNEXPECTED_CALL,

}
