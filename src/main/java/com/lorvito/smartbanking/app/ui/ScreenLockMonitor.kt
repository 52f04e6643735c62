/*
 * Decides when a logout is required after the screen was locked or the app sat idle. As a
 * lifecycle observer, a pause with the screen off marks a lock, and the next resume compares
 * whole-minute clock values with lastBackgroundTime, asking for logout after five or more minutes.
 * Alongside that, scheduleLogout posts a main-thread task 310 seconds ahead; fragment changes and
 * user touches restart it only while one is pending and the app is in the foreground. When the
 * task fires it sets the locked flow and lets two fragment types react, or asks for logout if the
 * app is in the background. All state sits in the companion, so every instance shares it.
 */
package com.lorvito.smartbanking.app.ui

import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lorvito.smartbanking.app.App
import com.lorvito.smartbanking.app.ui.pelderex.PelderexFragment
import com.lorvito.smartbanking.app.ui.deviceregistration.biometricregistration.BiometricRegistrationStartFragment
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.lifecycle.AppForegroundTracker
import logging.AppLogger
import java.util.Calendar

class ScreenLockMonitor(private val powerManager: PowerManager) : DefaultLifecycleObserver {

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // isInteractive is false when the screen is off at pause, which is the only case treated
        // as a lock.
        if (!powerManager.isInteractive) {
            screenLocked = true
            AppLogger.log("Screen lock started at " + Calendar.getInstance().timeInMillis / 60000)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Needs both a lock seen at pause and a recorded time; with no time recorded, screenLocked
        // stays true.
        if (screenLocked && lastBackgroundTime > 0L) {
            screenLocked = false
            checkLongLockDuration()
        }
    }

    private fun checkLongLockDuration() {
        // Both values are cut to whole minutes before subtracting: 599000 ms gives 9, 840000 ms
        // gives 14, so 241 real seconds count as 5.0 and trigger logout.
        val currentTime = (Calendar.getInstance().timeInMillis / 60000).toDouble()
        val lastUseTimeInMinutes = lastBackgroundTime.div(60000).toDouble()
        val result = currentTime - lastUseTimeInMinutes
        val deviceWasLongLocked = (result >= 5.0)
        AppLogger.log("on resume started at $currentTime")
        AppLogger.log("logout scheduling started at $lastUseTimeInMinutes")
        AppLogger.log("Subtraction = $result")
        AppLogger.log("DeviceWasLongLocked = $deviceWasLongLocked")

        if (deviceWasLongLocked) {
            App.setLogoutRequired(true)
            // Cleared so later resumes do not trigger again until a new time is recorded.
            lastBackgroundTime = 0L
        }
    }

    companion object {
        /**
         * Only resumeAfterLock writes it here, always to true.
         */
        val _locked = MutableStateFlow(false)
        val locked: StateFlow<Boolean> = _locked.asStateFlow()

        private val mainHandler = Handler(Looper.getMainLooper())
        /**
         * Epoch milliseconds; 0 means no time is recorded.
         */
        var lastBackgroundTime: Long = 0L
            private set
        private var screenLocked = false
        private var pendingLogout: Runnable? = null

        fun setScreenLocked(locked: Boolean) {
            screenLocked = locked
        }

        fun setLastBackgroundTime(time: Long) {
            lastBackgroundTime = time
        }

        fun resumeAfterLock(fragment: Fragment) {
            _locked.value = true

            // In the foreground, only the two listed fragment types react; any other fragment only
            // gets the locked flag.
            if (AppForegroundTracker.isInForeground()) {
                if (fragment is PelderexFragment) {
                    fragment.onBackNavigation()
                } else if (fragment is BiometricRegistrationStartFragment) {
                    fragment.refreshViewModel()
                }
            } else {
                App.setLogoutRequired(true)
            }
        }

        fun cancelPendingLogout() {
            pendingLogout?.let {
                mainHandler.removeCallbacks(it)
                pendingLogout = null
            }
        }

        fun onFragmentChanged(fragment: Fragment) {
            // Restarts only an existing timer; if the new fragment is neither listed type, the
            // timer is cancelled and none is left pending.
            if (AppForegroundTracker.isInForeground() && pendingLogout != null) {
                cancelPendingLogout()
                if (fragment is PelderexFragment)
                    scheduleLogout(fragment)
                else if (fragment is BiometricRegistrationStartFragment)
                    scheduleLogout(fragment)
            }
        }

        // A touch on the screen restarts its pending logout, as a change to it does.
        fun onUserInteraction(fragment: Fragment) = onFragmentChanged(fragment)

        fun scheduleLogout(fragment: Fragment) {
            val currentTime = Calendar.getInstance().timeInMillis
            setLastBackgroundTime(currentTime)
            cancelPendingLogout()
            // Keeps a reference to the fragment until the task runs or is cancelled.
            val runnable = Runnable { resumeAfterLock(fragment) }
            pendingLogout = runnable
            mainHandler.postDelayed(runnable, 5 * 60 * 1000 + 10_000L) // 5 min + 10 sec buffer
        }

        /** Starts the lock timeout over: no logout pending and no background time kept. */
        fun resetLockTimer() {
            cancelPendingLogout()
            lastBackgroundTime = 0L
        }
    }
}
