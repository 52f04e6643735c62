/*
 * Hosts the navigation graph and runs app start-up: onCreate secures the window, wires navigation,
 * dialogs and push collection, and a pending permission check on resume asks for missing
 * permissions with request code 255. A granted phone-state permission leads to the usage-access
 * check, then proceedAfterUsageCheck starts the Talratia SDK on a worker thread, checks risk items
 * and, back on the UI thread, handleTalratiaResult registers push, handles the launch intent and
 * reads dynamic links. Pushes from intents or from PushHandler's flow are routed by type and
 * HomeFragment's foreground flags to the push screen, the home screen or a dialog. Screens hear
 * permission results through eventFlow and pushes on the login screen through pushFlow, while
 * companion flags are shared by every instance.
 */
package com.lorvito.smartbanking.app.ui

import androidx.activity.enableEdgeToEdge
import android.Manifest
import android.app.AppOpsManager
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.biometric.BiometricCrypto
import ch.ti8m.vascowrapper.VascoWrapper
import ch.ti8m.vascowrapper.exception.ErrorBundle
import com.ibm.sdkWrapper.TalratiaResults
import com.ibm.sdkWrapper.TalratiaSdkHandler
import com.ibm.sdkWrapper.TalratiaStatus
import com.lorvito.domain.entity.PushData
import com.lorvito.domain.entity.PushType
import com.lorvito.domain.repository.AppPreferences
import com.lorvito.domain.repository.SystemStateRepository
import com.lorvito.smartbanking.app.App
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.talratia.TalratiaErrorActivity
import com.lorvito.smartbanking.app.ui.pelderex.PelderexFragment
import com.lorvito.smartbanking.app.ui.deviceregistration.biometricregistration.BiometricRegistrationStartFragment
import com.cyvevex.digipass.sdk.utils.notification.client.NotificationSDKClient
import com.cyvevex.digipass.sdk.utils.notification.client.exceptions.NotificationSDKClientException
import dagger.hilt.android.AndroidEntryPoint
import databinding.ActivityBaseMainBinding
import app.devicebinding.errors.ErrorMessageResolver
import com.google.firebase.dynamiclinks.dynamicLinks
import logging.AppLogger
import push2.PushHandler
import push.PushRegistry
import app.navigation.configureNavigationBar
import app.navigation.setPortraitOrientation
import app.navigation.setSecureWindow
import com.google.firebase.Firebase
import config.AppConfig
import dialogs.UiDialogs
import util.WebViewUtils
import com.lorvito.smartbanking.app.ui.home.HomeFragment
import app.webview.MinVersionCheck
import androidx.core.view.WindowCompat
import javax.inject.Inject
import kotlin.concurrent.thread
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn

/**
 * Also a CoroutineScope whose context is Main plus job, so any launch on it (handlePushAsync) must
 * come after onCreate has created job, and all such coroutines are cancelled in onDestroy.
 */
@AndroidEntryPoint
abstract class BaseMainActivity() : Hilt_BaseMainActivity(), CoroutineScope {
    /**
     * Set in onCreate; every navigation method below reads navController, so none of them may run
     * before onCreate.
     */
    private lateinit var binding: ActivityBaseMainBinding
    private lateinit var navController: NavController
    private lateinit var job: Job
    private lateinit var uiDialogs: UiDialogs
    /**
     * Built when the activity is constructed; handleError uses it to turn an ErrorBundle into a
     * dialog.
     */
    private val errorHandler = ErrorMessageResolver(this)


    /**
     * Each read builds Main + job, so coroutines started with launch run on the main thread and
     * end when job is cancelled.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Stays true until onCreate stores checkDeviceSafety; navigateToHomeOrRegistration shows the
     * error screen when it is false.
     */
    private var isSecureDevice = true

    /**
     * Hilt fills the injected fields during super.onCreate, so they are usable only from then on.
     */
    @Inject
    lateinit var appPreferences: AppPreferences

    @Inject
    lateinit var vascoWrapper: VascoWrapper

    @Inject
    lateinit var systemStateRepository: SystemStateRepository

    @Inject
    lateinit var pushHandler: PushHandler

    /**
     * A rendezvous channel: each send suspends until a collector takes the event, so events are
     * never queued; eventFlow takes each one from the activity's creation on.
     */
    private val _flowOfEvents = Channel<PermissionEvent>(Channel.RENDEZVOUS)
    /**
     * receiveAsFlow hands each event to only one collector, so a second collector here would split
     * events with eventFlow, which already collects from creation on.
     */
    val flowOfEvents: Flow<PermissionEvent> = _flowOfEvents.receiveAsFlow()

    /** The permission events for the screens: every collector gets every event (one that nobody collects is dropped). */
    val eventFlow: Flow<PermissionEvent> = flowOfEvents.shareIn(lifecycleScope, SharingStarted.Eagerly)

    /**
     * PermissionDenied is sent when READ_PHONE_STATE was refused; PermissionRetry is sent by both
     * proceedAfterUsageCheck and initMobileSdk, so one pass through proceedAfterUsageCheck emits
     * it twice.
     */
    sealed class PermissionEvent {
        object PermissionDenied : PermissionEvent()
        object PermissionRetry : PermissionEvent()
    }


    sealed class ChannelEvent {
        /**
         * Sent by navigateToPush when a push comes while the login screen is shown, instead of
         * navigating.
         */
        class PushReceived(val push: PushData) : ChannelEvent()
    }

    /**
     * Buffered, so sends do not wait for a collector and pushes sent before a screen subscribes
     * are kept; receiveAsFlow gives each push to one collector only.
     */
    private val _pushFlow = Channel<ChannelEvent>(Channel.BUFFERED)
    val pushFlow: Flow<ChannelEvent> = _pushFlow.receiveAsFlow()


    private val talratiaLogTag = "LGTTalratiaImpl"

    /**
     * Filled by the success listener in fetchDynamicLink; cleared by consumePendingDeepLink.
     */
    private var pendingDeepLink: String? = null

    /**
     * Read-and-clear: a second call returns null until fetchDynamicLink stores another path.
     */
    fun consumePendingDeepLink(): String? {
        val link = pendingDeepLink
        pendingDeepLink = null
        return link
    }


    companion object {
        /**
         * Lives in the companion, so it is shared by all instances and outlives activity
         * recreation within the process; onResume clears it before asking.
         */
        private var permissionsPending = false

        /**
         * Set to true only when the usage-access dialog sends the user to system settings; this
         * class never sets it back to false.
         */
        @JvmField
        var usageSettingsOpened = false

        /**
         * Excludes the decor view and all its descendants from autofill.
         */
        private const val autofillImportance: Int =
            View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS

        /**
         * Does nothing for a null view. Cookies are removed from the app-wide CookieManager, so
         * every WebView in the process loses them, not only this one; the JavaScript interfaces
         * are removed before destroy is called.
         */
        fun destroyWebView(webView: WebView?) {
            webView?.let {
                AppLogger.debug("BaseMainActivity: DESTROY WEBVIEW")
                CookieManager.getInstance().removeAllCookies(null)
                WebViewUtils.clearData()
                it.removeAllViews()
                it.clearHistory()
                it.clearCache(true)
                WebViewUtils.clearWebViewRefs(it)
                it.loadUrl("about:blank")
                it.onPause()
                it.removeAllViews()
                it.destroyDrawingCache()
                it.removeJavascriptInterface("NativeMobileSmartBankingApi")
                it.removeJavascriptInterface("MobileApi")
                it.destroy()
            }
        }

        /**
         * Passing true makes the next onResume of any instance request the missing permissions.
         */
        fun setPermissionCheckPending(pending: Boolean) {
            permissionsPending = pending
        }
    }

    /**
     * runs in a new thread to not block app start wit waiting of talratia sdk init.
     */
    fun recalculateRiskInBackground() {
        thread {
            // The risk check blocks this worker thread; navigation has to run on the UI thread,
            // hence runOnUiThread.
            val talratiaResult = TalratiaSdkHandler.checkRiskItems(true)

            runOnUiThread {
                AppLogger.tagged(talratiaLogTag).debug("after recalculation")

                // Only NO_RISK navigates, and only while still on the main screen, with
                // IS_NEW_APP_TAG set to true; any other status opens the Talratia error screen.
                when (talratiaResult.status) {
                    TalratiaStatus.NO_RISK -> {
                        //note: recalculation only called when the device was not activated in the first place
                        if (navController.currentDestination?.javaClass?.name == MainFragment::class.java.name
                            || navController.currentDestination?.id == R.id.mainFragment
                        ) {
                            AppLogger.tagged("LSASB_1829").debug("Navigating to DeviceRegistrationFragment.")
                            navController.navigate(
                                R.id.deviceRegistrationFragment,
                                Bundle().apply { putBoolean("IS_NEW_APP_TAG", true) }
                            )
                        } else {
                            AppLogger.tagged("LSASB_1829")
                                .debug("Not navigating to DeviceRegistrationFragment, because we are not on the MainFragment")
                        }
                    }

                    else -> {
                        // show other error message
                        showTalratiaError(talratiaResult)
                    }
                }
            }
        }
    }

    /**
     * Registers for VASCO push notifications and stores the received notification identifier.
     */
    fun registerVascoSdk(successCallback: () -> Unit = {}) {
        NotificationSDKClient.registerNotificationService(
            this,
            object : NotificationSDKClient.NotificationSDKClientListener {
                // Failures are only logged; successCallback is not called, so a caller waiting on
                // it never hears back.
                override fun onException(exception: NotificationSDKClientException) {
                    AppLogger.errorMessage(exception, "NotificationSDKClientException error code: " + exception.errorCode)
                }

                // The identifier goes to the wrapper first, then becomes the PushRegistry token,
                // and only then is successCallback run.
                override fun onRegistrationSuccess(vascoNotificationIdentifier: String) {
                    vascoWrapper.setVascoNotificationIdentifier(vascoNotificationIdentifier)
                    PushRegistry.getInstance(this@BaseMainActivity).token = vascoNotificationIdentifier
                    successCallback()
                    AppLogger.debug("VASCO ID: %s", vascoNotificationIdentifier)
                }
            })
    }

    /**
     * Launches on this activity's own scope (Main + job) and returns that Job; onDestroy cancels
     * it if addPush has not finished.
     */
    fun handlePushAsync(pushData: PushData) = launch {
        pushHandler.addPush(pushData)
    }

    /**
     * Window security, orientation and edge-to-edge setup run before setContentView so the first
     * frame already uses them.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPortraitOrientation()
        setSecureWindow()
        binding = ActivityBaseMainBinding.inflate(layoutInflater)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        enableEdgeToEdge()
        configureNavigationBar()
        setContentView(binding.root)
        // When another task owns this activity, the same intent is relaunched in a new task and
        // this instance finishes; the rest of onCreate still runs for it, as there is no return.
        if (!isTaskRoot) {
            val originalIntent = intent
            val restartIntent = Intent(originalIntent).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(restartIntent)
            finish()
        }

        disableAutofill()

        // job must exist before anything calls launch on this scope.
        job = Job()
        // Observes the min-version LiveData with this activity as lifecycle owner.
        fetchMinVersion()
        isSecureDevice = checkDeviceSafety()

        // The cast throws if the layout has no NavHostFragment under navHostFragment.
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        navController = navHostFragment.navController
        uiDialogs = UiDialogs(this)

        // Started only after navController and uiDialogs are set, because the collector uses both.
        collectPushHandlerFlow()

        val lastBackgroundTime = ScreenLockMonitor.lastBackgroundTime
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        val screenLockMonitor = ScreenLockMonitor(powerManager)
        // Observes the process lifecycle rather than this activity's, so it sees the whole app
        // moving to background and foreground.
        ProcessLifecycleOwner.get().lifecycle.addObserver(screenLockMonitor)

        // For shared files the stream extra is read as a Uri, with the typed API from API 33 on;
        // any other Parcelable gives null. Here it is only logged.
        if (Intent.ACTION_SEND == intent?.action) {
            val fileUri = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                    intent.getParcelableExtra(Intent.EXTRA_STREAM, Parcelable::class.java) as? Uri

                else -> @Suppress("DEPRECATION") intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
            }
            fileUri?.let {
                AppLogger.debug("File URI from onCreate: $it")
            }
        }
    }

    private fun disableAutofill() {
        // Disable autofill on this activity
        window.decorView.importantForAutofill = autofillImportance
    }

    fun updateEnvironment() {
        // A null environment leaves AppConfig as it is; setEnvironment must come first because
        // baseUrl is read from currentEnvironment(). Runs on every resume.
        appPreferences.currentEnvironment?.let { env ->
            AppConfig.setEnvironment(env.environment)
            AppConfig.baseUrl = AppConfig.currentEnvironment().baseUrl
            AppConfig.setDashboardSubPath(env.currentDashboardSubPath)
        }
    }

    /**
     * Talratia shutdown errors are caught and logged so super.onDestroy always runs.
     */
    public override fun onDestroy() {
        // Cancel all coroutine which are running
        job.cancel()

        // job.cancel stops only coroutines started with launch on this scope; lifecycleScope
        // coroutines end with the lifecycle.
        try {
            AppLogger.tagged(talratiaLogTag).debug("talratia destroy session and finalize")
            // onPause always sets isInitialized to false first, so destroySession runs here only
            // if it was set true again after the last pause; finalize runs in every case.
            if (TalratiaSdkHandler.isInitialized) {
                TalratiaSdkHandler.destroySession()
            }
            TalratiaSdkHandler.finalize()
        } catch (e: Exception) {
            AppLogger.error("TALRATIA STOP ERROR: ", *arrayOf(e))
        }


        super.onDestroy()
    }

    /**
     * The HomeFragment flag is set before super.onNewIntent.
     */
    public override fun onNewIntent(intent: Intent) {
        // setting indicator flag
        HomeFragment.setNewIntent(true)
        // setting indicator flag
        super.onNewIntent(intent)
        AppLogger.debug("intent data: ${intent.action}")
        // Launcher intents are ignored.
        if (Intent.ACTION_MAIN == intent.action) return

        // Share intents replace getIntent so later reads see the new stream; every other action,
        // including a null one, is treated as a possible push.
        if (Intent.ACTION_SEND == intent.action) {
            setIntent(intent)
        } else if (intent.action != Intent.ACTION_SEND) {
            handleIntentPush(intent)
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag makes the next initMobileSdk run initSdK again instead of reporting
        // the SDK as ready.
        TalratiaSdkHandler.isInitialized = false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 255 must match the request code onResume passes to requestPermissions.
        if (requestCode == 255) {
            var phoneStateGranted = true
            // Only READ_PHONE_STATE decides. Example: permissions [READ_PHONE_STATE,
            // QUERY_ALL_PACKAGES] with results [GRANTED, DENIED] keeps phoneStateGranted true; if
            // READ_PHONE_STATE was not requested at all it also stays true.
            permissions.forEachIndexed { index, permission ->
                if (permission == Manifest.permission.READ_PHONE_STATE
                    && grantResults[index] == PackageManager.PERMISSION_DENIED
                ) {
                    phoneStateGranted = false
                }
            }
            if (phoneStateGranted) {
                // Passing true means a missing usage-access grant no longer shows the dialog and
                // start-up goes on.
                checkUsageAccess(true)
            } else {
                // The rendezvous send suspends until eventFlow's sharing collector takes the
                // event.
                lifecycleScope.launch {
                    _flowOfEvents.send(PermissionEvent.PermissionDenied)
                }
            }
        }
    }

    /**
     * Returns the listed permissions not yet granted; an IllegalArgumentException from the check
     * gives an empty list, the same as when all are granted.
     */
    fun getMissingPermissions(): ArrayList<String> {
        try {
            val permissions = mutableListOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.PACKAGE_USAGE_STATS,
            )
            permissions.add(Manifest.permission.QUERY_ALL_PACKAGES)

            // WRITE_EXTERNAL_STORAGE is checked only below API 32 (S_V2).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }

            // permissionsNotNeeded holds the permissions that are not granted.
            val permissionsNotNeeded = permissions.filterNot { permission ->
                checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
            }
            if (permissionsNotNeeded.isNotEmpty()) {
                //get the missing permissions, so that they can be asked for
                return ArrayList(permissionsNotNeeded)
            }
        } catch (error: IllegalArgumentException) {
            error.printStackTrace()
        }
        return ArrayList()
    }




    override fun onStart() {
        super.onStart()
    }

    /**
     * Called only after a NO_RISK result. The path from the link's link parameter wins; otherwise
     * the launch intent's encoded path is used. Listeners are bound to this activity, and a
     * failure only logs, leaving pendingDeepLink as it was.
     */
    private fun fetchDynamicLink() {
        Firebase.dynamicLinks
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                pendingDeepLink = extractDeepLinkPath(pendingDynamicLinkData?.getLink())
                    ?: intent.data?.encodedPath
            }
            .addOnFailureListener(this) { e ->
                AppLogger.error("getDynamicLink:onFailure", e)
            }
    }

    /**
     * Returns null for null data or a missing link parameter. Example: a link parameter whose
     * decoded value is an address with path /pay/1 gives /pay/1.
     */
    private fun extractDeepLinkPath(data: Uri?): String? {
        val deepLink = data?.getQueryParameter("link")
        return deepLink?.let { Uri.parse(it).encodedPath }
    }

    /** A permission a screen asked for was answered: no pending check asks again on the next resume. */
    fun resetPermissionState() = setPermissionCheckPending(false)

    override fun onResume() {
        AppLogger.debug("BaseMainActivity resumed")


        // The flag is cleared before asking, because the permission dialog pauses this activity
        // and returning from it calls onResume again; without this the request would repeat.
        if (permissionsPending) {
            permissionsPending = false

            val missingPermissions = getMissingPermissions()
            if (missingPermissions.isNotEmpty()) {
                requestPermissions(missingPermissions.toTypedArray(), 255)
            }
        }

        // HomeFragment's resumed flag is true from here until onStop.
        HomeFragment.setResumed(true)
        updateEnvironment()
        super.onResume()
    }

    override fun onStop() {
        HomeFragment.setResumed(false)
        super.onStop()
    }


    /**
     * Forwards user interaction to the screen lock monitor while a pelderex or the biometric
     * registration start screen is shown.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Assumes the nav host has at least one child fragment; get(0) on an empty list throws.
        // The touch always reaches super.
        val currentNavHostFragment: Fragment? =
            supportFragmentManager.findFragmentById(R.id.navHostFragment)
        val navHostFragment: Fragment? =
            currentNavHostFragment?.childFragmentManager?.fragments?.get(0)
        if (navHostFragment is PelderexFragment) {
            ScreenLockMonitor.onUserInteraction(navHostFragment)
        } else if (navHostFragment is BiometricRegistrationStartFragment) {
            ScreenLockMonitor.onUserInteraction(navHostFragment)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * An ErrorBundle becomes a dialog whose action finishes and removes the given activity's task,
     * doing nothing if that activity is null; any other exception is only logged.
     */
    private fun handleError(exception: Exception, activity: FragmentActivity?) {
        if (exception is ErrorBundle) {
            uiDialogs.showDialog(
                errorHandler.createErrorDialog(exception) { activity?.finishAndRemoveTask() }
            )
            return
        }
        AppLogger.exception(exception)
    }

    private fun fetchMinVersion() {
        val minVersionResponse = App.instance.appComponent.minVersionResponse
        // The emitted value is ignored; every emission reruns the version check with handleError
        // as its error callback.
        minVersionResponse.observe(this) { _ ->
            MinVersionCheck.checkMinVersion(::handleError)
        }
    }

    /**
     * True when biometrics can authenticate or the keyguard is secured by a PIN, pattern or
     * password; the keyguard is not queried when biometrics already succeed.
     */
    fun checkDeviceSafety(): Boolean =
        BiometricCrypto(this).canAuthenticate() || isDeviceSecure()

    private fun isDeviceSecure(): Boolean {
        val keyguardManager = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        return keyguardManager.isDeviceSecure
    }

    /**
     * True only when the current destination is loginFragment; navigateToPush stores this in
     * isLoggedIn.
     */
    fun isOnLoginScreen(): Boolean {
        val currentDestination = navController.currentDestination

        return currentDestination != null
                && currentDestination.id == R.id.loginFragment
    }

    fun navigateToHomeOrRegistration() {

        // Off the main screen nothing happens. On it: an insecure device opens the error screen,
        // an activated device goes home, and a device not yet activated gets a background risk
        // check that may lead to registration.
        if (navController.currentDestination?.javaClass?.name == MainFragment::class.java.name
            || navController.currentDestination?.id == R.id.mainFragment
        ) {
            val deviceActivated = vascoWrapper.isDeviceActivated()
            if (isSecureDevice) {
                if (deviceActivated) {

                    AppLogger.tagged("LSASB_1829").debug("Navigating to HomeFragment.")
                    navController.navigate(R.id.homeFragment)

                } else {
                    recalculateRiskInBackground()
                }
            } else {
                // The error screen gets a noRisk result; the insecure-device state is not carried
                // in it.
                showTalratiaError(TalratiaResults.noRisk())
            }
        } else {
            AppLogger.tagged("LSASB_1829")
                .debug("Not navigating to HomeFragment or DeviceRegistrationFragment, because we are not on the MainFragment")
        }

    }

    private fun navigateToPushTransaction(pushData: PushData) {
        if (navController.currentDestination?.javaClass?.name == MainFragment::class.java.name
            || navController.currentDestination?.id == R.id.mainFragment
        ) {
            val bundle = Bundle()
            AppLogger.tagged("LSASB_1829").debug("Navigating to HomeFragment.")
            // The pending-push flag is set before navigating so HomeFragment sees it together with
            // the bundle.
            HomeFragment.setPendingPush(true)
            bundle.putParcelable("PUSH_DATA_KEY", pushData)
            navController.navigate(R.id.homeFragment, bundle)
        } else {
            AppLogger.tagged("LSASB_1829")
                .debug("Not navigating to HomeFragment or PushTransactionFragment, because we are not on the MainFragment")
        }
    }

    private fun navigateToPush(pushData: PushData) {
        val isLoggedIn = isOnLoginScreen()
        // On the login screen the push goes to pushFlow for that screen instead of navigating;
        // otherwise the push screen opens with is_pelderex and IS_LOGGED_IN false.
        if (isLoggedIn) {
            lifecycleScope.launch {
                _pushFlow.send(ChannelEvent.PushReceived(pushData))
            }
            return
        }

        val bundle = Bundle()
        AppLogger.tagged("LSASB_1829").debug("Navigating to push.")
        bundle.putParcelable("PUSH_DATA_KEY", pushData)
        bundle.putBoolean("is_pelderex", false)
        bundle.putBoolean("IS_LOGGED_IN", false)

        navController.navigate(R.id.pushFragment, bundle)
    }

    fun showTalratiaError(result: TalratiaResults) {
        // The intent is built from applicationContext but started from this activity.
        val intent: Intent = TalratiaErrorActivity.createIntent(applicationContext, result)
        startActivity(intent)
    }

    private fun collectPushHandlerFlow() {
        // Collects for as long as the lifecycle lasts. Only pushes that arrive while HomeFragment
        // is in the foreground are acted on; others are only logged here.
        lifecycleScope.launch {
            pushHandler.flow.collect {
                AppLogger.tagged("Controller")
                    .debug(intent.hasExtra("PUSH_DATA_KEY").toString())
                if (HomeFragment.isForeground()) {
                    AppLogger.tagged("LSASB_1829").debug("Push arrived in foreground.")
                    when (it.pushType) {
                        PushType.Login, PushType.Payment -> {
                            navigateToPush(it)
                        }

                        PushType.UserPush -> {
                            showPushDialog(it)
                        }

                        PushType.UNDEFINED -> {
                            AppLogger.error("Undefined push, this should not happen: $it")
                        }
                    }
                } else {
                    AppLogger.tagged("Push notification")
                        .debug(" Push notification arrived while app was in background.")
                }
            }
        }
    }

    private fun showPushDialog(push: PushData) {
        // Without a deep link the alert has only the positive button and the body gets a trailing
        // newline; with one, a cancel button is added, and both buttons call navigateToPush.
        if (push.deepLink.isNullOrEmpty()) {
            uiDialogs.showAlert(
                push.title,
                push.body + "\n",
                posListener = { _, _ -> navigateToPush(push) },
            )
        } else {
            uiDialogs.showAlert(
                push.title,
                push.body,
                posListener = { _, _ -> navigateToPush(push) },
                negText = getString(R.string.cancel),
                negListener = { _, _ -> navigateToPush(push) },
            )
        }

    }

    fun handleIntentPush(intent: Intent) {
        // A push counts only if the extra is present and parses to a non-null PushData, using the
        // typed getter from API 33 on.
        val hasPushExtra = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.hasExtra("PUSH_DATA_KEY") &&
                    intent.getParcelableExtra(
                        "PUSH_DATA_KEY",
                        PushData::class.java
                    ) != null
        } else {
            intent.hasExtra("PUSH_DATA_KEY") &&
                    intent.getParcelableExtra<PushData>("PUSH_DATA_KEY") != null
        }
        if (hasPushExtra) {
            val push = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("PUSH_DATA_KEY", PushData::class.java)
            } else {
                intent.getParcelableExtra<PushData>("PUSH_DATA_KEY")
            }

            // Login and Payment pushes pass only when parsedTransaction and its content exist and
            // the content values lack CRONTO.LOGIN-TITLE: a null parsedTransaction makes the let
            // give null, which is not false, so the push is skipped.
            if (
                push != null
                && (push.pushType == PushType.Login || push.pushType == PushType.Payment)
                && push.parsedTransaction?.let {
                    it.content?.values?.contains("CRONTO.LOGIN-TITLE")
                } == false
            ) {
                // From the background the push screen opens directly; otherwise the home screen
                // receives the push.
                if (HomeFragment.isInBackground()) {
                    AppLogger.tagged("LSASB_1829").debug("Push arrived in background.")
                    navigateToPush(push)
                } else {
                    AppLogger.tagged("LSASB_1829")
                        .debug("Push did not arrive in background, but while app was closed.")
                    navigateToPushTransaction(push)
                }
            } else if (push != null && push.pushType == PushType.UserPush) {
                if (HomeFragment.isForeground()) {
                    navigateToPush(push)
                } else {
                    navigateToPushTransaction(push)
                }
            }
        } else {
            AppLogger.debug("Checked for push, but no push data received.")
            // Without push data the normal start-up routing runs.
            navigateToHomeOrRegistration()
        }
    }

    /**
     * postInitCode2run runs on the worker thread, not the UI thread, so callers must switch
     * threads before touching views, as proceedAfterUsageCheck does.
     */
    fun initMobileSdk(postInitCode2run: (initSuccess: Boolean) -> Unit) {

        lifecycleScope.launch {
            _flowOfEvents.send(PermissionEvent.PermissionRetry)
        }

        // call initSdk() in a new Thread to not block the calling thread
        thread {
            // When the SDK is already marked initialized, true is reported without initializing
            // again.
            val initResult: Boolean = if (TalratiaSdkHandler.isInitialized) {
                AppLogger.tagged(talratiaLogTag).info("initMobileSDK - Talratia was already initialized:")
                true
            } else {
                AppLogger.tagged(talratiaLogTag)
                    .info("initMobileSDK - starting a worker thread")
                AppLogger.tagged(talratiaLogTag)
                    .info("initMobileSDK - before  TalratiaSdkHandler.initSdK")

                // The malware-app callback only logs the app it reports.
                val resultPostInit = TalratiaSdkHandler.initSdK(applicationContext) { malwareApp ->
                    AppLogger.tagged(talratiaLogTag).debug(malwareApp)
                }

                AppLogger.tagged(talratiaLogTag)
                    .info(
                        "initMobileSDK - after  TalratiaSdkHandler.initSdK initResult: %s",
                        *arrayOf(*arrayOf(resultPostInit))
                    )
                resultPostInit
            }

            postInitCode2run(initResult)

            AppLogger.tagged(talratiaLogTag).trace("onCreate - after the initialization of the Mobile SDK")
        }
    }

    /**
     * Push registration, handling of the launch intent and deep-link lookup happen only after a
     * NO_RISK result; any other status opens the Talratia error screen instead.
     */
    private fun handleTalratiaResult(talratiaResult: TalratiaResults) {
        when (talratiaResult.status) {
            TalratiaStatus.NO_RISK -> {
                registerVascoSdk()
                handleIntentPush(intent)
                fetchDynamicLink()
            }

            else -> {
                // show other error message
                showTalratiaError(talratiaResult)
            }
        }

    }

    /**
     * An allowed usage-stats mode continues at once. When it is not allowed, second true continues
     * anyway, while false shows a non-cancelable dialog: confirm opens system settings and sets
     * usageSettingsOpened without continuing, and the neutral button continues.
     */
    fun checkUsageAccess(second: Boolean) {
        val appOpsManager = getSystemService(APP_OPS_SERVICE) as AppOpsManager
        val mode = appOpsManager.unsafeCheckOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            Process.myUid(), packageName
        )
        if (mode == AppOpsManager.MODE_ALLOWED) {
            proceedAfterUsageCheck()
        } else {
            if (second) {
                proceedAfterUsageCheck()
            } else {
                uiDialogs.showAlert(
                    getString(R.string.usage_access_title),
                    getString(R.string.usage_access_message),
                    getString(R.string.usage_access_confirm),
                    { _, _ ->
                        AppLogger.tagged("Usage Permission").debug(" Usage Access NOT Allowed!! -> settings")
                        usageSettingsOpened = true
                        startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
                    },
                    neuText = getString(R.string.usage_access_second),
                    neuListener = { _, _ -> proceedAfterUsageCheck() },
                    cancelable = false,
                )
            }
        }
    }


    /**
     * The risk check runs on the SDK worker thread; a failed init becomes an error result, which
     * handleTalratiaResult sends to the error screen.
     */
    private fun proceedAfterUsageCheck() {
        lifecycleScope.launch {
            _flowOfEvents.send(PermissionEvent.PermissionRetry)
        }
        initMobileSdk { initSuccess ->
            val talratiaInitCheckResults =
                if (initSuccess)
                    TalratiaSdkHandler.checkRiskItems(false)
                else TalratiaResults.error("Initialization failed")

            runOnUiThread {
                AppLogger.tagged(talratiaLogTag).debug("after init")

                // handling result on the main/UI thread
                handleTalratiaResult(talratiaInitCheckResults)
            }
        }
    }
}
