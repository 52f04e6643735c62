/*
 * Shows the logout screen, ends the web and Talratia sessions once its view exists, and resets
 * shared lock state as the fragment goes away. While composed, LogoutScreen reads
 * ScreenLockMonitor.locked, and onStop sets that same flag back to false. Navigation home happens
 * only when LogoutScreen invokes the callback it is given.
 */
package com.lorvito.smartbanking.app.ui.logout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.navigation.fragment.findNavController
import app.databinding.ComposeHeaderBinding
import common.BaseFragment
import app.ui.logout.LogoutScreen
import com.ibm.sdkWrapper.TalratiaSdkHandler
import com.lorvito.smartbanking.app.App
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.ScreenLockMonitor
import logging.AppLogger
import net.garvevia.CookieConfig
import theme.OtpScaffold

class LogoutFragment : BaseFragment() {
    private var _binding: ComposeHeaderBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ComposeHeaderBinding.inflate(inflater, container, false)
        // Ties disposal of the composition to the view tree's lifecycle, so it is released with
        // the fragment's view rather than with the window.
        binding.composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        binding.composeView.setContent {
            OtpScaffold {
                // collectAsState recomposes LogoutScreen on each lock-flow emission, so isLastSession
                // tracks the current lock state.
                val locked = ScreenLockMonitor.locked.collectAsState()
                LogoutScreen(isLastSession = locked.value, ::navigateBackToStart)
            }
        }
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The session lock is switched off only on destroy, which comes after onStop has already
        // cleared the locked flag.
        App.sessionLock.enabled = false
    }

    override fun onStop() {
        super.onStop()
        // Any later collector of ScreenLockMonitor.locked starts from false once this fragment
        // stops.
        ScreenLockMonitor._locked.value = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cookies are cleared and the Talratia session ended as soon as the logout view exists.
        CookieConfig.clearCookies()
        destroyTalratiaSession()
    }

    /**
     * The isInitialized check skips the SDK call when it was never set up, and any exception from
     * it is logged and swallowed, so logout continues either way.
     */
    fun destroyTalratiaSession() {
        try {
            if (TalratiaSdkHandler.isInitialized) {
                TalratiaSdkHandler.destroySession()
            }
        } catch (error: Exception) {
            AppLogger.instance.error("TALRATIA Session destroy ERROR: ", error)
        }
    }

    /**
     * Logout completed, navigate back to the home screen.
     */
    private fun navigateBackToStart() {
        // LogoutScreen receives this as its completion callback.
        findNavController().navigate(R.id.action_logout_home)
    }
}
