package app.di

import com.lorvito.domain.repository.AppPreferences
import push2.PushHandler

/** Provides the push list store, kept in the app preferences. */
object FeatureModule {
    @JvmField
    val instance = this

    fun provideAccountStore(appPreferences: AppPreferences) = PushHandler(appPreferences)
}
