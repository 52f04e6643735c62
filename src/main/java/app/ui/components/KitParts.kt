package app.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.R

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

/** A top bar with a back button (that [enabled] switches) and an optional centred title. */
@Composable
fun BackTopBar(title: String = "", onBackClick: () -> Unit, enabled: Boolean = true) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(windowInsetPadding())
            .height(57.dp)
    ) {
        IconButton(
            modifier = Modifier.align(Alignment.CenterStart).semantics { testTag = "backButton" },
            onClick = onBackClick,
            enabled = enabled,
        ) {
            Icon(painter = painterResource(R.drawable.ic_baseline_arrow_back_ios_24), contentDescription = stringResource(R.string.cd_back))
        }
        if (title.isNotEmpty()) {
            Text(
                text = title,
                modifier = Modifier.align(Alignment.Center).padding(horizontal = 56.dp),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.titleLarge,
                maxLines = 1,
            )
        }
    }
}

/** A text button led by an icon, its text in the given style. */
@Composable
fun IconTextButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    text: String,
    icon: ImageVector,
    iconSize: Dp,
    iconContentDescription: String?,
    spacing: Dp,
    textStyle: SpanStyle,
) {
    TextButton(onClick = onClick, modifier = modifier) {
        Icon(imageVector = icon, contentDescription = iconContentDescription, modifier = Modifier.size(iconSize))
        Spacer(Modifier.width(spacing))
        Text(buildAnnotatedString { withStyle(textStyle) { append(text) } })
    }
}

/** Whether a screen must use its compact layout: while the keyboard is open, or on a low screen. */
@Composable
fun isCompactLayout(): Boolean = rememberKeyboardState() || LocalConfiguration.current.screenHeightDp < 600
