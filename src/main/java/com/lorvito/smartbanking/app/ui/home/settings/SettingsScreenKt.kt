/*
 * Renders the settings menu as a Compose screen: a top bar with a back action, a shadowed column
 * of menu rows, and a build-info label pinned to the bottom. SettingsScreen builds each row
 * through SettingsMenuItem and hands every tap outward, either as a Section value to
 * onOptionSelected or as a link string to onExternalLinkClicked, so the screen keeps no state of
 * its own. Two rows depend on showAddUsers and two more on a boolean resource. Dividers are placed
 * so that only the rows actually shown get separators between them.
 */
package com.lorvito.smartbanking.app.ui.home.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import com.lorvito.smartbanking.app.R
import app.ui.components.OutlinedButtonWithImageNoText
import app.ui.components.GradientSurface
import app.ui.components.OutlinedButtonWithImage
import app.ui.components.Divider
import app.ui.components.titleAndBackButtonTopBar
import app.ui.components.convertToSlidingTextModifier
import com.lorvito.smartbanking.app.ui.home.settings.SettingsFragment.Menu.Section

/**
 * Stateless entry point: the caller owns navigation, closing the screen through onClickClose and
 * acting on the chosen Section or link. showAddUsers defaults to true, so callers that omit it
 * show the add-users row.
 */
@Composable
fun SettingsScreen(
    onClickClose: () -> Unit,
    onOptionSelected: (Section) -> Unit,
    onExternalLinkClicked: (String) -> Unit,
    buildInfo: String,
    showAddUsers: Boolean = true,
) {

    // Resolved once and reused for both spacers and every divider padding, so changing this dimen
    // resource changes all vertical gaps in the menu together.
    val itemMargin = dimensionResource(id = R.dimen.itemMarginNormal)
    GradientSurface {
        Column(modifier = Modifier.fillMaxHeight()) {
            titleAndBackButtonTopBar(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.background)
                    .semantics {
                        // testTagsAsResourceId exposes the tag as a resource id, which lets UI
                        // automation tools find the title bar by this name.
                        testTag = "settingsTitleText"
                        testTagsAsResourceId = true
                    },
                title = stringResource(id = R.string.tvSettingsTitle),
                onBackClick = onClickClose
            )

            // Surrounds the menu column with the small margin on every side, leaving room for the
            // shadow drawn around it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(dimensionResource(id = R.dimen.itemMarginSmall)),
            ) {
                // Top content (menu)
                Column(
                    modifier = Modifier
                        .shadow(dimensionResource(id = R.dimen.elevationSmall))
                        .background(MaterialTheme.colorScheme.background)
                ) {
                    // stringResource is composable and cannot be called inside the non-composable
                    // onClick lambda, so the link taken from tvSettingsGeneral is resolved here
                    // and captured by the lambda below.
                    val externalLink = stringResource(id = R.string.tvSettingsGeneral)
                    // The spacers at the top and bottom of the column pad the first and last rows
                    // inside the shadowed card.
                    Spacer(modifier = Modifier.height(itemMargin))
                    SettingsMenuItem(
                        testTag = "notificationsButton",
                        title = stringResource(id = R.string.tvSettingsNotifications),
                        onClick = { onOptionSelected(Section.NOTIFICATIONS) },
                        isExternalLink = false,
                        icon = ImageVector.vectorResource(id = R.drawable.ic_notifications),
                    )

                    // Each divider follows the row before it, and the dividers inside the
                    // conditional blocks travel with their rows, so there is always one divider
                    // fewer than visible rows. With both flags false there are four rows and three
                    // dividers; with both true there are seven rows and six dividers.
                    Divider(Modifier.padding(itemMargin))
                    // When false, the add-users row and its trailing divider are both skipped, so
                    // notifications is followed directly by a single divider and then contact.
                    if (showAddUsers) {
                        SettingsMenuItem(
                            testTag = "addUserButton",
                            title = stringResource(id = R.string.tvSettingsAddUsers),
                            onClick = { onOptionSelected(Section.ADD_USERS) },
                            isExternalLink = false,
                            icon = ImageVector.vectorResource(id = R.drawable.ic_biometrics),
                        )
                        Divider(Modifier.padding(itemMargin))
                    }
                    SettingsMenuItem(
                        testTag = "contactButton",
                        title = stringResource(id = R.string.tvSettingsContact),
                        onClick = { onOptionSelected(Section.CONTACT) },
                        isExternalLink = false,
                        icon = ImageVector.vectorResource(id = R.drawable.ic_contact),
                    )
                    Divider(Modifier.padding(itemMargin))
                    SettingsMenuItem(
                        testTag = "cookiesButton",
                        title = stringResource(id = R.string.tvSettingCookies),
                        onClick = { onOptionSelected(Section.COOKIES) },
                        isExternalLink = false,
                        icon = ImageVector.vectorResource(id = R.drawable.ic_cookie),
                    )
                    Divider(Modifier.padding(itemMargin))
                    // Unlike the other rows, this one bypasses onOptionSelected and sets
                    // isExternalLink, which switches its trailing icon in SettingsMenuItem to the
                    // external-link glyph.
                    SettingsMenuItem(
                        testTag = "impressumButton",
                        title = stringResource(id = R.string.tvSettingsFirebaseInstallationId),
                        onClick = { onExternalLinkClicked(externalLink) },
                        isExternalLink = true,
                        icon = ImageVector.vectorResource(id = R.drawable.outline_content_paste_search_24),
                    )
                    // Read from resources on every composition, so the value can differ by build
                    // configuration or resource qualifier without any code change.
                    val showEnvironments =
                        LocalContext.current.resources.getBoolean(R.bool.show_environments)
                    if (showEnvironments) {
                        // Here the divider comes before the environments row, because the row
                        // above ends without one.
                        Divider(Modifier.padding(itemMargin))
                        SettingsMenuItem(
                            testTag = "environmentButton",
                            title = stringResource(id = R.string.tvSettingsEnvironments),
                            onClick = { onOptionSelected(Section.ENVIRONMENTS) },
                            isExternalLink = false,
                            icon = ImageVector.vectorResource(id = R.drawable.ic_setting_environment),
                        )
                        Divider(Modifier.padding(itemMargin))
                        SettingsMenuItem(
                            testTag = "deviceRegistrationButton",
                            title = stringResource(id = R.string.tvSettingsDeviceRegistration),
                            onClick = { onOptionSelected(Section.DEVICE_REGISTRATION) },
                            isExternalLink = false,
                            icon = ImageVector.vectorResource(id = R.drawable.ic_setting_device_registration),
                        )
                    }
                    Spacer(modifier = Modifier.height(itemMargin))
                }
            }

            // Bottom-center label
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .navigationBarsPadding()
                    .padding(dimensionResource(id = R.dimen.itemMarginBig)),
            ) {
                // The enclosing Box fills the height left below the menu, and
                // navigationBarsPadding keeps it above the system navigation bar. BottomCenter
                // therefore places the build info at the foot of the visible screen.
                Text(
                    text = buildInfo,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .semantics {
                            testTag = "settingsBuildVersionTextField"
                            testTagsAsResourceId = true
                        },
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = FontWeight.Light,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }

        }
    }
}

/**
 * One tappable row with a leading title, optionally with an icon, and a trailing arrow or
 * external-link glyph. The same onClick goes to the row and to both inner buttons, so a tap
 * anywhere on the row triggers the same action. testTag defaults to empty and onClick to a no-op.
 */
@Composable
fun SettingsMenuItem(
    testTag: String = "",
    title: String,
    isExternalLink: Boolean,
    onClick: () -> Unit = {},
    icon: ImageVector?,
) {
    // The row's height comes from the itemHeightLarge resource, so every menu entry has the same
    // height whatever its content.
    Row(
        modifier = Modifier
            .height(dimensionResource(id = R.dimen.itemHeightLarge))
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .clearAndSetSemantics {
                contentDescription = title
                this.testTag = testTag
                testTagsAsResourceId = true
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // weight(1f) gives the title area all the width left after the trailing column has been
        // measured, so the arrow or link icon stays at the end of the row.
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.CenterStart,
        ) {
            // With an icon, the title is passed twice: once as the visible text and once in the
            // position that follows the icon size.
            if (icon != null) {
                OutlinedButtonWithImage(
                    Modifier.semantics {
                        this.testTag = "icon"
                        testTagsAsResourceId = true
                    },
                    onClick,
                    title,
                    MaterialTheme.typography.bodyLarge,
                    icon,
                    dimensionResource(id = R.dimen.iconSizeSmall),
                    title,
                    MaterialTheme.colorScheme.onBackground,
                    MaterialTheme.colorScheme.onSurfaceVariant,
                    dimensionResource(id = R.dimen.itemMarginBig),
                    dimensionResource(id = R.dimen.itemMarginSmall),
                )
            } else {
                // Without an icon, the title is limited to one line, and the padding is applied
                // before convertToSlidingTextModifier in the modifier chain.
                Text(
                    text = title,
                    modifier = Modifier
                        .padding(horizontal = dimensionResource(id = R.dimen.itemMarginSmall))
                        .convertToSlidingTextModifier(),
                    color = MaterialTheme.colorScheme.onBackground,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        }

        Column(
            horizontalAlignment = Alignment.End,
        ) {
            // External links and menu entries use different trailing icons
            val linkIcon = if (isExternalLink) {
                ImageVector.vectorResource(id = R.drawable.ic_external_link)
            } else {
                ImageVector.vectorResource(id = R.drawable.ic_arrow_right)
            }
            // The content description comes from contentDescriptionExternalLink for both the arrow
            // and the external-link icon.
            OutlinedButtonWithImageNoText(
                Modifier.semantics {
                    this.testTag = "linkButton"
                    testTagsAsResourceId = true
                },
                onClick,
                linkIcon,
                dimensionResource(id = R.dimen.itemMarginSmall),
                stringResource(id = R.string.contentDescriptionExternalLink),
                MaterialTheme.colorScheme.primary,
                dimensionResource(id = R.dimen.itemMarginSmall),
            )
        }
    }
}
