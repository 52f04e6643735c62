/*
 * A login screen is rendered in Compose inside a view binding and is backed by two view models
 * taken from the parent fragment. homeViewModel holds the form, login method and push-list state.
 * loginViewModel runs the login and emits loginEvents, which this fragment turns into navigation
 * or dialogs. Pushes arrive three ways: the fragment arguments (guarded by pushArgumentPending),
 * the activity's pushFlow, and the pushHandler LiveData list. onCreateView must run before
 * everything else, because it assigns the lateinit view models and biometricConfig that every
 * other method reads.
 */
package com.lorvito.smartbanking.app.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.biometric.BiometricConfig
import app.biometric.BiometricCrypto
import ch.ti8m.vascowrapper.usecase.transaction.entity.ParsedTransaction
import com.lorvito.domain.entity.LoginMethod
import com.lorvito.domain.entity.PushData
import com.lorvito.domain.entity.PushType
import com.lorvito.smartbanking.app.App
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.BaseMainActivity
import com.lorvito.smartbanking.app.ui.ScreenLockMonitor
import com.cyvevex.digipass.sdk.utils.qrcodescanner.QRCodeScannerSDKException
import app.ui.components.RedesignedLgtScreen
import net.garvevia.CookieConfig
import app.databinding.WebArticleBinding
import dialogs.UiDialogs
import app.navigation.isBiometricAvailable
import app.navigation.observeScanResults
import app.navigation.popBackStackIfPhoneDenied
import app.navigation.startScanner
import app.navigation.startScannerIfGranted
import app.lifecycle.DeviceCodeFormatter
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.AppLogger
import login.BinderInterface
import app.login.biometric2.BiometricLoginViewModel as BiometricLoginViewModel2
import common.BaseFragment
import app.login.biometric.BiometricLoginViewModel
import app.login.biometric.BiometricViewModelFactory
import app.login.biometric.HomeScreen
import okhttp3.Headers
import androidx.core.app.NotificationManagerCompat
import registration.DeviceRegistrationListener
import app.webview.WebViewSetup

open class HomeFragment : BaseFragment(), DeviceRegistrationListener {

	@Transient
	private var _binding: WebArticleBinding? = null
	/**
	 * Valid only from onCreateView on; reading it while _binding is null throws a
	 * NullPointerException.
	 */
	private val binding get() = _binding!!

	@Inject
	@Transient
	lateinit var homeViewModelFactory: BiometricViewModelFactory
	/**
	 * Assigned in onCreateView through ViewModelProvider on the parent fragment, so every fragment
	 * asking that parent for the same class gets this same instance.
	 */
	@Transient
	lateinit var homeViewModel: BiometricLoginViewModel

	@Inject
	@Transient
	lateinit var loginViewModelFactory: BinderInterface
	@Transient
	lateinit var loginViewModel: BiometricLoginViewModel2

	@Transient
	lateinit var biometricConfig: BiometricConfig

	private fun updatePassword(value: String) {
		homeViewModel.password = value
	}

	private fun updateUsername(value: String) {
		// Both ends are trimmed, so "  user1 " is stored as "user1".
		homeViewModel.username = value.trimStart().trimEnd()
	}

	/**
	 * Passed as the continuation to homeViewModel.login, authenticateWithConfig and loginWithUser.
	 * It gathers the user data, the confirmed push and the notification permission, and hands them
	 * to loginViewModel along with secondaryWebView.
	 */
	private fun login() {
		val userData = homeViewModel.userData
		// A null confirmed event is passed on as a null push.
		val pushData = homeViewModel.confirmedEvents.value as PushData?
		val hasNotificationPermission = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()

		loginViewModel.startBiometricLogin(userData, pushData, hasNotificationPermission, binding.secondaryWebView)
	}

	private fun navigateToPelderex() {
		// Cleared before leaving, once the login has produced userData and loginToken.
		homeViewModel.rememberUser = false
		val args = Bundle().apply {
			putParcelable("USERDATA_KEY", loginViewModel.userData)
			putString("SERIAL_NUMBER_KEY", loginViewModel.loginToken)
		}
		// The push is added only when present, so the destination must treat PUSH_DATA_KEY as
		// optional.
		loginViewModel.pushData?.let { args.putParcelable("PUSH_DATA_KEY", it) }
		findNavController().navigate(R.id.action_loginFragment_to_pelderexFragment, args)
	}

	private fun navigateToMandatoryPasswordChange() {
		val args = Bundle().apply {
			putBoolean("IS_NON_ASCII_PW", false)
			putString("OLD_PASSWORD_KEY", homeViewModel.userData.password)
			putString("BASE_URL_KEY", loginViewModel.baseUrl.resolvedApiUrl)
			putSerializable("PASSWORD_CHANGE_CALLBACK_KEY", this@HomeFragment)
		}
		findNavController().navigate(R.id.action_loginFragment_to_mandatoryPasswordChangeFragment, args)
	}

	private fun navigateToPushLogin(pushData: PushData) {
		findNavController().navigate(R.id.action_pwLoginFragment_to_pushFragment,
			Bundle().apply {
				putParcelable("PUSH_DATA_KEY", pushData)
				putBoolean("is_pelderex", false)
				putBoolean("IS_LOGGED_IN", false)
			}
		)
		// Resets the shared flags the same way onViewCreated does, so a push screen opened from
		// here leaves the companion state as it was on entry.
		homeVisible = true
		promptShown = false
	}

	private fun navigateToSettings() {
		findNavController().navigate(R.id.action_loginFragment_to_settingsFragment, Bundle().apply { putBoolean("FROM_HOME", true) })
	}

	private fun navigateToSupport() {
		findNavController().navigate(R.id.action_loginFragment_to_supportFragment)
	}

	private fun observeViewModelState() {
		(App.appContext() as App).appState().initVersionTrackingWebView.observe(viewLifecycleOwner) { shouldInit ->
			if (shouldInit) {
				WebViewSetup().configure(binding.primaryWebView, homeViewModel)

				(App.appContext() as App).appState().initVersionTrackingWebView.value = false
			}
		}

		// Launched in the view lifecycle scope, so collection stops when the view is destroyed and
		// starts again with each new view.
		viewLifecycleOwner.lifecycleScope.launch {
			loginViewModel.loginEvents.collect { event ->
				when (event) {
					is BiometricLoginViewModel2.LoginEffect.NavigateToPelderexEffect -> navigateToPelderex()
					is BiometricLoginViewModel2.LoginEffect.AcceptCrontoEffect -> loginViewModel.startPasswordLogin()
					is BiometricLoginViewModel2.LoginEffect.NavigateToMandatoryPasswordEffect -> navigateToMandatoryPasswordChange()
					is BiometricLoginViewModel2.LoginEffect.StartDeviceRegistrationEffect -> navigateBackFromRegistration()

					is BiometricLoginViewModel2.LoginEffect.ShowActivateFingerprintEffect -> {
						// biometricAvailable is what HomeScreen shows as showUserInfoDialog.
						// onActivateFingerprintAccepted and onDialogDismiss set it back to false.
						loginViewModel.isBusy = false
						homeViewModel.biometricAvailable = true
					}
				}
			}
		}

		homeViewModel.customKeyboardState.observe(viewLifecycleOwner) {
			if (it) showUiDialog()
		}
		homeViewModel.appNeedsUpdate.observe(viewLifecycleOwner) {
			if (it) {
				val activeContext = requireActivity()
				// The only way out of the update dialog is closing the activity; the same holds
				// for the OS dialog below.
				UiDialogs(activeContext).showAppUpdateDialog {
					activeContext.finish()
				}
			}
		}
		homeViewModel.osNotSupported.observe(viewLifecycleOwner) {
			if (it) {
				val activeContext = requireActivity()
				UiDialogs(activeContext).showOsNotSupportedDialog {
					activeContext.finish()
				}
			}
		}
	}

	private fun navigateBackFromRegistration() {
		loginViewModel.isBusy = false
		findNavController().navigate(R.id.action_loginFragment_to_registerDeviceFragment)
	}

	private fun showUiDialog() {
		homeViewModel.uiDialogs.showCustomKeyboardDialog {
			homeViewModel.dismissCustomKeyboardNotification()
		}
	}

	/**
	 * Dismissing a push from the list. A Login or Payment push whose parsedTransaction type has
	 * the same string as its pushType is removed quietly. For example, Login with a Login
	 * transaction is removed, while a null or different transaction is rejected and the rejection
	 * dialog is shown. A UserPush is removed, and any other type is ignored.
	 */
	private fun handleHomePush(pushData: PushData) {
		if (pushData.pushType == PushType.Login || pushData.pushType == PushType.Payment) {
			pushData.parsedTransaction?.let {
				if (it.type.toString() == pushData.pushType.toString()) {
					homeViewModel.removePushNotification(pushData)
					homeViewModel.biometricUsers.remove(pushData)
					return
				}
			}
			homeViewModel.rejectPushTransaction(pushData)
			homeViewModel.uiDialogs.showPushRejected()
		} else if (pushData.pushType == PushType.UserPush) {
			homeViewModel.removePushNotification(pushData)
			homeViewModel.biometricUsers.remove(pushData)
		}
	}

	private fun configureBiometricLogin() {
		homeViewModel.registerBiometrics(
			biometricConfig,
			{ homeViewModel.inProgress = false },
			onFailure = { homeViewModel.inProgress = false })
		// The username is copied into deviceCode, which HomeScreen shows as userId.
		homeViewModel.deviceCode = homeViewModel.username
	}

	/**
	 * An empty list turns off the hasNewNotifications badge. A non-empty list replaces
	 * biometricUsers as a whole, and only its first entry is logged.
	 */
	private fun observePushes() {
		homeViewModel.pushHandler.liveData.observe(viewLifecycleOwner) { pushList ->
			if (pushList.size == 0) {
				homeViewModel.autoLoginEnabled = false
			} else {
				homeViewModel.autoLoginEnabled = true
				homeViewModel.biometricUsers = pushList
				AppLogger.info("Push: " + pushList[0])
			}
		}
	}

	/**
	 * Tapping a push uses the same type match as handleHomePush, but a match opens the push login
	 * instead of removing the push. A UserPush switches to the credential login with its decrypted
	 * username filled in before the push is removed.
	 */
	private fun handleLoginPush(pushData: PushData) {
		if (pushData.pushType == PushType.Login || pushData.pushType == PushType.Payment) {
			pushData.parsedTransaction?.let {
				if (it.type.toString() == pushData.pushType.toString()) {
					navigateToPushLogin(pushData)
					return
				}
			}
			homeViewModel.rejectPushTransaction(pushData)
			homeViewModel.uiDialogs.showPushRejected()
		} else if (pushData.pushType == PushType.UserPush) {
			homeViewModel.loginMethod = LoginMethod.WITHCREDENTIALS
			homeViewModel.username = pushData.decryptedUsername()
			homeViewModel.removePushNotification(pushData)
			homeViewModel.biometricUsers.remove(pushData)
		}
	}

	override fun onDeviceRegistered(responseHeaders: Headers) {
		navigateToPelderex()
	}

	// The login's mandatory password change (this screen is its callback) went through: the login is complete.
	override fun onPasswordChanged(newPassword: String) = navigateToPelderex()

	private fun navigateToActivationWithScan(code: String) {
		// The scanned code is formatted before it is passed under DEVICE_CODE_KEY.
		val formatted = DeviceCodeFormatter.formatCode(code)
		findNavController().navigate(R.id.action_loginFragment_to_registerDeviceFragment, Bundle().apply { putString("DEVICE_CODE_KEY", formatted) })
	}

	private fun navigateToAuthWithCronto(parsedTransaction: ParsedTransaction) {
		findNavController().navigate(R.id.navigation_cronto_auth, Bundle().apply { putSerializable("parsedTransaction", parsedTransaction) })
	}

	/**
	 * Runs at most once per pending flag. The flag is cleared only after handlePush returns, and
	 * the `!!` throws if the arguments lack PUSH_DATA_KEY.
	 */
	private fun handleArgumentPush() {
		if (pushArgumentPending && arguments != null) {
			val pushData = requireArguments().getParcelable<PushData>("PUSH_DATA_KEY")!!
			handlePush(pushData)
			pushArgumentPending = false
		}
	}

	/**
	 * Unlike handleLoginPush, Login and Payment pushes open the push login without checking the
	 * transaction type; every other type is posted to errorEvents.
	 */
	private fun handlePush(pushData: PushData) {
		if (pushData.pushType == PushType.Login || pushData.pushType == PushType.Payment) {
			navigateToPushLogin(pushData)
		} else {
			homeViewModel.errorEvents.value = pushData
		}
	}

	/** A push that arrives while this screen shows (BaseMainActivity.navigateToPush) is handled as one in the arguments. */
	private fun observePushFlow(activity: BaseMainActivity) {
		viewLifecycleOwner.lifecycleScope.launch {
			activity.pushFlow.collect { event ->
				if (event is BaseMainActivity.ChannelEvent.PushReceived) handlePush(event.push)
			}
		}
	}

	private fun onActivateBiometrics() {
		// Flips the checkbox that HomeScreen binds as isBiometricChecked; onLoginClicked reads it.
		homeViewModel.inProgress = !homeViewModel.inProgress
	}

	private fun onActivateFingerprintAccepted() {
		// The fingerprint dialog closes, the busy logo shows, and loginViewModel continues with
		// the password login.
		homeViewModel.biometricAvailable = false
		loginViewModel.isBusy = true
		loginViewModel.startPasswordLogin()
	}

	private fun onLoginClicked() {
		// With the checkbox set, biometrics are registered first, and both callbacks clear
		// inProgress. The login itself then follows the current method, and both branches end in
		// login().
		if (homeViewModel.inProgress) {
			configureBiometricLogin()
		}
		when (homeViewModel.loginMethod) {
			LoginMethod.WITHBIOMETRICS -> homeViewModel.authenticateWithConfig(biometricConfig, ::login)
			LoginMethod.WITHCREDENTIALS -> homeViewModel.login(::login)
		}
	}

	private fun navigateToOtherLoginMethods() {
		// Swaps between the two methods: WITHCREDENTIALS becomes WITHBIOMETRICS, and anything else
		// becomes WITHCREDENTIALS.
		homeViewModel.loginMethod.let {
			val newLoginMethod =
				if (it == LoginMethod.WITHCREDENTIALS) LoginMethod.WITHBIOMETRICS
				else LoginMethod.WITHCREDENTIALS
			homeViewModel.changeLoginMethod(newLoginMethod)
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// 874562 is the request code of the cronto code scanner
		if (requestCode == 874562) {
			// Cancellation is checked before data, so a cancelled scan with no Intent is only
			// logged as info.
			if (resultCode == Activity.RESULT_CANCELED) {
				AppLogger.info("Scanning cronto code cancelled")
				return
			}
			if (data == null) {
				AppLogger.error(NullPointerException("data is null!"))
				return
			}
			// Result code 2 carries a QRCodeScannerSDKException under "output_exception", and its
			// errorCode goes to handleCrontoScanError.
			if (resultCode == 2) {
				val e = data.getSerializableExtra("output_exception") as QRCodeScannerSDKException
				AppLogger.error(e)
				homeViewModel.handleCrontoScanError(e.errorCode)
				return
			}
			// Any other result code passes the scanned text on. scanCrontoCode then calls back
			// either the cronto auth navigation or the device activation navigation; a missing
			// "output_result" does nothing.
			data.getStringExtra("output_result")?.let {
				homeViewModel.scanCrontoCode(
					it,
					::navigateToAuthWithCronto,
					::navigateToActivationWithScan
				)
			}
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		_binding = WebArticleBinding.inflate(inflater, container, false)

		// Both view models use the parent fragment as owner, so they outlive this view and keep
		// their state across view re-creation.
		homeViewModel = ViewModelProvider(requireParentFragment(), homeViewModelFactory)[BiometricLoginViewModel::class.java]
		loginViewModel = ViewModelProvider(requireParentFragment(), loginViewModelFactory)[BiometricLoginViewModel2::class.java]

		val biometricPromptTitle = getString(R.string.biometric_login)
		val biometricPromptDescription = getString(R.string.biometric_description)
		val biometricPromptNegativeButton = getString(R.string.cancel)
		// The prompt texts come from string resources, so they follow the current locale.
		biometricConfig = BiometricConfig(title = biometricPromptTitle, description = biometricPromptDescription, negativeButtonText = biometricPromptNegativeButton)

		binding.composeView.apply {
			// The composition is disposed when the view tree's lifecycle is destroyed, which
			// matches the binding's lifetime.
			setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
			setContent {
				RedesignedLgtScreen(
					showLogo = loginViewModel.isBusy,
					useIntrinsicWidth = false
				) {
					// Every HomeScreen value is read from a view model property, and every event
					// calls back into this fragment or a view model.
					HomeScreen(
						method = homeViewModel.loginMethod,
						userName = homeViewModel.username,
						onUserNameChange = { updateUsername(it) },
						password = homeViewModel.password,
						onPasswordChange = { updatePassword(it) },
						isPasswordVisible = homeViewModel.biometricPromptVisible,
						onPasswordVisibilityToggle = homeViewModel::toggleBiometricPrompt,
						biometricUsers = homeViewModel.userList,
						isBiometricLoginEnabled = homeViewModel.errorShown,
						onBiometricUserSelect = { homeViewModel.loginWithUser(it, ::login) },
						isBiometricChecked = homeViewModel.inProgress,
						onActivateBiometrics = ::onActivateBiometrics,
						isBiometricAvailable = homeViewModel.keyboardVisible,
						onHelpClick = ::navigateToSettings,
						onLoginClick = ::onLoginClicked,
						onSecondaryClick = { startScanner(874562) },
						onBiometricLoginClick = ::navigateToOtherLoginMethods,
						onForgotPasswordClick = ::navigateToSupport,
						message = homeViewModel.maintenanceMessage,
						isServiceAvailable = homeViewModel.loading,
						isEnabled = homeViewModel.biometricEnabled,
						showBiometricUserSelection = homeViewModel.waitingForBiometric,
						onBackClick = { homeViewModel.waitingForBiometric = false },
						showUserInfoDialog = homeViewModel.biometricAvailable,
						onDialogDismiss = { homeViewModel.biometricAvailable = false },
						onDialogConfirm = ::onActivateFingerprintAccepted,
						userId = homeViewModel.deviceCode,
						hasNewNotifications = homeViewModel.autoLoginEnabled,
						pushDataList = homeViewModel.biometricUsers,
						onPushDataClick = { handleLoginPush(it) },
						onPushDataDismiss = { handleHomePush(it) }
					)
				}
			}
		}
		return binding.root
	}

	override fun onDestroy() {
		AppLogger.info("HomeFragment: destroy version check webview")
		// The same web view is destroyed here and again in onDestroyView.
		BaseMainActivity.destroyWebView(binding.primaryWebView)
		super.onDestroy()
	}

	override fun onDestroyView() {
		AppLogger.info("HomeFragment: destroy version check webview")
		BaseMainActivity.destroyWebView(binding.primaryWebView)
		super.onDestroyView()
	}

	override fun onPause() {
		// Credentials are wiped whenever the screen pauses, so a user who comes back must enter
		// them again.
		homeViewModel.username = ""
		homeViewModel.password = ""
		loginViewModel.isBusy = false

		super.onPause()
	}

	override fun onRequestPermissionsResult(
		requestCode: Int,
		permissions: Array<String>,
		grantResults: IntArray
	) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// After a permission answer, the scanner starts only if the permission was granted, using
		// the same request code.
		startScannerIfGranted(permissions, requireContext(), 874562)
	}

	override fun onResume() {
		super.onResume()

		popBackStackIfPhoneDenied()

		// Returning to this screen cancels any logout that ScreenLockMonitor has scheduled.
		ScreenLockMonitor.cancelPendingLogout()

		// The order matters. If keyboardVisible is false or errorShown is false, the method is
		// forced to WITHCREDENTIALS, and both checks run before refreshLoginMethod. errorShown is
		// checked after fetchEncryptedUsers, which may change it.
		homeViewModel.keyboardVisible = isBiometricAvailable()
		homeViewModel.updateHasBiometricUsers()
		if (!homeViewModel.keyboardVisible) {
			homeViewModel.changeLoginMethod(LoginMethod.WITHCREDENTIALS)
		}

		homeViewModel.fetchEncryptedUsers(homeViewModel.keyboardVisible)

		if (!homeViewModel.errorShown) {
			homeViewModel.changeLoginMethod(LoginMethod.WITHCREDENTIALS)
		}

		homeViewModel.refreshLoginMethod()
		homeViewModel.checkCustomKeyboardNotification(requireContext())

		(App.appContext() as App).appState().fetchMaintenanceMessageAndUpdateSystemStatus()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		homeViewModel.observeAppState()

		// Cookies are cleared before any push or login flow starts from this view.
		CookieConfig.clearCookies()
		// The argument push is handled before the observers are set up, so it navigates right
		// away.
		handleArgumentPush()
		setupViewModels()
		observePushes()
		WebViewSetup().configure(binding.primaryWebView, homeViewModel)
		observeViewModelState()
		// Both casts throw if the host activity is not a BaseMainActivity.
		observeScanResults(activity as BaseMainActivity)
		observePushFlow(activity as BaseMainActivity)

		homeVisible = true
		promptShown = false
	}

	/**
	 * Each new view gives both view models a fresh BiometricCrypto and UiDialogs bound to the
	 * current activity. Later dialog calls such as showPushRejected need these.
	 */
	private fun setupViewModels() {
		loginViewModel.biometric = BiometricCrypto(requireActivity())
		loginViewModel.uiDialogs = UiDialogs(requireActivity())

		homeViewModel.biometric = BiometricCrypto(requireActivity())
		homeViewModel.uiDialogs = UiDialogs(requireActivity())

		homeViewModel.triggerNotificationReceiver()
	}

	/**
	 * These flags live on the class, so they are shared by every instance and outlive any one
	 * view.
	 */
	companion object {
		var pushArgumentPending = false
		var homeVisible = false
		var promptShown = false
		var switchToTransactionDetail = false

		// The activity is resumed (set by BaseMainActivity's onResume and onStop).
		private var activityResumed = false
		// The running activity got a new intent, so a push opened it from the background.
		private var newIntent = false

		fun setPendingPush(pending: Boolean) {
			pushArgumentPending = pending
		}

		fun setResumed(resumed: Boolean) {
			activityResumed = resumed
		}

		fun setNewIntent(received: Boolean) {
			newIntent = received
		}

		/**
		 * True only while this screen has set homeVisible and the activity has reported itself
		 * resumed.
		 */
		fun isForeground(): Boolean = homeVisible && activityResumed

		/**
		 * Reports only whether a new intent arrived, regardless of homeVisible.
		 */
		fun isInBackground(): Boolean = newIntent
	}
}
