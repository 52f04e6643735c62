/*
 * Draws one notification row for a PushData: an icon chosen by push type (or a spacer for
 * UNDEFINED), a text column with date, title and body, and a close button. The text column's child
 * semantics are replaced by applySemantics with one description and a test tag built from id, and
 * the close button gets a fixed tag from applyCloseSemantics. formatDate turns a millisecond
 * timestamp into a local date-time string. The row scrolls horizontally, and the column scrolls
 * vertically with a state that is also handed to AutoScrollTitle.
 */
package push

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.lorvito.domain.entity.PushData
import com.lorvito.domain.entity.PushType
import com.lorvito.smartbanking.app.R
import app.ui.components.AutoScrollTitle
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun NotificationListItem(
    onClick: () -> Unit = {},
    onClose: () -> Unit = {},
    id: String = "",
    pushData: PushData,
) {
    // Scroll state for the row's horizontal scrolling only.
    val scrollState = rememberScrollState()
    // This one state is shared: AutoScrollTitle receives it and the text column's verticalScroll
    // uses it, so whatever AutoScrollTitle does with it acts on that column.
    val columnScrollState = rememberScrollState()
    AutoScrollTitle(columnScrollState)
    // The row has a fixed 100dp height, and the whole row calls onClick when tapped.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(100.dp)
            .background(MaterialTheme.colorScheme.surface)
            .clickable(onClick = onClick)
            .horizontalScroll(scrollState)
    ) {
        // Login, Payment and UserPush each map to their own drawable, and any other defined type
        // falls back to the generic notification drawable.
        if (pushData.pushType != PushType.UNDEFINED) {
            Image(
                painter = painterResource(
                    id = when (pushData.pushType) {
                        PushType.Login -> R.drawable.baseline_login_24
                        PushType.Payment -> R.drawable.baseline_payment_24
                        PushType.UserPush -> R.drawable.baseline_emoji_events_24
                        else -> R.drawable.baseline_notifications_none_24
                    }
                ),
                contentDescription = null,
                modifier = Modifier
                    .padding(
                        start = dimensionResource(id = R.dimen.horizontal_spacing_m),
                        top = dimensionResource(id = R.dimen.horizontal_spacing_xs),
                        end = dimensionResource(id = R.dimen.horizontal_spacing_m)
                    )
                    .size(32.dp)
            )
        }

        // Without an icon, this spacer takes the icon's place so the text still starts inset from
        // the edge.
        if (pushData.pushType == PushType.UNDEFINED)
            Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.horizontal_spacing_xxl)))
        // clearAndSetSemantics removes the semantics of the Texts inside, so accessibility sees
        // one node whose description applySemantics builds; weight(1f) gives the column the width
        // left after the icon and the close button.
        Column(modifier = Modifier
            .clearAndSetSemantics { applySemantics(pushData, id, this) }
            .weight(1f)
            .verticalScroll(columnScrollState)) {
            Text(
                text = formatDate(pushData.addedDate),
                modifier = Modifier.padding(
                    top = dimensionResource(id = R.dimen.horizontal_spacing_m)
                ),
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall
            )
            // The title line appears only for defined types, and a null title shows as empty text.
            if (pushData.pushType != PushType.UNDEFINED) Text(
                text = pushData.title ?: "",
                modifier = Modifier,
                color = MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The body is shown for every type, cut to one line with an ellipsis.
            Text(
                text = pushData.body ?: "",
                modifier = Modifier.padding(
                    bottom = dimensionResource(id = R.dimen.horizontal_spacing_m)
                ),
                color = MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        // The button is present for every type, but the Icon below is drawn only for defined
        // types.
        IconButton(
            onClick = onClose,
            modifier = Modifier
                .padding(
                    top = dimensionResource(id = R.dimen.horizontal_spacing_m),
                    end = dimensionResource(id = R.dimen.horizontal_spacing_l)
                )
                .semantics { applyCloseSemantics(this) },
            colors = IconButtonDefaults.iconButtonColors(
                contentColor = MaterialTheme.colorScheme.onSurface
            )
        ) {
            // The icon's description is the localized close string plus a space and the title, so
            // screen readers can tell the close buttons apart.
            if (pushData.pushType != PushType.UNDEFINED) Icon(
                imageVector = Icons.Default.Close,
                contentDescription = stringResource(id = R.string.close_icon) + " ${pushData.title}"
            )
        }
    }
}

/**
 * Builds the description by joining date, title and body with no separators; for example, a null
 * date with title "A" and body "B" gives "AB". The tag is "notificationItem_" plus id, which is
 * just "notificationItem_" when id is left at its default.
 */
@OptIn(ExperimentalComposeUiApi::class)
private fun applySemantics(
    pushData: PushData?,
    id: String,
    semantics: SemanticsPropertyReceiver,
) {
    val contentDescription =
        formatDate(pushData?.addedDate) + (pushData?.title ?: "") + (pushData?.body ?: "")
    with(semantics) {
        this.contentDescription = contentDescription
        testTag = "notificationItem_$id"
        // Exposes the test tag as a resource id so that UI test tools can find the node.
        testTagsAsResourceId = true
    }
}

/**
 * Every row gets the same "closeButton" tag, so a test can't tell rows apart by this tag alone.
 */
@OptIn(ExperimentalComposeUiApi::class)
private fun applyCloseSemantics(
    semantics: SemanticsPropertyReceiver,
) {
    with(semantics) {
        testTag = "closeButton"
        testTagsAsResourceId = true
    }
}

/**
 * Produces day.month.year, then a pipe, then the time on a 24-hour clock in the device's default
 * locale, or an empty string for null.
 */
fun formatDate(date: Long?): String {
    // A new formatter is created on each call, and it is created before the null check.
    val formatter = SimpleDateFormat("dd.MM.yyyy | HH:mm", Locale.getDefault())
    if (date == null) return ""
    val itemCreationDate = Date(date)

    return formatter.format(itemCreationDate)
}
