/*
 * Builds the Compose login home screen from caller-supplied state and callbacks; the composables
 * here hold no login logic of their own. HomeScreen picks one of three views. With neither dialog
 * flag set, it shows the main form: the credentials fields or the biometric buttons, chosen by the
 * login method. Otherwise it shows a backdrop with either the biometric user picker or the user
 * info dialog. The only local state is whether the notification overlay is open, plus animated
 * sizes and spacing for the compact layout. Every text change, toggle and click is passed back to
 * the caller, which must feed the new values in again for the screen to update.
 */
package app.login.biometric

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.toggleableState
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.lorvito.domain.entity.BiometricUser
import com.lorvito.domain.entity.LoginMethod
import com.lorvito.domain.entity.MaintenanceMessage
import com.lorvito.domain.entity.PushData
import com.lorvito.smartbanking.app.R
import app.ui.components.SimpleDialog
import app.ui.components.BackTopBar
import app.ui.components.DoubleButtonBarTwoLines
import app.ui.components.BottomAlignedDialogWithLazyListOfClickableItems
import app.ui.components.settingsAndBellIconButtonTopBar
import app.ui.components.IconTextButton
import app.ui.components.InformationPanel
import app.ui.components.DoubleButtonBarOneLine
import app.ui.components.isCompactLayout
import app.ui.components.passwordTextField
import app.ui.components.primaryButton
import app.ui.components.screenPaddingValues
import app.ui.components.userNameTextField
import push.NotificationList

/**
 * Animated row with a label and a switch for activating biometric login.
 */
@Composable
fun BiometricActivationRow(
    checked: Boolean = false,
    onActivateBiometrics: () -> Unit,
    visible: Boolean,
    enabled: Boolean
) {
    // Both descriptions are resolved here because stringResource is composable and cannot be
    // called inside the non-composable semantics block below.
    val checkedDescription = stringResource(R.string.biometric_activated)
    val uncheckedDescription = stringResource(R.string.biometric_disabled)
    // When visible turns false, the row animates out and leaves composition, so it takes no space
    // and receives no input.
    AnimatedVisibility(visible = visible) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.side_margins))
                .semantics {
                    // The semantics expose the row to accessibility as one switch whose spoken
                    // state follows checked; the test tag is published as a resource id so UI
                    // tests outside Compose can find it.
                    stateDescription = if (checked) checkedDescription else uncheckedDescription
                    toggleableState = if (checked) ToggleableState.On else ToggleableState.Off
                    role = Role.Switch
                    testTag = "biometricCheckBox"
                    testTagsAsResourceId = true
                }
                .toggleable(value = checked, enabled = enabled, onValueChange = { onActivateBiometrics() }),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight lets the label take all width left over by the switch, and the colour
            // turns to outline when disabled to match the greyed switch.
            Text(
                text = stringResource(R.string.activate_biometric),
                modifier = Modifier
                    .padding(vertical = 13.dp)
                    .weight(1f),
                color = if (enabled) {
                    MaterialTheme.colorScheme.onBackground
                } else {
                    MaterialTheme.colorScheme.outline
                },
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
                fontFamily = Font(R.font.main_font).toFontFamily(),
                textAlign = TextAlign.Start,
                lineHeight = 22.sp
            )
            // With onCheckedChange null the switch is display-only and not clickable itself, so
            // taps anywhere on the row go through the single toggleable handler above.
            Switch(
                checked = checked,
                onCheckedChange = null,
                modifier = Modifier.padding(start = 8.dp),
                enabled = enabled
            )
        }
    }
}

/**
 * Container for username and password input fields.
 * Arranges the text fields in a column layout.
 */
@Composable
fun CredentialsTextFields(
    userName: String,
    onUserNameChange: (String) -> Unit,
    password: String,
    onPasswordChange: (String) -> Unit,
    isPasswordVisible: Boolean,
    onPasswordVisibilityToggle: () -> Unit,
    enabled: Boolean
) {
    // Both fields share one enabled flag, so the whole form locks at once, for example while a
    // login request is running.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.side_margins))
            .background(MaterialTheme.colorScheme.background),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        userNameTextField(
            userName = userName,
            onValueChange = onUserNameChange,
            enabled = enabled
        )
        passwordTextField(
            password = password,
            onValueChange = onPasswordChange,
            passwordVisible = isPasswordVisible,
            onPasswordVisibilityToggle = onPasswordVisibilityToggle,
            enabled = enabled
        )
    }
}

/**
 * Home screen with the login form, biometric options, notifications,
 * the biometric user selection and the user info dialog.
 * Adapts layout based on login method (credentials or biometric).
 */
@Composable
fun HomeScreen(
    method: LoginMethod = LoginMethod.WITHCREDENTIALS,
    userName: String = "",
    onUserNameChange: (String) -> Unit = {},
    password: String = "",
    onPasswordChange: (String) -> Unit = {},
    isPasswordVisible: Boolean = false,
    onPasswordVisibilityToggle: () -> Unit = {},
    biometricUsers: List<BiometricUser> = emptyList(),
    isBiometricLoginEnabled: Boolean = false,
    onBiometricUserSelect: (BiometricUser) -> Unit = {},
    isBiometricChecked: Boolean = false,
    onActivateBiometrics: () -> Unit = {},
    isBiometricAvailable: Boolean = false,
    onHelpClick: () -> Unit = {},
    onLoginClick: () -> Unit = {},
    onSecondaryClick: () -> Unit = {},
    onBiometricLoginClick: () -> Unit = {},
    onForgotPasswordClick: () -> Unit = {},
    message: MaintenanceMessage? = null,
    isServiceAvailable: Boolean = true,
    isEnabled: Boolean = true,
    showBiometricUserSelection: Boolean = false,
    onBackClick: () -> Unit = {},
    showUserInfoDialog: Boolean = false,
    onDialogDismiss: () -> Unit = {},
    onDialogConfirm: () -> Unit = {},
    userId: String = "",
    hasNewNotifications: Boolean = false,
    pushDataList: List<PushData> = emptyList(),
    showNotificationList: Boolean = false,
    onPushDataClick: (PushData) -> Unit = {},
    onPushDataDismiss: (PushData) -> Unit = {},
    forceCompactLayout: Boolean = false
) {
    // Resolved here for the same reason as in BiometricActivationRow: it is read inside
    // clearAndSetSemantics, where composable calls are not allowed.
    val biometricLoginText = stringResource(R.string.biometric_login)
    // showNotificationList only seeds the first composition; later changes to that parameter do
    // not reopen or close the overlay, which is then driven by the bell, the scrim and the list
    // callbacks. rememberSaveable keeps the open state across configuration changes.
    var isNotificationListVisible by rememberSaveable { mutableStateOf(showNotificationList) }
    // Used below to choose a title by comparing it with the text of the incoming maintenance
    // message.
    val maintenanceText = stringResource(R.string.maintenance_text)
    // The compact layout shrinks the logo and hides the info panels and the copyright.
    val isCompact = if (forceCompactLayout) {
        // forceCompactLayout overrides the measured result, for example in previews or tests.
        true
    } else {
        isCompactLayout()
    }
    // The logo animates between 60.dp in compact mode and the logo_size dimension, instead of
    // jumping when the layout mode changes.
    val logoSize by animateDpAsState(
        if (isCompact) 60.dp else dimensionResource(R.dimen.logo_size)
    )
    val plateSize = dimensionResource(R.dimen.plate_size)
    val panelPadding = dimensionResource(R.dimen.plate_size)
    // Leaves the gap under the panels so that padding and plate size add up to 48.dp; for example,
    // with a plate size of 8.dp this gives 48 - 8 - 8 = 32.dp.
    val panelSpacing = 48.dp - plateSize - panelPadding
    // Top gap above the logo animates between 31.dp in the normal layout and 0.dp in the compact
    // one.
    val topSpacing by animateDpAsState((if (isCompact) 0 else 31).dp)
    // The negative offset lifts the logo by 10.dp in compact mode; the spacer after the logo adds
    // the same value so the content below moves up with it.
    val logoOffset = if (isCompact) {
        (-10).dp
    } else {
        0.dp
    }
    // In compact mode the gap is 32.dp minus the plate size, otherwise 50.dp minus the panel
    // padding; with an 8.dp plate both give 24.dp and 42.dp respectively.
    val logoBottomSpacing by animateDpAsState(
        if (isCompact) 32.dp - plateSize else 50.dp - panelPadding
    )

    // Full-screen scrim at 60% black, lifted with zIndex above sibling content; tapping anywhere
    // on it closes the overlay.
    AnimatedVisibility(
        visible = isNotificationListVisible,
        modifier = Modifier
            .background(Color.Black.copy(alpha = 0.6f))
            .fillMaxSize()
            .fillMaxWidth()
            .zIndex(1f)
            .clickable { isNotificationListVisible = false }
    ) {
        // The list gets every push item unchanged; clicking an item closes the overlay first and
        // then forwards the item, and dismissing only forwards it.
        Box(Modifier.size(100.dp)) {
            NotificationList(
                onCloseClick = { isNotificationListVisible = false },
                notifications = pushDataList,
                onItemClick = {
                    isNotificationListVisible = false
                    onPushDataClick(it)
                },
                onItemDismiss = {
                    onPushDataDismiss(it)
                    if (pushDataList.isEmpty()) {
                        isNotificationListVisible = false
                    }
                }
            )
        }
    }

    // The main form shows only when neither the user info dialog nor the biometric user picker is
    // requested; if both flags are true, the else branch shows the picker.
    if (!showUserInfoDialog && !showBiometricUserSelection) {
        // imePadding shrinks the box by the keyboard height so the scrolling column can keep the
        // focused field above the keyboard.
        Box(
            Modifier
                .fillMaxSize()
                .imePadding()
        ) {
            // The background art is drawn at four times its size and shifted by 140 by 120 pixels;
            // clip = false lets the enlarged image draw beyond its own bounds.
            Image(
                painter = painterResource(R.drawable.background),
                contentDescription = null,
                modifier = Modifier
                    .padding(screenPaddingValues())
                    .graphicsLayer(
                        scaleX = 4f,
                        scaleY = 4f,
                        translationX = 140f,
                        translationY = 120f,
                        clip = false,
                        compositingStrategy = CompositingStrategy.Auto
                    )
                    .fillMaxSize()
            )
            // Overlays a vertical white gradient from 40% opacity at the top to fully transparent
            // at the bottom on the background image.
            Box(
                Modifier
                    .fillMaxSize()
                    .padding(screenPaddingValues())
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color.White.copy(alpha = 0.4f),
                                Color.White.copy(alpha = 0f)
                            )
                        )
                    )
                    .graphicsLayer(
                        scaleX = 4f,
                        scaleY = 4f,
                        translationX = 140f,
                        translationY = 150f,
                        clip = false
                    )
            )
            // The column scrolls so that on short screens, or with the keyboard open, the form
            // stays reachable.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState())
                    .background(Color.Black.copy(alpha = 0f)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The bell shows only when there are new notifications, and each tap flips the
                // overlay between open and closed.
                settingsAndBellIconButtonTopBar(
                    onSettings = onHelpClick,
                    showBell = hasNewNotifications,
                    onBellIcon = { isNotificationListVisible = !isNotificationListVisible }
                )
                Spacer(Modifier.height(topSpacing))
                Image(
                    painter = painterResource(R.drawable.logo),
                    contentDescription = null,
                    modifier = Modifier
                        .offset(y = logoOffset)
                        .size(logoSize)
                )
                // Adding logoOffset cancels the visual lift for the following content: compact
                // mode with an 8.dp plate gives 32 - 8 - 10 = 14.dp.
                Spacer(Modifier.height(logoBottomSpacing + logoOffset))
                // Information panels and the weighted spacer exist only in the normal layout;
                // compact mode drops them to save height.
                if (!isCompact) {
                    Spacer(Modifier.weight(1f))
                    // A message without text shows no panel; otherwise the title is the
                    // maintenance title only when the text equals the maintenance string exactly,
                    // and the information title in every other case.
                    if (message != null) {
                        val text = message.text
                        if (text != null) {
                            val title = if (message.text.equals(maintenanceText)) {
                                stringResource(R.string.maintenance_title)
                            } else {
                                stringResource(R.string.information_title)
                            }
                            InformationPanel(text, title, panelPadding)
                        }
                    }
                    // Shown in addition to any maintenance message, so both panels can appear
                    // together.
                    if (!isServiceAvailable) {
                        InformationPanel(stringResource(R.string.service_unavailable))
                    }
                    Spacer(Modifier.height(panelSpacing))
                }
                // The login plate is padded by plate_size on all sides and painted in the theme
                // background colour.
                Row(
                    Modifier
                        .padding(plateSize)
                        .background(MaterialTheme.colorScheme.background)
                ) {
                    Column {
                        // Credential fields, the forgot link and the activation toggle appear only
                        // for the credentials method.
                        if (method == LoginMethod.WITHCREDENTIALS) {
                            Spacer(Modifier.height(dimensionResource(R.dimen.side_margins)))
                            CredentialsTextFields(
                                userName = userName,
                                onUserNameChange = onUserNameChange,
                                password = password,
                                onPasswordChange = onPasswordChange,
                                isPasswordVisible = isPasswordVisible,
                                onPasswordVisibilityToggle = onPasswordVisibilityToggle,
                                enabled = isEnabled
                            )
                            // Right-aligned underlined link; the padding sets its touch area and
                            // the gap to the toggle below.
                            Text(
                                text = stringResource(R.string.forgot_credentials),
                                modifier = Modifier
                                    .clickable { onForgotPasswordClick() }
                                    .align(Alignment.End)
                                    .padding(
                                        start = dimensionResource(R.dimen.link_start_padding),
                                        top = 0.8.dp,
                                        end = dimensionResource(R.dimen.side_margins),
                                        bottom = 8.8.dp
                                    ),
                                color = MaterialTheme.colorScheme.primary,
                                textDecoration = TextDecoration.Underline,
                                style = MaterialTheme.typography.labelSmall
                            )
                            // The toggle follows biometric availability for visibility and the
                            // form's enabled flag for interaction.
                            BiometricActivationRow(
                                checked = isBiometricChecked,
                                onActivateBiometrics = onActivateBiometrics,
                                visible = isBiometricAvailable,
                                enabled = isEnabled
                            )
                        }
                        // Any method other than credentials gets the two-line bar with the
                        // biometric label, but only if biometrics are available; otherwise the
                        // one-line bar with the plain login label is used.
                        if (method != LoginMethod.WITHCREDENTIALS && isBiometricAvailable) {
                            DoubleButtonBarTwoLines(
                                Modifier.padding(
                                    start = dimensionResource(R.dimen.side_margins),
                                    top = dimensionResource(R.dimen.side_margins),
                                    end = dimensionResource(R.dimen.side_margins),
                                    bottom = dimensionResource(R.dimen.bottom_margin)
                                ),
                                stringResource(R.string.biometric_login),
                                isEnabled && (method == LoginMethod.WITHBIOMETRICS ||
                                    userName.isNotEmpty() && password.isNotEmpty()),
                                onLoginClick,
                                stringResource(R.string.alternative_login),
                                onSecondaryButtonClick = onSecondaryClick
                            )
                        } else {
                            // Reached for the credentials method and for any method when
                            // biometrics are unavailable; the same enabled rule applies, so a
                            // biometrics method without biometrics still enables it with empty
                            // fields.
                            DoubleButtonBarOneLine(
                                Modifier
                                    .height(54.dp)
                                    .padding(
                                        start = dimensionResource(R.dimen.side_margins),
                                        top = 18.dp,
                                        end = dimensionResource(R.dimen.side_margins)
                                    ),
                                stringResource(R.string.login),
                                isEnabled && (method == LoginMethod.WITHBIOMETRICS ||
                                    userName.isNotEmpty() && password.isNotEmpty()),
                                onLoginClick,
                                stringResource(R.string.alternative_login),
                                onSecondaryButtonClick = onSecondaryClick
                            )
                        }
                        // A separate biometric login entry appears only when biometric login is
                        // both enabled and available; otherwise a spacer keeps the bottom margin.
                        if (isBiometricLoginEnabled && isBiometricAvailable) {
                            if (method == LoginMethod.WITHBIOMETRICS) {
                                // For the biometrics method a plain text button is enough,
                                // followed by a plate-sized gap.
                                TextButton(
                                    onClick = onBiometricLoginClick,
                                    modifier = Modifier.align(Alignment.CenterHorizontally),
                                    contentPadding = PaddingValues(
                                        horizontal = dimensionResource(R.dimen.plate_size)
                                    )
                                ) {
                                    Text(stringResource(R.string.biometric_login))
                                }
                                Spacer(Modifier.height(dimensionResource(R.dimen.plate_size)))
                            } else {
                                // The row and the inner button both call onBiometricLoginClick, so
                                // a tap on either starts the same biometric flow.
                                Row(
                                    Modifier
                                        .clickable(onClick = onBiometricLoginClick)
                                        .clearAndSetSemantics {
                                            testTag = "buttonLoginWithBiometric"
                                            testTagsAsResourceId = true
                                            contentDescription = biometricLoginText
                                        }
                                        .align(Alignment.CenterHorizontally)
                                ) {
                                    IconTextButton(
                                        modifier = Modifier
                                            .padding(top = 8.5.dp, bottom = 8.5.dp)
                                            .semantics {
                                                testTag = "button"
                                                testTagsAsResourceId = true
                                            },
                                        onClick = onBiometricLoginClick,
                                        text = stringResource(R.string.biometric_login),
                                        icon = ImageVector.vectorResource(R.drawable.ic_biometric),
                                        iconSize = dimensionResource(R.dimen.plate_size),
                                        iconContentDescription = stringResource(R.string.biometric_icon_description),
                                        spacing = dimensionResource(R.dimen.plate_size),
                                        textStyle = MaterialTheme.typography.bodyLarge
                                            .copy(lineHeight = 19.2.sp)
                                            .toSpanStyle()
                                    )
                                }
                            }
                        } else {
                            // Keeps the bottom spacing consistent when no biometric entry is
                            // shown.
                            Spacer(Modifier.height(dimensionResource(R.dimen.side_margins)))
                        }
                    }
                }
                if (!isCompact) {
                    CopyRight()
                }
            }
        }
    } else {
        // The dialog branch repeats the same background image and gradient so the screen behind
        // the dialogs matches the login form.
        Box(Modifier.fillMaxSize()) {
            Image(
                painter = painterResource(R.drawable.background),
                contentDescription = null,
                modifier = Modifier
                    .padding(screenPaddingValues())
                    .graphicsLayer(
                        scaleX = 4f,
                        scaleY = 4f,
                        translationX = 140f,
                        translationY = 120f,
                        clip = false,
                        compositingStrategy = CompositingStrategy.Auto
                    )
                    .fillMaxSize()
            )
            Box(
                Modifier
                    .fillMaxSize()
                    .padding(screenPaddingValues())
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color.White.copy(alpha = 0.4f),
                                Color.White.copy(alpha = 0f)
                            )
                        )
                    )
                    .graphicsLayer(
                        scaleX = 4f,
                        scaleY = 4f,
                        translationX = 140f,
                        translationY = 150f,
                        clip = false
                    )
            )
            // The picker screen shows a back bar with an empty title and the full-size logo under
            // the bottom dialog; dismissing the dialog also calls onBackClick.
            if (showBiometricUserSelection) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    BackTopBar(
                        title = "",
                        onBackClick = onBackClick
                    )
                    Spacer(Modifier.height(31.dp))
                    Image(
                        painter = painterResource(R.drawable.logo),
                        contentDescription = null,
                        modifier = Modifier.size(dimensionResource(R.dimen.logo_size))
                    )
                }
                // Selecting a user fires onBiometricUserSelect and then onBackClick, in that
                // order, through the item's onSelect.
                SelectBiometricUserDialog(
                    list = biometricUsers,
                    onUserSelected = { onBiometricUserSelect(it) },
                    onDismiss = onBackClick
                )
                CopyRight(Modifier.align(Alignment.BottomCenter))
            } else {
                // The message wraps the user ID between two string resources, separated by blank
                // lines; with userId "42" the middle part reads "User ID: 42" followed by a
                // trailing space.
                SimpleDialog(
                    onDialogDismiss,
                    stringResource(R.string.user_info_title),
                    stringResource(R.string.user_info_message_start) + "\n\nUser ID: " + userId + " \n\n" +
                        stringResource(R.string.user_info_message_end),
                    stringResource(R.string.ok),
                    onDialogConfirm
                )
                CopyRight(Modifier.align(Alignment.BottomCenter))
            }
        }
    }
}

/**
 * Dialog for selecting a biometric user from available options.
 * Displays a list of biometric users as buttons in a bottom-aligned dialog.
 */
@Composable
fun SelectBiometricUserDialog(
    list: List<BiometricUser>,
    onUserSelected: (BiometricUser) -> Unit,
    onDismiss: () -> Unit
) {
    // Item spacing is 20.dp plus the plate size; each row selects its own user and then dismisses
    // the dialog, so the caller gets the selection before the dismiss callback.
    BottomAlignedDialogWithLazyListOfClickableItems(
        itemSpacing = 20.dp + dimensionResource(R.dimen.plate_size),
        spacing = 48.dp,
        content = {
            items(list) { user ->
                SelectBiometricUserDialogItem(
                    userName = user.username,
                    onSelect = {
                        onUserSelected(user)
                        onDismiss()
                    }
                )
            }
        }
    )
}

/**
 * Item in the biometric user selection dialog.
 * Displays a button with the username for selection.
 */
@Composable
fun SelectBiometricUserDialogItem(
    userName: String,
    onSelect: () -> Unit
) {
    // The button is always enabled and capitalizes only the first character using the current
    // locale, so "admin" is shown as "Admin" while the passed user keeps its original name.
    primaryButton(
        modifier = Modifier
            .height(36.dp)
            .fillMaxWidth(),
        text = userName.capitalize(LocaleList.current),
        enabled = true,
        onClick = onSelect
    )
}
