package com.lorvito.smartbanking.app.ui.push.transaction

import android.app.Activity
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.di.VascoModule
import app.navigation.mapTransactionPush
import ch.ti8m.vascowrapper.VascoWrapper
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.MainActivity
import com.lorvito.smartbanking.app.ui.pauseFramesForCompose
import config.AppConfig
import host.dp4mobile.TransactionServer
import host.iam.IamServer
import host.keystore.HostKeyStore
import host.systemstate.SystemStateServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import push2.PushTransactionViewModel
import java.util.concurrent.TimeUnit

/** Pushed and scanned transactions answered in the started app, against the transaction-server replacement. */
@RunWith(RobolectricTestRunner::class)
class PushTransactionTest {
    private val serial = "SB0042"
    private val iam = IamServer()
    private val systemState = SystemStateServer()
    private lateinit var server: TransactionServer

    @Before
    fun startServers() {
        pauseFramesForCompose()
        HostKeyStore.install()
        val context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c0e1d2b4a68")
        AppConfig.apiUrl = iam.start()
        val (maintenance, minVersion) = systemState.start()
        AppConfig.maintenanceMessagesUrl = maintenance
        AppConfig.minVersionUrl = minVersion
        server = TransactionServer()
        VascoModule.instance.baseUrl = server.baseUrl()
    }

    @After
    fun stopServers() {
        VascoModule.instance.baseUrl = null
        server.close()
        iam.stop()
        systemState.stop()
    }

    @Test
    fun confirmedLoginIsAcceptedByTheServerAndShowsTheSuccessScreen() {
        val activity = start()
        val wrapper = activate(activity)
        val login = server.addPendingTransaction(serial, "login", "LOGIN", mapOf("LAST LOGIN" to "14.12.2026 08:12"), null)
        val viewModel = pushViewModel(activity, wrapper, "LOGIN")

        viewModel.acceptTransaction { navController(activity).navigate(R.id.action_pushTransaction_to_pushTransactionSuccess) }

        waitFor { navController(activity).currentDestination?.id?.takeIf { it == R.id.pushTransactionSuccessfulFragment } }
        assertFalse(server.isPending(serial, login))
        frames()
        assertTrue(texts(activity).toString(), texts(activity).contains("The transaction has been confirmed"))
        click(activity, "Back to home")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun rejectedPaymentIsRejectedAtTheServer() {
        val activity = start()
        val wrapper = activate(activity)
        val payment = server.addPendingTransaction(serial, "payment", "PAYMENT", mapOf("BETRAG" to "CHF 99.00"), null)
        val viewModel = pushViewModel(activity, wrapper, "PAYMENT")

        viewModel.rejectTransaction()

        waitFor { if (server.isPending(serial, payment)) null else true }
        assertFalse(server.isPending(serial, payment))
    }

    @Test
    fun scannedTransactionRequestShowsItsOtpAndDetails() {
        val activity = start()
        val wrapper = activate(activity)
        val code = server.transactionRequest(serial, "PAYMENT", linkedMapOf("BETRAG" to "CHF 120.50"), "REFERENZ 4711")
        val scanned = wrapper.distributeCrontoCode(code)

        navController(activity).navigate(R.id.navigation_cronto_auth, bundleOf("parsedTransaction" to scanned.parsedTransaction))
        frames()

        val texts = texts(activity)
        assertTrue(texts.toString(), texts.containsAll(listOf("Payment", "Amount", "CHF 120.50", scanned.otp)))
        assertTrue(server.checkSignature(serial, code, scanned.otp!!))
    }

    @Test
    fun notificationSettingsShowTheSystemStateAndHandTheSwitchToTheSystemSettings() {
        val activity = start()
        navController(activity).navigate(R.id.notificationsFragment)
        frames()
        assertTrue(texts(activity).toString(), texts(activity).containsAll(listOf("Notifications", "Push notifications")))
        val switch = nodes(activity).single { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
        assertEquals(ToggleableState.On, switch.config[SemanticsProperties.ToggleableState])

        switch.config[SemanticsActions.OnClick].action!!.invoke()

        val opened = generateSequence { shadowOf(activity).nextStartedActivity }.first { it.action == Settings.ACTION_APP_NOTIFICATION_SETTINGS }
        assertEquals(activity.packageName, opened.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun pushedLoginConfirmedWithBiometricsEndsOnTheSuccessScreen() {
        val biometrics = RuntimeEnvironment.getApplication().getSystemService(android.hardware.biometrics.BiometricManager::class.java)
        org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowBiometricManager>(biometrics).setCanAuthenticate(true)
        val activity = start()
        val wrapper = activate(activity)
        val login = server.addPendingTransaction(serial, "login", "LOGIN", mapOf("LAST LOGIN" to "14.12.2026 08:12"), null)
        val transaction = runBlocking { wrapper.getAllParsedTransactions(serial) }.single()
        val push = mapTransactionPush(activity, transaction, "0:1", mapOf("type" to "LOGIN"), serial)

        navController(activity).navigate(R.id.pushFragment, bundleOf("PUSH_DATA_KEY" to push, "is_pelderex" to false, "IS_LOGGED_IN" to false))
        frames()
        host.biometric.HostFinger.touch(activity)
        frames()
        assertTrue(texts(activity).toString(), texts(activity).containsAll(listOf("Confirm login", "Last login", "14.12.2026 08:12")))
        click(activity, "Approve")

        waitFor { navController(activity).currentDestination?.id?.takeIf { it == R.id.pushTransactionSuccessfulFragment } }
        assertFalse(server.isPending(serial, login))
    }

    @Test
    fun paymentTimerRunsOutAndLeavesThePushScreen() {
        val activity = start()
        val wrapper = activate(activity)
        val payment = server.addPendingTransaction(serial, "payment", "PAYMENT", mapOf("BETRAG" to "CHF 99.00"), null)
        val transaction = runBlocking { wrapper.getAllParsedTransactions(serial) }.single()
        val push = mapTransactionPush(activity, transaction, "0:2", mapOf("type" to "PAYMENT"), serial)

        navController(activity).navigate(R.id.pushFragment, bundleOf("PUSH_DATA_KEY" to push, "is_pelderex" to false, "IS_LOGGED_IN" to false))
        frames()
        assertTrue(texts(activity).toString(), texts(activity).containsAll(listOf("Confirm payment", "Amount", "CHF 99.00")))
        assertFalse(activity.isFinishing)
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        assertTrue(activity.isFinishing)
        assertTrue(server.isPending(serial, payment))
    }

    @Test
    fun openedPaymentNotificationShowsTheTransaction() {
        val activity = start()
        val wrapper = activate(activity)
        server.addPendingTransaction(serial, "payment", "PAYMENT", mapOf("BETRAG" to "CHF 99.00"), null)
        val transaction = runBlocking { wrapper.getAllParsedTransactions(serial) }.single()
        val push = mapTransactionPush(activity, transaction, "0:3", mapOf("type" to "PAYMENT"), serial)

        // What the notification's intent hands the activity once the risk check let the app through.
        activity.handleIntentPush(android.content.Intent(activity, MainActivity::class.java).putExtra("PUSH_DATA_KEY", push))

        waitFor { navController(activity).currentDestination?.id?.takeIf { it == R.id.pushFragment } }
        frames()
        assertTrue(texts(activity).toString(), texts(activity).containsAll(listOf("Confirm payment", "Amount", "CHF 99.00")))
    }

    @Test
    fun aRefusedAcceptShowsItsError() {
        val activity = start()
        val wrapper = activate(activity)
        val payment = server.addPendingTransaction(serial, "payment", "PAYMENT", mapOf("BETRAG" to "CHF 99.00"), null)
        val transaction = runBlocking { wrapper.getAllParsedTransactions(serial) }.single()
        val push = mapTransactionPush(activity, transaction, "0:4", mapOf("type" to "PAYMENT"), serial)
        activity.handleIntentPush(android.content.Intent(activity, MainActivity::class.java).putExtra("PUSH_DATA_KEY", push))
        waitFor { navController(activity).currentDestination?.id?.takeIf { it == R.id.pushFragment } }
        frames()
        // Meanwhile the bank withdrew the payment: it refuses the answer.
        server.withdraw(serial, payment)

        click(activity, "Approve")

        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } as AlertDialog? }
        assertEquals(activity.getString(R.string.dialog_error_message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    /** The app's token, activated for the user with the two codes the bank shows. */
    private fun activate(activity: MainActivity): VascoWrapper {
        val wrapper = activity.vascoWrapper
        val deviceCode = wrapper.distributeCrontoCode(server.enrol(serial, "CN-881234")).deviceCode!!
        wrapper.distributeCrontoCode(server.instanceActivationCode(serial, deviceCode))
        return wrapper
    }

    /** The push screen's view model, as the app's view-model factory makes it, holding the push of the pending transaction. */
    private fun pushViewModel(activity: MainActivity, wrapper: VascoWrapper, type: String): PushTransactionViewModel {
        val transaction = runBlocking { wrapper.getAllParsedTransactions(serial) }.single()
        val viewModel = ViewModelProvider(activity)[PushTransactionViewModel::class.java]
        viewModel.pushData = mapTransactionPush(activity, transaction, "0:1702628400%abc", mapOf("type" to type), serial)
        return viewModel
    }

    private fun navController(activity: MainActivity): NavController =
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

    private fun frames() = repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }

    private fun <T : Any> waitFor(read: () -> T?): T {
        repeat(200) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            read()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing came within 10 s")
    }

    private fun click(activity: Activity, text: String) {
        nodes(activity).first { node -> node.config.getOrNull(SemanticsActions.OnClick) != null && all(node).any { it.texts().contains(text) } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        frames()
    }

    private fun texts(activity: Activity): List<String> = nodes(activity).flatMap { it.texts() }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    private fun nodes(activity: Activity): List<SemanticsNode> = semanticsNodes(activity.window.decorView)

    private fun semanticsNodes(view: View): List<SemanticsNode> {
        if (view is ViewRootForTest) return all(view.semanticsOwner.unmergedRootSemanticsNode)
        return (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { semanticsNodes(group.getChildAt(it)) } }.orEmpty()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
}
