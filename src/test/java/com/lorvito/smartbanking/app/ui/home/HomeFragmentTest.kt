package com.lorvito.smartbanking.app.ui.home

import com.lorvito.smartbanking.app.ui.tokenPageChallenge
import com.lorvito.smartbanking.app.ui.tokenPageSigns
import com.lorvito.smartbanking.app.ui.sendToTheBackgroundAndBack
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import androidx.compose.runtime.snapshots.Snapshot
import androidx.fragment.app.FragmentActivity
import app.biometric.BiometricCrypto
import app.di.AppPreferencesProvider
import com.google.gson.JsonObject
import com.lorvito.domain.entity.BiometricUser
import com.lorvito.domain.entity.LoginMethod
import com.lorvito.domain.usecase.AddNewBiometricUser_Factory
import com.lorvito.domain.usecase.EncryptBiometricUserList_Factory
import com.lorvito.domain.usecase.RemoveBiometricUser_Factory
import com.lorvito.smartbanking.app.ui.pauseFramesForCompose
import host.biometric.HostFinger
import com.lorvito.smartbanking.app.ui.CameraPreviewFragment
import com.lorvito.smartbanking.app.ui.crontoscan.CrontoCodeScannerActivity
import com.lorvito.smartbanking.app.util.push.LGTFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.lorvito.domain.entity.PushData
import android.os.Bundle
import host.camera.CameraStandIn
import host.qrcronto.QRCrontoStandIn
import java.security.PrivateKey
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowBiometricPrompt
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.util.Base64
import android.view.ViewGroup
import app.navigation.mapGenericPush
import push2.PushHandler
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import androidx.appcompat.app.AlertDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import net.garvevia.CookieConfig
import ch.ti8m.vascowrapper.usecase.transaction.entity.ParsedTransaction
import app.di.VascoModule
import android.net.ConnectivityManager
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadow.api.Shadow
import android.hardware.biometrics.BiometricManager
import com.lorvito.smartbanking.app.App
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.MainActivity
import com.lorvito.smartbanking.app.ui.pelderex.util.UserData
import config.AppConfig
import host.dp4mobile.TransactionServer
import host.iam.IamServer
import host.keystore.HostKeyStore
import host.systemstate.SystemStateServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.time.Instant
import java.util.concurrent.TimeUnit

/** The login screen (home) behind the risk check, on a device whose token is activated. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    // A push names its token as "<serial>-<n>".
    private val serial = "SB0042"
    private val iam = IamServer()
    private val systemState = SystemStateServer()
    private lateinit var transactions: TransactionServer

    @Before
    fun startServers() {
        pauseFramesForCompose()
        HostKeyStore.install()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c0e1d2b4a68")
        org.robolectric.Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // A phone with an enrolled finger.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        AppConfig.apiUrl = iam.start()
        val (maintenance, minVersion) = systemState.start()
        AppConfig.maintenanceMessagesUrl = maintenance
        AppConfig.minVersionUrl = minVersion
        systemState.minVersion = "1.0"
        transactions = TransactionServer()
        VascoModule.instance.baseUrl = transactions.baseUrl()
    }

    @After
    fun stopServers() {
        AppConfig.selectDefaultEnvironment()
        VascoModule.instance.baseUrl = null
        transactions.close()
        iam.stop()
        systemState.stop()
    }

    private lateinit var controller: ActivityController<MainActivity>

    /** The app started; its token activated as the registration leaves it; routed after the risk check. */
    private fun startOnHome(loginOpen: Boolean = true, user: IamServer.User? = null, server: IamServer = iam): MainActivity {
        val app = RuntimeEnvironment.getApplication() as App
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        ShadowLooper.idleMainLooper()
        // The device is online.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        if (user == null) {
            val deviceCode = activity.vascoWrapper.distributeCrontoCode(transactions.enrol(serial, "CN-881234")).deviceCode!!
            activity.vascoWrapper.distributeCrontoCode(transactions.instanceActivationCode(serial, deviceCode))
        } else {
            // Activated with the login server: it knows the token's key.
            val deviceCode = activity.vascoWrapper.distributeCrontoCode(IamServer.envelope(0, serial, user.activationSecret)).deviceCode!!
            activity.vascoWrapper.distributeCrontoCode(server.deviceCodeEntered(user.username, deviceCode))
            user.devices += IamServer.Device("d1", "This phone")
        }
        activity.handleIntentPush(Intent())
        frames()
        if (loginOpen) waitFor { app.appState().getCanLogin().value == true }
        return activity
    }

    @Test
    fun anActivatedDeviceIsRoutedToTheLoginScreen() {
        val activity = startOnHome()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        assertEquals(R.id.loginFragment, navHost.navController.currentDestination?.id)
        assertTrue(navHost.childFragmentManager.primaryNavigationFragment is HomeFragment)
        val texts = texts(activity)
        assertTrue(texts.toString(), texts.contains("Log in"))
    }

    @Test
    fun theBellOpensTheListOfTheNotificationsReceived() {
        // a push that an earlier run of the app received and stored
        runBlocking {
            PushHandler(AppPreferencesProvider.provide(RuntimeEnvironment.getApplication()))
                .addNotification(mapGenericPush("0:1702628401%def", mapOf("title" to "New device", "body" to "A new device was registered."))!!)
        }
        val activity = startOnHome()
        fun home() = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.primaryNavigationFragment as HomeFragment

        val bell = waitForValue { semanticsNodes(home().requireView()).firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == "notificationButton" } }
        bell.config[SemanticsActions.OnClick].action!!.invoke()

        // an item reads as one: its date, title and body
        waitFor { semanticsNodes(home().requireView()).any { node -> node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it.contains("New deviceA new device was registered.") } } }
    }

    @Test
    fun aUserLogsInWithUsernameAndPasswordAndReachesThePortal() {
        val user = iam.addUser(IamServer.User("a1234567", "Secret1!", "ACT-1", serial))
        val activity = startOnHome(user = user)
        val navController = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
        // The portal belongs to another part of the app: a plain fragment stands in.
        (navController.graph.findNode(R.id.pelderexFragment) as FragmentNavigator.Destination).setClassName(Fragment::class.java.name)

        logIn(activity, "a1234567", "Secret1!")

        waitFor { navController.currentDestination?.id == R.id.pelderexFragment }
        val userData = navController.currentBackStackEntry!!.arguments!!.getParcelable<UserData>("USERDATA_KEY")!!
        assertEquals("a1234567", userData.username)
    }

    @Test
    fun aPickedEnvironmentStaysAndItsLoginServerLogsTheUserIn() {
        // This run's environments: the default one and "other", with its own login server.
        val other = IamServer()
        System.setProperty("app-config.environments", "default,other")
        System.setProperty("app-config.other.api.url", other.start())
        System.setProperty("app-config.other.maintenance.url", AppConfig.maintenanceMessagesUrl)
        System.setProperty("app-config.other.min-version.url", AppConfig.minVersionUrl)
        try {
            // A user whom only the other environment's login server knows.
            val user = other.addUser(IamServer.User("a1234567", "Secret1!", "ACT-1", serial))
            val activity = startOnHome(user = user, server = other)
            val navController = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
            (navController.graph.findNode(R.id.pelderexFragment) as FragmentNavigator.Destination).setClassName(Fragment::class.java.name)

            clickTag(activity, "burgerMenu")
            clickTag(activity, "environmentButton")
            clickTag(activity, "other")
            waitFor { navController.currentDestination?.id == R.id.loginFragment }
            logIn(activity, "a1234567", "Secret1!")

            waitFor { navController.currentDestination?.id == R.id.pelderexFragment }
            assertEquals("other", AppConfig.currentEnvironment().name)
            assertEquals("a1234567", navController.currentBackStackEntry!!.arguments!!.getParcelable<UserData>("USERDATA_KEY")!!.username)
        } finally {
            other.stop()
            listOf("environments", "other.api.url", "other.maintenance.url", "other.min-version.url").forEach { System.clearProperty("app-config.$it") }
        }
    }

    @Test
    fun aUserWhoMustChangeThePasswordChangesItAtTheLoginAndReachesThePortal() {
        val user = iam.addUser(IamServer.User("a1234567", "Secret1!", "ACT-1", serial, mustChangePassword = true))
        val navController = startOnPasswordChange(user)
        // The app goes to the background there and comes back.
        sendToTheBackgroundAndBack(controller)

        changePassword(navController, "Better456")

        waitFor { navController.currentDestination?.id == R.id.pelderexFragment }
        assertEquals("Better456", user.password)
        assertEquals("a1234567", navController.currentBackStackEntry!!.arguments!!.getParcelable<UserData>("USERDATA_KEY")!!.username)
    }

    @Test
    fun aWeakNewPasswordAtTheLoginIsRefusedWithTheServersError() {
        val user = iam.addUser(IamServer.User("a1234567", "Secret1!", "ACT-1", serial, mustChangePassword = true))
        val navController = startOnPasswordChange(user)

        changePassword(navController, "short1")

        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("Secret1!", user.password)
        assertEquals(R.id.changePasswordFragment, navController.currentDestination?.id)
    }

    @Test
    fun refusingThePhonePermissionLeadsToTheLogoutScreenWhichClearsTheSession() {
        iam.addUser(IamServer.User("a1234567", "Secret1!", "ACT-1", serial))
        val activity = startOnHome()
        // A login attempt leaves the login server's session cookie.
        logIn(activity, "a1234567", "Wrong1!")
        dialogMessage()
        assertTrue(CookieConfig.cookies().containsKey("IAMSESSION"))

        // The app, resumed without the phone permission, asks for it again (request 255); the user refuses.
        resumeWithoutThePhonePermission()
        val asked = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(255, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })

        val navController = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
        waitFor { navController.currentDestination?.id == R.id.logoutFragment }
        assertTrue(CookieConfig.cookies().isEmpty())
    }

    @Test
    fun theLoginScreenResumedWithoutThePhonePermissionGoesBackToTheStartWhichAsksForIt() {
        val activity = startOnHome()
        val navController = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
        assertEquals(R.id.loginFragment, navController.currentDestination?.id)
        resumeWithoutThePhonePermission()

        assertEquals(R.id.mainFragment, navController.currentDestination?.id)
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(255, asked.requestCode)
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.READ_PHONE_STATE))
    }

    /** The phone permission withdrawn in the system settings while the app is in the background; the app resumed. */
    private fun resumeWithoutThePhonePermission() {
        controller.pause().stop()
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE)
        controller.restart().start().resume()
        frames()
    }

    @Test
    fun aStoredBiometricUserLogsInWithThePrompt() {
        val user = iam.addUser(IamServer.User("a1234567", "Secret1!", "ACT-1", serial))
        val key = storeBiometricUsers(user)
        val activity = startOnHome(user = user)
        val navController = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
        (navController.graph.findNode(R.id.pelderexFragment) as FragmentNavigator.Destination).setClassName(Fragment::class.java.name)

        click(activity, "Biometric login")
        waitFor { ShadowBiometricPrompt.getCurrentPrompt() != null }
        HostFinger.touch(activity)
        signDeviceChallenge(activity, key)

        waitFor { navController.currentDestination?.id == R.id.pelderexFragment }
        val userData = navController.currentBackStackEntry!!.arguments!!.getParcelable<UserData>("USERDATA_KEY")!!
        assertEquals("a1234567", userData.username)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun twoStoredBiometricUsersAreListedAndOneLogsInWithTheFinger() {
        val user = iam.addUser(IamServer.User("a1234567", "Secret1!", "ACT-1", serial))
        val key = storeBiometricUsers(IamServer.User("b7654321", "Secret2!", "ACT-2", serial), user)
        val activity = startOnHome(user = user)
        val navController = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
        (navController.graph.findNode(R.id.pelderexFragment) as FragmentNavigator.Destination).setClassName(Fragment::class.java.name)

        click(activity, "Biometric login")
        waitFor { ShadowBiometricPrompt.getCurrentPrompt() != null }
        HostFinger.touch(activity)
        // The finger opens both stored users; the user picks one.
        waitFor { texts(activity).containsAll(listOf("B7654321", "A1234567")) }
        click(activity, "A1234567")
        signDeviceChallenge(activity, key)

        waitFor { navController.currentDestination?.id == R.id.pelderexFragment }
        val userData = navController.currentBackStackEntry!!.arguments!!.getParcelable<UserData>("USERDATA_KEY")!!
        assertEquals("a1234567", userData.username)
    }

    /**
     * The users stored under the finger, in order, each with a device token registered at the login
     * server; returns the last one's device key.
     */
    private fun storeBiometricUsers(vararg users: IamServer.User): PrivateKey {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        fun coordinate(value: BigInteger) = encoder.encodeToString(value.toByteArray().let { ByteArray(maxOf(0, 32 - it.size)) + it.copyOfRange(maxOf(0, it.size - 32), it.size) })
        val stored = arrayListOf<BiometricUser>()
        var key: PrivateKey? = null
        users.forEachIndexed { index, user ->
            val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
            val point = (keys.public as ECPublicKey).w
            iam.tokens["tok-$index"] = IamServer.Token("tok-$index", user, "This phone", serial,
                JsonObject().apply { addProperty("x", coordinate(point.affineX)); addProperty("y", coordinate(point.affineY)) })
            val pem = "-----BEGIN PRIVATE KEY-----" + Base64.getEncoder().encodeToString(keys.private.encoded) + "-----END PRIVATE KEY-----"
            stored += BiometricUser(user.username, BiometricUser.DeviceKeys(Base64.getEncoder().encodeToString(pem.toByteArray()), "tok-$index", "dev-$index"))
            key = keys.private
        }
        val preferences = AppPreferencesProvider.provide(RuntimeEnvironment.getApplication())
        runBlocking {
            AddNewBiometricUser_Factory.newInstance(RemoveBiometricUser_Factory.newInstance(), EncryptBiometricUserList_Factory.newInstance(preferences))
                .execute(BiometricCrypto(Robolectric.buildActivity(FragmentActivity::class.java).setup().get()), stored.last(), ArrayList(stored.dropLast(1)))
        }
        preferences.loginMethod = LoginMethod.WITHBIOMETRICS
        return key!!
    }

    /** The token page signs the login server's device challenge with the stored key. */
    private fun signDeviceChallenge(activity: MainActivity, key: PrivateKey) =
        tokenPageSigns(home(activity), waitForValue { tokenPageChallenge(home(activity).requireView()) }, key)

    @Test
    fun aWrongPasswordOrALockedUserShowsItsMessage() {
        iam.addUser(IamServer.User("a1234567", "Secret1!", "ACT-1", serial))
        val activity = startOnHome()

        logIn(activity, "a1234567", "Wrong1!")
        assertEquals("The username or the password is wrong. Please try again.", dialogMessage())

        // The third wrong password locks the user.
        logIn(activity, "a1234567", "Wrong2!")
        dialogMessage()
        logIn(activity, "a1234567", "Wrong3!")
        assertEquals("Your access is locked. Please contact the support.", dialogMessage())
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun maintenanceAndATooOldAppVersionShowTheirMessages() {
        val now = Instant.now()
        systemState.windows += SystemStateServer.Window(now.minusSeconds(3600), now.plusSeconds(3600), false,
            mapOf("en" to "Maintenance until 06:00."))
        systemState.minVersion = "2.0"
        val activity = startOnHome(loginOpen = false)

        waitFor { texts(activity).contains("Maintenance until 06:00.") }
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Confirming the update notice closes the app.
        assertEquals("This version of the app is no longer supported. Please install the latest version.", dialogMessage())
        assertTrue(activity.isFinishing)
    }

    @Test
    @Config(shadows = [QRCrontoStandIn::class])
    fun theScanControlScansATransactionRequestThatOpensAuthWithCode() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = startOnHome()
        val navController = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

        click(activity, "Scan code")
        val started = generateSequence { shadowOf(activity).nextStartedActivityForResult }
            .first { it.intent.component?.className == CrontoCodeScannerActivity::class.java.name }
        // Its camera sees a payment request made for this device's token.
        val code = transactions.transactionRequest(serial, "Bäckerei+Zürich 100%", linkedMapOf("BETRAG" to "CHF 120.50"), "REFERENZ 4711")
        val scanner = Robolectric.buildActivity(CrontoCodeScannerActivity::class.java, started.intent).setup().get()
        waitForValue { scanner.supportFragmentManager.fragments.filterIsInstance<CameraPreviewFragment>().singleOrNull() }
            .analyze(CameraStandIn.yuvFrame(QRCrontoStandIn.colourCode(code, 6)))
        shadowOf(activity).receiveResult(started.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)

        waitFor { navController.currentDestination?.id == R.id.authWithCrontoFragment }
        val transaction = navController.currentBackStackEntry!!.arguments!!.getSerializable("parsedTransaction") as ParsedTransaction
        assertTrue(transactions.checkSignature(serial, code, transaction.otp))
        // The screen shows the payee as sent (lower-cased after its first letter) and the amount.
        frames()
        assertTrue(texts(activity).toString(), texts(activity).containsAll(listOf("Bäckerei+zürich 100%", "CHF 120.50")))
    }

    @Test
    fun aDamagedCodeShowsItsErrorAndAGoodCodeAfterItStillWorks() {
        val activity = startOnHome()
        val navController = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
        (navController.graph.findNode(R.id.authWithCrontoFragment) as FragmentNavigator.Destination).setClassName(Fragment::class.java.name)
        val code = transactions.transactionRequest(serial, "Muster AG", linkedMapOf("BETRAG" to "CHF 120.50"), null)
        // The code scanner's results (request 874562): the code with its last digit changed, then the code.
        val damaged = code.dropLast(1) + (if (code.last() == '0') '1' else '0')
        home(activity).onActivityResult(874562, Activity.RESULT_OK, Intent().putExtra("output_result", damaged))

        assertEquals("An unexpected error occurred. -330", dialogMessage())
        home(activity).onActivityResult(874562, Activity.RESULT_OK, Intent().putExtra("output_result", code))
        waitFor { navController.currentDestination?.id == R.id.authWithCrontoFragment }
    }

    @Test
    fun anActivationCodeScannedFromHomeOpensTheRegistrationWithItsDeviceCode() {
        val activity = startOnHome()
        val navController = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
        val opened = mutableListOf<Bundle?>()
        navController.addOnDestinationChangedListener { _, destination, arguments -> if (destination.id == R.id.deviceRegistrationStartFragment) opened += arguments }

        home(activity).onActivityResult(874562, Activity.RESULT_OK, Intent().putExtra("output_result", transactions.enrol("SB0077", "CN-881299")))

        val deviceCode = waitForValue { opened.firstOrNull()?.getString("DEVICE_CODE_KEY") }
        assertTrue(deviceCode, deviceCode.matches(Regex("\\d{6} \\d{6}")))
    }

    @Test
    fun aPushArrivingWhileTheLoginScreenShowsOpensItsScreen() {
        val activity = startOnHome()
        val navController = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
        val payment = transactions.addPendingTransaction(serial, "payment", "PAYMENT", mapOf("BETRAG" to "CHF 99.00"), null)

        receivePaymentPush()

        waitFor { navController.currentDestination?.id == R.id.pushFragment }
        val push = navController.currentBackStackEntry!!.arguments!!.getParcelable<PushData>("PUSH_DATA_KEY")!!
        assertEquals(payment, push.parsedTransaction!!.transactionId)
    }

    @Test
    fun aPushedPaymentToAPayeeShowsThePayeeAsSent() {
        val activity = startOnHome()
        val navController = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
        transactions.addPendingTransaction(serial, "payment", "Bäckerei+Zürich 100%", mapOf("BETRAG" to "CHF 99.00"), null)

        receivePaymentPush()

        waitFor { navController.currentDestination?.id == R.id.pushFragment }
        frames()
        // The screen lower-cases the title after its first letter.
        assertTrue(texts(activity).toString(), texts(activity).contains("Bäckerei+zürich 100%"))
    }

    /** The platform hands a payment push for this device's token to the messaging service the manifest names. */
    private fun receivePaymentPush() =
        Robolectric.buildService(LGTFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "1234567890")
            putString("google.message_id", "0:1702628400%abc")
            putString("type", "PAYMENT")
            putString("serialNumber", "$serial-1")
        }))

    /** A user who must change the password logs in: after the login challenge the change screen opens. */
    private fun startOnPasswordChange(user: IamServer.User): NavController {
        val activity = startOnHome(user = user)
        val navController = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
        (navController.graph.findNode(R.id.pelderexFragment) as FragmentNavigator.Destination).setClassName(Fragment::class.java.name)
        logIn(activity, user.username, user.password)
        waitFor { navController.currentDestination?.id == R.id.changePasswordFragment }
        return navController
    }

    /** Types the new password into both fields of the change screen and confirms it. */
    private fun changePassword(navController: NavController, password: String) {
        fun nodes() = semanticsNodes((navController.context as Activity).window.decorView)
        val fields = waitForValue { nodes().filter { it.config.getOrNull(SemanticsProperties.TestTag) == "timTextInputEditText_password" }.takeIf { it.size == 2 } }
        fields.forEach { it.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(password)) }
        frames()
        nodes().first { it.config.getOrNull(SemanticsProperties.TestTag) in listOf("singleButton", "primaryButton") && it.config.contains(SemanticsActions.OnClick) }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Clicks what the screen shows under the test tag. */
    private fun clickTag(activity: Activity, tag: String) {
        val node = waitForValue { semanticsNodes(activity.window.decorView).firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == tag && it.config.contains(SemanticsActions.OnClick) } }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        frames()
    }

    /** Types the credentials into the login screen's fields and presses its login button. */
    private fun logIn(activity: Activity, username: String, password: String) {
        fun home() = (activity as MainActivity).supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
            .childFragmentManager.primaryNavigationFragment as HomeFragment
        waitFor {
            val home = home()
            // The fields take text once the screen knows that login is possible.
            val fields = semanticsNodes(home.requireView()).filter { it.config.contains(SemanticsActions.SetText) }
            if (fields.size < 2) return@waitFor false
            // The field reports only changed text: it is emptied first.
            fields[0].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(""))
            fields[0].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(username))
            fields[1].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(password))
            frames()
            home.homeViewModel.username == username && home.homeViewModel.password == password
        }
        val button = semanticsNodes(home().requireView()).first { node ->
            node.config.contains(SemanticsActions.OnClick) &&
                (node.config.getOrNull(SemanticsProperties.Text).orEmpty() + node.children.flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() })
                    .any { it.text == "Log in" }
        }
        button.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** The home screen on show (the routing may have replaced the first one). */
    private fun home(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.primaryNavigationFragment as HomeFragment

    /** Clicks the home screen's first control labelled [text]. */
    private fun click(activity: MainActivity, text: String) {
        val control = waitForValue { semanticsNodes(home(activity).requireView()).firstOrNull { node -> node.config.contains(SemanticsActions.OnClick) &&
            (node.config.getOrNull(SemanticsProperties.Text).orEmpty() + node.children.flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() })
                .any { it.text == text } } }
        control.config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun dialogMessage(): String {
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        frames()
        return message
    }

    private fun waitFor(done: () -> Boolean) { waitForValue { if (done()) Unit else null } }

    private fun <T : Any> waitForValue(found: () -> T?): T {
        repeat(200) {
            // Compose state written outside a composition reaches the screen once applied.
            Snapshot.sendApplyNotifications()
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            found()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing came within 10 s")
    }


    private fun frames() = repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }

    private fun texts(activity: Activity): List<String> =
        semanticsNodes(activity.window.decorView).flatMap { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        }

    private fun semanticsNodes(view: View): List<SemanticsNode> {
        // Robolectric draws nothing, and Compose lays out new content as it draws: a layout is asked for
        if (view is ViewRootForTest) return view.view.requestLayout().let { _ -> all(view.semanticsOwner.unmergedRootSemanticsNode) }
        return (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { semanticsNodes(group.getChildAt(it)) } }.orEmpty()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
}
