/*
 * Shows the cookies screen as Compose content inside an inflated panel binding, wrapped in
 * LgtScreen. Accepting passes navigation to finishIfNoBackStack with the host activity. Declining
 * opens the cookies policy URL from string resources through an ACTION_VIEW intent. onCreateView
 * assigns the binding, and it must exist before binding is read.
 */
package com.lorvito.smartbanking.app.ui.home.cookies

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.navigation.fragment.findNavController
import com.lorvito.smartbanking.app.R
import app.ui.components.LgtScreen
import app.cookies.injection.ComponentInjectedFragment
import app.cookies.injection.CookiesScreen
import app.databinding.ComposePanelBinding
import app.navigation.finishIfNoBackStack

/**
 * Hosts [CookiesScreen] in a Compose panel.
 */
class CookiesFragment : ComponentInjectedFragment() {

    private var _binding: ComposePanelBinding? = null
    /**
     * The !! throws NullPointerException if this is read while _binding is still null, before
     * onCreateView assigns it.
     */
    val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ComposePanelBinding.inflate(inflater, container, false)
        binding.composeView.apply {
            // Ties disposal of the composition to the fragment view's lifecycle rather than to the
            // ComposeView detaching from its window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                LgtScreen {
                    CookiesScreen(
                        onAccept = { navigateBack() },
                        onDecline = { openCookiesPolicy() }
                    )
                }
            }
        }
        return binding.root
    }

    private fun navigateBack() {
        findNavController().finishIfNoBackStack(requireActivity())
    }

    fun openCookiesPolicy() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_cookies_policy))))
    }
}
