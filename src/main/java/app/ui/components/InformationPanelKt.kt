/*
 * Draws a full-width information card with an info icon and a bold title on one row, a short gap,
 * and then the body string rendered by HtmlText. Its colours come from the theme's primary
 * container and on-primary-container pair. Despite its name, cornerRadius only sets padding here
 * and does not shape any corners.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp

@Composable
fun InformationPanel(
    text: String,
    title: String = "Information",
    cornerRadius: Dp = dimensionResource(2131165773)
) {
    // Padding is applied both before and after background. The same dimension therefore becomes an
    // outer margin around the coloured area and an inner inset between its edge and the content.
    Column(
        modifier = Modifier
            // Merge the panel's content into a single accessibility node
            .semantics(mergeDescendants = true) {}
            .fillMaxWidth()
            .padding(cornerRadius)
            .background(MaterialTheme.colorScheme.primaryContainer)
            .padding(cornerRadius)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With a null contentDescription the icon adds nothing to the merged node, so the
            // title and body text alone describe the panel.
            Icon(
                imageVector = Icons.Default.Info,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onPrimaryContainer
            )

            Spacer(modifier = Modifier.width(dimensionResource(2131165758)))

            Text(title,
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall
                )
        }

        Spacer(modifier = Modifier.height(dimensionResource(2131165759)))

        // The body goes through HtmlText rather than Text, unlike the title above it.
        HtmlText(text)
    }
}
