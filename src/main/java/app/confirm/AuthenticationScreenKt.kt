/*
 * Renders an authentication confirmation screen as a weighted scrollable body above a fixed bottom
 * button bar. The body shows a top bar, an optional title and info panel, a height-capped list of
 * transaction details, an activation warning, and then either a description or a code. One
 * condition picks the mode for both the body and the bar: an empty code with a non-activation
 * transaction type gives approve/reject mode with two callbacks, and any other input gives code
 * mode with a single button. In code mode, a title equal to the website-registration string,
 * together with the code length, decides the label and the button text.
 */
package app.confirm

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import app.navigation.TransactionType
import app.ui.components.Description
import app.ui.components.DoubleButtonBottomBar
import app.ui.components.SinglePrimaryButtonBottomBar
import app.ui.components.Title
import app.ui.components.TransactionContent
import app.ui.components.applyWindowInsetPaddingBottom
import app.ui.components.InformationPanel
import app.ui.components.convertToSlidingTextModifier
import app.ui.components.titleAndBackButtonTopBar
import app.ui.components.ValidationNumberHolder
import com.lorvito.domain.entity.DataValuePair
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.lorvito.smartbanking.app.R as Res
import theme.AppTheme
import androidx.compose.material3.Text

/**
 * The opt-in covers testTagsAsResourceId, used on the code text. Callers choose the mode only
 * through code and transactionType, and each mode wires only its own callbacks: onButtonClick in
 * code mode, onFirstButtonClick and onSecondButtonClick in approve/reject mode.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun AuthenticationScreen(
    onBackClick: () -> Unit = { },
    title: String = "",
    description: String = stringResource(Res.string.yourAuthenticationStatus),
    infoText: String = stringResource(Res.string.pleaseAuthenticate),
    showInfoPanel: Boolean = true,
    code: String = "",
    details: HashMap<String, DataValuePair> = hashMapOf(),
    transactionType: TransactionType = TransactionType.GENERIC,
    onButtonClick: () -> Unit = {},
    onFirstButtonClick: () -> Unit = {},
    onSecondButtonClick: () -> Unit = {}
) = Column(Modifier.fillMaxSize()) {
    // Scrollable content above the bottom bar
    Column(
        Modifier
            .weight(1f)
            .verticalScroll(rememberScrollState())
            .background(AppTheme.colorScheme.background),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The match is exact string equality against the localized resource, so callers must pass
        // that resource's text unchanged for any website-registration branch here or below to
        // apply.
        val adjustedTitle = if (title == stringResource(Res.string.websiteRegistrationVerification)) {
            stringResource(Res.string.authenticate)
        } else {
            title
        }
        titleAndBackButtonTopBar(title = adjustedTitle, onBackClick = onBackClick)
        Column(
            Modifier.fillMaxWidth().padding(horizontal = dimensionResource(Res.dimen.size16dp))
        ) {
            // The body title uses the caller's original title, not adjustedTitle, and is left out
            // only when the title is empty.
            if (title.isNotEmpty()) {
                Title(title)
            }
            if (showInfoPanel) {
                Column(
                    modifier = Modifier
                        .wrapContentHeight()
                        .background(AppTheme.colorScheme.panelBackground)
                        .padding(dimensionResource(Res.dimen.size16dp))
                ) {
                    InformationPanel(infoText, cornerRadius = 0.dp)
                }
                Spacer(modifier = Modifier.height(dimensionResource(Res.dimen.size16dp)))
            }
        }
        // This outer check keeps the padded details column out of the layout entirely when there
        // are no details.
        if (details.entries.isNotEmpty()) {
            Column(modifier = Modifier.padding(horizontal = dimensionResource(Res.dimen.size16dp))) {
                AnimatedVisibility(
                    visible = details.entries.isNotEmpty(),
                    modifier = Modifier.wrapContentSize()
                ) {
                    Box {
                        // The parent verticalScroll measures its children with unbounded height.
                        // The 400.dp cap gives the lazy list a finite height; without it, Compose
                        // throws for a scrollable nested in the same direction.
                        LazyColumn(
                            modifier = Modifier
                                .background(AppTheme.colorScheme.highlightedBackground)
                                .wrapContentHeight()
                                .heightIn(max = 400.dp)
                                .padding(horizontal = dimensionResource(Res.dimen.size16dp))
                        ) {
                            // Rows follow the HashMap's iteration order, which depends on key
                            // hashes rather than insertion order.
                            val list = details.entries.toList()
                            // mergeDescendants makes each row a single accessibility node, so
                            // label and content are read together. The index is unused.
                            itemsIndexed(list) { _, it ->
                                Column(Modifier.semantics(mergeDescendants = true) { }) {
                                    // Signature and activation entries are not listed
                                    if (it.value.content != "ELECTRONIC SIGNATURE" && it.value.content != "ACTIVATION") {
                                        Spacer(Modifier.height(dimensionResource(Res.dimen.size16dp)))
                                        // Arguments map to the wrapper's textColor and
                                        // backgroundColor parameters. A label containing the
                                        // amount string passes (Bold, Bold), and any other label
                                        // passes (Normal, Bold).
                                        TransactionContentOnHighlightedBackground(
                                            it.value.label,
                                            it.value.content,
                                            if (it.value.label.contains(
                                                    stringResource(Res.string.amount)
                                                )
                                            ) FontWeight.Bold else FontWeight.Normal, FontWeight.Bold
                                        )
                                        Spacer(Modifier.height(dimensionResource(Res.dimen.size16dp)))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        Column(modifier = Modifier.fillMaxWidth()) {
            // The warning depends only on the transaction type, so it appears in both modes
            // whenever the type is ACTIVATION.
            if (transactionType == TransactionType.ACTIVATION) {
                TransactionContent(
                    stringResource(Res.string.warning),
                    stringResource(Res.string.activationAuthenticationScreenWarning),
                    AppTheme.colorScheme.background,
                    subtitleFontWeight = FontWeight.Normal,
                    contentPadding = dimensionResource(Res.dimen.size16dp),
                    isWarning = true
                )
                Spacer(Modifier.height(dimensionResource(Res.dimen.size16dp)))
            }
        }
        Column(
            Modifier.wrapContentHeight().background(AppTheme.colorScheme.background),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This condition must stay identical to the one that picks the bottom bar, or the body
            // and buttons would disagree on the mode. ACTIVATION always lands in the else branch,
            // even with an empty code.
            if (code.isEmpty() && transactionType != TransactionType.ACTIVATION) {
                // Approve or reject, no code
                Spacer(modifier = Modifier.height(dimensionResource(Res.dimen.size16dp)))
                Description(
                    description,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = dimensionResource(Res.dimen.size16dp))
                )
            } else {
                // Show code verification page
                Spacer(modifier = Modifier.height(dimensionResource(Res.dimen.size16dp)))
                val labelModifier = Modifier.fillMaxWidth().padding(horizontal = dimensionResource(Res.dimen.size16dp))
                // For website registration, a 13-character code selects the success text and any
                // other length selects the notifying text. For other titles, the caller's
                // description is reused.
                val label = if (title == stringResource(Res.string.websiteRegistrationVerification)) {
                    if (code.length == 13) stringResource(Res.string.authenticateSuccessCode)
                    else stringResource(Res.string.websiteNotifying)
                } else {
                    description
                }
                Description(label, modifier = labelModifier)
                Spacer(modifier = Modifier.height(dimensionResource(Res.dimen.size16dp)))
                // The numbered holder is read-only here: it is disabled and its change callback
                // does nothing. An ACTIVATION screen with an empty code fails this check and falls
                // through to the plain Text showing an empty string.
                if (title != stringResource(Res.string.websiteRegistrationVerification) && code.isNotEmpty()) {
                    ValidationNumberHolder(value = code, length = code.length, enabled = false, onValueChange = {})
                } else {
                    // testTagsAsResourceId exposes the test tag as a resource id to UI
                    // Automator-style tests that read the view hierarchy.
                    Text(
                        code,
                        Modifier
                            .padding(horizontal = 3.dp, vertical = 3.dp)
                            .semantics {
                                testTag = "webRegistrationText"
                                testTagsAsResourceId = true
                            }
                            .convertToSlidingTextModifier(),
                        color = AppTheme.colorScheme.codeText,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        style = AppTheme.typography.code
                    )
                }
            }
        }
    }
    // This column lies outside the weighted scroll area, so the buttons stay pinned at the bottom
    // while the body scrolls.
    Column(
        Modifier.wrapContentHeight().background(AppTheme.colorScheme.background),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Same mode condition as the body. Approve maps to onFirstButtonClick and reject maps to
        // onSecondButtonClick.
        if (code.isEmpty() && transactionType != TransactionType.ACTIVATION) {
            Spacer(modifier = Modifier.height(dimensionResource(Res.dimen.size16dp)))
            DoubleButtonBottomBar(
                modifier = Modifier.padding(applyWindowInsetPaddingBottom()),
                primaryButtonText = stringResource(Res.string.approve),
                onPrimaryButtonClick = onFirstButtonClick,
                secondaryButtonText = stringResource(Res.string.reject),
                onSecondaryButtonClick = onSecondButtonClick
            )
        } else {
            Spacer(modifier = Modifier.height(dimensionResource(Res.dimen.size16dp)))
            val buttonModifier = Modifier.padding(applyWindowInsetPaddingBottom())
            // This mirrors the body label. A 13-character website-registration code gives Finish
            // and any other length gives Cancel, while other titles always give OK. Every option
            // calls onButtonClick.
            val buttonLabel = if (title == stringResource(Res.string.websiteRegistrationVerification)) {
                if (code.length == 13) stringResource(Res.string.finish)
                else stringResource(Res.string.cancel)
            } else {
                stringResource(Res.string.ok)
            }
            SinglePrimaryButtonBottomBar(
                modifier = buttonModifier,
                text = buttonLabel,
                onClick = onButtonClick
            )
        }
    }
}

/**
 * The parameters are named as colors but carry FontWeight values. They are forwarded in swapped
 * order: backgroundColor goes into TransactionContent's fourth position and textColor into its
 * fifth, after the fixed highlighted background color.
 */
@Composable
private fun TransactionContentOnHighlightedBackground(label: String, content: String, textColor: FontWeight, backgroundColor: FontWeight) {
    TransactionContent(
        label,
        content,
        AppTheme.colorScheme.highlightedBackground,
        backgroundColor,
        textColor,
        isWarning = false
    )
}
