/*
 * Shows a scrollable logout confirmation whose title and description change depending on whether
 * this is the last session, with one primary button that calls onLogout. Both parameters have
 * defaults, so the screen can be composed without arguments.
 */
package app.ui.logout

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import app.R
import app.ui.components.Description
import app.ui.components.SinglePrimaryButtonBottomBar
import app.ui.components.Title
import app.ui.components.applyWindowInsetPaddingBottom
import app.ui.components.emptyTopBar
import theme.AppTheme

@Composable
fun LogoutScreen(
    isLastSession: Boolean = false,
    onLogout: () -> Unit = {},
) {
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .background(AppTheme.colorScheme.background)
        ,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // An empty top bar keeps the content below it aligned the same way as on screens that have
        // a real bar.
        emptyTopBar()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.horizontal_margin)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ){
            // The image is decorative, so it has no content description for accessibility
            // services.
            Image(
                painter = painterResource(R.drawable.blink),
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(R.dimen.image_padding)),
            )
            // The last-session case uses a warning title and description; any other case shows a
            // plain confirmation.
            Title(stringResource(if (isLastSession) R.string.logout_warning_title else R.string.confirmation))
            Description(stringResource(if (isLastSession) R.string.last_logout_warning_desc else R.string.logout_warning_desc), TextAlign.Center)
        }
        // The weighted spacer takes up the free height so the button sits below the text at the
        // bottom.
        Spacer(modifier = Modifier.weight(1.0f))

        // The bottom padding comes from the window insets, which keeps the button clear of the
        // system navigation area.
        SinglePrimaryButtonBottomBar(
            modifier = Modifier.padding(applyWindowInsetPaddingBottom()),
            text = stringResource(R.string.log_out),
            onClick = onLogout,
        )
    }
}
