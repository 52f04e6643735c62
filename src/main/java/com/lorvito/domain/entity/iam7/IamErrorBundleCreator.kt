/*
 * Turns an iam7 error body and its Retrofit response into an IamErrorBundle. The body is parsed
 * with Gson into IamErrorResponse, and its first error entry is checked for USER_LOCKED. If it is
 * not locked, the status and code of that entry are mapped to an IamErrorStatusCodes value,
 * depending on the IamErrorCases context the caller passes. The bundle holds an HttpException
 * built from the response, next to an IamError carrying the mapped code and the backend code
 * string.
 */
package com.lorvito.domain.entity.iam7

import com.lorvito.domain.entity.iam7.response.IamErrorResponse
import com.google.gson.reflect.TypeToken
import retrofit2.HttpException
import retrofit2.Response
import com.google.gson.Gson
import logging.AppLogger

/**
 * creates an IamErrorBundle from the error body and the response of an endpoint
 * FIXME: needs refactoring, implement different mechanism
 *
 */
fun createErrorBundle(errorString: String, response: Response<out Any?>, iamErrorCases: IamErrorCases = IamErrorCases.DEFAULT): IamErrorBundle {

    // A new Gson is created on each call, so nothing is kept between calls.
    val jsonCodec = Gson()

    // The raw body is logged before parsing, so it shows up in the log even when parsing then
    // fails.
    AppLogger.log("errorString: $errorString")

    // Only error[0] and errorMeta.nextAuthStep are read below, so the body must hold at least one
    // error entry or the index access throws.
    val iamErrorResponse: IamErrorResponse = jsonCodec.fromJson(errorString, TypeToken.get(
        IamErrorResponse::class.java).type)

    /**
     * Handling of USER_LOCKED error
     *
     * checked before the use-case specific mapping below
     *
     */
    if (iamErrorResponse.error[0].code == IamErrorMessages.USER_LOCKED.toString()) {

        // The comparison uses the enum constant's name, for example "USER_LOCKED", because
        // IamErrorMessages does not override toString. This check comes before the case switch, so
        // a locked user gets USER_LOCKED_ERROR (-901) whatever the IamErrorCases value or HTTP
        // status.
        val userLockedError = iamErrorResponse.error[0].code
        val error =
            IamError(IamErrorStatusCodes.USER_LOCKED_ERROR,
                userLockedError)

        return IamErrorBundle(HttpException(response), error)
    }

    // Each branch assigns the val exactly once; a new branch that leaves it unassigned will not
    // compile.
    val error: IamError
    when (iamErrorCases) {
        IamErrorCases.ACCESS_TARGET_APPLICATION -> {
            error = when (iamErrorResponse.error[0].status) {
                // Status 401 with code "PASSWORD_REQUIRED" or "NOT_AUTHORIZED" gives -101, and any
                // other 401 code gives LOGIN_FAILED_ERROR (-1337).
                401 -> {

                    when (iamErrorResponse.error[0].code) {
                        IamErrorMessages.PASSWORD_REQUIRED.toString(), IamErrorMessages.NOT_AUTHORIZED.toString() -> IamError(
                            IamErrorStatusCodes.ACCESS_TARGET_APPLICATION_NEEDS_NEXT_STEP_ERROR,
                            iamErrorResponse.error[0].code
                        )
                        else -> IamError(IamErrorStatusCodes.LOGIN_FAILED_ERROR,
                            iamErrorResponse.error[0].code)
                    }

                }
                // A 403 with SELECTION_FAILED maps to ODR_DEVICE_ACTIVATION_SELECTION_FAILED
                // (-403), not to SELECTION_FAILED_ERROR (-204).
                403 -> {

                    if (iamErrorResponse.error[0].code == IamErrorMessages.SELECTION_FAILED.toString()) {
                        IamError(
                            IamErrorStatusCodes.ODR_DEVICE_ACTIVATION_SELECTION_FAILED,
                            iamErrorResponse.error[0].code
                        )
                    }else {
                        IamError(
                            IamErrorStatusCodes.LOGIN_FAILED_ERROR,
                            iamErrorResponse.error[0].code
                        )
                    }
                }
                else -> {
                    // In this case any status other than 401 or 403, 5xx included, is reported as
                    // NO_INTERNET_CONNECTION_ERROR (-999).
                    IamError(IamErrorStatusCodes.NO_INTERNET_CONNECTION_ERROR,
                        iamErrorResponse.error[0].code)
                }
            }
        }
        IamErrorCases.CHECK_CREDENTIALS -> {
            error = when (iamErrorResponse.error[0].status) {
                400 -> {

                    // The conditions are tested in order, so a 400 with code
                    // USERNAME_PASSWORD_WRONG gives -202 even when nextAuthStep is
                    // PASSWORD_REQUIRED.
                    when {
                        iamErrorResponse.error[0].code == IamErrorMessages.USERNAME_PASSWORD_WRONG.toString() -> IamError(
                            IamErrorStatusCodes.USERNAME_PASSWORD_WRONG_ERROR,
                            iamErrorResponse.error[0].code
                        )
                        // Here the decision comes from the next auth step in errorMeta, not from
                        // the error code: a 400 with nextAuthStep "PASSWORD_REQUIRED" gives -203.
                        iamErrorResponse.errorMeta.nextAuthStep == IamErrorMessages.PASSWORD_REQUIRED.toString() -> IamError(
                            IamErrorStatusCodes.PASSWORD_REQUIRED_ERROR,
                            iamErrorResponse.error[0].code
                        )
                        else -> IamError(IamErrorStatusCodes.LOGIN_FAILED_ERROR,
                            iamErrorResponse.error[0].code)
                    }

                }
                // For a 403, SELECTION_FAILED in the code is tested before NO_VALID_TOKEN in
                // nextAuthStep, which gives -201.
                403 -> {

                    if (iamErrorResponse.error[0].code == IamErrorMessages.SELECTION_FAILED.toString()) {
                        IamError(
                            IamErrorStatusCodes.ODR_DEVICE_ACTIVATION_SELECTION_FAILED,
                            iamErrorResponse.error[0].code
                        )
                    } else if(iamErrorResponse.errorMeta.nextAuthStep == IamErrorMessages.NO_VALID_TOKEN.toString()) {
                        IamError(
                            IamErrorStatusCodes.NO_VALID_TOKEN_ERROR,
                            iamErrorResponse.error[0].code
                        )
                    } else {
                        IamError(
                            IamErrorStatusCodes.LOGIN_FAILED_ERROR,
                            iamErrorResponse.error[0].code
                        )
                    }

                }
                else -> {
                    // Statuses other than 400 and 403 end up here as -999.
                    IamError(IamErrorStatusCodes.NO_INTERNET_CONNECTION_ERROR,
                        iamErrorResponse.error[0].code)
                }
            }
        }
        IamErrorCases.MANDATORY_PASSWORD_CHANGE -> {
            // FIXME: handle between 500 & 403 cases -> passwordPolicyViolated, existing pw wrong, etc.
            error = when(iamErrorResponse.error[0].status) {
                // These four statuses map to -303 without looking at the code, so 401 or 502 give
                // -999.
                400, 500, 403, 404 -> IamError(IamErrorStatusCodes.PASSWORD_CHANGE_USERNAME_PASSWORD_WRONG,
                    iamErrorResponse.error[0].code)
                else -> IamError(IamErrorStatusCodes.NO_INTERNET_CONNECTION_ERROR,
                    iamErrorResponse.error[0].code)

            }
        }
        IamErrorCases.CHECK_LOGIN_CHALLENGE -> {
            error = when(iamErrorResponse.error[0].status) {
                // Only a 400 with code CRONTO_OTP_WRONG gives -501; every other status or code
                // gives -1337.
                400 -> when(iamErrorResponse.error[0].code) {
                            IamErrorMessages.CRONTO_OTP_WRONG.toString() -> IamError(IamErrorStatusCodes.CRONTO_OTP_WRONG_ERROR,
                                iamErrorResponse.error[0].code)
                            else -> IamError(IamErrorStatusCodes.LOGIN_FAILED_ERROR,
                                iamErrorResponse.error[0].code)
                        }
                else -> IamError(IamErrorStatusCodes.LOGIN_FAILED_ERROR,
                    iamErrorResponse.error[0].code)
            }
        }
        IamErrorCases.CHECK_DEVICE_CHALLENGE -> {
            // insert CHECK_DEVICE_CHALLENGE mapping
            error = when(iamErrorResponse.error[0].status) {
                // Both branches produce LOGIN_FAILED_ERROR, so the status does not change the
                // result in this case.
                400 -> IamError(IamErrorStatusCodes.LOGIN_FAILED_ERROR,
                    iamErrorResponse.error[0].code)
                else -> IamError(IamErrorStatusCodes.LOGIN_FAILED_ERROR,
                    iamErrorResponse.error[0].code)
            }
        }
        IamErrorCases.POST_DEVICE_CHALLENGE -> {
            error = when(iamErrorResponse.error[0].status) {
                // A 403 gives -601 and every other status gives -1337.
                403 -> IamError(IamErrorStatusCodes.GET_DEVICE_CHALLENGE_UNEXPECTED_CALL_ERROR,
                    iamErrorResponse.error[0].code)
                else -> IamError(IamErrorStatusCodes.LOGIN_FAILED_ERROR,
                    iamErrorResponse.error[0].code)
            }
        }
        IamErrorCases.BIOMETRIC_REGISTRATION -> {

            error = when(iamErrorResponse.error[0].status) {
                // For 400 and 403, the codes USER_NOT_FOUND, UNEXPECTED_CALL and PASSWORD_WRONG
                // all become USERNAME_PASSWORD_WRONG_ERROR (-202). Other codes become -1337, and
                // other statuses become -999.
                400, 403 ->
                            when (iamErrorResponse.error[0].code) {
                                IamErrorMessages.USER_NOT_FOUND.toString(), IamErrorMessages.UNEXPECTED_CALL.toString() -> IamError(IamErrorStatusCodes.USERNAME_PASSWORD_WRONG_ERROR, iamErrorResponse.error[0].code)
                                IamErrorMessages.PASSWORD_WRONG.toString() -> IamError(IamErrorStatusCodes.USERNAME_PASSWORD_WRONG_ERROR, iamErrorResponse.error[0].code)
                                else -> IamError(IamErrorStatusCodes.LOGIN_FAILED_ERROR, iamErrorResponse.error[0].code)
                            }
                else -> IamError(IamErrorStatusCodes.NO_INTERNET_CONNECTION_ERROR,
                    iamErrorResponse.error[0].code) // TODO: Provide better error handling
            }

        }
        // DEFAULT matches with CASE ACCESS_TARGET_APPLICATION_REGISTRATION
        else -> {
            // ACCESS_TARGET_APPLICATION_LOGIN, ACCESS_TARGET_APPLICATION_REGISTRATION,
            // NOT_AUTHORIZED and DEFAULT all reach this branch, and it reads neither the status
            // nor the code.
            error = IamError(IamErrorStatusCodes.LOGIN_FAILED_ERROR,
                iamErrorResponse.error[0].code)
        }
    }

    // The reason carries the HTTP response of the call, while iamError holds the mapped code. Its
    // message is always error[0].code.
    return IamErrorBundle(HttpException(response), error)
}
