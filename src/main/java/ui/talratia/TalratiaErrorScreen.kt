/*
 * Shows a full-screen risk or error notice for a TalratiaStatus. SetMessage picks the title,
 * message and diagnostic texts for the status and stores them in four top-level strings.
 * TalratiaErrorScreen calls it at the start of every composition and then reads those strings, so
 * the values carry over between screens. The diagnostic rows stay hidden until the retry icon is
 * tapped, and only the no-risk status gets a confirm button wired to onClick.
 */
package ui.talratia

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.ui.components.SinglePrimaryButtonBottomBar
import app.ui.components.applyWindowInsetPaddingBottom
import app.ui.components.titleOnlyTopBar
import com.ibm.sdkWrapper.TalratiaSdkHandler
import com.ibm.sdkWrapper.TalratiaStatus

/**
 * Every matched status sets both title and message, so they reflect the last status that did not
 * throw.
 */
var title: String = ""
var message: String = ""
/**
 * detail holds the findings string and details holds the joined app list. Each is set only when
 * its argument is non-null; otherwise it keeps what an earlier call set.
 */
var detail: String = ""
var details: String = ""
/**
 * It must be composable because it resolves strings with stringResource. It returns nothing and
 * works only through the top-level vars above.
 */
@Composable
fun SetMessage(status: TalratiaStatus?, deviceFindings: String?, appDetails: Array<out String>? ) {
    when (status) {
        TalratiaStatus.ERROR -> {
            title = stringResource(R.string.t_error_error_title)
            message = stringResource(R.string.t_error_error_message)

            if (deviceFindings != null) {
                detail= deviceFindings
            }

            if (appDetails!= null) {
                // Joins the entries with the platform line separator, so on Android ["a", "b"]
                // becomes "a" and "b" on two lines.
                val lineSeparator = System.getProperty("line.separator") as String
                details = appDetails.joinToString(lineSeparator)
            }
        }
        TalratiaStatus.RISK_OVERLAY -> {
            // SetMessage runs on each composition of the screen, so this reset is called again on
            // every recomposition while the overlay status is shown.
            TalratiaSdkHandler.resetOverlayFound()
            title = stringResource(R.string.t_error_overlay_title)
            // The findings are appended straight onto the message, with no separator, instead of
            // going into detail.
            message = stringResource(R.string.t_error_overlay_message) + (deviceFindings.toString())
        }
        TalratiaStatus.RISK_MALWARE -> {
            title = stringResource(R.string.t_error_malware_title)
            message = stringResource(R.string.t_error_malware_message)
            if (deviceFindings != null) {
                // Only the malware case puts a label in front of the findings.
                detail = "Malware: " + deviceFindings
            }

            if (appDetails!= null) {
                val lineSeparator = System.getProperty("line.separator") as String
                details = appDetails.joinToString(lineSeparator)
            }
        }
        TalratiaStatus.RISK_UNSECURE_DEVICE -> {
            title = stringResource(R.string.t_error_device_not_secure_title)
            message = stringResource(R.string.t_error_device_not_secure_message)
            if (deviceFindings!= null) {
                detail = deviceFindings
            }

            if (appDetails!= null) {
                val lineSeparator = System.getProperty("line.separator") as String
                details = appDetails.joinToString(lineSeparator)
            }
        }
        // NO_RISK sets only title and message, and it is the one status that gets the OK button
        // below.
        TalratiaStatus.NO_RISK -> {
            title = stringResource(R.string.t_error_no_risk_title)
            message = stringResource(R.string.t_error_no_risk_message)
        }
        else -> {
            // A null status, or any status not matched above, ends composition with this
            // exception.
            throw IllegalArgumentException("Unknown Talratia Status")
        }
    }
}

@Composable
fun TalratiaErrorScreen(
    status: TalratiaStatus = TalratiaStatus.RISK_UNSECURE_DEVICE,
    deviceFindings: String? = "",
    appDetails: Array<out String>? = arrayOf(""),
    onClick: () -> Unit = {}
) {

    // Both values are held in remember, so they survive recomposition but reset when the screen
    // leaves composition.
    var showDetails by remember { mutableStateOf(false) }
    // Counts every tap and is never reset. Tap 3 shows the details, tap 6 hides them, tap 9 shows
    // them again.
    var retryClickCount by remember { mutableStateOf(0) }
    // Called before any Text reads title, message, detail or details, so they match the current
    // status.
    SetMessage(status, deviceFindings, appDetails)
    // Every third tap on the retry icon toggles the diagnostic details.
    val onRetryClickCount: () -> Unit = {
        retryClickCount++
        if (retryClickCount % 3 == 0) {
            showDetails = !showDetails
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth()
            .padding(bottom = dimensionResource(R.dimen.spacing_large)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        titleOnlyTopBar(
            title = title
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Tapping the icon only counts taps; it neither retries anything nor calls onClick.
            Image(
                painter =   painterResource(R.drawable.retry),
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.spacing_large))
                    .size(dimensionResource(R.dimen.image_20))
                    .clickable(onClick = onRetryClickCount)
            )
        }
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_33)))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.spacing_large)),
                style = MaterialTheme.typography.titleLarge,
            )
        }
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_24)))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = message,
                modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.spacing_large)),
                style = MaterialTheme.typography.bodyMedium
            )
        }
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_24)))
        // The detail row gets bottom window-inset padding here, while the details row below does
        // not.
        AnimatedVisibility(visible = showDetails) {
            if (showDetails) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(applyWindowInsetPaddingBottom()),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = detail,
                        modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.spacing_large)),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_24)))
        // Uses the same flag as the block above, so detail and details always appear and disappear
        // together.
        AnimatedVisibility(visible = showDetails) {
            if (showDetails) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = details,
                        modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.spacing_large)),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
        if (status == TalratiaStatus.NO_RISK) {
            // The weighted spacer takes the leftover column height, pushing the button to the
            // bottom.
            Spacer(modifier = Modifier.weight(1f))
            SinglePrimaryButtonBottomBar(
                text = stringResource(R.string.no_risk_button_ok),
                onClick = onClick,
                modifier = Modifier
                    .padding(applyWindowInsetPaddingBottom())
            )
        }
    }
}
