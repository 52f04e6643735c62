/*
 * Material 3 buttons here share a rectangular shape, and their labels can switch to horizontal
 * scrolling through convertToSlidingTextModifier, which compares the system font scale with a
 * dimension threshold. SecondaryButton and primaryButton each remember their own ScrollState and
 * pass it to that modifier for the label. The image buttons apply the modifier to the whole button
 * with a fresh state. The two bar layouts place one secondary and one primary button either side
 * by side with equal weights or stacked in a 96 dp column, and tag each button so tests can find
 * it by resource id.
 */
package app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.R

@Composable
fun SecondaryButton(modifier: Modifier = Modifier, text: String, enabled: Boolean = true, onClick: () -> Unit) {
    // The state is remembered outside the content lambda, so the label keeps its scroll position
    // across recompositions, and each button instance has its own state.
    val scrollState = rememberScrollState()
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = RectangleShape,
        contentPadding = PaddingValues(horizontal = 1.dp),
        content = {
            Text(
                text = text,
                modifier = Modifier.convertToSlidingTextModifier(scrollState),
                textAlign = TextAlign.Center
            )
        }
    )
}

/**
 * Makes the text horizontally scrollable when the system font scale exceeds the configured
 * threshold or when [isSliding] is true.
 */
@Composable
fun Modifier.convertToSlidingTextModifier(
    scrollState: ScrollState = rememberScrollState(),
    isSliding: Boolean? = false
): Modifier {
    // AutoScrollTitle gets the same scroll state on every call, whether or not the scroll modifier
    // is added below.
    AutoScrollTitle(scrollState)
    // Either condition turns scrolling on. With a threshold of 1.3, a font scale of 1.5 scrolls,
    // while 1.0 scrolls only if isSliding is true. A null isSliding counts as false because of the
    // == true comparison.
    return if (LocalConfiguration.current.fontScale > floatDimensionResource(R.dimen.panic_button_only_icon_threshold) || isSliding == true) {
        horizontalScroll(scrollState)
    } else {
        // Returning the receiver keeps every modifier chained before this call.
        this
    }
}

@Composable
fun DoubleButtonBarOneLine(
    modifier: Modifier = Modifier,
    primaryButtonText: String,
    primaryEnabled: Boolean = true,
    onPrimaryButtonClick: () -> Unit,
    secondaryButtonText: String,
    secondaryEnabled: Boolean = true,
    onSecondaryButtonClick: () -> Unit,
) {
    // fillMaxWidth plus weight 1 on both buttons splits the width left after the spacer evenly. At
    // 320 dp with a 16 dp spacer, each button gets 152 dp whatever its text length.
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The secondary button is placed first, so it sits on the start side and the primary
        // action on the end side.
        SecondaryButton(
            modifier = oneLineSecondarySemantics(Modifier.weight(1.0f)),
            text = secondaryButtonText,
            enabled = secondaryEnabled,
            onClick = onSecondaryButtonClick
        )
        // The gap between the two weighted buttons comes from a shared grid dimension, so it
        // follows the app's layout spacing.
        Spacer(Modifier.width(dimensionResource(R.dimen.grid_end_start_edge)))
        primaryButton(
            modifier = oneLinePrimarySemantics(Modifier.weight(1.0f)),
            text = primaryButtonText,
            enabled = primaryEnabled,
            onClick = onPrimaryButtonClick
        )
    }
}

/**
 * testTagsAsResourceId lets tests that run outside Compose read secondaryButton as a view resource
 * id.
 */
private fun oneLineSecondarySemantics(modifier: Modifier): Modifier {
    return modifier.semantics {
        testTag = "secondaryButton"
        testTagsAsResourceId = true
    }
}

/**
 * This uses the same tag scheme as the secondary helper, so both bars expose the pair under the
 * same two tag names.
 */
private fun oneLinePrimarySemantics(modifier: Modifier): Modifier {
    return modifier.semantics {
        testTag = "primaryButton"
        testTagsAsResourceId = true
    }
}

@Composable
fun DoubleButtonBarTwoLines(
    modifier: Modifier = Modifier,
    primaryButtonText: String,
    primaryEnabled: Boolean = true,
    onPrimaryButtonClick: () -> Unit,
    secondaryButtonText: String,
    secondaryEnabled: Boolean = true,
    onSecondaryButtonClick: () -> Unit,
) {
    // The two 36 dp buttons take 72 dp of the fixed 96 dp height, which leaves 24 dp for the
    // spacer and any slack.
    Column(
        modifier = modifier.height(96.dp).fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // When stacked, the primary button goes on top, unlike the row layout, where it sits at
        // the end.
        primaryButton(
            modifier = twoLinesPrimarySemantics(Modifier.height(36.dp).fillMaxWidth()),
            text = primaryButtonText,
            enabled = primaryEnabled,
            onClick = onPrimaryButtonClick
        )
        // The vertical gap uses a different dimension resource from the horizontal gap in the
        // one-line bar.
        Spacer(Modifier.height(dimensionResource(R.dimen.rounded_element_end_start_edge)))
        SecondaryButton(
            modifier = twoLinesSecondarySemantics(Modifier.height(36.dp).fillMaxWidth()),
            text = secondaryButtonText,
            enabled = secondaryEnabled,
            onClick = onSecondaryButtonClick
        )
    }
}

/**
 * The tags match the one-line bar, so a test finds primaryButton and secondaryButton without
 * knowing which layout was chosen.
 */
private fun twoLinesPrimarySemantics(modifier: Modifier): Modifier {
    return modifier.semantics {
        testTag = "primaryButton"
        testTagsAsResourceId = true
    }
}

private fun twoLinesSecondarySemantics(modifier: Modifier): Modifier {
    return modifier.semantics {
        testTag = "secondaryButton"
        testTagsAsResourceId = true
    }
}

/**
 * This is the filled counterpart of SecondaryButton, with the same 1 dp horizontal padding,
 * rectangular shape and sliding centered label.
 */
@Composable
fun primaryButton(modifier: Modifier = Modifier, text: String, enabled: Boolean = true, onClick: () -> Unit) {
    val scrollState = rememberScrollState()
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = RectangleShape,
        contentPadding = PaddingValues(horizontal = 1.dp),
        content = {
            Text(
                text = text,
                modifier = Modifier.convertToSlidingTextModifier(scrollState),
                textAlign = TextAlign.Center
            )
        }
    )
}

/**
 * Draws an icon followed by an optional label, filling each null styling argument with a default
 * inside the content lambda.
 */
@Composable
fun OutlinedButtonWithImage(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    text: String,
    labelStyle: TextStyle = MaterialTheme.typography.labelLarge,
    imageVector: ImageVector,
    iconSize: Dp? = null,
    contentDescription: String? = null,
    textColor: Color? = null,
    iconTint: Color? = null,
    iconSpacing: Dp? = null,
    horizontalPadding: Dp,
    border: BorderStroke? = null,
    enabled: Boolean = true,
    fontStyle: FontStyle? = null
) {
    // Sliding is applied to the button modifier here with a newly remembered state, so above the
    // font-scale threshold the icon and text scroll together.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.convertToSlidingTextModifier(),
        enabled = enabled,
        shape = RectangleShape,
        colors = ButtonDefaults.outlinedButtonColors(),
        border = border,
        contentPadding = PaddingValues(horizontal = horizontalPadding),
        content = {
            val sanitizeIconTint = iconTint ?: ButtonDefaults.outlinedButtonColors().contentColor
            val sanitizeTextColor = textColor ?: ButtonDefaults.outlinedButtonColors().contentColor
            val sanitizedIconSize = iconSize ?: imageVector.defaultWidth
            val sanitizedIconSpacing = iconSpacing ?: dimensionResource(R.dimen.grid_end_start_edge)

            Icon(imageVector = imageVector,
                contentDescription = contentDescription,
                modifier = Modifier.size(sanitizedIconSize),
                tint = sanitizeIconTint
            )

            if (text.isNotBlank()) {
                // The spacer and text are added only for non-blank text, so passing a string of
                // spaces yields an icon-only button with no trailing gap.
                Spacer(Modifier.width(sanitizedIconSpacing))
                Text(text = text,
                    color = sanitizeTextColor,
                    fontStyle = fontStyle,
                    style = labelStyle
                )
            }
        }
    )
}

/**
 * Draws an icon next to a two-line block, with a single-line label above a status line. Each line
 * has its own color, font family, size and line height.
 */
@Composable
fun OutlinedButtonWithImageAndStatus(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    labelText: String,
    labelColor: Color? = null,
    // Font resource bundled with the app
    labelStyle: FontFamily = FontFamily(Font(2131296256)),
    labelSize: TextUnit = TextUnit.Unspecified,
    labelLineHeight: TextUnit = TextUnit.Unspecified,
    statusText: String,
    statusColor: Color? = null,
    statusStyle: FontFamily = FontFamily(Font(2131296256)),
    statusSize: TextUnit = TextUnit.Unspecified,
    statusLineHeight: TextUnit = TextUnit.Unspecified,
    imageVector: ImageVector,
    contentDescription: String? = null,
    iconSize: Dp? = null,
    iconTint: Color? = null,
    iconSpacing: Dp? = null,
    contentPadding: Dp,
    border: BorderStroke? = null,
    enabled: Boolean = true
) {
    // Unlike the other image buttons, contentPadding applies the same padding on all four sides,
    // not only horizontally.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.convertToSlidingTextModifier(),
        enabled = enabled,
        shape = RectangleShape,
        colors = ButtonDefaults.outlinedButtonColors(),
        border = border,
        contentPadding = PaddingValues(contentPadding),
        content = {
            val sanitizeIconTint = iconTint ?: ButtonDefaults.outlinedButtonColors().contentColor
            val sanitizeLabelColor = labelColor ?: ButtonDefaults.outlinedButtonColors().contentColor
            val sanitizeStatusColor = statusColor ?: ButtonDefaults.outlinedButtonColors().contentColor
            val sanitizedIconSize = iconSize ?: imageVector.defaultWidth
            val sanitizedIconSpacing = iconSpacing ?: dimensionResource(R.dimen.grid_end_start_edge)

            Icon(imageVector = imageVector,
                contentDescription = contentDescription,
                modifier = Modifier.size(sanitizedIconSize),
                tint = sanitizeIconTint
            )

            if (labelText.isNotBlank()) {
                // A blank labelText hides the status as well, even when statusText has content,
                // because both live inside this branch.
                Spacer(Modifier.width(sanitizedIconSpacing))
                // Label and status are exposed to accessibility and tests only through the status test tag
                Column(
                    modifier = Modifier.clearAndSetSemantics {
                        this.contentDescription = ""
                        // The status string itself becomes the test tag, so the tag changes
                        // whenever statusText changes, and tests find the button by its current
                        // status.
                        testTag = statusText
                        testTagsAsResourceId = true
                    }
                ) {
                    // The label is limited to one line, while the status below may wrap. Both use
                    // weight 400 regardless of the font family passed.
                    Text(text = labelText,
                        color = sanitizeLabelColor,
                        fontSize = labelSize,
                        fontWeight = FontWeight(400),
                        fontFamily = labelStyle,
                        lineHeight = labelLineHeight,
                        maxLines = 1
                    )
                    Text(text = statusText,
                        color = sanitizeStatusColor,
                        fontSize = statusSize,
                        fontWeight = FontWeight(400),
                        fontFamily = statusStyle,
                        lineHeight = statusLineHeight,
                    )
                }
            }
        }
    )
}

/**
 * Draws an icon-only outlined button. No sliding modifier is applied, so the caller's modifier is
 * used exactly as given.
 */
@Composable
fun OutlinedButtonWithImageNoText(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    imageVector: ImageVector,
    iconSize: Dp? = null,
    contentDescription: String? = null,
    tint: Color? = null,
    horizontalPadding: Dp,
    border: BorderStroke? = null,
    enabled: Boolean = true
) {
    OutlinedButton(
        onClick = onClick, modifier = modifier,
        enabled = enabled,
        shape = RectangleShape,
        colors = ButtonDefaults.outlinedButtonColors(),
        border = border,
        contentPadding = PaddingValues(horizontal = horizontalPadding),
        content = {
            val sanitizeTint = tint ?: ButtonDefaults.outlinedButtonColors().contentColor
            val sanitizedIconSize = iconSize ?: imageVector.defaultWidth
            Icon(
                imageVector = imageVector,
                contentDescription = contentDescription,
                modifier = Modifier.size(sanitizedIconSize),
                tint = sanitizeTint
            )
        }
    )
}
