package com.lorvito.domain.usecase

import android.content.Context
import android.os.Looper
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.MutableLiveData
import app.di.AppPreferencesProvider
import host.keystore.HostKeyStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomKeyboardNotificationTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var notification: CustomKeyboardNotification
    private val required = MutableLiveData<Boolean>()

    @Before
    fun setUp() {
        HostKeyStore.install()
        notification = CustomKeyboardNotification(AppPreferencesProvider.provide(context), CoroutineScope(Dispatchers.Default))
    }

    private fun enableKeyboards(vararg packages: String) =
        shadowOf(context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .setEnabledInputMethodInfoList(packages.map { InputMethodInfo(it, "$it.Keyboard", it, null) })

    private fun check(): Boolean? {
        runBlocking { notification.isCustomKeyboardNotificationRequired(context, required).join() }
        shadowOf(Looper.getMainLooper()).idle()
        return required.value
    }

    @Test
    fun onlyKeyboardsOutsideTheWhitelistWarnUntilDismissed() {
        enableKeyboards("com.google.android.inputmethod.latin", "com.samsung.android.honeyboard")
        assertEquals(false, check())

        enableKeyboards("com.google.android.inputmethod.latin", "com.example.keyboard.google.android.inputmethod")
        assertEquals(true, check())
        assertTrue(notification.hasCustomKeyboard(listOf("com.sec.android.inputmethodx")))

        notification.onDismissCustomKeyboardNotification(required)
        val end = System.currentTimeMillis() + 5000
        while (required.value != false && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, required.value)
        assertEquals(false, check())
    }
}
