/*
 * Renders the password-creation form as a stateless composable. Field values, visibility flags,
 * error flags, mode and loading state all come in as parameters, and every edit or tap goes back
 * out through a callback, so the caller holds the state and recomposes the screen with new values.
 * The back arrow calls onThirdAction, the two visibility toggles call onFirstAction and
 * onSecondAction, and the confirm button calls onTrailingAction. The description text depends on
 * step, and the button is enabled only when both fields hold text, neither error flag is set and
 * nothing is loading.
 */
package com.lorvito.smartbanking.app.ui.changepassword

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.lorvito.smartbanking.R
import app.ui.components.Description
import app.ui.components.SinglePrimaryButtonBottomBar
import app.ui.components.Title
import app.ui.components.applyWindowInsetPaddingBottom
import app.ui.components.passwordTextField
import app.ui.components.titleAndBackButtonTopBar
import theme.AppTheme

/**
 * Every parameter has a default, so a call with no arguments draws empty fields, hidden passwords,
 * no errors and REGISTRATION mode.
 */
@Composable
fun ChangePasswordScreen(
    title: String = "",
    firstValue: String = "",
    onFirstFieldChanged: (String) -> Unit = {},
    secondValue: String = "",
    onSecondFieldChanged: (String) -> Unit = {},
    firstFieldEnabled: Boolean = false,
    onFirstAction: () -> Unit = {},
    secondFieldEnabled: Boolean = false,
    onSecondAction: () -> Unit = {},
    onThirdAction: () -> Unit = {},
    onTrailingAction: () -> Unit = {},
    hasError: Boolean = false,
    secondHasError: Boolean = false,
    step: ChangePasswordViewModel.Mode = ChangePasswordViewModel.Mode.REGISTRATION,
    isLoading: Boolean = false
) {
    Column(
        modifier = Modifier.fillMaxSize().background(AppTheme.colors.background),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The back arrow is wired to onThirdAction, so the caller decides what going back means.
        titleAndBackButtonTopBar(title = title, onBackClick = onThirdAction)

        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.Start
        ) {
            // Header section
            Title(
                text = stringResource(R.string.password_create_title),
                modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.margin_normal))
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_normal)))
            Description(
                text = when (step) {
                    // Only LOGIN gets the create description; REGISTRATION and any other Mode
                    // value fall through to the update description.
                    ChangePasswordViewModel.Mode.LOGIN -> stringResource(R.string.password_create_description)
                    else -> stringResource(R.string.password_update_description)
                },
                modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.margin_normal))
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_normal)))

            // Password fields
            val firstFieldError = if (hasError) stringResource(R.string.password_create_field_error_text) else null
            // Visibility is driven only by firstFieldEnabled, and the field does not flip it
            // itself, so onFirstAction must change the flag the caller passes back in.
            passwordTextField(
                modifier = Modifier
                    .padding(vertical = dimensionResource(R.dimen.margin_normal))
                    .padding(horizontal = dimensionResource(R.dimen.margin_normal)),
                password = firstValue,
                onValueChange = onFirstFieldChanged,
                passwordVisible = firstFieldEnabled,
                onPasswordVisibilityToggle = onFirstAction,
                errorText = firstFieldError,
                placeholder = stringResource(R.string.password_create_field_hint)
            )

            // The mismatch message is held back while the repeat field is empty, so secondHasError
            // with "" shows no text but still disables the button below; the first field's error
            // shows whenever hasError is set, even when empty.
            val secondFieldError = if (secondHasError && secondValue.isNotEmpty()) stringResource(R.string.password_create_error_matching_text) else null
            passwordTextField(
                modifier = Modifier
                    .padding(vertical = dimensionResource(R.dimen.margin_normal))
                    .padding(horizontal = dimensionResource(R.dimen.margin_normal)),
                password = secondValue,
                onValueChange = onSecondFieldChanged,
                passwordVisible = secondFieldEnabled,
                onPasswordVisibilityToggle = onSecondAction,
                errorText = secondFieldError,
                placeholder = stringResource(R.string.password_create_field_hint_repeat)
            )

            Description(
                text = stringResource(R.string.application_use_hint_main),
                modifier = Modifier
                    .padding(horizontal = dimensionResource(R.dimen.margin_normal)),
            )

            // This weighted spacer soaks up the leftover height between the hint and the confirm
            // button.
            Spacer(modifier = Modifier.weight(1f))
            // For example, "abc" and "abd" with secondHasError true gives false, and two equal
            // non-empty values with no flags set give true; isLoading also keeps the button
            // disabled while a request runs.
            val isEnabled = firstValue.isNotEmpty() &&
                secondValue.isNotEmpty() &&
                !hasError &&
                !secondHasError &&
                !isLoading

            // Confirm button
            SinglePrimaryButtonBottomBar(
                modifier = Modifier.padding(applyWindowInsetPaddingBottom()),
                text = stringResource(R.string.password_create_button),
                onClick = onTrailingAction,
                enabled = isEnabled
            )
        }
    }
}
