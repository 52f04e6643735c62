package com.lorvito.domain.entity.iam7

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class IamErrorBundleCreatorTest {

    private fun body(status: Int, code: String, nextAuthStep: String? = null) =
        """{"meta":{"timestamp":"2026-12-15T10:00:00Z","type":"error","nextAuthStep":${nextAuthStep?.let { "\"$it\"" }}},
           "errors":[{"id":"1","status":$status,"code":"$code"}]}"""

    private fun bundle(status: Int, code: String, case: IamErrorCases, nextAuthStep: String? = null): IamErrorBundle {
        val text = body(status, code, nextAuthStep)
        val response = Response.error<Any>(status, text.toResponseBody("application/json".toMediaType()))
        return createErrorBundle(text, response, case)
    }

    @Test
    fun wrongCredentialsReplyBecomesAppError() {
        val bundle = bundle(400, "USERNAME_PASSWORD_WRONG", IamErrorCases.CHECK_CREDENTIALS)

        assertEquals(IamError(IamErrorStatusCodes.USERNAME_PASSWORD_WRONG_ERROR, "USERNAME_PASSWORD_WRONG"), bundle.iamError)
        assertEquals(400, (bundle.reason as HttpException).code())
    }

    @Test
    fun lockedUserAndNextStepsWinOverTheStatus() {
        assertEquals(IamErrorStatusCodes.USER_LOCKED_ERROR,
            bundle(400, "USER_LOCKED", IamErrorCases.CHECK_CREDENTIALS).iamError.statusCode)
        assertEquals(IamErrorStatusCodes.NO_VALID_TOKEN_ERROR,
            bundle(403, "FORBIDDEN", IamErrorCases.CHECK_CREDENTIALS, "NO_VALID_TOKEN").iamError.statusCode)
        assertEquals(IamErrorStatusCodes.ACCESS_TARGET_APPLICATION_NEEDS_NEXT_STEP_ERROR,
            bundle(401, "PASSWORD_REQUIRED", IamErrorCases.ACCESS_TARGET_APPLICATION).iamError.statusCode)
        assertEquals(IamErrorStatusCodes.NO_INTERNET_CONNECTION_ERROR,
            bundle(503, "DOWN", IamErrorCases.BIOMETRIC_REGISTRATION).iamError.statusCode)
    }
}
