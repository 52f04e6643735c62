/*
 * Hosts a Compose screen in which the user enters a validation number, and then routes the
 * outcome. The screen is a CrontoCodeScreen inside a view-binding layout. State is shared with
 * other screens through an activity-scoped ActivateBiometricViewModel. Confirming sets the loading
 * flag and asks the view model's auth presenter to check the number. Results come back as events
 * on viewModel.events, which lead to the biometric screen, the account list or the password change
 * screen.
 */
package com.lorvito.smartbanking.app.ui.deviceregistration.entercrontocode

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.lorvito.smartbanking.app.R
import common.BaseFragment
import common.CrontoCodeScreen
import app.ui.components.LgtScreen
import databinding.FragmentEnterCrontoCodeBinding
import kotlinx.coroutines.launch
import app.navigation.finishIfNoBackStack
import okhttp3.Headers
import registration.DeviceRegistrationListener
import auth.biometric.ActivateBiometricViewModel

class EnterCrontoCodeFragment : BaseFragment(), DeviceRegistrationListener {

    /**
     * Marked transient because the fragment itself is put into a Bundle as a Serializable
     * callback, and the binding must not be serialized with it.
     */
    @Transient
    private var _binding: FragmentEnterCrontoCodeBinding? = null
    private val binding get() = _binding!!

    @delegate:Transient
    private val viewModel: ActivateBiometricViewModel by activityViewModels()

    /**
     * Collects on the view lifecycle scope, so collection stops when the view is destroyed and a
     * new collector starts with each new view. Success and NavigateNext share one path, and any
     * other event is ignored.
     */
    private fun observeEvents() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.events.collect { event ->
                when (event) {
                    is ActivateBiometricViewModel.OtpEvent.Success, is ActivateBiometricViewModel.OtpEvent.NavigateNext -> onSuccess()
                    is ActivateBiometricViewModel.OtpEvent.Cancel -> onCancel()
                    is ActivateBiometricViewModel.OtpEvent.ChangePassword -> onChangePassword()
                    else -> {}
                }
            }
        }
    }

    private fun onChangePassword() {
        findNavController().navigate(
            R.id.action_enter_cronto_screen_to_change_password_screen,
            Bundle().apply {
                putBoolean("IS_NON_ASCII_PW", false)
                putString("OLD_PASSWORD_KEY", viewModel.oldPassword)
                // The double-bang throws if the settings hold no URL when a password change is
                // requested.
                putString("BASE_URL_KEY", viewModel.settings.url!!)
                // Passes this fragment as the DeviceRegistrationListener, so the password change
                // screen can call onRegistrationSuccess back on it.
                putSerializable("PASSWORD_CHANGE_CALLBACK_KEY", this@EnterCrontoCodeFragment)
            }
        )
    }

    override fun onRegistrationSuccess(responseHeaders: Headers?) {
        findNavController().finishIfNoBackStack(requireActivity())
    }

    private fun onSuccess() {
        val navController = findNavController()
        val currentDestination = navController.currentDestination
        // Only navigate on while this screen is still the current destination
        if (currentDestination != null && currentDestination.id == R.id.enter_cronto_number_screen) {
            navController.navigate(R.id.action_enter_cronto_screen_to_biometric_screen)
        } else {
            Log.e("Navigation", "Cannot navigate: Not at expected destination")
        }
        // Clears the loading flag that onConfirm set, whether or not navigation happened.
        viewModel.setLoading(false)
    }

    private fun onCancel() {
        findNavController().navigate(R.id.action_global_account_list_fragment)
        viewModel.setLoading(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentEnterCrontoCodeBinding.inflate(inflater, container, false)
        binding.composeView.apply {
            // Disposes the composition together with the fragment's view lifecycle rather than the
            // fragment's own lifecycle.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )

            setContent {
                LgtScreen {
                    CrontoCodeScreen(
                        onBack = { findNavController().finishIfNoBackStack(requireActivity()) },
                        onCancel =  {
                            viewModel.authPresenter().cancel()
                            findNavController().finishIfNoBackStack(requireActivity())
                        },
                        onConfirm = {
                            viewModel.setLoading(true)
                            viewModel.authPresenter()
                                .checkActivationCode(viewModel.validationNumber(), null)
                        },
                        isConfirmEnabled = viewModel.isConfirmEnabled(),
                        isLoading = viewModel.isLoading,
                        validationNumber = viewModel.validationNumber(),
                        onValidationNumberChanged = viewModel::onValidationNumberChanged
                    )
                }
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        // The view model outlives this view, so clearing the number stops a stale entry from
        // showing when the screen is opened again.
        viewModel.setValidationNumber("")
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeEvents()
    }
}
