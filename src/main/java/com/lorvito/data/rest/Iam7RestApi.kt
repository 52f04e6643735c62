/*
 * Declares the Retrofit endpoints for the Iam7 flows: activation, login, password or PIN checks,
 * device token registration, logout and access to a target application. Each method only builds a
 * Call, and nothing is sent until the caller executes or enqueues it. Apart from two fixed paths,
 * every endpoint takes its address from the @Url argument. The callers therefore decide both the
 * URL and the order of the steps, and the interface fixes no sequence.
 */
package com.lorvito.data.rest

import ch.ti8m.vascowrapper.util.XmlOrJsonConverterFactory
import com.lorvito.domain.entity.iam7.request.RequestCheckActivationChallenge
import com.lorvito.domain.entity.iam7.request.RequestCheckActivationCode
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
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Most responses share the ResponseIamAttributes wrapper, and its type argument picks the
 * attributes shape the body is read into. AttributesCronto is used by the three calls that fetch a
 * challenge, DeviceChallengeAttributes and RegisterDeviceTokenAttributes each by their own call,
 * and AttributesDefault by the rest. loginDevices and getMaintenanceMessages use ResponseIamData
 * instead, and one call returns IamMetaResponse.
 */
interface Iam7RestApi {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, so any path segment
     * in the base URL is dropped. With a base URL ending in api/, the request still goes to
     * /public/authentication/cronto/offline/.
     */
    @POST("/public/authentication/cronto/offline/")
    @XmlOrJsonConverterFactory.Gson
    fun selectOffline(): Call<ResponseIamAttributes<AttributesDefault>>

    /**
     * Sends no body. To poll again, a caller needs a new Call or a clone of this one, because a
     * Retrofit Call can be executed only once.
     */
    @POST("/public/authentication/cronto/otp/poll/")
    @XmlOrJsonConverterFactory.Gson
    fun pollForPushSign(): Call<ResponseIamAttributes<AttributesDefault>>

    //region registration

    @POST
    @XmlOrJsonConverterFactory.Gson
    fun getActivationStartChallenge(@Url url: String): Call<ResponseIamAttributes<AttributesCronto>>

    /**
     * Unlike getActivationStartChallenge, which sends nothing and reads AttributesCronto, this
     * call posts a RequestCheckActivationChallenge body to the URL the caller passes.
     */
    @POST
    @XmlOrJsonConverterFactory.Gson
    fun checkActivationChallenge(
        @Url url: String,
        @Body checkActivationChallenge: RequestCheckActivationChallenge
    ): Call<ResponseIamAttributes<AttributesDefault>>

    @POST
    @XmlOrJsonConverterFactory.Gson
    fun checkUsername(@Url url: String, @Body checkUsername: RequestCheckUsername): Call<ResponseIamAttributes<AttributesDefault>>

    @POST
    @XmlOrJsonConverterFactory.Gson
    fun checkActivationCode(
        @Url url: String,
        @Body checkActivationCode: RequestCheckActivationCode
    ): Call<ResponseIamAttributes<AttributesDefault>>

    //endregion

    //region Forgot Password

    @POST
    @XmlOrJsonConverterFactory.Gson
    fun getActivateChallenge(@Url url: String): Call<ResponseIamAttributes<AttributesCronto>>

    @POST
    @XmlOrJsonConverterFactory.Gson
    fun selectLoginDevice(@Url url: String): Call<ResponseIamAttributes<AttributesDefault>>

    //endregion

    @XmlOrJsonConverterFactory.Gson
    @POST
    fun checkCredentials(@Url url: String, @Body checkCredentials: Any): Call<ResponseIamAttributes<AttributesDefault>>

    /**
     * This DELETE carries only the URL and no body, as do logout and deleteDeviceToken.
     */
    @XmlOrJsonConverterFactory.Gson
    @DELETE
    fun cancel(@Url url: String): Call<ResponseIamAttributes<AttributesDefault>>

    @XmlOrJsonConverterFactory.Gson
    @POST
    fun loginDevices(@Url url: String): Call<ResponseIamData<LoginDeviceData>>

    @XmlOrJsonConverterFactory.Gson
    @POST
    fun postLoginChallenge(@Url url: String): Call<ResponseIamAttributes<AttributesCronto>>

    @XmlOrJsonConverterFactory.Gson
    @POST
    fun checkLoginChallenge(
        @Url url: String,
        @Body checkLoginChallenge: RequestCheckLoginChallenge
    ): Call<ResponseIamAttributes<AttributesDefault>>

    @GET
    @XmlOrJsonConverterFactory.Gson
    fun getMaintenanceMessages(@Url url: String): Call<ResponseIamData<MaintenanceMessageData>>

    @POST
    @XmlOrJsonConverterFactory.Gson
    fun registerDevice(@Url url: String, @Body registerDeviceToken: RequestRegisterDeviceToken): Call<ResponseIamAttributes<RegisterDeviceTokenAttributes>>

    @POST
    @XmlOrJsonConverterFactory.Gson
    fun checkPasswordOrPin(@Url url: String,@Body password: RequestCheckPassword): Call<ResponseIamAttributes<AttributesDefault>>

    @POST
    @XmlOrJsonConverterFactory.Gson
    fun selectPIN( @Url url : String ) : Call<ResponseIamAttributes<AttributesDefault>>

    @POST
    @XmlOrJsonConverterFactory.Gson
    fun selectPassword( @Url url : String ) : Call<ResponseIamAttributes<AttributesDefault>>

    @GET
    @XmlOrJsonConverterFactory.Gson
    fun getLoginState(@Url url: String): Call<ResponseIamAttributes<AttributesDefault>>

    @DELETE
    @XmlOrJsonConverterFactory.Gson
    fun logout(@Url url: String): Call<ResponseIamAttributes<AttributesDefault>>

    @DELETE
    @XmlOrJsonConverterFactory.Gson
    fun deleteDeviceToken(@Url url: String): Call<ResponseIamAttributes<AttributesDefault>>

    @POST
    @XmlOrJsonConverterFactory.Gson
    fun mandatoryPasswordChange(
        @Url url: String,
        @Body mandatoryPasswordChange: RequestMandatoryPasswordChange
    ): Call<ResponseIamAttributes<AttributesDefault>>

    @POST
    @XmlOrJsonConverterFactory.Gson
    fun checkDeviceChallenge(
        @Url url: String,
        @Body checkDeviceChallenge: RequestCheckDeviceChallenge
    ): Call<ResponseIamAttributes<AttributesDefault>>

    @POST
    @XmlOrJsonConverterFactory.Gson
    fun postDeviceChallenge(@Url url: String): Call<ResponseIamAttributes<DeviceChallengeAttributes>>

    @POST
    @XmlOrJsonConverterFactory.Gson
    fun accessTargetApplication(@Url url: String): Call<ResponseIamAttributes<AttributesDefault>>

    /**
     * Builds the same bodiless POST as accessTargetApplication, but reads the reply into
     * IamMetaResponse instead of the attributes wrapper.
     */
    @POST
    @XmlOrJsonConverterFactory.Gson
    fun accessTargetApplicationWithMetaResponse(@Url url: String): Call<IamMetaResponse>


}
