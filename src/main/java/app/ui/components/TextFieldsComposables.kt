package app.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * Every value and callback here is fixed: onValueChange does nothing, so typing never changes the
 * shown text.
 */
object TextFieldsComposables {
    /**
     * Text showing the user name hint, with no start padding.
     */
    val lambda1 = @Composable {
        // A start padding of 0.dp adds no inset, so this Text lays out as it would without the
        // modifier.
        Text(
            text = stringResource(id = R.string.label_username_hint),
            modifier = Modifier.padding(start = 0.dp)
        )
    }

    /**
     * Text showing the user name label.
     */
    val lambda2 = @Composable {
        Text(
            text = stringResource(id = R.string.label_username)
        )
    }

    /**
     * User name field with an empty value.
     */
    val lambda3 = @Composable {
        userNameTextField(
            userName = "",
            onValueChange = { }
        )
    }

    /**
     * User name field with a filled-in value.
     */
    val lambda4 = @Composable {
        userNameTextField(
            userName = "L123456",
            onValueChange = { }
        )
    }

    /**
     * User name field with an error message.
     */
    val lambda5 = @Composable {
        // Same value as lambda4, so the two differ only by the error message.
        userNameTextField(
            userName = "L123456",
            onValueChange = { },
            errorText = "Wrong credentials"
        )
    }

    /**
     * Disabled password field.
     */
    val lambda6 = @Composable {
        // Matches lambda7 except that enabled is false.
        passwordTextField(
            password = "MyPassword",
            onValueChange = { },
            enabled = false,
            passwordVisible = false,
            onPasswordVisibilityToggle = { },
        )
    }

    /**
     * Enabled password field.
     */
    val lambda7 = @Composable {
        passwordTextField(
            password = "MyPassword",
            onValueChange = { },
            enabled = true,
            passwordVisible = false,
            onPasswordVisibilityToggle = { },
        )
    }

    /**
     * Device name field with the default settings.
     */
    val lambda8 = @Composable {
        deviceNameTextField(
            deviceName = "Galaxy S 21",
            onDeviceNameChange = { }
        )
    }

    /**
     * Disabled device name field.
     */
    val lambda9 = @Composable {
        // Matches lambda8 except that enabled is false.
        deviceNameTextField(
            deviceName = "Galaxy S 21",
            onDeviceNameChange = { },
            enabled = false,
        )
    }
}
