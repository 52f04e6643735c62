/*
 * Hosts a Compose screen in a fragment, passing BinderInterface two callbacks and image data from
 * the activity-scoped ActivateBiometricViewModel. onCreateView inflates the binding and sets the
 * content. onViewCreated then reads the image string from the arguments and asks the view model to
 * load it. The callbacks either navigate to the code-entry screen or clear the session and leave.
 */
package com.lorvito.smartbanking.app.ui.deviceregistration.crontoimage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.lorvito.smartbanking.app.R
import common.BaseFragment
import common.BinderInterface
import theme.OtpScaffold
import databinding.AppTheme
import app.navigation.finishIfNoBackStack
import auth.biometric.ActivateBiometricViewModel

class CrontoImageFragment : BaseFragment() {
    private var binding: AppTheme? = null
    fun getBinding(): AppTheme {
        return binding!!
    }
    /**
     * Scoped to the host activity, so the other fragments of that activity share this instance and
     * its session.
     */
    private val viewModel: ActivateBiometricViewModel by activityViewModels()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = AppTheme.inflate(inflater, container, false)

        getBinding().composeView.apply {
            // Ties disposal to the view's lifecycle, so the composition ends when the fragment's
            // view is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                OtpScaffold {
                    val imageData = viewModel.imageData
                    BinderInterface(::exitFlow, ::navigateToEnterCrontoCode, imageData)
                }
            }
        }
        return getBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the argument is absent.
        val imageData = requireArguments().getString("CRONTO_IMAGE_KEY")!!
        viewModel.loadImage(imageData)
    }

    private fun navigateToEnterCrontoCode() {
        findNavController().navigate(R.id.action_crontoImageFragment_to_enterCrontoCodeFragment)
        viewModel.setNavigating(false)
    }

    private fun exitFlow() {
        viewModel.session.clear()
        findNavController().finishIfNoBackStack(requireActivity())
    }

    companion object
}
