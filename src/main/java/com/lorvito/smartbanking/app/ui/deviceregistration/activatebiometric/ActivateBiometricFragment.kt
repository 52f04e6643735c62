/*
 * Runs the biometric activation step of device registration in a layout that holds a Compose view
 * and a token helper web view. Two view models work together: an activity-scoped one shared across
 * the registration flow, holding encrypted users, selected users, dialog state and the success
 * source, and a fragment-scoped biometric one built from an injected factory. When the biometric
 * view model publishes users, a biometric prompt is shown, and the chosen users go to the shared
 * view model. A success event or the continue button leads to the success screen.
 */
package com.lorvito.smartbanking.app.ui.deviceregistration.activatebiometric

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import common.BaseFragment as BaseBiometricFragment
import biometric.viewmodel.BiometricStatusContent
import biometric.viewmodel.BiometricViewModel
import biometric.viewmodel.BiometricViewModelFactory
import com.lorvito.domain.entity.BiometricUser
import com.lorvito.domain.entity.EncryptedBiometricUsers
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.deviceregistration.success.RegistrationSuccessFragment
import app.ui.components.LgtScreen
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.WebPageBinding
import dialogs.UiDialogs
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.navigation.finishIfNoBackStack
import androidx.lifecycle.ViewModelProvider
import app.biometric.BiometricConfig
import auth.biometric.ActivateBiometricViewModel

@AndroidEntryPoint
class ActivateBiometricFragment : BaseBiometricFragment() {

    private var _binding: WebPageBinding? = null
    /**
     * Valid only after onCreateView assigns the binding; any earlier access throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the host activity, so its state is shared with other fragments of that activity
     * and outlives this fragment.
     */
    private val viewModel: ActivateBiometricViewModel by activityViewModels()
    @Inject
    lateinit var viewModelFactory: BiometricViewModelFactory
    private lateinit var biometricViewModel: BiometricViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must come first, because the Compose content below and onViewCreated both read this view
        // model; owning it with this keeps it per fragment.
        biometricViewModel = ViewModelProvider(this, viewModelFactory)[BiometricViewModel::class.java]
        _binding = WebPageBinding.inflate(inflater, container, false)
        binding.composeView.apply {
            // Ties disposal of the composition to the fragment's view lifecycle, not to the
            // fragment itself.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                LgtScreen {
                    BiometricStatusContent(
                        onBackClicked = ::onNavigateBackClicked,
                        onRetry = ::onRetryClicked,
                        onContinue = ::onContinueClicked,
                        biometricViewModel.isDialogVisible(),
                    )
                }
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        // Built on the host activity; onBiometricCancel later dismisses these dialogs through
        // getUiDialogs.
        biometricViewModel.setUiDialogs(UiDialogs(activity))
        viewModel.setTokenWebView(binding.tokenHelperWebView)
        observeViewModel()
    }

    private fun observeViewModel() {
        // Collection is cancelled when the view is destroyed; every event other than SuccessEvent
        // is ignored.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.events.collect { event ->
                when (event) {
                    is ActivateBiometricViewModel.OtpEvent.SuccessEvent -> onRegistrationComplete()
                    else -> {}
                }
            }
        }

        biometricViewModel.getUsersLiveData().observe(viewLifecycleOwner) { users ->
            onUsersLoaded(users)
        }

        viewModel.registrationSuccess.observe(viewLifecycleOwner) { isSuccess ->
            onRegistrationSuccess(isSuccess)
        }

    }

    private fun onUsersLoaded(users: EncryptedBiometricUsers?) {
        // A null user list shows no prompt.
        users?.let {
            viewModel.setLoading(true)
            val config = BiometricConfig(
                title = getString(R.string.biometric_title),
                description = getString(R.string.biometric_description),
                negativeButtonText = getString(R.string.device_passcode),
            )
            // Passes the shared view model's encryptedUsers, not the users argument received
            // above.
            biometricViewModel.showBiometricPrompt(
                encryptedUsers = viewModel.encryptedUsers,
                config = config,
                onUsersSelected = ::onBiometricUsersSelected,
                onCancel = ::onBiometricCancel
            )
            // Runs as soon as showBiometricPrompt returns, not when the user answers the prompt.
            viewModel.setLoading(false)
        }
    }

    private fun onBiometricUsersSelected(biometricUsers: ArrayList<BiometricUser>) {
        viewModel.setSelectedUsers(biometricUsers)
        viewModel.dialogState.show()
    }

    private fun onBiometricCancel() {
        biometricViewModel.getUiDialogs().dismiss()
    }

    private fun onRegistrationSuccess(success: Boolean?) {
        // Null and false both leave the success source unchanged.
        if(success == true){
            viewModel.setSuccessSource(RegistrationSuccessFragment.Source.DEVICE_REGISTRATION)
        }
    }

    private fun onRegistrationComplete() {
        navigateToSuccess()
    }

    private fun onNavigateBackClicked() {
        // Reset happens before dismiss, then the screen leaves through finishIfNoBackStack with
        // the host activity.
        viewModel.dialogState.reset()
        viewModel.dialogState.dismiss()
        findNavController().finishIfNoBackStack(requireActivity())
    }

    private fun onRetryClicked() {
        // Fetching again publishes users through the observer, which reaches onUsersLoaded and
        // shows the prompt once more.
        biometricViewModel.setDialogVisible(true)
        biometricViewModel.fetchEncryptedUsers(viewModel.encryptedUsers)
    }

    private fun onContinueClicked() {
        biometricViewModel.setDialogVisible(true)
        // Sets the source directly, so the success screen gets DEVICE_REGISTRATION even when
        // registrationSuccess never reported true.
        viewModel.setSuccessSource(RegistrationSuccessFragment.Source.DEVICE_REGISTRATION)
        navigateToSuccess()
    }

    private fun navigateToSuccess() {
        // The source also travels as a serializable argument under the key "SOURCE".
        findNavController().navigate(R.id.successFragment, Bundle().apply {
            putSerializable("SOURCE", RegistrationSuccessFragment.Source.DEVICE_REGISTRATION)
        })
        viewModel.setLoading(false)
    }

}
