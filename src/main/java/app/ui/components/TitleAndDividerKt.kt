package app.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import H1.TextAlign
import ui.resources.dimensionResource
import w1.TextStyle
import y0.MaterialTheme
import y0.Text

/**
 * Vertical padding from item_content_vertical_padding is applied after the caller's modifier, so
 * it always sits inside the caller's own modifiers.
 */
@Composable
fun Title(
    title: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.d,
    style: TextStyle = MaterialTheme.typography.m,
) {
    Text(
        text = title,
        modifier = modifier.padding(vertical = dimensionResource(id = R.dimen.item_content_vertical_padding)),
        color = MaterialTheme.a.m,
        style = style,
        textAlign = textAlign,
    )
}

/**
 * Unlike Title, adds no padding. Here textAlign comes before modifier, so positional arguments do
 * not line up with Title.
 */
@Composable
fun Description(
    description: String,
    textAlign: TextAlign = TextAlign.d,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.a,
) {
    Text(
        text = description,
        modifier = modifier,
        color = MaterialTheme.a.m,
        textAlign = textAlign,
        style = style,
    )
}
