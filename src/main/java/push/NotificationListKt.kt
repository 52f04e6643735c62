/*
 * Shows a full-screen notifications panel: a header row with a title and a close button, above a
 * scrolling list with one NotificationListItem per PushData. The caller owns the list and every
 * callback. This composable keeps no state of its own beyond remembered lambdas. It passes each
 * row's tap or dismissal back through onItemClick or onItemDismiss with that row's PushData, and
 * forwards the close button's tap to onCloseClick.
 */
package push

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import app.ui.components.applyWindowInsetPaddingTop
import com.lorvito.domain.entity.PushData
import com.lorvito.smartbanking.app.R

@Composable
public fun NotificationList(
    onCloseClick: () -> Unit = { },
    notifications: List<PushData> = emptyList(),
    onItemClick: (PushData) -> Unit = {},
    onItemDismiss: (PushData) -> Unit = {},
) {
    Column(
        modifier = Modifier
            .fillMaxSize(),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background),
        ) {
            // Weight 1f gives the title all the row width the close button leaves, which pushes
            // the button to the end of the row.
            Text(
                text = stringResource(R.string.notifications),
                modifier = Modifier
                    .weight(1f)
                    .padding(start = dimensionResource(R.dimen.spacingTiny))
                    .padding(applyWindowInsetPaddingTop())
                    .align(Alignment.CenterVertically)
                    .background(MaterialTheme.colorScheme.background),
            )

            // The button gets the same top inset padding as the title, so both sit at the same
            // height below the top window inset.
            IconButton(
                onClick = onCloseClick,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(applyWindowInsetPaddingTop())
                    .padding(end = dimensionResource(R.dimen.sizeMicro))
                    .semantics {
                        // With testTagsAsResourceId set, the tag is also exposed as a resource id,
                        // so UI tests outside Compose can locate this button.
                        testTag = "closeButton"
                        testTagsAsResourceId = true
                    },
                colors = IconButtonDefaults.iconButtonColors(contentColor = MaterialTheme.colorScheme.onBackground),
            ) {
                CloseIcon()
            }
        }
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .semantics {
                    testTag = "notificationItems"
                    testTagsAsResourceId = true
                },
        ) {
            // The item's position in the list is its key; LazyColumn needs these keys to be unique
            // within the list.
            itemsIndexed(
                notifications,
                key = { position, _ -> position },
            ) { position, notification ->
                val indexText = position.toString()
                // Keying remember on both the callback and the notification rebuilds the lambda
                // only when either changes. This hands NotificationListItem the same onClick
                // instance across recompositions.
                val onclick = remember(onItemClick, notification) {
                    { onItemClick(notification) }
                }
                val onDismiss = remember(onItemDismiss, notification) {
                    { onItemDismiss(notification) }
                }
                // The id is the zero-based position as text, so the third row gets "2".
                NotificationListItem(
                    onClick = onclick,
                    onClose = onDismiss,
                    id = indexText,
                    pushData = notification,
                )
            }
        }
    }
}
