/*
 * Activity extensions for window setup: detecting gesture navigation from a secure setting,
 * styling the navigation bar, choosing orientation from a boolean resource, and blocking screen
 * capture.
 */
package app.navigation

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.provider.Settings
import android.view.WindowManager
import logging.AppLogger
import androidx.core.view.WindowCompat

/**
 * Returns whether this Activity is running on a device using gesture navigation.
 */
fun Activity.isGestureNavigation(): Boolean {
    return try {
        return Settings.Secure.getInt(contentResolver, "navigation_mode") == 2
    } catch (_: Settings.SettingNotFoundException) {
        false
    }
}

fun Activity.configureNavigationBar() {
    val gestureNavigation = isGestureNavigation()
    AppLogger.log("Gesture navigation: $gestureNavigation")
    // With gesture navigation the bar is left untouched; otherwise it becomes white with the light
    // appearance, so its icons draw dark and stay visible.
    if (!gestureNavigation) {
        window.navigationBarColor = Color.WHITE
        val lightNavBars =
            WindowCompat.getInsetsController(window, window.decorView)
        lightNavBars.setAppearanceLightNavigationBars(true)
    }
}

fun Activity.setPortraitOrientation() {
    // Any orientation the user allows where the resource flag is set, portrait otherwise
    if (resources.getBoolean(2131034115)) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
    } else {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}

fun Activity.setSecureWindow() {
    // Passing FLAG_SECURE as both value and mask changes only that bit, which keeps the window out
    // of screenshots and non-secure displays.
    window.setFlags(
        WindowManager.LayoutParams.FLAG_SECURE,
        WindowManager.LayoutParams.FLAG_SECURE
    )
}
