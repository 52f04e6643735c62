package app.ui.logout

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import theme.OtpScaffold

@RunWith(RobolectricTestRunner::class)
class LogoutScreenTest {

    @Test
    fun lastSessionWarningShowsItsTextsAndTheBottomButtonLogsOut() {
        var logouts = 0
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { OtpScaffold { LogoutScreen(isLastSession = true, onLogout = { logouts++ }) } }
        ShadowLooper.idleMainLooper()

        val nodes = semanticsNodes(activity.window.decorView)
        val texts = nodes.flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        assertTrue(texts.toString(), texts.contains("Last session"))
        assertTrue(texts.toString(), texts.contains("This was your last active session. You will have to log in again to continue."))
        assertFalse(texts.toString(), texts.contains("Do you want to log out?"))

        val button = nodes.single { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null &&
                node.children.any { child -> child.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Log out" } == true }
        }
        button.config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(1, logouts)
    }

    private fun semanticsNodes(view: View): List<SemanticsNode> {
        if (view is ViewRootForTest) return all(view.semanticsOwner.unmergedRootSemanticsNode)
        return (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { semanticsNodes(group.getChildAt(it)) } }.orEmpty()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
}
