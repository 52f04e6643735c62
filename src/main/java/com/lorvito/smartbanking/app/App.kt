package com.lorvito.smartbanking.app

import agent.OneAgentCore
import agent.SecondGenServiceLocator
import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.lifecycle.AppForegroundTracker
import com.lorvito.domain.util.ConnectionStatusHandler
import config.AppConfig
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.launch
import oneagent.AgentConfiguration
import serverconfig.ServerConfigurationListener
import time.TimeProvider
import v3.InstrumentationFlavor

/**
 * The application: builds the DI graph (Hilt_App), starts the monitoring agent, tracks whether
 * an activity is in the foreground and keeps the app-wide session flags.
 */
@HiltAndroidApp
class App : Hilt_App() {

    @Inject
    lateinit var connectionStatusHandler: ConnectionStatusHandler

    /** The app-wide connection, maintenance and minimum-version state. */
    val appComponent: ConnectionStatusHandler get() = connectionStatusHandler
    val appState: ConnectionStatusHandler get() = connectionStatusHandler

    fun appState(): ConnectionStatusHandler = connectionStatusHandler
    fun connectionStatusHandler(): ConnectionStatusHandler = connectionStatusHandler

    val context: Context get() = this

    /** Run when the home screen opens: loads the stored pushes into the push list it shows. */
    val notificationReceiver: android.content.BroadcastReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: android.content.Intent?) {
            val pushHandler = (generatedComponent() as DaggerAppComponent.AppComponentImpl).pushHandlerProvider.get() as push2.PushHandler
            pushHandler.launch { pushHandler.liveData.postValue(pushHandler.loadPushes()) }
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(AppForegroundTracker.getInstance())
        // The connection state the login screen needs (ConnectionStatusHandler.isOnline).
        getSystemService(android.net.ConnectivityManager::class.java)?.registerDefaultNetworkCallback(
            object : android.net.ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: android.net.Network) = connectionStatusHandler.onNetworkConnectionChanged(true)
                override fun onLost(network: android.net.Network) = connectionStatusHandler.onNetworkConnectionChanged(false)
            })
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        OneAgentCore.initialize(
            AgentConfiguration(versionName, packageName, AppConfig.beaconUrl, true, true, false, false, 100, InstrumentationFlavor.NATIVE),
            TimeProvider(),
            object : ServerConfigurationListener {},
            null,
            this,
            SecondGenServiceLocator(),
        )
    }

    /** A switch the logout screen turns off when it goes away. */
    class SessionLock {
        var enabled = false
    }

    companion object {
        lateinit var instance: App

        val context: Context get() = instance

        val sessionLock = SessionLock()

        private var logoutRequired = false
        private var biometricFlag = false
        private val sessionState = MutableLiveData(false)

        fun appContext(): Context = instance

        fun getAppContext(): Context = instance

        /** Set once the device was locked long enough that the logged-in session must end. */
        fun setLogoutRequired(required: Boolean) {
            logoutRequired = required
        }

        /** Screens of a logged-in session close themselves while a logout is due. */
        fun shouldCloseScreens(): Boolean = logoutRequired

        fun setSessionActive(active: Boolean) {
            sessionState.value = active
        }

        fun getSessionState(): MutableLiveData<Boolean> = sessionState

        fun setBiometricFlag(enabled: Boolean) {
            biometricFlag = enabled
        }

        fun isBiometricFlagEnabled(): Boolean = biometricFlag
    }
}
