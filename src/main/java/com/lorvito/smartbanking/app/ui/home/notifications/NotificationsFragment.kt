/*
 * Hosts a Compose notifications screen inside the composeView of an inflated banner binding.
 * onCreateView sets the content inside OtpScaffold and wires back navigation, a toggle that opens
 * system settings, and state taken from viewModel.refresh(). onResume asks the view model to
 * refresh again each time the fragment resumes, such as after returning from the settings screen.
 */
package com.lorvito.smartbanking.app.ui.home.notifications

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import theme.OtpScaffold
import app.databinding.ComposeBannerBinding
import common.BaseFragment
import notifications.NotificationsScreen
import notifications.NotificationsViewModel
import app.navigation.finishIfNoBackStack

/**
 * Fragment que aloja [NotificationsScreen].
 */
class NotificationsFragment : BaseFragment() {

    /**
     * Assigned in onCreateView and holds the layout whose composeView carries the Compose content.
     */
    private var binding: ComposeBannerBinding? = null
    private val viewModel by viewModels<NotificationsViewModel>()

    private fun navigateBack() {
        findNavController().finishIfNoBackStack(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ComposeBannerBinding.inflate(inflater, container, false).apply {
            composeView.apply {
                // Disposes the composition when the fragment's view lifecycle is destroyed rather
                // than when the view is detached from the window.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    OtpScaffold {
                        // The refresh() call sits inside the composable content, so it runs again
                        // whenever this block recomposes.
                        NotificationsScreen(
                            onBack = ::navigateBack,
                            onToggle = ::onToggle,
                            state = viewModel.refresh()
                        )
                    }
                }
            }
        }
        // Non-null here because binding was assigned just above.
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    /** Deep-links the system app-notification settings (no-op if the context is unavailable). */
    private fun onToggle() {
        val ctx = context ?: return
        val intent = Intent().apply {
            // The settings action, together with this app's package name, opens this app's own
            // notification page.
            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            putExtra(Settings.EXTRA_APP_PACKAGE, ctx.packageName)
        }
        startActivity(intent)
    }
}
