package com.lorvito.domain.repository

import com.lorvito.domain.entity.iam7.IamErrorBundle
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
import com.lorvito.domain.entity.iam7.response.MaintenanceMessageData
import com.lorvito.domain.entity.iam7.response.RegisterDeviceTokenAttributes
import com.lorvito.domain.entity.iam7.response.ResponseIamAttributes
import com.lorvito.domain.entity.iam7.response.ResponseIamData

import java.io.IOException
import java.security.NoSuchAlgorithmException

import retrofit2.Response

/**
 * Common interface for IAM service
 */
interface Iam7Repository {

    /**
     * Check the activation code with the parameters in [checkActivationCode]
     * @param checkActivationCode the parameters
     * @return the [ResponseIamAttributes]
     * @throws IamErrorBundle error
     */
    @Throws(IamErrorBundle::class, IOException::class)
    suspend fun checkActivationCode(
        baseUrl: String,
        checkActivationCode: RequestCheckActivationCode
    ): ResponseIamAttributes<AttributesDefault>

    /**
     * Unlike the other calls this takes no baseUrl and declares no exceptions, so Java callers are
     * not made to handle IamErrorBundle or IOException. It returns a data wrapper, not attributes.
     */
    suspend fun getMaintenanceMessages(): ResponseIamData<MaintenanceMessageData>

    /**
     * Check activation challenge [RequestCheckActivationChallenge]
     * @param checkActivationChallenge the parameters
     * @return the [ResponseIamAttributes]
     * @throws IamErrorBundle error
     */
    @Throws(IamErrorBundle::class, IOException::class)
    suspend fun checkActivationChallenge(
        baseUrl: String,
        checkActivationChallenge: RequestCheckActivationChallenge,
    ): ResponseIamAttributes<AttributesDefault>

    /**
     * Check [RequestRegisterDeviceToken]
     * @param registerDeviceToken the parameters
     * @return the [ResponseIamAttributes]
     * @throws IamErrorBundle error
     */
    @Throws(IamErrorBundle::class, IOException::class)
    suspend fun registerDevice(
        baseUrl: String,
        registerDeviceToken: RequestRegisterDeviceToken
    ): ResponseIamAttributes<RegisterDeviceTokenAttributes>

    /**
     * Delete the device token with the given id
     */
    suspend fun deleteDeviceToken(
        baseUrl: String,
        deviceTokenId: String
    ): Boolean

    /**
     * Select password login
     * @return the [ResponseIamAttributes]
     * @throws IamErrorBundle error
     */
    @Throws(IamErrorBundle::class, IOException::class)
    suspend fun selectPassword(baseUrl: String): ResponseIamAttributes<AttributesDefault>

    /**
     * Select PIN login
     * @return the [ResponseIamAttributes]
     * @throws IamErrorBundle error
     */
    @Throws(IamErrorBundle::class, IOException::class)
    suspend fun selectPIN(baseUrl: String): ResponseIamAttributes<AttributesDefault>

    /**
     * Returns AttributesCronto rather than AttributesDefault, so callers read the challenge from a
     * different attribute type than the check calls return.
     */
    @Throws(IamErrorBundle::class, IOException::class)
    suspend fun getActivationChallenge(baseUrl: String): ResponseIamAttributes<AttributesCronto>

    /**
     * Post device challenge for the given token
     * @param tokenId the device token id
     */
    @Throws(IamErrorBundle::class, IOException::class)
    suspend fun postDeviceChallenge(
        baseUrl: String,
        tokenId: String
    ): ResponseIamAttributes<DeviceChallengeAttributes>

    /**
     * Send response to device challenge [RequestCheckDeviceChallenge]
     * @param checkDeviceChallenge the parameters
     * @return [ResponseIamAttributes]
     * @throws IamErrorBundle error
     */
    @Throws(IamErrorBundle::class, IOException::class)
    suspend fun checkDeviceChallenge(
        baseUrl: String,
        checkDeviceChallenge: RequestCheckDeviceChallenge
    ): ResponseIamAttributes<AttributesDefault>

    /**
     * Access the target application
     * @param pathVariable The target application to access
     */
    @Throws(IamErrorBundle::class, IOException::class)
    suspend fun accessTargetApplication(
        baseUrl: String,
        pathVariable: String
    ): ResponseIamAttributes<AttributesDefault>

    /**
     * Access the target application
     * @param targetApp The target application to access
     * @return the raw response object [IamMetaResponse]
     */
    @Throws(IOException::class)
    suspend fun accessTargetApplicationWithMetaResponse(
        baseUrl: String,
        targetApp: String
    ): IamMetaResponse

    /**
     * Check username
     * @param username the parameters [RequestCheckUsername]
     * @return [ResponseIamAttributes]
     * @throws IamErrorBundle error
     */
    @Throws(IamErrorBundle::class, IOException::class)
    suspend fun checkUsername(
        baseUrl: String,
        username: RequestCheckUsername
    ): ResponseIamAttributes<AttributesDefault>

    /**
     * Check password or PIN
     * @param password the parameters [RequestCheckPassword]
     * @return the [Response] with the [ResponseIamAttributes]
     * @throws IamErrorBundle error
     */
    @Throws(IamErrorBundle::class, IOException::class)
    suspend fun checkPasswordOrPin(
        baseUrl: String,
        password: RequestCheckPassword
    ): Response<ResponseIamAttributes<AttributesDefault>>

    /**
     * Logout
     */
    @Throws(IamErrorBundle::class, IOException::class)
    suspend fun logout(baseUrl: String)

    /**
     * Cancel
     */
    @Throws(IamErrorBundle::class, IOException::class, NoSuchAlgorithmException::class)
    suspend fun cancel(baseUrl: String,): String

    /**
     * Check credentials
     * @param checkCredentials the parameters
     * @return [ResponseIamAttributes]
     * @throws IamErrorBundle error
     */
    @Throws(IamErrorBundle::class, IOException::class)
    suspend fun checkCredentials(
        baseUrl: String,
        checkCredentials: RequestCheckCredentials
    ): ResponseIamAttributes<AttributesDefault>

    /**
     * Return list of the user's login devices
     */
    @Throws(IamErrorBundle::class, IOException::class)
    suspend fun loginDevices(baseUrl: String): ResponseIamData<LoginDeviceData>

    /**
     * deviceId is passed through as given. The result uses AttributesDefault, like the select and
     * check calls.
     */
    @Throws(IamErrorBundle::class, IOException::class)
    suspend fun selectLoginDevice(baseUrl: String, deviceId: String): ResponseIamAttributes<AttributesDefault>

    /**
     * A separate call from getActivationChallenge, with the same AttributesCronto result type. The
     * two are not interchangeable in the interface.
     */
    @Throws(IamErrorBundle::class, IOException::class)
    suspend fun getActivationStartChallenge(baseUrl: String): ResponseIamAttributes<AttributesCronto>

    /**
     * Send response to challenge [RequestCheckLoginChallenge]
     * @param checkLoginChallenge the parameters
     */
    @Throws(IamErrorBundle::class, IOException::class)
    suspend fun checkLoginChallenge(
        baseUrl: String,
        checkLoginChallenge: RequestCheckLoginChallenge
    ): ResponseIamAttributes<AttributesDefault>

    /**
     * Takes no request body, only baseUrl. The reply to this challenge goes through
     * checkLoginChallenge with a RequestCheckLoginChallenge.
     */
    @Throws(IamErrorBundle::class, IOException::class)
    suspend fun postLoginChallenge(baseUrl: String): ResponseIamAttributes<AttributesCronto>

    /**
     * Handle mandatory password change
     * @param mandatoryPasswordChange the parameters
     * @return the [Response]
     * @throws IamErrorBundle error
     */
    @Throws(IamErrorBundle::class, IOException::class)
    suspend fun mandatoryPasswordChange(
        baseUrl: String,
        mandatoryPasswordChange: RequestMandatoryPasswordChange
    ): Response<ResponseIamAttributes<AttributesDefault>>

    /**
     * Returns a raw Int, not a wrapped IAM response. Only IOException is declared, so
     * IamErrorBundle is not part of this method's Java contract.
     */
    @Throws(IOException::class)
    suspend fun getLoginState(baseUrl: String): Int
}
