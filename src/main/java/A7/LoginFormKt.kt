package A7

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import app.ui.components.passwordTextField
import app.ui.components.userNameTextField
import com.lorvito.smartbanking.app.R

/** The login fields: username, then the password with its visibility toggle. */
@Composable
fun LoginForm(
    userId: String,
    onUserIdChange: (String) -> Unit,
    password: String,
    onPasswordChange: (String) -> Unit,
    isPasswordVisible: Boolean,
    onPasswordVisibilityClick: () -> Unit,
    enabled: Boolean,
) {
    Column(modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.registration_form_padding))) {
        userNameTextField(userId, onUserIdChange, enabled)
        passwordTextField(
            password = password,
            onValueChange = onPasswordChange,
            passwordVisible = isPasswordVisible,
            onPasswordVisibilityToggle = onPasswordVisibilityClick,
            enabled = enabled,
        )
    }
}

/** The app's version under the login form. */
@Composable
fun LoginFooter() {
    val context = LocalContext.current
    val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = version, style = MaterialTheme.typography.bodySmall)
    }
}
