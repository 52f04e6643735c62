/*
 * Shows the support contact screen in a Compose view hosted by this fragment and turns its actions
 * into system intents. onCreateView inflates the binding and sets the Compose content. The back
 * action goes through the nav controller, the phone entry opens the dialer, and the email entry is
 * opened as a URI with ACTION_VIEW. When no other app can be launched, the error is logged and the
 * screen stays open.
 */
package com.lorvito.smartbanking.app.ui.home.contact

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.navigation.fragment.findNavController
import common.BaseFragment
import contact.ContactScreen
import theme.OtpScaffold
import app.databinding.ComposeBannerBinding
import logging.AppLogger
import app.navigation.finishIfNoBackStack

class ContactFragment : BaseFragment() {
    var _binding: ComposeBannerBinding? = null
    /**
     * Throws if read before onCreateView assigns the binding.
     */
    val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ComposeBannerBinding.inflate(inflater, container, false)
        binding.composeView.apply {
            // Dispose the Composition when the view's LifecycleOwner is destroyed
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                OtpScaffold {
                    ContactScreen(
                        onBack = this@ContactFragment::navigateBack,
                        onPhoneNumberClick = this@ContactFragment::startSupportPhoneCall,
                        onEmailClick = this@ContactFragment::openUrlLink
                    )
                }
            }
        }
        return binding.root
    }

    private fun navigateBack() = findNavController().finishIfNoBackStack(requireActivity())

    fun openUrlLink(link:String){
        try {
            // With ACTION_VIEW the system chooses a handler by the URI's scheme, such as a mail
            // app for a mailto link.
            val openURL = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            startActivity(openURL)
        } catch (e: ActivityNotFoundException) {
            AppLogger.error("Cant open link", e)
        }
    }

    fun startSupportPhoneCall(telNumber: String) {
        try {
            val uri = Uri.fromParts("tel", telNumber, null)
            // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed
            // and no call permission is needed.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = uri
            startActivity(intent)
        } catch (se: Exception) {
            AppLogger.error("Cant open phone app", se)
        }
    }
}
