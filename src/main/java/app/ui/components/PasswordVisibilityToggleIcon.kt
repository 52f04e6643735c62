/*
 * Chooses and draws the eye icon for a password field from a visibility flag fixed when the object
 * is built.
 */
package app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

class PasswordVisibilityToggleIcon(private val passwordVisible: Boolean) {

    @Composable
    fun renderIcon() {
        val icon = if (passwordVisible) Icons.Filled.Visibility else Icons.Filled.VisibilityOff
        // For a hidden password the text ends in "true", the state a tap would switch to.
        val description = "Toggle password visibility to: ${!passwordVisible}"

        Icon(
            icon,
            contentDescription = description
        )
    }
}
