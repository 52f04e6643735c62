/*
 * Declares Retrofit suspend endpoints that POST form-encoded fields to a URL given on each call
 * and decode the reply as DP4Mobile. Every method is tagged with XmlOrJsonConverterFactory.Xml and
 * returns the whole Response, so callers check the HTTP status themselves. The companion holds
 * string constants named after the endpoint methods.
 */
package ch.ti8m.vascowrapper.usecase

import ch.ti8m.vascowrapper.usecase.transaction.entity.dp4Mobile.DP4Mobile
import ch.ti8m.vascowrapper.util.XmlOrJsonConverterFactory
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface DP4MobileRestApi {

    @POST
    @FormUrlEncoded
    @XmlOrJsonConverterFactory.Xml
    suspend fun getUserInfo(
            @Url url: String,
            @Field("action") action: String,
            @Field("serialNumber") serialNumber: String,
            @Field("sequenceNumber") sequenceNumber: String,
            @Field("otp") otp: String): Response<DP4Mobile>

    @POST
    @FormUrlEncoded
    @XmlOrJsonConverterFactory.Xml
    suspend fun registerPush(
            @Url url: String,
            @Field("action") action: String,
            @Field("serialNumber") serialNumber: String,
            @Field("sequenceNumber") sequenceNumber: String,
            @Field("vascoNotificationIdentifier") vascoNotificationIdentifier: String): Response<DP4Mobile>

    @POST
    @FormUrlEncoded
    @XmlOrJsonConverterFactory.Xml
    suspend fun transactionList(
            @Url url: String,
            @Field("action") action: String,
            @Field("serialNumber") serialNumber: String,
            @Field("sequenceNumber") sequenceNumber: String,
            @Field("otp") otp: String): Response<DP4Mobile>

    /**
     * Unlike the three methods above, this one sends no action field and names the serial field
     * "serial" instead of "serialNumber".
     */
    @POST
    @FormUrlEncoded
    @XmlOrJsonConverterFactory.Xml
    suspend fun transactionValidation(
            @Url url: String,
            @Field("serial") serial: String,
            @Field("otp") otp: String,
            @Field("transactionId") transactionId: String): Response<DP4Mobile>

    /**
     * This one sends an action field but keeps the "serial" field name, and the companion has no
     * constant named after it.
     */
    @POST
    @FormUrlEncoded
    @XmlOrJsonConverterFactory.Xml
    suspend fun transactionRejection(
            @Url url: String,
            @Field("action") action: String,
            @Field("serial") serial: String,
            @Field("transactionId") transactionId: String): Response<DP4Mobile>

    /**
     * Compile-time strings, so they can also be used inside annotations. They are named after
     * getUserInfo, registerPush, transactionList and transactionValidation.
     */
    companion object {
        const val getUserInfo = "cronto-device-info"
        const val registerPush = "cronto-notification-id-registration"
        const val transactionList = "cronto-transaction-list"
        const val transactionValidation = "cronto-response"
    }
}
