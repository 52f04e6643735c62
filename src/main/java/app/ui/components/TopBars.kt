@file:OptIn(ExperimentalComposeUiApi::class)

package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeContent
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.R

/**
 * Composable function for a top bar with a title and a close button.
 * It includes a scrolling text title, a close button and a divider line at the bottom.
 *
 * @param modifier Modifier to decorate this composable with.
 * @param title The title text to display at the top bar.
 * @param onClickClose The Lambda function to execute when the close button is clicked.
 */
@Composable
fun titleAndCloseButtonTopBar(
    modifier: Modifier = Modifier,
    title: String,
    onClickClose: () -> Unit
) {
    val scrollState = rememberScrollState()
    // The title's horizontalScroll is given this same state, so anything AutoScrollTitle does to
    // it moves the title text. rememberScrollState keeps the offset across recompositions but
    // resets it when the bar leaves the composition.
    AutoScrollTitle(scrollState)

    // Padding runs outside-in, so the window inset padding sits outside the fixed 57 dp height.
    // With a 24 dp top inset the bar takes 81 dp in all. The later top padding then eats into
    // those 57 dp, and the 56 dp side padding on the title keeps it clear of the end-aligned close
    // button.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(windowInsetPadding())
            .height(57.dp)
            .padding(top = dimensionResource(id = R.dimen.button_height_medium))
    ) {
        // Title
        Text(
            text = title,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 56.dp)
                .horizontalScroll(scrollState),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.titleLarge,
            overflow = TextOverflow.Visible,
            maxLines = 1,
        )

        // Close Button
        IconButton(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 12.dp)
                .semantics {
                    // With testTagsAsResourceId set, UI Automator sees the test tag as a resource
                    // id. Without it, the tag is only visible to Compose test rules.
                    testTag = "closeButton"
                    testTagsAsResourceId = true
                },
            onClick = onClickClose,
            colors = IconButtonDefaults.iconButtonColors(
                contentColor = MaterialTheme.colorScheme.onBackground
            ),
            content = {
                Icon(
                    painter = painterResource(id = R.drawable.ic_baseline_close_24),
                    contentDescription = stringResource(R.string.cd_close),
                )
            }
        )

        // The divider is aligned to the bottom of the Box, inside the 57 dp height, so it adds no
        // height of its own.
        Divider(Modifier.align(Alignment.BottomCenter))
    }
}

/**
 * Composable function for a top bar with a title and a back button.
 * It includes a back navigation button and a scrolling text title.
 *
 * @param modifier Modifier to decorate this composable with.
 * @param title The title text to display at the top bar.
 * @param onBackClick The Lambda function to execute when the back button is clicked.
 */
@Composable
fun titleAndBackButtonTopBar(
    modifier: Modifier = Modifier,
    title: String,
    onBackClick: () -> Unit
) {
    // The title's scroll position is kept here and driven the same way as in
    // TitleAndCloseButtonTopBar.
    val scrollState = rememberScrollState()
    AutoScrollTitle(scrollState)

    // This bar uses a fixed 46 dp top offset, not window insets. Its full height is 46 + 5 + 42 +
    // 10 dp plus the divider, whatever the status bar size.
    Column(
        modifier = modifier
            .padding(top = 46.dp)
    ) {
        Spacer(
            modifier = Modifier
                .height(5.dp)
        )
        // The title is centred across the full width while the back button is start-aligned. The
        // title's 56 dp side padding keeps the two from overlapping.
        Box(
            modifier
                .fillMaxWidth()
                .height(42.dp)
        ) {
            // Back button
            IconButton(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 12.dp)
                    .semantics {
                        testTag = "backButton"
                        testTagsAsResourceId = true
                    },
                onClick = onBackClick,
                colors = IconButtonDefaults.iconButtonColors(
                    contentColor = MaterialTheme.colorScheme.onSurface
                ),
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_baseline_arrow_back_ios_24),
                        contentDescription = stringResource(R.string.cd_back)
                    )
                }
            )

            // Title
            Text(
                text = title,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 56.dp)
                    .semantics {
                        // "titleText" lets UI tests find the title of this bar, alongside the back
                        // button's tag.
                        testTag = "titleText"
                        testTagsAsResourceId = true
                    }
                    .horizontalScroll(scrollState),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.titleLarge,
                overflow = TextOverflow.Visible,
                maxLines = 1,
            )

        }
        Spacer(
            modifier = Modifier
                .height(10.dp)
        )
        // The divider is last in the Column, below the 10 dp spacer, so it marks the bottom edge
        // of the bar.
        Divider()
    }
}

/**
 * Composable function for a top bar with a back button and a settings button.
 *
 * @param modifier Modifier to decorate this composable with.
 * @param onClickBack Callback function to be invoked when the back button is clicked.
 * @param onSettings Callback function to be invoked when the settings button is clicked.
 * @param backEnabled Flag indicating whether the back button is enabled (default is true).
 * @param settingsEnabled Flag indicating whether the settings button is enabled (default is true).
 */
@Composable
fun settingsAndBackButtonTopBar(
    modifier: Modifier = Modifier,
    onClickBack: () -> Unit,
    onSettings: () -> Unit,
    backEnabled: Boolean = true,
    settingsEnabled: Boolean = true
) {
    val scrollState = rememberScrollState()
    AutoScrollTitle(scrollState)

    // This bar has no top padding beyond the insets, so both buttons are centred in the full 57
    // dp.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(windowInsetPadding())
            .height(57.dp)
    ) {
        // Back button
        IconButton(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 12.dp)
                .semantics {
                    testTag = "shareButton"
                    testTagsAsResourceId = true
                },
            onClick = onClickBack,
            enabled = backEnabled,
            colors = IconButtonDefaults.iconButtonColors(
                contentColor = MaterialTheme.colorScheme.onBackground
            ),
            content = {
                Icon(
                    painter = painterResource(id = R.drawable.ic_share),
                    contentDescription = stringResource(R.string.cd_back),
                )
            }
        )

        // Settings Button
        IconButton(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 12.dp)
                .semantics {
                    testTag = "burgerMenu"
                    testTagsAsResourceId = true
                },
            onClick = onSettings,
            enabled = settingsEnabled,
            colors = IconButtonDefaults.iconButtonColors(
                contentColor = MaterialTheme.colorScheme.onBackground
            ),
            content = {
                Icon(
                    painter = painterResource(id = R.drawable.ic_baseline_menu_24),
                    contentDescription = stringResource(R.string.cd_minimize),
                )
            }
        )
    }
}

/**
 * Top bar with a share button at the start, a scrolling title in the middle and a close button at
 * the end, with no divider line. Unlike the other titled bars, the title has no maxLines limit.
 */
@Composable
fun titleShareButtonAndCloseButtonTopBarNoDivider(
    modifier: Modifier = Modifier,
    title: String,
    onClickClose: () -> Unit,
    onClickShare: () -> Unit,
) {
    val scrollState = rememberScrollState()
    AutoScrollTitle(scrollState)

    // The height is 57 dp reduced by button_height_gigant, so this bar is shorter than the 57 dp
    // bars, on top of its inset padding.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(windowInsetPadding())
            .height(57.dp - dimensionResource(id = R.dimen.button_height_gigant))
    ) {
        // Share button
        IconButton(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 12.dp)
                .semantics {
                    testTag = "shareButton"
                    testTagsAsResourceId = true
                },
            onClick = onClickShare,
            colors = IconButtonDefaults.iconButtonColors(
                contentColor = MaterialTheme.colorScheme.onBackground
            ),
            content = {
                Icon(
                    painter = painterResource(id = R.drawable.ic_share),
                    contentDescription = stringResource(R.string.cd_share),
                )
            }
        )

        // Title
        Text(
            text = title,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 56.dp)
                .horizontalScroll(scrollState),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.titleLarge,
            overflow = TextOverflow.Visible,
        )

        // Close Button
        IconButton(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 12.dp)
                .semantics {
                    testTag = "backButton"
                    testTagsAsResourceId = true
                },
            onClick = onClickClose,
            colors = IconButtonDefaults.iconButtonColors(
                contentColor = MaterialTheme.colorScheme.onBackground
            ),
            content = {
                Icon(
                    painter = painterResource(id = R.drawable.ic_baseline_arrow_back_ios_24),
                    contentDescription = stringResource(R.string.cd_close),
                )
            }
        )
    }
}

/**
 * Creates a top bar composable with a settings button and an optional notification bell button.
 *
 * @param modifier Modifier to adjust the layout or apply style to this composable.
 *                 Default is an empty modifier.
 * @param onSettings Callback function to handle settings button click.
 * @param showBell Boolean value indicating whether to show the notification bell icon. Default is `false`.
 * @param onBellIcon Callback function to handle bell icon click.
 */
@Composable
fun settingsAndBellIconButtonTopBar(
    modifier: Modifier = Modifier,
    onSettings: () -> Unit,
    showBell: Boolean = false,
    onBellIcon: () -> Unit
) {
    // The Row sets no arrangement, so its children pack from the start edge. When showBell is
    // false the settings button moves into the slot the bell would have taken.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(windowInsetPadding())
            .height(57.dp)
    ) {
        // Notification Bell Icon Button
        if (showBell) {
            // The bell is only composed while showBell is true. Turning it off removes the button
            // and its test tag from the tree, rather than hiding it.
            IconButton(
                modifier = Modifier
                    .semantics {
                        testTag = "notificationButton"
                        testTagsAsResourceId = true
                    },
                onClick = onBellIcon,
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_bell_24),
                        contentDescription = stringResource(R.string.cd_notification),
                    )
                }
            )
        }

        // Settings Button
        IconButton(
            modifier = Modifier
                .padding(end = 12.dp)
                .semantics {
                    testTag = "burgerMenu"
                    testTagsAsResourceId = true
                },
            onClick = onSettings,
            content = {
                Icon(
                    painter = painterResource(id = R.drawable.ic_baseline_menu_24),
                    contentDescription = stringResource(R.string.cd_settings),
                )
            }
        )

    }
}

/**
 * Creates a top bar composable with a settings button positioned at the top end.
 *
 * @param modifier Modifier to adjust the layout or apply style to this composable.
 *                 Default is an empty modifier.
 * @param onSettings Callback function to execute when the settings button is clicked.
 * @param settingsEnabled Boolean value indicating whether the settings button is enabled.
 *                        Default is `true`.
 */
@Composable
fun settingsButtonTopBar(
    modifier: Modifier = Modifier,
    onSettings: () -> Unit,
    settingsEnabled: Boolean = true
) {
    // The settings button is aligned to TopEnd inside the area left below the button_height_medium
    // top padding, not centred in the full 57 dp.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(windowInsetPadding())
            .height(57.dp)
            .padding(top = dimensionResource(id = R.dimen.button_height_medium))
    ) {
        // Settings Button
        IconButton(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(end = 12.dp)
                .semantics {
                    testTag = "burgerMenu"
                    testTagsAsResourceId = true
                },
            onClick = onSettings,
            enabled = settingsEnabled,
            colors = IconButtonDefaults.iconButtonColors(
                contentColor = MaterialTheme.colorScheme.onBackground
            ),
            content = {
                Icon(
                    painter = painterResource(id = R.drawable.ic_baseline_menu_24),
                    contentDescription = stringResource(R.string.cd_settings),
                )
            }
        )
    }
}

/**
 * Composable function for a top bar with a title and a back button.
 * It includes a back navigation button and a scrolling text title.
 *
 * @param modifier Modifier to decorate this composable with.
 * @param title The title text to display at the top bar.
 * @param onClickBack The Lambda function to execute when the back button is clicked.
 */
@Composable
fun titleAndBackButtonTopBarWithoutDivider(
    modifier: Modifier = Modifier,
    title: String,
    onClickBack: () -> Unit
) {
    val scrollState = rememberScrollState()
    AutoScrollTitle(scrollState)

    // This bar has the same 57 dp height and inset padding as TitleAndCloseButtonTopBar, but no
    // divider and no extra top padding.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(windowInsetPadding())
            .height(57.dp)
    ) {
        // Back button
        IconButton(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 12.dp)
                .semantics {
                    testTag = "backButton"
                    testTagsAsResourceId = true
                },
            onClick = onClickBack,
            colors = IconButtonDefaults.iconButtonColors(
                contentColor = MaterialTheme.colorScheme.onSurface
            ),
            content = {
                Icon(
                    painter = painterResource(id = R.drawable.ic_baseline_arrow_back_ios_24),
                    contentDescription = stringResource(R.string.cd_back)
                )
            }
        )

        // Title
        Text(
            text = title,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 56.dp)
                .horizontalScroll(scrollState),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.titleLarge,
            overflow = TextOverflow.Visible,
        )
    }
}

/**
 * Composable function for a top bar with a title and a back button on a transparent background.
 * It includes a back navigation button and a scrolling text title.
 *
 * @param modifier Modifier to decorate this composable with.
 * @param title The title text to display at the top bar.
 * @param onClickBack The Lambda function to execute when the back button is clicked.
 */
@Composable
fun titleAndBackButtonTopBarWithoutDividerTransparentBackground(
    modifier: Modifier = Modifier,
    title: String,
    onClickBack: () -> Unit
) {
    val scrollState = rememberScrollState()
    AutoScrollTitle(scrollState)

    // Black at alpha 0 draws nothing, so whatever lies behind the bar shows through. The
    // background is applied after the inset padding, so it covers only the 57 dp area and not the
    // inset.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(windowInsetPadding())
            .background(color = Color.Black.copy(alpha = 0f))
            .height(57.dp)
    ) {
        // Back button
        IconButton(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 12.dp)
                .semantics {
                    testTag = "backButton"
                    testTagsAsResourceId = true
                },
            onClick = onClickBack,
            colors = IconButtonDefaults.iconButtonColors(
                contentColor = MaterialTheme.colorScheme.onBackground
            ),
            content = {
                Icon(
                    painter = painterResource(id = R.drawable.ic_baseline_arrow_back_ios_24),
                    contentDescription = stringResource(id = R.string.cd_arrow_back)
                )
            }
        )

        // Title
        Text(
            text = title,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 56.dp)
                .horizontalScroll(scrollState),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.titleLarge,
            overflow = TextOverflow.Visible,
        )
    }
}

/**
 * Composable function for a top bar with only a close button, without divider line.
 *
 * @param modifier Modifier to decorate this composable with.
 * @param onClickClose The Lambda function to execute when the close button is clicked.
 */
@Composable
fun closeButtonTopBarNoDivider(
    modifier: Modifier = Modifier,
    onClickClose: () -> Unit
) {
    // Here the insets pad the button and not the Box. The Box height stays at 57 dp less
    // button_height_gigant, and the inset only shifts the button inside it.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(57.dp - dimensionResource(id = R.dimen.button_height_gigant))
    ) {

        // Close Button
        IconButton(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(windowInsetPadding())
                .padding(end = 12.dp)
                .semantics {
                    testTag = "backButton"
                    testTagsAsResourceId = true
                },
            onClick = onClickClose,
            colors = IconButtonDefaults.iconButtonColors(
                contentColor = MaterialTheme.colorScheme.onBackground
            ),
            content = {
                Icon(
                    painter = painterResource(id = R.drawable.ic_baseline_arrow_back_ios_24),
                    contentDescription = stringResource(R.string.cd_close),
                )
            }
        )

    }
}

/**
 * Composable function for an empty top bar that only takes up the top bar space.
 */
@Composable
fun emptyTopBar() {
    // This bar has the same inset padding and 57 dp height as the other bars and draws nothing.
    // Screens that swap it in keep their content at the same vertical position.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(windowInsetPadding())
            .height(57.dp)
    )
}

/**
 * Composable function for a top bar with a title only.
 * It includes a title and a divider line below it.
 *
 * @param modifier Modifier to decorate this composable with.
 * @param title The title text to display at the top bar.
 */
@Composable
fun titleOnlyTopBar(
    modifier: Modifier = Modifier,
    title: String
) {
    // The title here has no horizontal padding, so it can scroll across the full width of its Box.
    val scrollState = rememberScrollState()
    AutoScrollTitle(scrollState)

    Column(
        modifier = modifier
            .padding(top = 46.dp)
    ) {
        Spacer(
            modifier = Modifier
                .height(5.dp)
        )
        // The title gets 42 dp minus the button_height_medium top padding and the
        // button_height_gigant bottom padding. This bar has no side buttons, so the title carries
        // no horizontal padding.
        Box(
            modifier
                .fillMaxWidth()
                .height(42.dp)
                .padding(
                    top = dimensionResource(id = R.dimen.button_height_medium),
                    bottom = dimensionResource(id = R.dimen.button_height_gigant)
                )
        ) {
            // Title
            Text(
                text = title,
                modifier = Modifier
                    .align(Alignment.Center)
                    .horizontalScroll(scrollState),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.titleLarge,
                overflow = TextOverflow.Visible,
            )

        }
        // The divider comes before the 10 dp spacer here. In TitleAndBackButtonTopBar the spacer
        // comes first, so the two dividers sit at different heights.
        Divider()
        Spacer(
            modifier = Modifier
                .height(10.dp)
        )
    }
}

/**
 * Creates a top bar with a title, a help button, a flashlight button and a close button.
 *
 * @param modifier Modifier to adjust the layout or apply style to this composable.
 *                 Default is an empty modifier.
 * @param title The title text to display at the top bar.
 * @param onClickClose Callback function to handle close button click.
 * @param onClickHelp Callback function to handle help button click.
 * @param onClickFlashlight Callback function to handle flashlight button click.
 * @param lightOn Whether the flashlight is on, selects the flashlight icon. Default is `true`.
 */
@Composable
fun titleHelpLightAndCloseButtonTopBarNoDivider(
    modifier: Modifier = Modifier,
    title: String,
    onClickClose: () -> Unit,
    onClickHelp: () -> Unit,
    onClickFlashlight: () -> Unit,
    lightOn: Boolean = true,
) {
    // The scroll state is shared with the title below, which is also held to maxWidth.
    val scrollState = rememberScrollState()
    AutoScrollTitle(scrollState)

    // Calculate the maximum width for the title
    val screenWidth = Dp(LocalConfiguration.current.screenWidthDp.toFloat())
    // 160 dp of the screen width is held back from the title (90 plus 70) so it does not run under
    // the buttons. On a 411 dp wide screen the title may take at most 251 dp. screenWidthDp is
    // re-read whenever the configuration changes, so rotation recomputes it.
    val maxWidth = Dp(screenWidth.value - (90f + 70f))

    // This spacer is emitted into the caller's layout, next to the Box rather than inside it, so
    // its effect depends on the caller's container.
    Spacer(
        modifier = Modifier
            .height(5.dp)
    )
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(windowInsetPadding())
            .height(42.dp)
    ) {
        // Unlike the other bars, the title is start-aligned with a start padding of
        // button_height_small. It is capped at maxWidth, so longer text scrolls instead of
        // spreading toward the buttons.
        Text(
            text = title,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = dimensionResource(id = R.dimen.button_height_small))
                .widthIn(max = maxWidth)
                .horizontalScroll(scrollState),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.titleMedium,
            overflow = TextOverflow.Visible,
        )

        // The button row is 57 dp less button_height_gigant tall, with button_height_medium of top
        // padding, inside the 42 dp Box.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .height(57.dp - dimensionResource(id = R.dimen.button_height_gigant))
                .padding(top = dimensionResource(id = R.dimen.button_height_medium)),
            horizontalArrangement = Arrangement.End
        ) {
            // Question Mark Button
            IconButton(
                modifier = Modifier
                    .semantics {
                        testTag = "QuestionButton"
                        testTagsAsResourceId = true
                    },
                onClick = onClickHelp,
                colors = IconButtonDefaults.iconButtonColors(
                    contentColor = MaterialTheme.colorScheme.onBackground
                ),
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_help),
                        contentDescription = stringResource(R.string.cd_help),
                    )
                }
            )

            // The icon follows lightOn: ic_toggle_on while it is true, ic_flashlight otherwise.
            // The default of true shows ic_toggle_on until the caller passes the real state.
            IconButton(
                modifier = Modifier
                    .semantics {
                        testTag = "lightButton"
                        testTagsAsResourceId = true
                    },
                onClick = onClickFlashlight,
                colors = IconButtonDefaults.iconButtonColors(
                    contentColor = MaterialTheme.colorScheme.onBackground
                ),
                content = {
                    Icon(
                        painter = painterResource(id = if (lightOn) R.drawable.ic_toggle_on else R.drawable.ic_flashlight),
                        contentDescription = stringResource(R.string.cd_toggle_flashlight),
                    )
                }
            )

            // Close Button
            IconButton(
                modifier = Modifier
                    .padding(end = dimensionResource(id = R.dimen.button_height_small))
                    .semantics {
                        testTag = "backButton"
                        testTagsAsResourceId = true
                    },
                onClick = onClickClose,
                colors = IconButtonDefaults.iconButtonColors(
                    contentColor = MaterialTheme.colorScheme.onBackground
                ),
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_baseline_arrow_back_ios_24),
                        contentDescription = stringResource(R.string.cd_close),
                    )
                }
            )
        }
        Spacer(
            modifier = Modifier
                .height(10.dp)
        )
    }

}

/**
 * Every bar that calls this pads itself by the same inset sides, so bars that share the 57 dp
 * height line up on the same device.
 */
@Composable
fun windowInsetPadding(): PaddingValues {
    // Only the top side is kept from the safe-content insets, which combine the
    // safe-drawing and system-gesture insets. Reading these insets needs a composition, which is
    // why this is a composable and not a plain value.
    return WindowInsets.safeContent.only(WindowInsetsSides.Top).asPaddingValues()
}
