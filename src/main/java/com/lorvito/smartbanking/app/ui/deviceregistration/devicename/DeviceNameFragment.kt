/*
 * Hosts a Compose device-name form inside a view-binding layout and turns registration outcomes
 * into navigation. The form reads the name and loading state from an activity-scoped
 * ActivateBiometricViewModel and hands submission to its submitHandler. Results come back either
 * through the DeviceRegistrationListener callback or through events collected from the view
 * model's event stream. Every path except the change-password one clears the view model's loading
 * flag after navigating, so the form stops showing progress.
 */
package com.lorvito.smartbanking.app.ui.deviceregistration.devicename

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.R
import app.databinding.FragmentDeviceNameBinding
import app.navigation.finishIfNoBackStack
import theme.OtpScaffold
import auth.biometric.ActivateBiometricViewModel
import registration.DeviceRegistrationListener
import com.lorvito.smartbanking.app.ui.deviceregistration.success.RegistrationSuccessFragment
import di.fragment.BaseInjectFragment
import di.fragment.DeviceNameForm
import kotlinx.coroutines.launch
import okhttp3.Headers

class DeviceNameFragment : BaseInjectFragment(), DeviceRegistrationListener {

    /**
     * Scoped to the activity, so the entered name and loading state are shared with other
     * fragments of that activity and outlive this fragment's view.
     */
    @delegate:Transient
    private val viewModel: ActivateBiometricViewModel by activityViewModels()

    @Transient
    private var _binding: FragmentDeviceNameBinding? = null

    /**
     * Throws a NullPointerException if read before onCreateView assigns _binding.
     */
    val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentDeviceNameBinding.inflate(inflater, container, false)
        binding.composeView.apply {
            // Releases the composition when the fragment's view tree is destroyed, not when the
            // fragment itself is.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
            setContent {
                OtpScaffold {
                        // The submit lambda reads viewModel.name when it runs rather than
                        // capturing it, so the latest edit is the one sent.
                        DeviceNameForm(
                            onNavigateUp = { findNavController().finishIfNoBackStack(requireActivity()) },
                            onSubmit = {
                                viewModel.submitHandler.submit(viewModel.name)
                            },
                            name = viewModel.name,
                            onNameChange = { viewModel.updateName(it) },
                            isLoading = viewModel.isLoading,
                        )
                    }

            }

        }

        return binding.root
    }

    /**
     * The headers are not read; this callback reaches the success screen through an action id,
     * tagged with the same DEVICE_REGISTRATION source as navigateToSuccess.
     */
    override fun onRegistrationResponse(responseHeaders: Headers?) {
        findNavController().finishIfNoBackStack(requireActivity())
        findNavController().navigate(R.id.action_registration_success, Bundle().apply {
            putSerializable(
                "SOURCE",
                RegistrationSuccessFragment.Source.DEVICE_REGISTRATION
            )
        })
        viewModel.setLoading(false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeNavigationEvents()

    }

    private fun observeNavigationEvents() {
        // Collection is tied to viewLifecycleOwner, so it stops with the view and starts again for
        // a new one; event types not matched below are ignored.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.events.collect { event ->
                when (event) {
                    is ActivateBiometricViewModel.OtpEvent.VerifiedEvent -> navigateAwayFromRegistration()
                    is ActivateBiometricViewModel.OtpEvent.SuccessEvent -> navigateToSuccess()
                    is ActivateBiometricViewModel.OtpEvent.Back -> navigateBack()
                    is ActivateBiometricViewModel.OtpEvent.ChangePassword -> navigateToChangePassword()
                    else -> Unit

                }
            }
        }
    }

    private fun navigateToChangePassword() {
        findNavController().navigate(R.id.navigation_change_password, Bundle().apply {
            putBoolean("IS_NON_ASCII_PW", false)
            putString("OLD_PASSWORD_KEY", viewModel.oldPassword)
            putString(
                "BASE_URL_KEY",
                viewModel.environment.baseUrl()
            )
            // Passes this fragment itself as the callback, which compiles only because it is
            // Serializable; the @Transient fields keep the view model and binding out of the
            // serialized form.
            putSerializable(
                "PASSWORD_CHANGE_CALLBACK_KEY",
                this@DeviceNameFragment
            )
        })
    }

    private fun navigateAwayFromRegistration() {
        findNavController().navigate(R.id.navigation_biometric_activation)
        viewModel.setLoading(false)
    }

    private fun navigateToSuccess() {
        findNavController().navigate(R.id.navigation_registration_success, Bundle().apply {
            putSerializable(
                "SOURCE",
                RegistrationSuccessFragment.Source.DEVICE_REGISTRATION
            )
        })
        viewModel.setLoading(false)
    }

    /**
     * Unlike the other navigation helpers this one is public, and it goes to the register-device
     * destination rather than popping the back stack.
     */
    fun navigateBack() {
        findNavController().navigate(R.id.navigation_register_device)
        viewModel.setLoading(false)
    }
}
