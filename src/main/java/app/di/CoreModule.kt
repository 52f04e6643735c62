package app.di

import android.content.Context
import com.lorvito.domain.repository.SystemStateRepository
import com.lorvito.domain.util.ConnectionStatusHandler

object CoreModule {
    @JvmField
    val instance = this

    fun provideConnectionStatusHandler(context: Context, systemStateRepository: SystemStateRepository) =
        ConnectionStatusHandler(context, systemStateRepository)
}
