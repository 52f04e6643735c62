/*
 * Runs the device-registration step that asks for notification permission, then registers an init
 * callback with the host activity and moves to the next screen. The Compose body's back,
 * permission and register actions call into the fragment. Registration also starts by itself on
 * Android 13 or later when permission is already granted, and again after a granted permission
 * result. State shared with other registration screens lives in the activity-scoped
 * ActivateBiometricViewModel. That state decides both the destination and what the init callback
 * does.
 */
package com.lorvito.smartbanking.app.ui.deviceregistration.push

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.databinding.FragmentEnablePushBinding
import logging.AppLogger
import app.navigation.checkAndRequestPermissions
import app.navigation.finishIfNoBackStack
import app.navigation.finishIfUnreachable
import app.navigation.requestNotificationPermission
import push.PushRegistry
import common.BaseFragment
import app.ui.common.PushScreenBody
import app.ui.components.LgtScreen
import auth.biometric.ActivateBiometricViewModel
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.BaseMainActivity
import com.lorvito.smartbanking.app.ui.deviceregistration.success.RegistrationSuccessFragment
import user.validation.isSbProUser

class EnablePushFragment : BaseFragment() {
    companion object

    private var _binding: FragmentEnablePushBinding? = null
    /**
     * Valid only after onCreateView has set _binding; any earlier access throws
     * IllegalStateException from checkNotNull.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * Scoped to the activity, so flags such as browser registration and awaiting-result are shared
     * with the other fragments of that activity.
     */
    private val viewModel: ActivateBiometricViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEnablePushBinding.inflate(inflater, container, false)
        binding.composeView.apply {
            // Ties disposal of the composition to the view tree's lifecycle, so it is released
            // along with the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                LgtScreen {
                    PushScreenBody(
                        onBack = { findNavController().finishIfNoBackStack(requireActivity()) },
                        onRequestPermission = { requestNotificationPermission() },
                        onRegister = { registerPushWithVasco() },
                    )
                }
            }
        }
        return binding.root
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Uses request code 20, the same code passed in requestNotificationPermission below.
        // Success continues registration; the empty fail callback leaves the user on this screen.
        checkAndRequestPermissions(
            permissions = permissions,
            context = requireContext(),
            requestCode = 20,
            successCallback = { registerPushWithVasco() },
            failCallback = {}
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Below Android 13 this never starts registration, so the flow waits for the screen's
        // register action.
        if (isAndroid13OrLater() && hasNotificationPermission()) {
            registerPushWithVasco()
        }
    }

    /**
     * Registers the Vasco SDK initialization callback and continues to the next
     * registration step.
     */
    private fun registerPushWithVasco() {
        val activity = requireActivity() as BaseMainActivity
        // The init callback is handed over before any navigation, and the navigation below does
        // not wait for that callback to run.
        activity.registerVascoSdk { vascoInitializationCallback() }

        when {
            viewModel.isRegisteredViaBrowser() -> {
                // Registration via browser identified - navigate to home
                val navController = findNavController()
                // Navigation is skipped only when the current destination is already the login
                // screen; from anywhere else the browser branch navigates home.
                if (navController.currentBackStackEntry?.destination?.id != R.id.loginFragment) {
                    AppLogger.debug("Registration via browser - navigate to home")
                    navigateToHome()
                }
            }

            // Users for whom isSbProUser returns true skip biometric setup even when biometrics
            // are available, and fall through to the success screen.
            viewModel.canUseBiometric() && !isSbProUser(viewModel.currentUserId()) -> {
                // Biometric available - proceed to biometric setup
                AppLogger.debug("Biometric is available")
                navigateToBiometricSetup()
            }
            else -> {
                // Otherwise go to the registration success screen
                AppLogger.debug("Biometric is not available")
                navigateToRegistrationSuccess()
            }
        }
    }

    /**
     * Navigates to biometric setup screen.
     */
    private fun navigateToBiometricSetup() {
        findNavController().navigate(R.id.action_enablePushFragment_to_setupBiometricFragment)
        // Cleared after navigating, the same way as on the success route.
        viewModel.setAwaitingResult(false)
    }

    private fun navigateToRegistrationSuccess() {
        // The "SOURCE" argument tells the success screen that it was reached from device
        // registration.
        val args = Bundle().apply {
            putSerializable(
                "SOURCE",
                RegistrationSuccessFragment.Source.DEVICE_REGISTRATION
            )
        }
        findNavController().navigate(R.id.action_enablePushFragment_to_registrationSuccessFragment, args)
        viewModel.setAwaitingResult(false)
    }

    fun navigateToHome() {
        val backStack = findNavController().currentBackStack.value
        // With the login screen on the back stack, the flow returns there through
        // finishIfUnreachable. Otherwise everything up to and including sigInFragment is popped
        // before home is opened, so Back cannot lead to sign-in.
        if (backStack.any { it.destination.id == R.id.loginFragment }) {
            findNavController().finishIfUnreachable(requireActivity(), R.id.loginFragment, false)
        } else {
            findNavController().popBackStack(R.id.sigInFragment, true)
            findNavController().navigate(R.id.homeDestination)
        }
    }

    fun hasNotificationPermission(): Boolean = ContextCompat.checkSelfPermission(
        requireContext(),
        Manifest.permission.POST_NOTIFICATIONS
    ) == PackageManager.PERMISSION_GRANTED

    // Callback after Vasco SDK initialization
    private fun vascoInitializationCallback() {
        // Browser-registered users complete registration here instead of registering a push token.
        // Otherwise the token is registered only when needsPushRegistration is true, with the
        // device id passed as userId.
        if (viewModel.isRegisteredViaBrowser()) {
            viewModel.completeRegistration()
        } else if (viewModel.needsPushRegistration()) {
            viewModel.pushRegistrar().register(
                userId = viewModel.deviceId(),
                token = PushRegistry.getInstance(requireContext()).token,
                callback = viewModel.pushCallback()
            )
        }
    }

    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS only exists as a runtime permission from Android 13, so on older
        // versions this does nothing.
        if (isAndroid13OrLater()) {
            requestNotificationPermission(
                requestCode = 20,
                successCallback = { registerPushWithVasco() },
                failCallback = {},
            )
        }
    }

    /**
     * TIRAMISU is API level 33, which is Android 13.
     */
    fun isAndroid13OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
}
