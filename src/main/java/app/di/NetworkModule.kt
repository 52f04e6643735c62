package app.di

import android.content.Context
import android.os.Build
import app.network.HttpClientFactory
import ch.ti8m.vascowrapper.usecase.DP4MobileRestApi
import ch.ti8m.vascowrapper.util.XmlOrJsonConverterFactory
import com.lorvito.data.rest.Iam7RestApi
import com.lorvito.data.rest.LgtRestApi
import config.AppConfig
import net.garvevia.ApiUrlHolder
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Builds the HTTP client, Retrofit and the REST APIs, all against the servers of the selected
 * environment ([AppConfig]).
 */
object NetworkModule {
    @JvmField
    val instance = this

    fun provideTokenProvider(): ApiUrlHolder = ApiUrlHolder(AppConfig.serverConfigUrl())

    fun provideUserAgent(context: Context): String {
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return "SmartBanking/$version (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
    }

    fun provideHttpClient(userAgent: String): OkHttpClient = HttpClientFactory.buildClient(false, userAgent)

    fun provideRetrofit(httpClient: OkHttpClient): Retrofit {
        val baseUrl = ApiUrlHolder(AppConfig.serverConfigUrl()).apply { updateApiUrl(apiUrlTemplate, countryCode) }
        return Retrofit.Builder()
            .baseUrl(baseUrl.resolvedApiUrl!!)
            .client(httpClient)
            .addConverterFactory(XmlOrJsonConverterFactory.create())
            .build()
    }

    fun provideIam7RestApi(retrofit: Retrofit): Iam7RestApi = retrofit.create(Iam7RestApi::class.java)

    fun provideLgtRestApi(retrofit: Retrofit): LgtRestApi = retrofit.create(LgtRestApi::class.java)

    fun provideDp4MobileRestApi(retrofit: Retrofit): DP4MobileRestApi = retrofit.create(DP4MobileRestApi::class.java)
}
