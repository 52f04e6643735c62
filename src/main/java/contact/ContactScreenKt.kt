/*
 * Builds a contact page in Compose: a top bar with a back action above a shadowed card that holds
 * description text, support days, a tappable phone number row and two link-style menu entries.
 * ContactScreen does no navigation, dialing or mailing itself; it passes resolved strings to the
 * caller's callbacks. Those are onBack, onPhoneNumberClick with the contact_number string, and
 * onEmailClick with a different string for each of the two entries. Description, OpenHours and
 * TelephoneNumber are private pieces called only from ContactScreen. The file-level opt-in is
 * needed for testTagsAsResourceId, which exposes the test tags as resource ids to UI tests.
 */
@file:OptIn(ExperimentalComposeUiApi::class)

package contact

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.components.Divider
import app.ui.components.GradientSurface
import app.ui.components.applyWindowInsetPaddingBottom
import app.ui.components.OutlinedButtonWithImage
import app.ui.components.titleAndBackButtonTopBar
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.home.settings.SettingsMenuItem
import user.validation.localizeWeekdays

/**
 * A composable function that represents the contact screen of the application.
 *
 * This composable function displays a contact screen with a title, description, available days,
 * phone number, a link to a contact form and a help entry.
 *
 * @param onBack A callback function to handle the back button click.
 * @param onPhoneNumberClick A callback function to handle the phone number click.
 * @param onEmailClick A callback function invoked when the contact form or help entry is clicked.
 */
@Composable
fun ContactScreen(
    onBack: () -> Unit = {},
    onPhoneNumberClick: (String) -> Unit = {},
    onEmailClick: (String) -> Unit = {},

) {
    // The help entry forwards this string to onEmailClick, so the caller can tell it apart from
    // the contact form entry.
    val titleOfSubmenu = stringResource(R.string.contact_submenu_and)
    // Resolved once during composition so the click lambda below captures a plain String; the
    // contact form entry forwards it.
    val buttonInfoClickEmail = stringResource(R.string.hint_email)

    GradientSurface {
        Column(
            modifier = Modifier
                .padding(applyWindowInsetPaddingBottom())
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The top bar gets an opaque background colour so the gradient from GradientSurface
            // does not show through behind the title and back button.
            titleAndBackButtonTopBar(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.background)
                    .semantics {
                        testTag = "contactTitleText"
                        testTagsAsResourceId = true
                    },
                title = stringResource(R.string.title_topnavigation_contactus),
                onBackClick = onBack,
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(dimensionResource(R.dimen.space_medium)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Shadow is applied before background, so the elevation is drawn around the filled
                // card rather than inside it.
                Column(
                    modifier = Modifier
                        .shadow(dimensionResource(R.dimen.elevation_large))
                        .background(MaterialTheme.colorScheme.background),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Uses space_medium on all sides, while the next Description uses 6.dp
                    // vertically so the day info sits closer to the days line below it.
                    Description(
                        stringResource(R.string.contact_description),
                        dimensionResource(R.dimen.space_medium),
                        dimensionResource(R.dimen.space_medium)
                    )
                    Description(
                        stringResource(R.string.contact_dayInfo),
                        dimensionResource(R.dimen.space_medium),
                        6.dp
                    )
                    // Shows the support days with a separate accessibility description.
                    OpenHours()

                    Spacer(Modifier.height(dimensionResource(R.dimen.space_medium)))

                    //Telephone number
                    TelephoneNumber(onPhoneNumberClick = onPhoneNumberClick)

                    // Separates the phone row from the menu entries below it.
                    Divider(
                        Modifier.padding(
                            dimensionResource(R.dimen.padding_verySmall)
                        )
                    )

                    //Kontaktformular
                    val buttonTextContactForm =
                        stringResource(R.string.settings_title_contactForm)

                    // isExternalLink with a chevron icon marks this entry as a link. The click does
                    // not open anything here; it only forwards the hint_email string.
                    SettingsMenuItem(
                        testTag = "contactFormLink",
                        title = buttonTextContactForm,
                        isExternalLink = true,
                        onClick = { onEmailClick(buttonInfoClickEmail) },
                        icon = ImageVector.vectorResource(R.drawable.ic_chevron_forward)
                    )
                    // Spacer and divider give the contact form entry and the help entry the same
                    // gap above and below the line.
                    Spacer(Modifier.height(dimensionResource(R.dimen.padding_verySmall)))
                    Divider(
                        Modifier.padding(
                            dimensionResource(R.dimen.padding_verySmall)
                        )
                    )
                    //Hilfe
                    val buttonTextHelp = stringResource(R.string.settings_title_help)
                    // Same layout as the contact form entry, but its click sends titleOfSubmenu
                    // instead of the email hint.
                    SettingsMenuItem(
                        testTag = "helpButton",
                        title = buttonTextHelp,
                        isExternalLink = true,
                        onClick = { onEmailClick(titleOfSubmenu) },
                        icon = ImageVector.vectorResource(R.drawable.ic_help)
                    )
                    Spacer(Modifier.height(dimensionResource(R.dimen.padding_verySmall)))
                }
            }
        }
    }

}

/**
 * Renders one paragraph with the given horizontal and vertical padding. Every call uses the tag
 * "contactText", so the screen has two nodes with the same tag and tests must pick them by index
 * or text.
 */
@Composable
private fun Description(text: String, horizontal: Dp, vertical: Dp) {
    Text(
        text,
        modifier = Modifier
            .padding(horizontal = horizontal, vertical = vertical)
            .semantics(mergeDescendants = false) {
                testTag = "contactText"
                testTagsAsResourceId = true
            },
        color = MaterialTheme.colorScheme.onBackground,
        style = MaterialTheme.typography.bodyLarge.copy(lineHeight = 22.sp)
    )
}

@Composable
private fun OpenHours() {
    // The visible text is the raw resource string.
    val daysOfSupport = stringResource(R.string.contact_mondayToFriday)
    // Only the accessibility description uses the localizeWeekdays result, so screen readers may
    // announce something other than what is shown.
    val daysOfSupportLocalized = localizeWeekdays(daysOfSupport)

    Text(
        daysOfSupport,
        modifier = Modifier
            .padding(
                horizontal = dimensionResource(R.dimen.space_medium),
                vertical = dimensionResource(R.dimen.padding_verySmall)
            )
            .semantics(mergeDescendants = false) {
                testTag = "daysOfSupportInfoText"
                testTagsAsResourceId = true
                // Overrides what accessibility services read for this Text; the displayed text
                // stays daysOfSupport.
                contentDescription = daysOfSupportLocalized
            },
        color = MaterialTheme.colorScheme.onBackground,
        style = MaterialTheme.typography.bodyLarge
    )
}

/**
 * A composable function that displays a telephone number with additional context.
 *
 * This composable function displays a telephone number with additional context such as the
 * title of the contact page and allows the user to click on the number.
 *
 * @param onPhoneNumberClick A callback function to handle the click event when the telephone number is pressed.
 */
@Composable
private fun TelephoneNumber(
    onPhoneNumberClick: (String) -> Unit,
) {
    // Concatenates the page title and the number with one space: title T and number N give "T N".
    // It becomes the only spoken label for the whole row.
    val phoneTitle =
        "${stringResource(R.string.title_topnavigation_contactus)} ${stringResource(R.string.contact_number)}"
    // The exact string handed to onPhoneNumberClick, from both the row and the inner button.
    val phoneNumber = stringResource(R.string.contact_number)
    Row(
        modifier = Modifier
            .height(dimensionResource(R.dimen.buttonHeight))
            .fillMaxWidth()
            .clickable {
                // The whole row is clickable as well as the inner button. Both send phoneNumber,
                // so a tap anywhere in the row gives the same callback.
                onPhoneNumberClick(
                    phoneNumber
                )
            }
            .clearAndSetSemantics {
                // clearAndSetSemantics removes the children's semantics. The inner button's tag
                // "contactPhoneNumberButton" and its icon description therefore do not appear in
                // the semantics tree; only this node with phoneTitle and "contactPhoneNumber"
                // does.
                contentDescription = phoneTitle
                testTag = "contactPhoneNumber"
                testTagsAsResourceId = true
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Holds the same text as phoneTitle, but is built from the already resolved phoneNumber.
        val buttonTitle =
            "${stringResource(R.string.title_topnavigation_contactus)} $phoneNumber"
        val imageVector = ImageVector.vectorResource(R.drawable.ic_phone_24)
        val iconSize = dimensionResource(R.dimen.default_iconSize)
        // Passed as the icon description, but it is hidden by the parent row's
        // clearAndSetSemantics.
        val imageVectorContentDescription = stringResource(R.string.arrow_forward)
        // This height dimension is used as the spacing between the icon and the label, not as a
        // button height.
        val buttonHeight = dimensionResource(R.dimen.default_buttonHeight)
        // The trailing unnamed space_medium argument binds to the parameter right after
        // iconSpacing in OutlinedButtonWithImage. Kotlin only allows a positional argument after
        // named ones when every named argument is in its own position.
        OutlinedButtonWithImage(
            modifier = Modifier
                .semantics {
                    testTag = "contactPhoneNumberButton"
                    testTagsAsResourceId = true
                },
            onClick = {
                onPhoneNumberClick(
                    phoneNumber
                )
            },
            text = buttonTitle,
            labelStyle = MaterialTheme.typography.bodyLarge,
            imageVector = imageVector,
            iconSize = iconSize,
            contentDescription = imageVectorContentDescription,
            textColor = MaterialTheme.colorScheme.onBackground,
            iconTint = MaterialTheme.colorScheme.primary,

            iconSpacing = buttonHeight,
            dimensionResource(R.dimen.space_medium),
        )
    }
}
