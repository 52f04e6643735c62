/*
 * Stateless Compose input fields for a device name, a user name and a password, plus a helper that
 * renders HTML markup as text. Each field shows the value it is given and reports edits through a
 * callback, so the caller owns the state and must store each new value for typing to appear. The
 * password field also takes a visibility flag and a toggle callback; the caller flips the flag,
 * which switches both the masking and the eye icon built by PasswordVisibilityToggleIcon. Every
 * field tags itself for UI tests and paints its container with the theme background, and the user
 * name and password fields also hide the indicator line and turn a non-null errorText into error
 * state plus supporting text.
 */
package app.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Opting in is required because testTagsAsResourceId is an experimental Compose UI API; the same
 * applies to the other two fields.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun deviceNameTextField(deviceName: String, onDeviceNameChange: (String) -> Unit, enabled: Boolean = true, modifier: Modifier = Modifier) {
    // The Next IME action moves focus on to the following field, and singleLine keeps Enter from
    // adding a newline.
    TextField(
        value = deviceName,
        onValueChange = onDeviceNameChange,
        modifier = modifier
            .fillMaxWidth()
            .semantics{
                testTag = "deviceNameTextField"
                // exposes the test tag as a resource id for UI tests
                testTagsAsResourceId = true
            },
        enabled = enabled,
        label = {
            Text("Android Name 123")
        },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
        singleLine = true,
        colors = TextFieldDefaults.colors(
            focusedContainerColor = MaterialTheme.colorScheme.background,
            unfocusedContainerColor = MaterialTheme.colorScheme.background,
        )
    )
}

/**
 * Parses html into an AnnotatedString on every recomposition, so long markup is parsed again
 * whenever the caller recomposes.
 */
@Composable
fun HtmlText(html: String) {
    Text(
        text = AnnotatedString.fromHtml(html)
    )
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun userNameTextField(userName: String, onValueChange: (String) -> Unit, enabled: Boolean = true, errorText:String?=null,
                      modifier: Modifier = Modifier) {
    // Any non-null errorText switches the field to error colouring and shows that text below it;
    // null clears both, so the caller must reset it to null once the input is valid.
    TextField(
        value = userName,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 0.dp, bottom = 0.dp)
            .semantics{
                testTag = "timTextInputEditText_username"
                testTagsAsResourceId = true
            },
        enabled = enabled,
        isError = errorText!=null,
        textStyle = TextStyle(fontSize = 16.sp, lineHeight = 22.sp),
        label = {},
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
        singleLine = true,
        colors = TextFieldDefaults.colors(
            focusedContainerColor = MaterialTheme.colorScheme.background,
            unfocusedContainerColor = MaterialTheme.colorScheme.background,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent,
            focusedLabelColor = MaterialTheme.colorScheme.onBackground,
            unfocusedLabelColor = MaterialTheme.colorScheme.onBackground
        ),
        supportingText = {
            if (errorText!=null) {
                Text(text = errorText)
            }
        },
    )
}

/**
 * The placeholder default comes from string resources, which is why it must be read in a
 * composable context; it is shown in the label slot.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun passwordTextField(
    modifier: Modifier = Modifier,
    password: String,
    onValueChange: (String) -> Unit,
    passwordVisible: Boolean,
    onPasswordVisibilityToggle: () -> Unit,
    enabled: Boolean = true,
    errorText:String? = null,
    placeholder: String=stringResource(R.string.text_input_password_placeholder)
) {
    // Unlike the other fields it ends input with ImeAction.Done, and KeyboardType.Password asks
    // the keyboard for password-style entry.
    TextField(
        value = password,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 0.dp, bottom = 0.dp)
            .semantics{
                testTag = "timTextInputEditText_password"
                testTagsAsResourceId = true
            },
        enabled= enabled,
        textStyle = TextStyle(fontSize = 16.sp, lineHeight = 22.sp),
        label = { Text(placeholder) },
        singleLine = true,
        trailingIcon = {
            IconButton(onClick = onPasswordVisibilityToggle) {
                // A new icon object is built on each recomposition from the current flag; a tap
                // only calls onPasswordVisibilityToggle, so nothing changes until the caller flips
                // passwordVisible.
                PasswordVisibilityToggleIcon(passwordVisible).renderIcon()
            }
        },
        colors = TextFieldDefaults.colors(
            focusedContainerColor = MaterialTheme.colorScheme.background,
            unfocusedContainerColor = MaterialTheme.colorScheme.background,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent,
            focusedLabelColor = MaterialTheme.colorScheme.onBackground,
            unfocusedLabelColor = MaterialTheme.colorScheme.onBackground
        ),
        visualTransformation =
            if(passwordVisible) {
                VisualTransformation.None
            } else {
                // Masks each character on screen only; onValueChange still receives the plain
                // text.
                PasswordVisualTransformation()
            },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
        supportingText = {
            if (errorText!=null) {
                Text(text = errorText)
            }
        },
        isError = errorText!= null
    )
}
