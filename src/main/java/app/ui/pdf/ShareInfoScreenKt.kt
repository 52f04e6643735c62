/*
 * Shows a consent screen for sharing and reports whether the user ticked the agreement box. A
 * boolean state starts false, is saved across state restore, and is flipped by the checkbox
 * through the private helpers at the bottom. The confirm button reads that state at click time and
 * passes it to onConfirm. The cancel button and the top-bar back arrow both call onBackClick. The
 * title, description and checkbox row scroll in the middle, while the button bar stays outside the
 * scroll area.
 */
package app.ui.pdf

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import app.ui.components.Description
import app.ui.components.DoubleButtonBottomBar
import app.ui.components.Title
import app.ui.components.applyWindowInsetPaddingBottom
import app.ui.components.titleAndBackButtonTopBar
import theme.AppTheme

/**
 * Both callbacks default to no-op helpers, so the screen can be called with no arguments.
 */
@Composable
fun ShareInfoScreen(
    onBackClick: () -> Unit = ::doNothing,
    onConfirm: (Boolean) -> Unit = ::ignoreToggle,
) {
    // rememberSaveable, unlike plain remember, restores the tick after a configuration change or
    // saved-state restore instead of resetting it to false.
    val agreed = rememberSaveable { createAgreedState() }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        titleAndBackButtonTopBar(
            title = stringResource(R.string.btn_share),
            onBackClick = onBackClick,
        )
        // weight(1f) gives this scrolling area whatever height is left after the top bar and the
        // bottom bar, which keeps the buttons pinned below it.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.layout_base_padding)),
                horizontalAlignment = Alignment.Start
            ) {
                Title(text = stringResource(R.string.share_info_title))
                Description(text = stringResource(R.string.share_info_desc))
            }

            Spacer(modifier = Modifier.weight(1f))

            Column(
                modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.layout_base_padding)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = Modifier.padding(top = dimensionResource(R.dimen.layout_base_padding)),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // weight(1f) lets the agreement text wrap and fill the row, so the checkbox
                    // keeps its own size at the end.
                    Description(
                        modifier = Modifier
                            .weight(1f)
                            .align(Alignment.CenterVertically)
                            .padding(end = dimensionResource(R.dimen.layout_base_padding)),
                        text = stringResource(R.string.share_info_i_agree),
                    )
                    // Reading the value during composition subscribes this scope to it, so a
                    // toggle recomposes the checkbox with the new mark.
                    val localAgreed = getAgreed(agreed)
                    Checkbox(
                        checked = localAgreed,
                        onCheckedChange = { onAgreeChanged(agreed, it) },
                        modifier = Modifier.align(Alignment.CenterVertically)
                    )
                }
            }
        }

        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Confirm is enabled whether or not the box is ticked, so onConfirm can receive false
            // and the caller decides what that means.
            DoubleButtonBottomBar(
                modifier = Modifier.padding(applyWindowInsetPaddingBottom()),
                primaryButtonText = stringResource(R.string.share_info_btn_confirm),
                primaryEnabled = true,
                onPrimaryButtonClick = { onConfirmClick(onConfirm, agreed) },
                secondaryButtonText = stringResource(R.string.share_info_btn_cancel),
                secondaryEnabled = true,
                onSecondaryButtonClick = onBackClick,
            )
        }
    }
}

private fun doNothing() = Unit
private fun ignoreToggle(@Suppress("UNUSED_PARAMETER") value: Boolean) = Unit
private fun createAgreedState() = mutableStateOf(false)
private fun getAgreed(agreed: MutableState<Boolean>): Boolean = agreed.value
private fun setAgreed(agreed: MutableState<Boolean>, value: Boolean) {
    agreed.value = value
}
private fun onAgreeChanged(agreed: MutableState<Boolean>, value: Boolean) {
    setAgreed(agreed, value)
}
/**
 * The state is read when the button is clicked, not when the lambda is built, so it reflects the
 * latest toggle.
 */
private fun onConfirmClick(onConfirm: (Boolean) -> Unit, agreed: MutableState<Boolean>) {
    onConfirm(getAgreed(agreed))
}
