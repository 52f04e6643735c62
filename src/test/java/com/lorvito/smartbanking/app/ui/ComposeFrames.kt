package com.lorvito.smartbanking.app.ui

import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers
import kotlin.coroutines.ContinuationInterceptor

/**
 * Pauses the choreographer (frames come when a test idles the main looper). Compose keeps the main thread's
 * frame dispatcher in a static: made in an earlier test, it waits for a frame from that test's choreographer
 * that never comes (the screens stop recomposing); it is pointed at this test's one with no frame pending.
 */
fun pauseFramesForCompose() {
    ShadowChoreographer.setPaused(true)
    val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    ReflectionHelpers.setField(main, "choreographer", Choreographer.getInstance())
    ReflectionHelpers.setField(main.frameClock, "choreographer", Choreographer.getInstance())
    ReflectionHelpers.setField(main, "scheduledFrameDispatch", false)
    ReflectionHelpers.setField(main, "scheduledTrampolineDispatch", false)
}
