/*
 * Hosts a Compose screen whose logo and settings card follow two Compose state fields, so writing
 * them from callbacks redraws the screen. When the view is created it asks for any missing
 * permissions and starts collecting the activity's permission events, which toggle those fields.
 * Each resume starts the Talratia check once READ_PHONE_STATE is no longer missing. The SDK's init
 * callback goes through the companion functions, which run the risk check and then, on the UI
 * thread, either hand the activity's intent to handleIntentPush or show the error. Every step
 * rechecks isAdded, because these callbacks can arrive after the fragment has been detached.
 */
package com.lorvito.smartbanking.app.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.ibm.sdkWrapper.TalratiaResults
import com.ibm.sdkWrapper.TalratiaSdkHandler
import com.ibm.sdkWrapper.TalratiaStatus
import com.lorvito.smartbanking.app.R
import common.BaseFragment
import app.ui.MainScreen
import app.ui.components.LgtScreen
import app.databinding.ComposeFrameBinding
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * Shows a loading state until the Talratia risk check finishes, then either passes the launch
 * intent to the activity or shows the Talratia error.
 */
class MainFragment : BaseFragment() {

    /**
     * Set in onCreateView, so it must not be read before the view exists.
     */
    private lateinit var binding: ComposeFrameBinding
    /**
     * Read by MainScreen; starts true and is cleared only when a PermissionDenied event arrives.
     */
    private var settingsCardVisible by mutableStateOf(true)
    private var loading by mutableStateOf(true)

    /**
     * Does nothing once detached; if the host is not a BaseMainActivity, no check starts and
     * loading stays true.
     */
    private fun startTalratiaCheck() {
        if (isAdded) {
            // loading stays true until handleTalratiaResults clears it.
            loading = true
            (activity as? BaseMainActivity)?.initMobileSdk { success -> onTalratiaInitialized(this, success) }
        }
    }

    private fun goToSettings() {
        // Sets the activity's pending-permission-check flag before leaving for the system settings
        // screen.
        BaseMainActivity.setPermissionCheckPending(true)
        startActivity(Intent(Settings.ACTION_APPLICATION_SETTINGS))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ComposeFrameBinding.inflate(inflater, container, false)
        binding.composeView.apply {
            // Frees the composition with the view, because the fragment can outlive its view and
            // build a new one.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                LgtScreen(showLogo = loading) {
                    MainScreen(settingsCardVisible, ::goToSettings)
                }
            }
        }
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        AppLogger.log("onPause MainFragment ")
    }

    override fun onResume() {
        super.onResume()
        AppLogger.log("onResume MainFragment ")
        // Needs a BaseMainActivity host, since this plain cast throws on any other activity.
        val mainActivity = activity as BaseMainActivity
        val missingPermissions = mainActivity.getMissingPermissions()
        // Only READ_PHONE_STATE gates the check, so other missing permissions do not hold it back;
        // each resume that passes starts a fresh init.
        if (!missingPermissions.contains(Manifest.permission.READ_PHONE_STATE))
            startTalratiaCheck()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mainActivity = activity as BaseMainActivity
        val permissions = mainActivity.getMissingPermissions()
        if (permissions.size > 0) {
            // Request code 255, sent only when at least one permission is missing.
            mainActivity.requestPermissions(
                permissions.toTypedArray(),
                255
            )
        }
        observePermissionState(mainActivity)
    }

    private fun observePermissionState(mainActivity: BaseMainActivity) {
        // Tied to the view, so a recreated view does not add a second collector.
        viewLifecycleOwner.lifecycleScope.launch {
            mainActivity.eventFlow.collect { state ->
                when (state) {
                    is BaseMainActivity.PermissionEvent.PermissionRetry -> {
                        loading = true
                    }
                    is BaseMainActivity.PermissionEvent.PermissionDenied -> {
                        settingsCardVisible = false
                        loading = false
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Takes the fragment as a parameter; a failed init becomes an error result so both cases
         * share handleTalratiaResults.
         */
        private fun onTalratiaInitialized(fragment: MainFragment, success: Boolean) {
            if (fragment.isAdded) {
                val res = if (success) TalratiaSdkHandler.checkRiskItems(true)
                else TalratiaResults.error("Initialization failed")
                // With no activity attached nothing is posted, and loading stays true.
                fragment.activity?.runOnUiThread { handleTalratiaResults(fragment, res) }
            }
        }

        private fun handleTalratiaResults(fragment: MainFragment, res: TalratiaResults) {
            // Checked again because the fragment can detach between posting and running.
            if (!fragment.isAdded)
                return
            // Cleared before the branch, and the NO_RISK path sets it again while the activity
            // takes over.
            fragment.loading = false
            when (res.status) {
                // Skipped only when both the class-name test and the id test fail; a null
                // destination fails both, so nothing is handed on.
                TalratiaStatus.NO_RISK -> {
                    // Only continue when the main screen is still the current destination
                    if (fragment.findNavController().currentDestination?.javaClass?.name != MainFragment::class.java.name &&
                        fragment.findNavController().currentDestination?.id != R.id.mainFragment
                    ) {
                        AppLogger.withCode("LSASB_1829")
                            .log("Not navigating because we are not on the MainFragment.")
                    } else {
                        fragment.loading = true
                        val activityToUse = fragment.activity as? BaseMainActivity
                        // An empty Intent stands in when the activity has none.
                        activityToUse?.handleIntentPush(fragment.activity?.intent ?: Intent())
                    }
                }

                else -> {
                    // Any status other than NO_RISK ends here.
                    val activityToUse = fragment.activity as? BaseMainActivity
                    activityToUse?.showTalratiaError(res)
                }
            }
        }
    }
}
