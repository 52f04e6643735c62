/*
 * Holds fixed composable lambdas that each draw one state of the home screen, plus one lambda that
 * supplies the text inside a button row. Apart from selectedLoginMethodLambda, every lambda calls
 * HomeScreen with a few named arguments and leaves the rest to HomeScreen's defaults, so each
 * state is defined only by the arguments it lists. Because they are vals in an object, each lambda
 * is created once, when the object is first used, and can be invoked in any order and any number
 * of times. They share no state, and every list or message passed in is built anew inside the
 * lambda on each call.
 */
package app.login.biometric

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.sp
import com.lorvito.domain.entity.BiometricUser
import com.lorvito.domain.entity.LoginMethod
import com.lorvito.domain.entity.MaintenanceMessage
import com.lorvito.domain.entity.PushData
import com.lorvito.domain.entity.PushType

// Composable lambdas used by the home screen and its previews.
object ComposableSingletons {

    // Content of the button showing the selected login method
    val selectedLoginMethodLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(2131951826),
            modifier = Modifier.semantics {
                // Inside semantics, this tag lets UI tests find this Text node by the given string
                // instead of by its displayed text, which comes from a resource and can change
                // with locale.
                testTag = "selected_login_method_button"
                // With this set, Compose exposes the test tag as the view resource id, so tools
                // that look up nodes by resource id, not only Compose test APIs, can find the
                // button text.
                testTagsAsResourceId = true
            },
            style = MaterialTheme.typography.bodyLarge.copy(
                lineHeight = 19.2.sp
            ).merge()
        )
    }
    /**
     * Every argument left out here takes HomeScreen's default, so changing a default there also
     * changes this state.
     */
    val loginCredentialsLambda: @Composable () -> Unit = {
        HomeScreen(
            method = LoginMethod.WITHCREDENTIALS,
            isBiometricChecked = true,
        )
    }
    /**
     * This is the same as loginCredentialsLambda except that hasNewNotifications is set, so the two states
     * differ only in that flag.
     */
    val loginCredentialsPushLambda: @Composable () -> Unit = {
        HomeScreen(
            method = LoginMethod.WITHCREDENTIALS,
            isBiometricChecked = true,
            hasNewNotifications = true,
        )
    }
    /**
     * This is the idle counterpart of loginCredentialsLambda: same login method, with isBiometricChecked
     * false.
     */
    val loginCredentialsIdleLambda: @Composable () -> Unit = {
        HomeScreen(
            method = LoginMethod.WITHCREDENTIALS,
            isBiometricChecked = false,
        )
    }
    /**
     * Biometric login is both selected and enabled here, unlike the maintenance states, which only
     * enable it and leave method at its default.
     */
    val withBiometricsLambda: @Composable () -> Unit = {
        HomeScreen(
            method = LoginMethod.WITHBIOMETRICS,
            isBiometricLoginEnabled = true,
            isBiometricChecked = true,
        )
    }
    /**
     * Only message is passed, so method and every flag take HomeScreen's defaults.
     * MaintenanceMessage is built from positional arguments, so their order must match its
     * constructor: the note text is third, the fourth is false, and the others are null.
     */
    val maintenanceNoteLambda: @Composable () -> Unit = {
        HomeScreen(
            message = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
        )
    }
    /**
     * This combines the idle credentials state (isBiometricChecked false) with the maintenance
     * note, and also sets isServiceAvailable to true.
     */
    val maintenanceNoteCredentialsLambda: @Composable () -> Unit = {
        HomeScreen(
            method = LoginMethod.WITHCREDENTIALS,
            isBiometricChecked = false,
            message = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
            isServiceAvailable = true,
        )
    }
    /**
     * This is maintenanceNoteLambda with isBiometricChecked set to true, while method stays at its
     * default.
     */
    val maintenanceNoteLoadingLambda: @Composable () -> Unit = {
        HomeScreen(
            isBiometricChecked = true,
            message = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
        )
    }
    /**
     * This state differs from maintenanceNoteLoadingLambda only in isServiceAvailable, so the
     * dialog can be compared with and without it.
     */
    val maintenanceNoteLoadingDialogLambda: @Composable () -> Unit = {
        HomeScreen(
            isBiometricChecked = true,
            message = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
            isServiceAvailable = true,
        )
    }
    /**
     * This adds isBiometricLoginEnabled to the arguments of maintenanceNoteLoadingLambda and still
     * leaves method at its default.
     */
    val maintenanceNoteBiometricLambda: @Composable () -> Unit = {
        HomeScreen(
            isBiometricLoginEnabled = true,
            isBiometricChecked = true,
            message = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
        )
    }
    /**
     * This is maintenanceNoteBiometricLambda with isServiceAvailable set to true, the same step
     * that maintenanceNoteLoadingDialogLambda takes from maintenanceNoteLoadingLambda.
     */
    val maintenanceNoteBiometricDialogLambda: @Composable () -> Unit = {
        HomeScreen(
            isBiometricLoginEnabled = true,
            isBiometricChecked = true,
            message = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
            isServiceAvailable = true,
        )
    }
    /**
     * This is withBiometricsLambda with the maintenance note added. It is also the only
     * maintenance state here that selects WITHBIOMETRICS as method.
     */
    val maintenanceNoteWithBiometricsLambda: @Composable () -> Unit = {
        HomeScreen(
            method = LoginMethod.WITHBIOMETRICS,
            isBiometricLoginEnabled = true,
            isBiometricChecked = true,
            message = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
        )
    }
    /**
     * The arguments are the same as maintenanceNoteBiometricLambda's, so both render the same
     * state and a change to one does not carry over to the other.
     */
    val maintenanceNoteBiometricSecondLambda: @Composable () -> Unit = {
        HomeScreen(
            isBiometricLoginEnabled = true,
            isBiometricChecked = true,
            message = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
        )
    }
    /**
     * The arguments are the same as maintenanceNoteBiometricDialogLambda's, including
     * isServiceAvailable set to true.
     */
    val maintenanceNoteBiometricDialogSecondLambda: @Composable () -> Unit = {
        HomeScreen(
            isBiometricLoginEnabled = true,
            isBiometricChecked = true,
            message = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
            isServiceAvailable = true,
        )
    }
    /**
     * The users differ only in name, and every DeviceKeys holds blank fields. The lists with 2,
     * 4, 5, 8 and 12 entries show the user list at several lengths.
     */
    val biometricUsersTwoLambda: @Composable () -> Unit = {
        HomeScreen(
            biometricUsers = listOf(
                BiometricUser("LTEST01", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST02", BiometricUser.DeviceKeys("", "", "")),
            ),
            showBiometricUserSelection = true
        )
    }
    /**
     * Each entry builds its own DeviceKeys instance, so no two users share a key object. The names
     * count up with a two-digit suffix.
     */
    val biometricUsersFiveLambda: @Composable () -> Unit = {
        HomeScreen(
            biometricUsers = listOf(
                BiometricUser("LTEST01", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST02", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST03", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST04", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST05", BiometricUser.DeviceKeys("", "", "")),
            ),
            showBiometricUserSelection = true
        )
    }
    /**
     * This list extends the five-user list with three more entries, in the same naming pattern.
     */
    val biometricUsersEightLambda: @Composable () -> Unit = {
        HomeScreen(
            biometricUsers = listOf(
                BiometricUser("LTEST01", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST02", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST03", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST04", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST05", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST06", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST07", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST08", BiometricUser.DeviceKeys("", "", "")),
            ),
            showBiometricUserSelection = true
        )
    }
    /**
     * With the zero-padded suffix, names from LTEST01 to LTEST12 all have the same length, so only
     * the count of entries differs between these user lists.
     */
    val biometricUsersTwelveLambda: @Composable () -> Unit = {
        HomeScreen(
            biometricUsers = listOf(
                BiometricUser("LTEST01", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST02", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST03", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST04", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST05", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST06", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST07", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST08", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST09", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST10", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST11", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST12", BiometricUser.DeviceKeys("", "", "")),
            ),
            showBiometricUserSelection = true
        )
    }
    /**
     * Only the dialog flag and userId are set; the id is the same string used for the first
     * biometric user in the lists above. Every other argument falls back to HomeScreen's defaults.
     */
    val firstLoginUserLambda: @Composable () -> Unit = {
        HomeScreen(
            showUserInfoDialog = true,
            userId = "LTEST01"
        )
    }
    /**
     * Both flags are passed explicitly as false, whatever HomeScreen's defaults for them are.
     */
    val homeScreenFlagsOffLambda: @Composable () -> Unit = {
        HomeScreen(
            forceCompactLayout = false,
            isEnabled = false,
        )
    }
    /**
     * The four entries share every text field and differ only in their first field and their
     * PushType, so any visible difference between rows comes from the type. The types used are
     * UserPush, Login, Payment and UNDEFINED. The login and flag arguments match
     * loginCredentialsPushLambda.
     */
    val pushDataLambda: @Composable () -> Unit = {
        HomeScreen(
            method = LoginMethod.WITHCREDENTIALS,
            isBiometricChecked = true,
            hasNewNotifications = true,
            pushDataList = listOf(
                PushData("1", "1234567890", "Neuer Anmeldeversuch", "Sie haben ein neues Ger\u00e4t registriert  / ID (1234567890) / 12.12.2021", PushType.UserPush),
                PushData("2", "1234567890", "Neuer Anmeldeversuch", "Sie haben ein neues Ger\u00e4t registriert  / ID (1234567890) / 12.12.2021", PushType.Login),
                PushData("3", "1234567890", "Neuer Anmeldeversuch", "Sie haben ein neues Ger\u00e4t registriert  / ID (1234567890) / 12.12.2021", PushType.Payment),
                PushData("4", "1234567890", "Neuer Anmeldeversuch", "Sie haben ein neues Ger\u00e4t registriert  / ID (1234567890) / 12.12.2021", PushType.UNDEFINED),
            ),
            showNotificationList = true
        )
    }
    /**
     * The list is empty while showNotificationList is true, which gives the loaded-but-empty case.
     * hasNewNotifications stays true, so that flag and the list contents are set independently.
     */
    val emptyPushDataLambda: @Composable () -> Unit = {
        HomeScreen(
            method = LoginMethod.WITHCREDENTIALS,
            isBiometricChecked = true,
            hasNewNotifications = true,
            pushDataList = emptyList(),
            showNotificationList = true
        )
    }
    /**
     * The arguments are the same as emptyPushDataLambda's: an empty list with showNotificationList
     * true and hasNewNotifications still true.
     */
    val emptyPushDataSecondLambda: @Composable () -> Unit = {
        HomeScreen(
            method = LoginMethod.WITHCREDENTIALS,
            isBiometricChecked = true,
            hasNewNotifications = true,
            pushDataList = emptyList(),
            showNotificationList = true
        )
    }
    /**
     * The arguments are the same as loginCredentialsLambda's, so a change to HomeScreen's defaults
     * affects both states alike.
     */
    val loginCredentialsSecondLambda: @Composable () -> Unit = {
        HomeScreen(
            method = LoginMethod.WITHCREDENTIALS,
            isBiometricChecked = true,
        )
    }
    /**
     * The arguments are the same as loginCredentialsPushLambda's. Its only difference from
     * loginCredentialsSecondLambda is hasNewNotifications.
     */
    val loginCredentialsPushSecondLambda: @Composable () -> Unit = {
        HomeScreen(
            method = LoginMethod.WITHCREDENTIALS,
            isBiometricChecked = true,
            hasNewNotifications = true,
        )
    }
    /**
     * The arguments are the same as loginCredentialsIdleLambda's: credentials method with
     * isBiometricChecked false.
     */
    val loginCredentialsIdleSecondLambda: @Composable () -> Unit = {
        HomeScreen(
            method = LoginMethod.WITHCREDENTIALS,
            isBiometricChecked = false,
        )
    }
    /**
     * The arguments are the same as withBiometricsLambda's. The missing trailing comma does not
     * change the call.
     */
    val withBiometricsSecondLambda: @Composable () -> Unit = {
        HomeScreen(
            method = LoginMethod.WITHBIOMETRICS,
            isBiometricLoginEnabled = true,
            isBiometricChecked = true
        )
    }
    /**
     * The arguments are the same as maintenanceNoteLambda's, with only the message passed.
     */
    val maintenanceNoteSecondLambda: @Composable () -> Unit = {
        HomeScreen(
            message = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
        )
    }
    /**
     * The arguments are the same as maintenanceNoteLoadingLambda's, and isServiceAvailable is left
     * at its default.
     */
    val maintenanceNoteLoadingSecondLambda: @Composable () -> Unit = {
        HomeScreen(
            isBiometricChecked = true,
            message = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
        )
    }
    /**
     * The arguments are the same as maintenanceNoteBiometricLambda's and
     * maintenanceNoteBiometricSecondLambda's.
     */
    val maintenanceNoteBiometricThirdLambda: @Composable () -> Unit = {
        HomeScreen(
            isBiometricLoginEnabled = true,
            isBiometricChecked = true,
            message = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
        )
    }
    /**
     * The arguments are the same as maintenanceNoteBiometricThirdLambda's, so both lambdas render
     * one state.
     */
    val maintenanceNoteBiometricFourthLambda: @Composable () -> Unit = {
        HomeScreen(
            isBiometricLoginEnabled = true,
            isBiometricChecked = true,
            message = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
        )
    }
    /**
     * Four users give a list length between the two-user and five-user states, built in the same
     * way with blank DeviceKeys.
     */
    val biometricUsersFourLambda: @Composable () -> Unit = {
        HomeScreen(
            biometricUsers = listOf(
                BiometricUser("LTEST01", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST02", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST03", BiometricUser.DeviceKeys("", "", "")),
                BiometricUser("LTEST04", BiometricUser.DeviceKeys("", "", "")),
            ),
            showBiometricUserSelection = true
        )
    }
    /**
     * The arguments are the same as firstLoginUserLambda's, with the dialog shown for the same
     * userId.
     */
    val firstLoginUserSecondLambda: @Composable () -> Unit = {
        HomeScreen(
            showUserInfoDialog = true,
            userId = "LTEST01"
        )
    }
    /**
     * The arguments are the same as homeScreenFlagsOffLambda's, with both flags passed explicitly
     * as false.
     */
    val homeScreenFlagsOffSecondLambda: @Composable () -> Unit = {
        HomeScreen(
            forceCompactLayout = false,
            isEnabled = false,
        )
    }
    /**
     * The arguments are the same as pushDataLambda's. Each lambda builds its own list, so editing
     * entries in one does not change the other.
     */
    val pushDataSecondLambda: @Composable () -> Unit = {
        HomeScreen(
            method = LoginMethod.WITHCREDENTIALS,
            isBiometricChecked = true,
            hasNewNotifications = true,
            pushDataList = listOf(
                PushData("1", "1234567890", "Neuer Anmeldeversuch", "Sie haben ein neues Ger\u00e4t registriert  / ID (1234567890) / 12.12.2021", PushType.UserPush),
                PushData("2", "1234567890", "Neuer Anmeldeversuch", "Sie haben ein neues Ger\u00e4t registriert  / ID (1234567890) / 12.12.2021", PushType.Login),
                PushData("3", "1234567890", "Neuer Anmeldeversuch", "Sie haben ein neues Ger\u00e4t registriert  / ID (1234567890) / 12.12.2021", PushType.Payment),
                PushData("4", "1234567890", "Neuer Anmeldeversuch", "Sie haben ein neues Ger\u00e4t registriert  / ID (1234567890) / 12.12.2021", PushType.UNDEFINED),
            ),
            showNotificationList = true
        )
    }
}
