/*
 * Text composables for titles and descriptions, coloured onBackground from the Material theme,
 * with caller styles defaulting to titleLarge and bodyLarge.
 */
package app.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign

@Composable
fun Title(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Left,
    style: TextStyle = MaterialTheme.typography.titleLarge,
) {
    // The resource padding is appended after the caller's modifier, so it sits inside any padding
    // the caller set.
    Text(
        text = text,
        modifier = modifier.padding(vertical = dimensionResource(id = R.dimen.item_content_vertical_padding)),
        color = MaterialTheme.colorScheme.onBackground,
        style = style,
        textAlign = textAlign,
    )
}

/**
 * Unlike Title, textAlign comes before modifier here, and no padding is added.
 */
@Composable
fun Description(
    text: String,
    textAlign: TextAlign = TextAlign.Left,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.bodyLarge,
) {
    Text(
        text = text,
        modifier = modifier,
        color = MaterialTheme.colorScheme.onBackground,
        textAlign = textAlign,
        style = style,
    )
}
