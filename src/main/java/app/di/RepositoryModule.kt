package app.di

import android.content.Context
import app.iam.data.Iam7RepositoryImpl
import app.iam.data.SystemStateRepositoryImpl
import app.preferences.SecureAppPreferences
import com.lorvito.data.rest.Iam7RestApi
import com.lorvito.data.rest.LgtRestApi
import com.lorvito.domain.repository.AppPreferences
import com.lorvito.domain.repository.Iam7Repository
import com.lorvito.domain.repository.SystemStateRepository
import config.AppConfig

object RepositoryModule {
    @JvmField
    val instance = this

    fun provideAppPreferences(context: Context): AppPreferences = SecureAppPreferences(context)

    fun provideIam7Repository(iam7RestApi: Iam7RestApi): Iam7Repository = Iam7RepositoryImpl(iam7RestApi)

    /** The system state of the environment in use: each call takes its addresses from the environment setting. */
    fun provideSystemStateRepository(lgtRestApi: LgtRestApi): SystemStateRepository = object : SystemStateRepository {
        private fun current() = SystemStateRepositoryImpl(lgtRestApi, AppConfig.maintenanceMessagesUrl, AppConfig.minVersionUrl)

        override suspend fun getMaintenanceMessages() = current().getMaintenanceMessages()

        override suspend fun getMinMobileVersion() = current().getMinMobileVersion()
    }
}
