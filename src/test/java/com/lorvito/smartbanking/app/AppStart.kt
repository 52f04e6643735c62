package com.lorvito.smartbanking.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.lorvito.smartbanking.app.ui.MainActivity
import config.AppConfig
import host.iam.IamServer
import host.keystore.HostKeyStore
import host.systemstate.SystemStateServer
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper

/**
 * The start command (README): runs the launcher activity with the replacement servers up, lets it
 * settle, writes a picture of the screen to target/start-screen.png and prints the texts on screen.
 * Not part of the test run (run it with -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        HostKeyStore.install()
        val iam = IamServer()
        val systemState = SystemStateServer()
        AppConfig.apiUrl = iam.start()
        val (maintenance, minVersion) = systemState.start()
        AppConfig.maintenanceMessagesUrl = maintenance
        AppConfig.minVersionUrl = minVersion
        ShadowChoreographer.setPaused(true)
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            repeat(20) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }

            val decor = activity.window.decorView
            val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            val picture = File("target/start-screen.png")
            picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

            println("Screen: ${activity.javaClass.name}, picture: ${picture.absolutePath}")
            texts(decor).forEach { println("  text: $it") }
        } finally {
            iam.stop()
            systemState.stop()
        }
    }

    private fun texts(view: View): List<String> {
        if (view is ViewRootForTest) return all(view.semanticsOwner.unmergedRootSemanticsNode)
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        return (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }.orEmpty()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
}
