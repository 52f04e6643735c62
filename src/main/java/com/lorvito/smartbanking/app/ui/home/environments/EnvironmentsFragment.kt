/*
 * Shows the environments screen as Compose content inside an inflated footer binding, wrapped in
 * LgtScreen. The back action goes through finishIfNoBackStack with the host activity. The close
 * action only saves the active environment and does not navigate. Saving reads the environment
 * name and dashboard sub path from AppConfig and writes them through the appPreferences of the
 * fragment-scoped view model.
 */
package com.lorvito.smartbanking.app.ui.home.environments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.ui.components.LgtScreen
import config.AppConfig
import app.databinding.ComposeFooterBinding
import common.BaseFragment
import app.ui.environments.EnvironmentsScreen
import app.ui.environments.EnvironmentsViewModel
import app.lifecycle.AppBuildInfo
import app.navigation.finishIfNoBackStack

/**
 * Hosts [EnvironmentsScreen] in a Compose panel.
 */
class EnvironmentsFragment : BaseFragment() {

    /**
     * Created lazily by viewModels() and scoped to this fragment. Its only read is inside the
     * non-production save branch, so a production build never builds it here.
     */
    val viewModel: EnvironmentsViewModel by viewModels()
    private var _binding: ComposeFooterBinding? = null
    /**
     * The !! throws NullPointerException if this is read before onCreateView assigns _binding.
     */
    val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ComposeFooterBinding.inflate(inflater, container, false)
        binding.composeView.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                LgtScreen {
                    EnvironmentsScreen(
                        onBack = { navigateBack() },
                        onClose = { saveEnvironmentToDevice() }
                    )
                }
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    private fun navigateBack() {
        findNavController().finishIfNoBackStack(requireActivity())
    }

    /**
     * Stores the environment in use, so the app's next start selects it again. With the production
     * flavor this returns without side effects.
     */
    fun saveEnvironmentToDevice() {
        // Only non-production builds reach the save path
        if (AppBuildInfo.flavor() != "production") {
            // Both values are read at the moment close is pressed, so whatever AppConfig holds
            // then is what gets stored.
            viewModel.appPreferences.setCurrentEnvironment(AppConfig.env.name, AppConfig.dashboardSubPath())
        }
    }
}
