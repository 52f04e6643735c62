/*
 * Draws the QR scanning screen: a top bar with help, flashlight and close actions sits above a
 * camera view, which is covered by a dimmed mask with a clear square window in its centre. The
 * mask is built from three stacked rows. The weighted top and bottom rows split the leftover
 * height, and the middle row holds the window between two weighted side panels. A 3 dp frame
 * around the window is green while busyState is true and red otherwise, so callers flip that flag
 * to signal a finished scan. All actions are passed straight through as callbacks, and the screen
 * keeps no state of its own.
 */
package app.qrscanner

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.fragment.app.Fragment
import app.databinding.FragmentCameraComposeBinding
import app.ui.components.titleHelpLightAndCloseButtonTopBarNoDivider

/**
 * Defaults let the screen render with no arguments: busyState is false, so the frame is red, and
 * isFlashOn is true, which is passed as lightOn.
 */
@Composable
fun QrPaymentScannerScreen(
    busyState: Boolean = false,
    onHelpClick: () -> Unit = {},
    onFlashClick: () -> Unit = {},
    onCloseClick: () -> Unit = {},
    isFlashOn: Boolean = true,
) {
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .background(MaterialTheme.colorScheme.background),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        titleHelpLightAndCloseButtonTopBarNoDivider(
            title = stringResource(R.string.qr_title),
            onClickHelp = onHelpClick,
            onClickFlashlight = onFlashClick,
            onClickClose = onCloseClick,
            lightOn = isFlashOn
        )

        // Box draws its children in order, so the overlay Column drawn after the camera view sits
        // on top of it, and only the window area is left uncovered.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Camera fragment shown beneath the scan overlay
            AndroidViewBinding(FragmentCameraComposeBinding::inflate) {
                fragmentContainer.getFragment<Fragment>()
            }

            // The two outer rows carry equal weight, so after the middle row takes its fixed
            // height they split the remaining height evenly and the window stays vertically
            // centred.
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Center
            ) {
                // As the only weighted child of this row, the dim box receives all the leftover
                // width, so weight 0.33 here still spans the full row.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(0.33f),
                    horizontalArrangement = Arrangement.Center
                ) {
                    Box(
                        modifier = Modifier
                            .weight(0.33f)
                            .fillMaxHeight()
                            .background(Color.Black.copy(alpha = 0.5f))
                    )
                }


                // The height is padding_l plus 6 dp because the window column stacks a 3 dp line,
                // the padding_l image and another 3 dp line. The width between the side panels is
                // also 3 + padding_l + 3, so the window is square.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(dimensionResource(R.dimen.padding_l) + 6.dp),
                    horizontalArrangement = Arrangement.Center
                ) {
                    // The two side panels have equal weight, so they split the width left after
                    // the window evenly. For example, on a 360 dp wide screen with padding_l at
                    // 240 dp, each panel gets (360 - 246) / 2 = 57 dp.
                    Box(
                        modifier = Modifier
                            .weight(0.33f)
                            .fillMaxHeight()
                            .background(Color.Black.copy(alpha = 0.5f))
                    )
                    // This is the left edge of the frame. The busyState colour choice is repeated
                    // in all four edge boxes, so a colour change must be made in each one.
                    Box(
                        modifier = Modifier
                            .width(3.dp)
                            .fillMaxHeight()
                            .background(
                                color = if (busyState) colorResource(R.color.light_green)
                                else
                                    colorResource(R.color.light_red)
                            )
                    )
                    Column(
                        modifier = Modifier
                            .width(dimensionResource(R.dimen.padding_l))
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center
                        ) {
                            Box(
                                modifier = Modifier
                                    .height(3.dp)
                                    .fillMaxWidth()
                                    .background(
                                        color = if (busyState) colorResource(R.color.light_green)
                                        else
                                            colorResource(R.color.light_red)
                                    )
                            )
                        }

                        // The border image is sized to exactly padding_l, which fills the column
                        // between the top and bottom lines.
                        Image(
                            painterResource(R.drawable.qr_border),
                            "Scan border",
                            modifier = Modifier.size(dimensionResource(R.dimen.padding_l))
                        )


                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center
                        ) {
                            Box(
                                modifier = Modifier
                                    .height(3.dp)
                                    .fillMaxWidth()
                                    .background(
                                        color = if (busyState) colorResource(R.color.light_green)
                                        else
                                            colorResource(R.color.light_red)
                                    )
                            )
                        }
                    }
                    Box(
                        modifier = Modifier
                            .width(3.dp)
                            .fillMaxHeight()
                            .background(
                                color = if (busyState) colorResource(R.color.light_green)
                                else
                                    colorResource(R.color.light_red)
                            )
                    )
                    Box(
                        modifier = Modifier
                            .weight(0.33f)
                            .fillMaxHeight()
                            .background(Color.Black.copy(alpha = 0.5f))
                    )
                }

                // This row mirrors the top row so the leftover height divides evenly between the
                // two.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(0.33f),
                    horizontalArrangement = Arrangement.Center
                ) {
                    Box(
                        modifier = Modifier
                            .weight(0.33f)
                            .fillMaxHeight()
                            .background(Color.Black.copy(alpha = 0.5f))
                    )
                }
            }
        }
    }
}
