/*
 * Declares a second Retrofit interface whose endpoints all take their address from @Url. They
 * return loosely typed results (raw ResponseBody, a Gson JsonObject or Void), so callers parse the
 * payload themselves.
 */
package com.lorvito.data.rest

import ch.ti8m.vascowrapper.util.XmlOrJsonConverterFactory
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url
import com.google.gson.JsonObject

interface LgtRestApi {


    /**
     * The raw ResponseBody is handed to the caller, who must read and close it to release the
     * connection.
     */
    @XmlOrJsonConverterFactory.Gson
    @POST
    fun checkCredentials(@Url url: String, @Body userCredentialsDto: Any): Call<ResponseBody>

    @XmlOrJsonConverterFactory.Gson
    @DELETE
    fun deleteAuthSession(@Url url: String): Call<Void>


    @GET
    @XmlOrJsonConverterFactory.Gson
    fun getCrontoChallenge(@Url url: String): Call<ResponseBody>

    @GET
    @XmlOrJsonConverterFactory.Gson
    fun getMaintenanceMessages(@Url url: String): Call<JsonObject>

    @GET
    @XmlOrJsonConverterFactory.Gson
    fun getMinSDKVersion(@Url url: String): Call<JsonObject>

    @POST
    @XmlOrJsonConverterFactory.Gson
    fun checkOtp(@Url url: String, @Body otpDto: Any): Call<JsonObject>

    @POST
    @XmlOrJsonConverterFactory.Gson
    fun changePassword(@Url url: String, @Body dto: Any): Call<ResponseBody>
}
