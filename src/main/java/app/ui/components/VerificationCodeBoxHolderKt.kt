/*
 * Shows a one-line code entry as a row of equal boxes, one per expected character, each showing
 * the character at its index or staying blank. A single BasicTextField holds the real text and
 * keyboard focus. Its decoration draws the boxes from value instead of the inner field, so nothing
 * appears until the caller stores the string passed to onValueChange and sends it back as value.
 * Equal-weight spacers on both sides centre the field, and its width is capped by length.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

@Composable
fun ValidationNumberHolder(
    value: String,
    length: Int,
    modifier: Modifier = Modifier,
    spacing: Dp = 60.dp,
    enabled: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
    keyboardActions: KeyboardActions = KeyboardActions(),
    onValueChange: (String) -> Unit,
) {
    // The boxes are spacing tall while the column is 16 dp taller, so with the default 60 dp the
    // column is 76 dp and leaves 16 dp below the boxes.
    Column(
        modifier = Modifier.height(16.dp + spacing)
    ) {
        // Remembered so the horizontal scroll position survives recomposition. It drives
        // horizontalScroll below, which runs with reverseScrolling set to true.
        val scrollState = rememberScrollState()
        val gap = 8.dp
        Row {
            Spacer(modifier = Modifier.weight(1f))
            // Width is capped at length times (40 dp + gap). With length 6 and an 8 dp gap that is
            // 288 dp, and fillMaxWidth then takes the smaller of that cap and the room left
            // between the spacers.
            BasicTextField(
                value = value,
                // Input longer than the number of boxes is ignored
                onValueChange = remember(onValueChange, length) {
                    { newValue: String ->
                        if (newValue.length <= length) {
                            // An edit that would exceed length is dropped whole rather than
                            // truncated. With length 4 and value "123", pasting "4567" yields
                            // "1234567", which is rejected and leaves value unchanged. The wrapper
                            // is remembered per onValueChange and length, so it is rebuilt when
                            // either changes.
                            onValueChange(newValue)
                        }
                    }
                },
                modifier = modifier
                    .widthIn(max = length * (40.dp + gap))
                    .fillMaxWidth()
                    .horizontalScroll(scrollState, true),
                enabled = enabled,
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                singleLine = true,
                // The inner text field is not drawn; the typed characters are shown in the boxes
                decorationBox = { _ ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(spacing),
                        horizontalArrangement = Arrangement.spacedBy(gap)
                    ) {
                        // A box is drawn for every index below length whatever the text length.
                        // For value "12" with length 4, boxes 2 and 3 stay blank because getOrNull
                        // returns null there instead of throwing.
                        repeat(length) { index ->
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(spacing)
                                    .background(MaterialTheme.colorScheme.surfaceVariant),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = value.getOrNull(index)?.toString() ?: "",
                                    modifier = Modifier
                                        .background(MaterialTheme.colorScheme.surfaceVariant),
                                    color = MaterialTheme.colorScheme.onBackground,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.titleLarge
                                )
                            }
                        }
                    }
                }
            )
            // Its weight matches the leading spacer, so leftover width is split evenly and the
            // field stays centred.
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}
