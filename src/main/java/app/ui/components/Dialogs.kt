/*
 * Builds two Compose dialog layouts. SimpleDialog wraps a Material AlertDialog: the title and
 * message appear only when given, the caller supplies the confirm action, and the cancel action is
 * fixed. BottomAlignedDialogWithLazyListOfClickableItems is a full-screen column rather than a
 * platform dialog, and it pushes a card to the bottom of the screen. The card holds a fixed title,
 * a height-capped lazy list filled by the caller's content lambda, and an overlay column that is
 * handed the same list state.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R

@Composable
fun SimpleDialog(
    onDismiss: () -> Unit,
    title: String? = null,
    message: String? = null,
    confirmButtonText: String,
    onConfirmClicked: () -> Unit,
) {
    // A null title or message passes null for that slot, so AlertDialog leaves it out instead of
    // showing empty text. The Cancel button and onDismissRequest both call onDismiss, so tapping
    // outside the dialog or pressing back acts like Cancel.
    AlertDialog(
        title = if (title != null) {
            {
                Text(
                    title,
                    style = MaterialTheme.typography.headlineSmall,
                )
            }
        } else null,
        titleContentColor = MaterialTheme.colorScheme.primary,
        text = if (message != null) {
            {
                Text(
                    message,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                )
            }
        } else null,
        textContentColor = MaterialTheme.colorScheme.onBackground,
        confirmButton = {
            ConfirmButton(
                text = confirmButtonText,
                onClick = onConfirmClicked
            )
        },
        dismissButton =
            {
                DismissButton(
                    text = stringResource(R.string.strCancel),
                    onClick = onDismiss
                )
            },
        onDismissRequest = onDismiss,
        shape = RectangleShape,
        tonalElevation = 0.dp,
    )
}

@Composable fun BottomAlignedDialogWithLazyListOfClickableItems(spacing: Dp, itemSpacing: Dp, content: LazyListScope.() -> Unit) {

    // The first spacer has weight 1f and absorbs all free height, so SpaceEvenly has nothing left
    // to spread. The card and the trailing spacing spacer therefore settle at the bottom, inside
    // screenPaddingValues().
    Column(
        modifier = Modifier.fillMaxSize().padding(screenPaddingValues()),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.Start,
    ) {
        // Pushes the dialog content to the bottom of the screen
        Spacer(modifier = Modifier.weight(1f))
        // itemSpacing is used only here, as a fixed gap above the card, while spacing is applied
        // below the card.
        Spacer(modifier = Modifier.height(itemSpacing))
        Column(
            modifier = Modifier
                .padding(horizontal = dimensionResource(R.dimen.dp16))
                .background(MaterialTheme.colorScheme.surface),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceEvenly
        ) {

            Spacer(modifier = Modifier.height(23.5.dp))


            // The title string is fixed here, whatever content the caller passes.
            Text(
                modifier = Modifier
                    .height(22.dp),
                text = stringResource(R.string.strTitleMissedTransaction),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 16.sp,
                fontFamily = Font(R.font.SourceSerif4_MediumItalic).toFontFamily(),
                lineHeight = 22.sp,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(modifier = Modifier.height(8.dp))

            // Caps the list area at the screen height minus 396dp. On an 800dp-tall screen the box
            // grows to at most 404dp, and a shorter list takes only its own height.
            val screenHeight = LocalConfiguration.current.screenHeightDp.dp - 396.dp


            // The same state object goes to the LazyColumn and to the call inside the overlay
            // below, so both are handed one scroll position.
            val listState = rememberLazyListState()
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = screenHeight),
                contentAlignment = Alignment.TopStart
            ) {
                Row(
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Spacer(modifier = Modifier.width(24.dp))
                    // weight(1f) gives the list all the width left after the 24dp and 32dp
                    // gutters, and content taller than the box cap scrolls inside the list.
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        state = listState
                    ) {
                        content()
                    }
                    // This 32dp right gutter leaves room for the overlay column drawn over the
                    // list.
                    Spacer(modifier = Modifier.width(32.dp))
                }
                // Vertical scrollbar drawn over the list's right edge
                Row(
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier.matchParentSize()
                ) {
                    // Under End arrangement, this 3dp column and the 18dp spacer after it sit at
                    // the right edge. The column spans 18dp to 21dp from that edge, inside the
                    // 32dp gutter, so it does not cover list items.
                    Column(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(3.dp),
                        verticalArrangement = Arrangement.SpaceEvenly,
                        horizontalAlignment = Alignment.Start
                    ) {
                        S4.a_2.a(
                            config = S4.b_2(
                                layoutConfiguration = U4.a_2(
                                    scrollDirection = U4.d_2.Vertical,
                                    contentPadding = PaddingValues(0.dp),
                                    bubbleConfig = V4.a_2(color = Color(0xFFD9D9D9)),
                                ),
                                rail = c5.a_2.a_3.a_4.b_2(state = listState)
                            )
                        )
                    }
                    Spacer(modifier = Modifier.width(18.dp))
                }
            }
            // Matches the 23.5dp top spacer, giving the card equal padding above the title and
            // below the list.
            Spacer(modifier = Modifier.height(23.5.dp))
        }
        Spacer(modifier = Modifier.height(spacing))
    }
}
