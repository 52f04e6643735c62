package com.lorvito.data.rest

import ch.ti8m.vascowrapper.util.XmlOrJsonConverterFactory
import f9.E_2
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url
import w6.j_2

/**
 * Bodies typed Any accept whatever object the caller builds, so the request shape is not checked
 * at compile time.
 */
interface LgtRestApi {


    @XmlOrJsonConverterFactory.Gson
    @POST
    fun checkCredentials(@Url url: String, @Body userCredentialsDto: Any): Call<E_2>

    /**
     * With Call<Void>, any response body is discarded and the success value is null.
     */
    @XmlOrJsonConverterFactory.Gson
    @DELETE
    fun deleteAuthSession(@Url url: String): Call<Void>


    @GET
    @XmlOrJsonConverterFactory.Gson
    fun getCrontoChallenge(@Url url: String): Call<E_2>

    @GET
    @XmlOrJsonConverterFactory.Gson
    fun getMaintenanceMessages(@Url url: String): Call<j_2>

    @GET
    @XmlOrJsonConverterFactory.Gson
    fun getMinSDKVersion(@Url url: String): Call<j_2>

    @POST
    @XmlOrJsonConverterFactory.Gson
    fun checkOtp(@Url url: String, @Body otpDto: Any): Call<j_2>

    @POST
    @XmlOrJsonConverterFactory.Gson
    fun changePassword(@Url url: String, @Body dto: Any): Call<E_2>
}
