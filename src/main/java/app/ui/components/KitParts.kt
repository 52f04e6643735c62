package app.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The primary (filled) or the secondary (outlined) button of the kit. */
@Composable
fun AppButton(text: String, isPrimary: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    if (isPrimary) {
        primaryButton(modifier = modifier, text = text, onClick = onClick)
    } else {
        SecondaryButton(modifier = modifier, text = text, onClick = onClick)
    }
}

/** The thin line under the top bars and between listed items. */
@Composable
fun Divider(modifier: Modifier = Modifier) {
    HorizontalDivider(modifier = modifier, color = MaterialTheme.colorScheme.outlineVariant)
}

/** The confirming text button of a dialog. */
@Composable
fun ConfirmButton(text: String, onClick: () -> Unit) {
    TextButton(onClick = onClick) { Text(text) }
}

/** The dismissing text button of a dialog. */
@Composable
fun DismissButton(text: String, onClick: () -> Unit) {
    TextButton(onClick = onClick) { Text(text) }
}

/** The system bars' insets on every side, as padding for content that covers the whole screen. */
@Composable
fun screenPaddingValues(): PaddingValues = WindowInsets.systemBars.asPaddingValues()
