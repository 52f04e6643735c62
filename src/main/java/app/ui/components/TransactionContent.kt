/*
 * Draws a full-width block with a title over a subtitle, separated by a fixed gap, on a chosen
 * background with uniform padding. A divider follows the subtitle unless the block is marked as a
 * warning.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Every parameter has a default, so a call with no arguments draws empty texts with normal weight
 * on the theme background, with no padding.
 */
@Composable
fun TransactionContent(
    title: String = "",
    subtitle: String = "",
    color: Color = MaterialTheme.colorScheme.background,
    titleFontWeight: FontWeight = FontWeight.Normal,
    subtitleFontWeight: FontWeight = FontWeight.Normal,
    contentPadding: Dp = 0.dp,
    isWarning: Boolean = false,
) {
    // Background comes before padding in the chain, so the color also fills the padded margin;
    // swapping them would leave that margin uncolored.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = color)
            .padding(contentPadding),
        horizontalAlignment = Alignment.Start
    ) {
        // Only the title sets a typography style; the subtitle keeps the surrounding default text
        // style.
        Text(
            text = title,
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = titleFontWeight
        )
        // The gap comes from a dimension resource, so it does not change with contentPadding.
        Spacer(Modifier.height(dimensionResource(id = R.dimen.size_extra_large)))
        Text(
            text = subtitle,
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = subtitleFontWeight
        )
        // The divider sits inside the padded, colored column, below the subtitle; a warning has none.
        if (!isWarning) {
            Divider()
        }
    }

}
