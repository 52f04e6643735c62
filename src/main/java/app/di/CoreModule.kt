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
}
