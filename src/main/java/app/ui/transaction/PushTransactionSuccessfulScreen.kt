/*
 * Shows a success message once a transaction has been sent, stacking a close bar, a check icon, a
 * title, an explanatory line and a primary button in one column. Both callbacks default to doing
 * nothing. The close action calls onBack and the bottom button calls onContinue. Two weighted
 * spacers set the vertical placement, putting the content a little below the top and pushing the
 * button to the bottom.
 */
package app.ui.transaction

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import app.ui.components.SinglePrimaryButtonBottomBar
import app.ui.components.applyWindowInsetPaddingBottom
import app.ui.components.titleAndCloseButtonTopBar

@Composable
fun PushTransactionSuccessfulScreen(
    onBack: () -> Unit = {},
    onContinue: () -> Unit = {}
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title is empty, and the bar's close action is wired to onBack.
        titleAndCloseButtonTopBar(title = "", onClickClose = onBack)

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // This column fills the height it is offered so the weighted spacers have space to
            // divide.
            Column(
                modifier = Modifier.fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // Weights 0.3 and 1 split the leftover height 0.3 to 1.3. That puts about 23%
                // above the icon and about 77% between the texts and the button.
                Spacer(modifier = Modifier.weight(.3f))

                // Because contentDescription is null, screen readers skip the icon. The test tag
                // still lets UI tests find it.
                Image(
                    painter = painterResource(R.drawable.check),
                    contentDescription = null,
                    modifier = Modifier
                        .size(48.dp)
                        .semantics(mergeDescendants = false) {
                            testTag = "checkImage"
                            // testTagsAsResourceId exposes the tag as a resource id, so tools
                            // outside Compose, such as UI Automator, can locate the node.
                            testTagsAsResourceId = true
                        },
                )

                // Vertical and horizontal padding both use the size16 dimension, giving equal
                // spacing on all four sides.
                Text(
                    modifier = Modifier
                        .padding(vertical = dimensionResource(R.dimen.size16))
                        .padding(horizontal = dimensionResource(R.dimen.size16))
                        .semantics(mergeDescendants = false) {
                            testTag = "successLabel"
                            testTagsAsResourceId = true
                        },
                    color = MaterialTheme.colorScheme.onBackground,
                    text = stringResource(R.string.transaction_has_been_invoke),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleLarge,
                )
                // This body text uses the same padding as the title but has no test tag.
                Text(
                    modifier = Modifier
                        .padding(vertical = dimensionResource(R.dimen.size16))
                        .padding(horizontal = dimensionResource(R.dimen.size16)),
                    color = MaterialTheme.colorScheme.onBackground,
                    text = stringResource(R.string.transaction_will_be_updated_into_the_status_card),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge,
                )

                // This spacer takes the larger share of the free height, so the button sits at the
                // bottom of the column.
                Spacer(modifier = Modifier.weight(1f))

                // The button is always enabled, and each tap calls onContinue.
                SinglePrimaryButtonBottomBar(
                    modifier = Modifier
                        .padding(applyWindowInsetPaddingBottom()),
                    text = stringResource(R.string.backed_to_home),
                    enabled = true,
                    onClick = onContinue
                )
            }
        }
    }
}
