package app.di

import android.content.Context
import app.devicebinding.errors.DeviceBindingErrorMapper
import app.devicebinding.errors.ErrorMessageResolver
import com.lorvito.domain.repository.SystemStateRepository
import com.lorvito.domain.util.ConnectionStatusHandler

object CoreModule {
    @JvmField
    val instance = this

    fun provideConnectionStatusHandler(context: Context, systemStateRepository: SystemStateRepository) =
        ConnectionStatusHandler(context, systemStateRepository)

    fun provideSecureStorage(context: Context) = ErrorMessageResolver(context)

    fun provideBiometricHelper(context: Context) = DeviceBindingErrorMapper(context)

    /** Whether the device is rooted (an su binary on one of its usual paths); the token library reports it. */
    fun provideFeatureFlag(): Boolean =
        listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su").any { java.io.File(it).exists() }
}
