/*
 * Wraps the IAM authentication server API for the login, activation, device-token and logout
 * flows. Each step becomes one blocking Retrofit call on a URL built from the caller's baseUrl
 * plus a fixed relative path. On success most methods return the parsed body. On failure they read
 * the error body and throw whatever createErrorBundle builds, often tagged with an IamErrorCases
 * value. A few methods return a status code, a Boolean, a meta object or the whole Response
 * instead. Apart from the API, the class holds only a Gson parser and a coroutine job, so no flow
 * state is kept here between calls.
 */
package app.iam.data

import android.webkit.CookieManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorvito.data.rest.Iam7RestApi
import com.lorvito.domain.entity.iam7.IamErrorCases
import com.lorvito.domain.entity.iam7.createErrorBundle
import com.lorvito.domain.entity.iam7.request.RequestCheckActivationChallenge
import com.lorvito.domain.entity.iam7.request.RequestCheckActivationCode
import com.lorvito.domain.entity.iam7.request.RequestCheckCredentials
import com.lorvito.domain.entity.iam7.request.RequestCheckDeviceChallenge
import com.lorvito.domain.entity.iam7.request.RequestCheckLoginChallenge
import com.lorvito.domain.entity.iam7.request.RequestCheckPassword
import com.lorvito.domain.entity.iam7.request.RequestCheckUsername
import com.lorvito.domain.entity.iam7.request.RequestMandatoryPasswordChange
import com.lorvito.domain.entity.iam7.request.RequestRegisterDeviceToken
import com.lorvito.domain.entity.iam7.response.AttributesCronto
import com.lorvito.domain.entity.iam7.response.AttributesDefault
import com.lorvito.domain.entity.iam7.response.DeviceChallengeAttributes
import com.lorvito.domain.entity.iam7.response.IamMetaResponse
import com.lorvito.domain.entity.iam7.response.LoginDeviceData
import com.lorvito.domain.entity.iam7.response.RegisterDeviceTokenAttributes
import com.lorvito.domain.entity.iam7.response.ResponseIamAttributes
import com.lorvito.domain.entity.iam7.response.ResponseIamData
import com.lorvito.domain.repository.Iam7Repository
import net.garvevia.CookieConfig
import logging.AppLogger
import retrofit2.Response
import util.WebViewUtils
import java.security.MessageDigest
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * Every override takes baseUrl per call rather than storing it, so one instance can talk to any
 * server the caller names.
 */
class Iam7RepositoryImpl constructor(
    private val iam7RestApi: Iam7RestApi
) : Iam7Repository, CoroutineScope {

    override suspend fun getMaintenanceMessages(): Nothing {
        TODO("not implemented")
    }

    /**
     * Returns the HTTP status code without checking it, so a 4xx or 5xx is an ordinary return
     * value here. Only a transport failure from execute() throws, as an IOException.
     */
    override suspend fun getLoginState(baseUrl: String): Int {
        val url = "$baseUrl${INTERNAL_IAM_LOGIN_STATE_URL}"
        // execute() blocks the calling thread, and none of these suspend functions switch
        // dispatcher. The caller's coroutine context therefore decides which thread waits for the
        // server.
        val response = iam7RestApi.getLoginState(url).execute()
        AppLogger.d("getLoginState response: " + response)
        return response.code()
    }

    /**
     * On success, returns the SHA-256 hex digest of the PPSID header rather than its raw value:
     * always 64 lowercase hex characters.
     */
    override suspend fun cancel(baseUrl: String): String {
        val url = "$baseUrl${INTERNAL_IAM_CANCEL_URL}"
        val response = iam7RestApi.cancel(url).execute()

        if (response.isSuccessful) {
            var ppsid: String?
            val ppsidHeader = response.headers().get(HEADER_PPSID)
            AppLogger.d("ppsid header present: ${ppsidHeader != null}")
            // The logs above and below record only whether a value exists, so neither the raw nor
            // the hashed PPSID is written to the log.
            ppsid = ppsidHeader?.sha256
            AppLogger.d("ppsid present: ${ppsid != null}")
            // A 2xx response without the header ends here with a plain RuntimeException, not an
            // error bundle, so callers that catch only error bundles will not catch it.
            if (ppsid == null) {
                throw RuntimeException("ppsid = null")
            }
            return ppsid
        } else {
            // ResponseBody.string() reads and closes the body, so it can be read only once.
            // createErrorBundle gets that text together with the response, whose status code is
            // still available.
            val msg = response.errorBody()!!.string()
            throw createErrorBundle(msg, response)
        }
    }

    /**
     * Local cookies and WebView data are cleared only after the server accepts the logout. A
     * failed logout throws and leaves them as they were.
     */
    override suspend fun logout(baseUrl: String) {
        val url = "$baseUrl${INTERNAL_IAM_LOGOUT_URL}"
        val response = iam7RestApi.logout(url).execute()
        AppLogger.d("logout response: " + response)
        if (response.isSuccessful) {
            // remove cookies from CookieManager and WebView
            this.clearSession()
        } else {
            val msg = response.errorBody()!!.string()
            throw createErrorBundle(msg, response)
        }
    }

    /**
     * checkUsername, checkPasswordOrPin, selectPIN and selectPassword are the four calls that tag
     * their failures with BIOMETRIC_REGISTRATION.
     */
    override suspend fun checkUsername(
        baseUrl: String,
        request: RequestCheckUsername
    ): ResponseIamAttributes<AttributesDefault> {
        val url = "${baseUrl}${INTERNAL_IAM_CHECK_USERNAME_URL}"
        val response = iam7RestApi.checkUsername(url, request).execute()

        when {
            response.isSuccessful -> return response.body()!!
            else -> {
                val msg = response.errorBody()!!.string()
                throw createErrorBundle(
                    msg, response, IamErrorCases.BIOMETRIC_REGISTRATION
                )
            }
        }
    }

    /**
     * Returns the whole Retrofit Response instead of just its body, so the caller can still read
     * the status and headers of a successful check.
     */
    override suspend fun checkPasswordOrPin(
        baseUrl: String,
        request: RequestCheckPassword
    ): Response<ResponseIamAttributes<AttributesDefault>> {
        val url = "${baseUrl}$INTERNAL_IAM_CHECK_PASSWORD_URL"
        val response = iam7RestApi.checkPasswordOrPin(url, request).execute()

        when {
            response.isSuccessful -> return response
            else -> {
                val msg = response.errorBody()!!.string()
                throw createErrorBundle(
                    msg, response, IamErrorCases.BIOMETRIC_REGISTRATION
                )
            }
        }
    }

    /**
     * getActivationChallenge and getActivationStartChallenge differ only in the path they call.
     * Both return Cronto attributes, and neither passes an IamErrorCases value to
     * createErrorBundle.
     */
    override suspend fun getActivationChallenge(
        baseUrl: String
    ): ResponseIamAttributes<AttributesCronto> {
        val url = "${baseUrl}$INTERNAL_IAM_ACTIVATION_CHALLENGE_URL"
        val response = iam7RestApi.getActivateChallenge(url).execute()

        when {
            response.isSuccessful -> return response.body()!!
            else -> {
                val msg = response.errorBody()!!.string()
                throw createErrorBundle(msg, response)
            }
        }
    }

    override suspend fun getActivationStartChallenge(
        baseUrl: String
    ): ResponseIamAttributes<AttributesCronto> {
        val url = "${baseUrl}$INTERNAL_IAM_GET_ACTIVATION_START_CHALLENGE_URL"
        val response = iam7RestApi.getActivationStartChallenge(url).execute()

        when {
            response.isSuccessful -> return response.body()!!
            else -> {
                val msg = response.errorBody()!!.string()
                throw createErrorBundle(msg, response)
            }
        }
    }

    /**
     * Posts to the activation "start" path, while checkActivationChallenge posts to the activation
     * "complete" path.
     */
    override suspend fun checkActivationCode(
        baseUrl: String,
        checkActivationCode: RequestCheckActivationCode
    ): ResponseIamAttributes<AttributesDefault> {
        val url = "${baseUrl}$INTERNAL_IAM_CHECK_ACTIVATION_CODE_URL"
        val response = iam7RestApi.checkActivationCode(url, checkActivationCode).execute()

        when {
            response.isSuccessful -> return response.body()!!
            else -> {
                val msg = response.errorBody()!!.string()
                throw createErrorBundle(msg, response)
            }
        }
    }

    override suspend fun checkActivationChallenge(
        baseUrl: String,
        checkActivationChallenge: RequestCheckActivationChallenge
    ): ResponseIamAttributes<AttributesDefault> {
        val url = "${baseUrl}$INTERNAL_IAM_COMPLETE_ACTIVATION_URL"
        val response = iam7RestApi.checkActivationChallenge(url, checkActivationChallenge).execute()

        when {
            response.isSuccessful -> return response.body()!!
            else -> {
                val msg = response.errorBody()!!.string()
                throw createErrorBundle(msg, response)
            }
        }
    }

    /**
     * selectPIN and selectPassword differ only in the option segment of the path, PIN versus PW.
     */
    override suspend fun selectPIN(baseUrl: String): ResponseIamAttributes<AttributesDefault> {
        val url = "${baseUrl}$INTERNAL_IAM_SELECT_PIN_URL"
        val response = iam7RestApi.selectPIN(url).execute()

        when {
            response.isSuccessful -> return response.body()!!
            else -> {
                val msg = response.errorBody()!!.string()
                throw createErrorBundle(
                    msg, response, IamErrorCases.BIOMETRIC_REGISTRATION
                )
            }
        }
    }

    override suspend fun selectPassword(baseUrl: String): ResponseIamAttributes<AttributesDefault> {
        val url = "${baseUrl}$INTERNAL_IAM_SELECT_PASSWORD_URL"
        val response = iam7RestApi.selectPassword(url).execute()

        when {
            response.isSuccessful -> return response.body()!!
            else -> {
                val msg = response.errorBody()!!.string()
                throw createErrorBundle(
                    msg, response, IamErrorCases.BIOMETRIC_REGISTRATION
                )
            }
        }
    }

    /**
     * Posts to the device-tokens collection path. deleteDeviceToken uses that same path with a
     * token id appended.
     */
    override suspend fun registerDevice(
        baseUrl: String,
        registerDeviceTokenRequest: RequestRegisterDeviceToken
    ): ResponseIamAttributes<RegisterDeviceTokenAttributes> {
        val url = "${baseUrl}$INTERNAL_IAM_REGISTER_DEVICE_TOKEN_URL"
        val response = iam7RestApi.registerDevice(url, registerDeviceTokenRequest).execute()

        when {
            response.isSuccessful -> return response.body()!!
            else -> {
                val msg = response.errorBody()!!.string()
                throw createErrorBundle(msg, response)
            }
        }
    }

    /**
     * Never throws. A non-2xx response gives false, and any exception while calling is logged and
     * also gives false, so the caller cannot tell a refused delete from a network failure. For
     * example, tokenId "abc" yields baseUrl + "protected/my/tokens/device-tokens/abc/".
     */
    override suspend fun deleteDeviceToken(baseUrl: String, tokenId: String): Boolean {
        val url = "${baseUrl}$INTERNAL_IAM_DELETE_DEVICE_TOKEN_URL$tokenId/"
        return try {
            val response = iam7RestApi.deleteDeviceToken(url).execute()
            response.isSuccessful
        } catch (ex: Exception) {
            AppLogger.log(ex)
            false
        }
    }

    override suspend fun postDeviceChallenge(
        baseUrl: String,
        tokenId: String
    ): ResponseIamAttributes<DeviceChallengeAttributes> {
        // For tokenId "t1" the path becomes
        // "public/authentication/device-token/t1/challenge/retrieve".
        val url = "${baseUrl}${replacePlaceholder(INTERNAL_IAM_POST_DEVICE_CHALLENGE_URL, "{tokenId}", tokenId)}"

        val response = iam7RestApi.postDeviceChallenge(url).execute()

        when {
            response.isSuccessful -> return response.body()!!
            else -> {
                val msg = response.errorBody()!!.string()
                throw createErrorBundle(msg, response, IamErrorCases.POST_DEVICE_CHALLENGE)
            }
        }
    }

    /**
     * The URL has no token placeholder here, unlike postDeviceChallenge. Failures are tagged
     * CHECK_DEVICE_CHALLENGE.
     */
    override suspend fun checkDeviceChallenge(
        baseUrl: String,
        checkDeviceChallenge: RequestCheckDeviceChallenge
    ): ResponseIamAttributes<AttributesDefault> {
        val url = "${baseUrl}$INTERNAL_IAM_CHECK_DEVICE_CHALLENGE_URL"
        val response = iam7RestApi.checkDeviceChallenge(url, checkDeviceChallenge).execute()

        when {
            response.isSuccessful -> return response.body()!!
            else -> {
                val msg = response.errorBody()!!.string()
                throw createErrorBundle(msg, response, IamErrorCases.CHECK_DEVICE_CHALLENGE)
            }
        }
    }

    /**
     * The success body is wrapped as ResponseIamData, not ResponseIamAttributes like the other
     * calls.
     */
    override suspend fun loginDevices(baseUrl: String): ResponseIamData<LoginDeviceData> {
        val url = "${baseUrl}$INTERNAL_IAM_GET_LOGIN_DEVICES_URL"
        val response = iam7RestApi.loginDevices(url).execute()

        when {
            response.isSuccessful -> return response.body()!!
            else -> {
                val msg = response.errorBody()!!.string()
                throw createErrorBundle(msg, response)
            }
        }
    }

    override suspend fun selectLoginDevice(
        baseUrl: String,
        deviceId: String
    ): ResponseIamAttributes<AttributesDefault> {
        // For deviceId "d7" the path becomes
        // "public/authentication/cronto/push-devices/d7/select/".
        val url = "${baseUrl}${replacePlaceholder(INTERNAL_IAM_SELECT_LOGIN_DEVICE_URL, "{id}", deviceId)}"
        val response = iam7RestApi.selectLoginDevice(url).execute()

        when {
            response.isSuccessful -> return response.body()!!
            else -> {
                val msg = response.errorBody()!!.string()
                throw createErrorBundle(msg, response)
            }
        }
    }

    /**
     * Sends no request object. Only the URL is passed to the API.
     */
    override suspend fun postLoginChallenge(
        baseUrl: String
    ): ResponseIamAttributes<AttributesCronto> {
        val url = "${baseUrl}$INTERNAL_IAM_LOGIN_CHALLENGE_URL"

        val response = iam7RestApi.postLoginChallenge(url).execute()

        when {
            response.isSuccessful -> return response.body()!!
            else -> {
                val msg = response.errorBody()!!.string()
                throw createErrorBundle(msg, response)
            }
        }
    }

    override suspend fun checkLoginChallenge(
        baseUrl: String,
        requestCheckLoginChallenge: RequestCheckLoginChallenge
    ): ResponseIamAttributes<AttributesDefault> {
        val url = "${baseUrl}$INTERNAL_IAM_CHECK_LOGIN_CHALLENGE_URL"
        val response = iam7RestApi.checkLoginChallenge(url, requestCheckLoginChallenge).execute()

        when {
            response.isSuccessful -> return response.body()!!
            else -> {
                val msg = response.errorBody()!!.string()
                throw createErrorBundle(
                    msg, response, IamErrorCases.CHECK_LOGIN_CHALLENGE
                )
            }
        }
    }

    override suspend fun checkCredentials(
        baseUrl: String,
        requestCheckCredentials: RequestCheckCredentials
    ): ResponseIamAttributes<AttributesDefault> {
        val url = "${baseUrl}$INTERNAL_IAM_CHECK_CREDENTIALS_URL"
        val response = iam7RestApi.checkCredentials(url, requestCheckCredentials).execute()

        when {
            response.isSuccessful -> return response.body()!!
            else -> {
                val msg = response.errorBody()!!.string()
                throw createErrorBundle(
                    msg, response, IamErrorCases.CHECK_CREDENTIALS
                )
            }
        }

    }

    /**
     * Never throws for a non-2xx status. Both outcomes come back as an IamMetaResponse, so the
     * caller must inspect the meta to learn whether access was granted.
     */
    override suspend fun accessTargetApplicationWithMetaResponse(
        baseUrl: String,
        targetApplication: String
    ): IamMetaResponse {

        val url = "$baseUrl${replacePlaceholder(INTERNAL_IAM_GET_TARGET_APPLICATION_URL, "{targetApplication}", targetApplication)}"
        val response = iam7RestApi.accessTargetApplicationWithMetaResponse(url).execute()

        // A granted access carries the meta in its body; a refused one in its error body.
        if (response.isSuccessful) return response.body()!!
        val errorResponseBody = response.errorBody()!!.string()
        // For a non-generic class, TypeToken gives back the class itself, so this type is simply
        // IamMetaResponse.
        val type = TypeToken.get(IamMetaResponse::class.java).type
        // Gson throws a JsonSyntaxException on malformed JSON, and for an empty error body it
        // yields null rather than an object.
        val meta = jsonParser.fromJson<IamMetaResponse>(errorResponseBody, type)

        return meta
    }

    /**
     * Calls the same URL as accessTargetApplicationWithMetaResponse, but throws an
     * ACCESS_TARGET_APPLICATION error bundle on failure instead of returning the parsed meta.
     */
    override suspend fun accessTargetApplication(
        baseUrl: String,
        targetApplication: String
    ): ResponseIamAttributes<AttributesDefault> {

        val url = "${baseUrl}${replacePlaceholder(INTERNAL_IAM_GET_TARGET_APPLICATION_URL, "{targetApplication}", targetApplication)}"

        val response = iam7RestApi.accessTargetApplication(url).execute()

        if (response.isSuccessful) {
            return response.body()!!
        } else {
            val responseErrorBody = response.errorBody()!!
            val msg = responseErrorBody.string()
            throw createErrorBundle(
                msg, response, IamErrorCases.ACCESS_TARGET_APPLICATION
            )
        }
    }

    /**
     * Like checkPasswordOrPin, this returns the whole Response on success. Failures are tagged
     * MANDATORY_PASSWORD_CHANGE.
     */
    override suspend fun mandatoryPasswordChange(
        baseUrl: String,
        request: RequestMandatoryPasswordChange
    ): Response<ResponseIamAttributes<AttributesDefault>> {

        val url = "$baseUrl$INTERNAL_IAM_MANDATORY_PASSWORD_CHANGE_URL"
        val response = iam7RestApi.mandatoryPasswordChange(url, request).execute()

        when {
            response.isSuccessful -> return response
            else -> {
                val msg = response.errorBody()!!.string()
                throw createErrorBundle(msg, response,
                        IamErrorCases.MANDATORY_PASSWORD_CHANGE)
            }
        }
    }

    /** Hex-encoded SHA-256 digest of the UTF-8 bytes of this string. */
    val String.sha256: String
        get() {
            // Hashes the UTF-8 bytes of the receiver, so the same text always gives the same
            // 32-byte digest. Because it is a member extension, it can be used only where this
            // class is the receiver.
            val digest = MessageDigest.getInstance("SHA-256").digest(toByteArray(Charsets.UTF_8))
            var hex = ""
            for (byte in digest) {
                // Formatting a signed Byte with %02x treats it as unsigned and pads it to two
                // digits. For example, 10 gives "0a" and -1 gives "ff", so 32 bytes always produce
                // 64 characters.
                hex += "%02x".format(byte)
            }
            return hex
        }

    /**
     * String.replace swaps every literal occurrence of placeholder, with no regex. If the
     * placeholder is absent, the input comes back unchanged. Despite its name, the first parameter
     * receives a path template, not the base URL.
     */
    fun replacePlaceholder(
        baseUrl: String,
        placeholder: String,
        value: String
    ): String {
        return baseUrl.replace(placeholder, value)
    }

    /**
     * Clears three stores in turn: the CookieConfig cookies, every cookie in Android's
     * CookieManager, and whatever WebViewUtils.clearData removes. It is public, so it can also be
     * called without a server logout.
     */
    fun clearSession() {
        CookieConfig.clearCookies()
        CookieManager.getInstance().removeAllCookie()
        WebViewUtils.clearData()
    }

    companion object {
        /**
         * The response header that cancel hashes.
         */
        private const val HEADER_PPSID = "PPSID"

        /**
         * Every path is relative and is appended directly to baseUrl, so baseUrl must end in "/".
         * For example, a baseUrl ending in "iam/" gives "iam/public/authentication/". The
         * login-state and logout paths are identical, so each Iam7RestApi method decides the
         * request that path makes.
         */
        private const val INTERNAL_IAM_LOGIN_STATE_URL = "public/authentication/"
        private const val INTERNAL_IAM_CANCEL_URL = "public/authentication/flow/"
        private const val INTERNAL_IAM_LOGOUT_URL = "public/authentication/"
        private const val INTERNAL_IAM_CHECK_USERNAME_URL = "public/authentication/user/identify/"
        private const val INTERNAL_IAM_CHECK_PASSWORD_URL = "public/authentication/password-only/check/"
        private const val INTERNAL_IAM_ACTIVATION_CHALLENGE_URL =
            "public/authentication/cronto/activation/challenge/retrieve/"
        private const val INTERNAL_IAM_GET_ACTIVATION_START_CHALLENGE_URL =
            "public/authentication/cronto/activation/start-challenge/retrieve/"
        private const val INTERNAL_IAM_CHECK_ACTIVATION_CODE_URL = "public/authentication/cronto/activation/start/"
        private const val INTERNAL_IAM_COMPLETE_ACTIVATION_URL = "public/authentication/cronto/activation/complete/"
        private const val INTERNAL_IAM_SELECT_PIN_URL = "public/authentication/selection/options/PIN/select/"
        private const val INTERNAL_IAM_SELECT_PASSWORD_URL = "public/authentication/selection/options/PW/select/"
        private const val INTERNAL_IAM_REGISTER_DEVICE_TOKEN_URL = "protected/my/tokens/device-tokens/"
        /**
         * Same path as the register constant; deleteDeviceToken appends the token id and a closing
         * slash.
         */
        private const val INTERNAL_IAM_DELETE_DEVICE_TOKEN_URL = "protected/my/tokens/device-tokens/"
        /**
         * Unlike most paths here, this one and the login-challenge path have no trailing slash.
         */
        private const val INTERNAL_IAM_POST_DEVICE_CHALLENGE_URL =
            "public/authentication/device-token/{tokenId}/challenge/retrieve"
        private const val INTERNAL_IAM_CHECK_DEVICE_CHALLENGE_URL = "public/authentication/device-token/check/"
        private const val INTERNAL_IAM_GET_LOGIN_DEVICES_URL = "public/authentication/cronto/push-devices/retrieve/"
        private const val INTERNAL_IAM_SELECT_LOGIN_DEVICE_URL =
            "public/authentication/cronto/push-devices/{id}/select/"
        private const val INTERNAL_IAM_LOGIN_CHALLENGE_URL = "public/authentication/cronto/challenge/retrieve"
        private const val INTERNAL_IAM_CHECK_LOGIN_CHALLENGE_URL = "public/authentication/cronto/otp/check/"
        private const val INTERNAL_IAM_CHECK_CREDENTIALS_URL = "public/authentication/password/check/"
        private const val INTERNAL_IAM_GET_TARGET_APPLICATION_URL =
            "public/authentication/applications/{targetApplication}/access/"
        private const val INTERNAL_IAM_MANDATORY_PASSWORD_CHANGE_URL = "public/authentication/password/change/"
    }

    /*
     * Coroutine values
     */
    private val coroutineJob: CompletableJob = Job()
    /**
     * Each read builds the IO dispatcher plus the same single job, so every coroutine launched in
     * this scope shares that one parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + coroutineJob

    /**
     * One shared parser, used in this class only to read the refused-access meta from an error
     * body.
     */
    private val jsonParser: Gson = Gson()
}
