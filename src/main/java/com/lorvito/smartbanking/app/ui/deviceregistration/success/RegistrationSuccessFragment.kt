package com.lorvito.smartbanking.app.ui.deviceregistration.success

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.databinding.ComposeScreenBinding
import auth.biometric.ActivateBiometricViewModel
import com.lorvito.smartbanking.app.R
import common.BaseFragment
import kotlinx.coroutines.launch
import theme.OtpScaffold

/**
 * The registration's last screen: what was registered (by its source), and on to the login; after a
 * step that the portal's page opened, back to the portal. Back leaves as Continue does.
 */
class RegistrationSuccessFragment : BaseFragment() {

    /** What the registration registered; handed in under "SOURCE". */
    enum class Source { DEVICE_REGISTRATION }

    /** The registration flow's view model, shared with the activity. */
    val viewModel: ActivateBiometricViewModel by createViewModelLazy(
        ActivateBiometricViewModel::class,
        ActivityViewModelStoreProvider(this),
        ActivityCreationExtrasProvider(null, this),
        ActivityViewModelFactoryProvider(this),
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel.setSuccessSource(requireArguments().getSerializable("SOURCE") as Source)
        val binding = ComposeScreenBinding.inflate(inflater, container, false)
        binding.composeView.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                OtpScaffold {
                    RegistrationSuccessContent(this@RegistrationSuccessFragment).renderContent()
                }
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { viewModel.continueAction().invoke() }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.events.collect { event ->
                if (event is ActivateBiometricViewModel.OtpEvent.NavigateToHome &&
                    !findNavController().popBackStack(R.id.pelderexFragment, false)) {
                    findNavController().navigate(R.id.homeFragment)
                }
            }
        }
    }
}
