/*
 * Renders a login-style device registration screen as a stateless composable: every field value,
 * flag and click handler comes from the caller, and each user action is reported back only through
 * the callbacks. A full-size box stacks a scaled decorative image and a translucent gradient layer
 * beneath a vertically scrolling column that holds the top bar, logo, optional notice panels, the
 * login card and the footer. Keyboard visibility, whether detected or forced by the caller,
 * animates the logo size and spacing, and hides the panels and footer. While isLoading is true
 * every interactive element is disabled.
 */
package v7

import A7.LoginFooter
import A7.LoginForm
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.lorvito.domain.entity.MaintenanceMessage
import com.lorvito.smartbanking.app.R
import app.ui.components.settingsAndBackButtonTopBar
import app.ui.components.BackTopBar
import app.ui.components.DoubleButtonBarOneLine
import app.ui.components.InformationPanel
import app.ui.components.rememberKeyboardState
import app.ui.components.screenPaddingValues

@Composable
fun DeviceRegistrationStartScreen(
    userId: String = "",
    onUserIdChange: (String) -> Unit = {},
    password: String = "",
    onPasswordChange: (String) -> Unit = {},
    isPasswordVisible: Boolean = false,
    onPasswordVisibilityClick: () -> Unit = {},
    onBackClick: () -> Unit = {},
    onTopBarActionClick: () -> Unit = {},
    onPrimaryButtonClick: () -> Unit = {},
    onSecondaryButtonClick: () -> Unit = {},
    onLinkClick: () -> Unit = {},
    maintenanceMessage: MaintenanceMessage? = null,
    isNoticeHidden: Boolean = true,
    isInputEnabled: Boolean = true,
    useBackTopBar: Boolean = false,
    isLoading: Boolean = false,
    forceKeyboardVisible: Boolean = false,
) {
    // Resolved up front so the maintenance message text can be compared against it further down,
    // which decides the maintenance panel's title.
    val maintenanceDisclaimer = stringResource(R.string.maintenance_text_disclaimer)
    // While the keyboard is shown the layout collapses: smaller logo, no banners and no footer
    val keyboardVisible = if (forceKeyboardVisible) true else rememberKeyboardState()
    // animateDpAsState eases between 60.dp and the dimension resource whenever keyboardVisible
    // flips, so the logo shrinks and grows smoothly instead of jumping.
    val logoSize by animateDpAsState(if (keyboardVisible) 60.dp else dimensionResource(2131165766))
    val panelPadding = dimensionResource(2131165773)
    val panelInset = dimensionResource(2131165773)
    // The gap below the notices is 48.dp minus both values; if the resource resolved to 16.dp, the
    // spacer would be 48 - 16 - 16 = 16.dp.
    val noticeSpacerHeight = 48.dp - panelPadding - panelInset
    val topSpacerHeight by animateDpAsState(if (keyboardVisible) 0.dp else 31.dp)
    // The offset only moves where the logo is drawn, not the space it takes in layout, so the
    // spacer after the logo adds the same -10.dp to pull the following content up.
    val logoOffset = if (keyboardVisible) (-10).dp else 0.dp
    // With the keyboard shown the gap is 32.dp minus panelPadding, otherwise 50.dp minus
    // panelInset, and the change is animated like the logo size.
    val logoBottomSpacerHeight by animateDpAsState(
        if (keyboardVisible) 32.dp - panelPadding else 50.dp - panelInset
    )

    // Children are drawn in order, so the image and gradient sit behind the scrolling column, and
    // systemBarsPadding keeps all of them clear of the system bars.
    Box(modifier = Modifier.fillMaxSize().systemBarsPadding()) {
        // The background image is scaled four times and shifted by 140 and 120 pixels, with clip
        // off so it may draw past its bounds; a null contentDescription keeps it out of
        // accessibility.
        Image(
            painter = painterResource(2131230850),
            contentDescription = null,
            modifier = Modifier
                .padding(screenPaddingValues())
                .graphicsLayer(
                    scaleX = 4.0f,
                    scaleY = 4.0f,
                    translationX = 140.0f,
                    translationY = 120.0f,
                    clip = false,
                    compositingStrategy = CompositingStrategy.Auto,
                )
                .fillMaxSize()
        )
        // Overlays a vertical gradient running from 40% white at the top to fully transparent at
        // the bottom.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(screenPaddingValues())
                .background(
                    Brush.verticalGradient(
                        listOf(Color.White.copy(alpha = 0.4f), Color.White.copy(alpha = 0.0f))
                    )
                )
                .graphicsLayer(
                    scaleX = 4.0f,
                    scaleY = 4.0f,
                    translationX = 140.0f,
                    translationY = 150.0f,
                    clip = false,
                )
        )
        // Scrolling lets the content stay reachable when it is taller than the screen, for example
        // while the keyboard takes up space.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .background(Color.Black.copy(alpha = 0.0f)),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Either bar reports back through onBackClick, and all of its buttons are disabled
            // while loading.
            if (useBackTopBar) {
                BackTopBar(onBackClick = onBackClick, enabled = !isLoading)
            } else {
                settingsAndBackButtonTopBar(
                    onSettings = onTopBarActionClick,
                    onClickBack = onBackClick,
                    settingsEnabled = !isLoading,
                    backEnabled = !isLoading,
                )
            }
            Spacer(modifier = Modifier.height(topSpacerHeight))
            Image(
                painter = painterResource(2131230973),
                contentDescription = null,
                modifier = Modifier
                    .offset(y = logoOffset)
                    .size(logoSize)
            )
            Spacer(modifier = Modifier.height(logoBottomSpacerHeight + logoOffset))
            if (!keyboardVisible) {
                Spacer(modifier = Modifier.weight(1.0f))
                // The maintenance panel appears only when both the message and its text are
                // non-null; text equal to the disclaimer string gets one title, and any other text
                // gets the other.
                if (maintenanceMessage != null) {
                    val text = maintenanceMessage.text
                    if (text != null) {
                        val title = if (maintenanceMessage.text.equals(maintenanceDisclaimer)) {
                            stringResource(2131952398)
                        } else {
                            stringResource(2131952397)
                        }
                        InformationPanel(text, title)
                    }
                }
                // isNoticeHidden defaults to true, so this panel shows only when the caller passes
                // false.
                if (!isNoticeHidden) {
                    InformationPanel(stringResource(2131952524))
                }
                Spacer(modifier = Modifier.height(noticeSpacerHeight))
            }
            Row(
                modifier = Modifier
                    .padding(panelPadding)
                    .background(MaterialTheme.colorScheme.primary)
            ) {
                Column {
                    Spacer(modifier = Modifier.height(dimensionResource(2131165783)))
                    // The fields are editable only when isInputEnabled is true and nothing is
                    // loading; edits go out through the change callbacks, and the caller has to
                    // pass the new values back in as userId and password for them to appear.
                    LoginForm(
                        userId,
                        onUserIdChange,
                        password,
                        onPasswordChange,
                        isPasswordVisible,
                        onPasswordVisibilityClick,
                        isInputEnabled && !isLoading,
                    )
                    // clickable comes before padding in the chain, so the padded area also counts
                    // as part of the tap target.
                    Text(
                        text = stringResource(2131952799),
                        modifier = Modifier
                            .clickable(enabled = !isLoading, onClick = { onLinkClick() })
                            .align(Alignment.End)
                            .padding(
                                start = dimensionResource(2131165771),
                                top = 0.8.dp,
                                end = dimensionResource(2131165783),
                                bottom = 0.8.dp,
                            ),
                        color = MaterialTheme.colorScheme.onPrimary,
                        textDecoration = TextDecoration.Underline,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // The primary button needs input enabled, non-empty userId and password, and
                    // no loading; for example, userId "a" with an empty password leaves it
                    // disabled. The secondary button depends only on isLoading.
                    DoubleButtonBarOneLine(
                        Modifier.padding(dimensionResource(2131165783)),
                        stringResource(2131951824),
                        isInputEnabled && userId.length > 0 && password.length > 0 && !isLoading,
                        onPrimaryButtonClick,
                        stringResource(2131954028),
                        !isLoading,
                        onSecondaryButtonClick,
                    )
                }
            }
            // The footer is left out while the keyboard is visible, matching the collapsed layout
            // above.
            if (!keyboardVisible) {
                LoginFooter()
            }
        }
    }
}
