package com.lorvito.smartbanking.app.ui.talratia

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.ibm.sdkWrapper.TalratiaResults
import com.ibm.sdkWrapper.TalratiaStatus
import theme.OtpScaffold
import ui.talratia.TalratiaErrorScreen

/**
 * Shows the outcome of a failed risk check (a risk found on the device, or the check itself
 * failing). Its button, shown for a device without biometrics or screen lock, closes the app.
 */
class TalratiaErrorActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val status = intent.getStringExtra(EXTRA_STATUS)?.let { TalratiaStatus.valueOf(it) } ?: TalratiaStatus.ERROR
        val deviceFindings = intent.getStringExtra(EXTRA_DEVICE_FINDINGS)
        val appDetails = intent.getStringArrayExtra(EXTRA_APP_DETAILS)
        setContent {
            OtpScaffold {
                TalratiaErrorScreen(status, deviceFindings, appDetails) { finishAffinity() }
            }
        }
    }

    companion object {
        private const val EXTRA_STATUS = "talratia_status"
        private const val EXTRA_DEVICE_FINDINGS = "talratia_device_findings"
        private const val EXTRA_APP_DETAILS = "talratia_app_details"

        fun createIntent(context: Context, result: TalratiaResults): Intent =
            Intent(context, TalratiaErrorActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                putExtra(EXTRA_STATUS, result.status.name)
                putExtra(EXTRA_DEVICE_FINDINGS, result.deviceFindings)
                putExtra(EXTRA_APP_DETAILS, result.appDetails)
            }
    }
}
