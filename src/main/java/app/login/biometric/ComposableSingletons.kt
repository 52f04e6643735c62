package app.login.biometric

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.sp
import com.lorvito.domain.entity.BiometricUser
import com.lorvito.domain.entity.LoginMethod
import com.lorvito.domain.entity.MaintenanceMessage
import com.lorvito.domain.entity.PushData
import com.lorvito.domain.entity.PushType
import t1.w_2

// Composable lambdas used by the home screen and its previews.
object ComposableSingletons {

    // Content of the button showing the selected login method
    val selectedLoginMethodLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(2131951826),
            modifier = Modifier.semantics {
                // Tests that look the button up by this tag stop finding it if the string changes.
                testTag = "selected_login_method_button"
                w_2.a(this, true)
            },
            style = MaterialTheme.typography.bodyLarge.copy(
                lineHeight = 19.2.sp
            ).m()
        )
    }
    /**
     * Every argument left out here takes homeScreen's default, so changing a default there also
     * changes this state.
     */
    val loginCredentialsLambda: @Composable () -> Unit = {
        homeScreen(
            loginMethod = LoginMethod.WITHCREDENTIALS,
            isLoading = true,
        )
    }
    /**
     * This is the same as loginCredentialsLambda except that hasPushData is set, so the two states
     * differ only in that flag.
     */
    val loginCredentialsPushLambda: @Composable () -> Unit = {
        homeScreen(
            loginMethod = LoginMethod.WITHCREDENTIALS,
            isLoading = true,
            hasPushData = true,
        )
    }
    /**
     * This is the idle counterpart of loginCredentialsLambda: same login method, with isLoading
     * false.
     */
    val loginCredentialsIdleLambda: @Composable () -> Unit = {
        homeScreen(
            loginMethod = LoginMethod.WITHCREDENTIALS,
            isLoading = false,
        )
    }
    /**
     * Biometric login is both selected and enabled here, unlike the maintenance states, which only
     * enable it and leave loginMethod at its default.
     */
    val withBiometricsLambda: @Composable () -> Unit = {
        homeScreen(
            loginMethod = LoginMethod.WITHBIOMETRICS,
            isBiometricAuthEnabled = true,
            isLoading = true,
        )
    }
    /**
     * Only the message text is set, with the boolean false and the other fields null. No other
     * state is passed, so everything else uses the defaults.
     */
    val maintenanceNoteLambda: @Composable () -> Unit = {
        homeScreen(
            maintenance = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
        )
    }
    /**
     * This is the only maintenance state that combines the dialog with credentials login while not
     * loading.
     */
    val maintenanceNoteCredentialsLambda: @Composable () -> Unit = {
        homeScreen(
            loginMethod = LoginMethod.WITHCREDENTIALS,
            isLoading = false,
            maintenance = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
            showMaintenanceDialog = true,
        )
    }
    val maintenanceNoteLoadingLambda: @Composable () -> Unit = {
        homeScreen(
            isLoading = true,
            maintenance = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
        )
    }
    /**
     * This state differs from maintenanceNoteLoadingLambda only in showMaintenanceDialog, so the
     * dialog can be compared with and without it.
     */
    val maintenanceNoteLoadingDialogLambda: @Composable () -> Unit = {
        homeScreen(
            isLoading = true,
            maintenance = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
            showMaintenanceDialog = true,
        )
    }
    val maintenanceNoteBiometricLambda: @Composable () -> Unit = {
        homeScreen(
            isBiometricAuthEnabled = true,
            isLoading = true,
            maintenance = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
        )
    }
    val maintenanceNoteBiometricDialogLambda: @Composable () -> Unit = {
        homeScreen(
            isBiometricAuthEnabled = true,
            isLoading = true,
            maintenance = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
            showMaintenanceDialog = true,
        )
    }
    val maintenanceNoteWithBiometricsLambda: @Composable () -> Unit = {
        homeScreen(
            loginMethod = LoginMethod.WITHBIOMETRICS,
            isBiometricAuthEnabled = true,
            isLoading = true,
            maintenance = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
        )
    }
    /**
     * The arguments match maintenanceNoteBiometricLambda. Each lambda is its own instance, so
     * editing one does not change the other.
     */
    val maintenanceNoteBiometricSecondLambda: @Composable () -> Unit = {
        homeScreen(
            isBiometricAuthEnabled = true,
            isLoading = true,
            maintenance = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
        )
    }
    val maintenanceNoteBiometricDialogSecondLambda: @Composable () -> Unit = {
        homeScreen(
            isBiometricAuthEnabled = true,
            isLoading = true,
            maintenance = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
            showMaintenanceDialog = true,
        )
    }
    /**
     * The users differ only in name, and every Credentials holds blank fields. The lists with 2,
     * 4, 5, 8 and 12 entries show the user list at several lengths.
     */
    val biometricUsersTwoLambda: @Composable () -> Unit = {
        homeScreen(
            biometricUsers = listOf(
                BiometricUser("LTEST01", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST02", BiometricUser.Credentials("", "", "")),
            ),
            displayBiometricLoginButton = true
        )
    }
    val biometricUsersFiveLambda: @Composable () -> Unit = {
        homeScreen(
            biometricUsers = listOf(
                BiometricUser("LTEST01", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST02", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST03", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST04", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST05", BiometricUser.Credentials("", "", "")),
            ),
            displayBiometricLoginButton = true
        )
    }
    val biometricUsersEightLambda: @Composable () -> Unit = {
        homeScreen(
            biometricUsers = listOf(
                BiometricUser("LTEST01", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST02", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST03", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST04", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST05", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST06", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST07", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST08", BiometricUser.Credentials("", "", "")),
            ),
            displayBiometricLoginButton = true
        )
    }
    val biometricUsersTwelveLambda: @Composable () -> Unit = {
        homeScreen(
            biometricUsers = listOf(
                BiometricUser("LTEST01", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST02", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST03", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST04", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST05", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST06", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST07", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST08", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST09", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST10", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST11", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST12", BiometricUser.Credentials("", "", "")),
            ),
            displayBiometricLoginButton = true
        )
    }
    /**
     * The first-login flag is paired with a user name that also appears in the biometric user
     * lists.
     */
    val firstLoginUserLambda: @Composable () -> Unit = {
        homeScreen(
            isFirstLoginUser = true,
            ltestUsername = "LTEST01"
        )
    }
    /**
     * Both flags are passed explicitly as false, whatever homeScreen's defaults for them are.
     */
    val homeScreenFlagsOffLambda: @Composable () -> Unit = {
        homeScreen(
            haveFontScaleHigh = false,
            showLogin = false,
        )
    }
    /**
     * There is one entry per PushType, including UNDEFINED. The entries share every field except
     * id and type, so any difference in how they render comes from the type alone.
     */
    val pushDataLambda: @Composable () -> Unit = {
        homeScreen(
            loginMethod = LoginMethod.WITHCREDENTIALS,
            isLoading = true,
            hasPushData = true,
            pushData = listOf(
                PushData("1", "1234567890", "Neuer Anmeldeversuch", "Sie haben ein neues Ger\u00e4t registriert  / ID (1234567890) / 12.12.2021", PushType.UserPush),
                PushData("2", "1234567890", "Neuer Anmeldeversuch", "Sie haben ein neues Ger\u00e4t registriert  / ID (1234567890) / 12.12.2021", PushType.Login),
                PushData("3", "1234567890", "Neuer Anmeldeversuch", "Sie haben ein neues Ger\u00e4t registriert  / ID (1234567890) / 12.12.2021", PushType.Payment),
                PushData("4", "1234567890", "Neuer Anmeldeversuch", "Sie haben ein neues Ger\u00e4t registriert  / ID (1234567890) / 12.12.2021", PushType.UNDEFINED),
            ),
            isPushDataLoaded = true
        )
    }
    /**
     * The list is empty while isPushDataLoaded is true, which gives the loaded-but-empty case.
     * hasPushData stays true, so that flag and the list contents are set independently.
     */
    val emptyPushDataLambda: @Composable () -> Unit = {
        homeScreen(
            loginMethod = LoginMethod.WITHCREDENTIALS,
            isLoading = true,
            hasPushData = true,
            pushData = emptyList(),
            isPushDataLoaded = true
        )
    }
    /**
     * The arguments match emptyPushDataLambda and are kept as a separate instance.
     */
    val emptyPushDataSecondLambda: @Composable () -> Unit = {
        homeScreen(
            loginMethod = LoginMethod.WITHCREDENTIALS,
            isLoading = true,
            hasPushData = true,
            pushData = emptyList(),
            isPushDataLoaded = true
        )
    }
    /**
     * This state repeats loginCredentialsLambda. The duplicates from here down mirror earlier
     * states, so a change meant for both must be made in both places.
     */
    val loginCredentialsSecondLambda: @Composable () -> Unit = {
        homeScreen(
            loginMethod = LoginMethod.WITHCREDENTIALS,
            isLoading = true,
        )
    }
    val loginCredentialsPushSecondLambda: @Composable () -> Unit = {
        homeScreen(
            loginMethod = LoginMethod.WITHCREDENTIALS,
            isLoading = true,
            hasPushData = true,
        )
    }
    val loginCredentialsIdleSecondLambda: @Composable () -> Unit = {
        homeScreen(
            loginMethod = LoginMethod.WITHCREDENTIALS,
            isLoading = false,
        )
    }
    val withBiometricsSecondLambda: @Composable () -> Unit = {
        homeScreen(
            loginMethod = LoginMethod.WITHBIOMETRICS,
            isBiometricAuthEnabled = true,
            isLoading = true
        )
    }
    val maintenanceNoteSecondLambda: @Composable () -> Unit = {
        homeScreen(
            maintenance = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
        )
    }
    val maintenanceNoteLoadingSecondLambda: @Composable () -> Unit = {
        homeScreen(
            isLoading = true,
            maintenance = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
        )
    }
    val maintenanceNoteBiometricThirdLambda: @Composable () -> Unit = {
        homeScreen(
            isBiometricAuthEnabled = true,
            isLoading = true,
            maintenance = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
        )
    }
    val maintenanceNoteBiometricFourthLambda: @Composable () -> Unit = {
        homeScreen(
            isBiometricAuthEnabled = true,
            isLoading = true,
            maintenance = MaintenanceMessage(null, null, "Note: You are on the IAM integration system (IN01).", false, null, null),
        )
    }
    /**
     * This four-user list fills the step between the two-user and five-user states.
     */
    val biometricUsersFourLambda: @Composable () -> Unit = {
        homeScreen(
            biometricUsers = listOf(
                BiometricUser("LTEST01", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST02", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST03", BiometricUser.Credentials("", "", "")),
                BiometricUser("LTEST04", BiometricUser.Credentials("", "", "")),
            ),
            displayBiometricLoginButton = true
        )
    }
    val firstLoginUserSecondLambda: @Composable () -> Unit = {
        homeScreen(
            isFirstLoginUser = true,
            ltestUsername = "LTEST01"
        )
    }
    val homeScreenFlagsOffSecondLambda: @Composable () -> Unit = {
        homeScreen(
            haveFontScaleHigh = false,
            showLogin = false,
        )
    }
    /**
     * The arguments match pushDataLambda. The entries must stay in step with that list if both are
     * meant to show the same data.
     */
    val pushDataSecondLambda: @Composable () -> Unit = {
        homeScreen(
            loginMethod = LoginMethod.WITHCREDENTIALS,
            isLoading = true,
            hasPushData = true,
            pushData = listOf(
                PushData("1", "1234567890", "Neuer Anmeldeversuch", "Sie haben ein neues Ger\u00e4t registriert  / ID (1234567890) / 12.12.2021", PushType.UserPush),
                PushData("2", "1234567890", "Neuer Anmeldeversuch", "Sie haben ein neues Ger\u00e4t registriert  / ID (1234567890) / 12.12.2021", PushType.Login),
                PushData("3", "1234567890", "Neuer Anmeldeversuch", "Sie haben ein neues Ger\u00e4t registriert  / ID (1234567890) / 12.12.2021", PushType.Payment),
                PushData("4", "1234567890", "Neuer Anmeldeversuch", "Sie haben ein neues Ger\u00e4t registriert  / ID (1234567890) / 12.12.2021", PushType.UNDEFINED),
            ),
            isPushDataLoaded = true
        )
    }
}
