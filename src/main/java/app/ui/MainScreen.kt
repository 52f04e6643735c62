/*
 * Renders the start screen on the primary background in one of two layouts. When showLogo is true
 * it shows only a centered logo. Otherwise it shows a top bar, a title, the claim text and a start
 * button. onClick is wired only to that button.
 */
package app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.lorvito.smartbanking.app.R

import app.ui.components.AppButton
import app.ui.components.Description
import app.ui.components.Title
import app.ui.components.titleOnlyTopBar

import theme.AppTheme

@Composable
fun MainScreen(showLogo: Boolean = true, onClick: () -> Unit = {}) {
	Column(modifier = Modifier
			.fillMaxHeight()
			.background(AppTheme.colorScheme.backgroundPrimary)) {
		if (showLogo) {
			// fillMaxSize with center alignment keeps the logo in the middle of the whole screen;
			// its size comes from the logo_size dimension.
			Box(
				modifier = Modifier
						.fillMaxSize(), contentAlignment = Alignment.Companion.Center
			) {
				Image(painter = painterResource(R.drawable.logo), modifier =
					Modifier.Companion
							.size(dimensionResource(R.dimen
									.logo_size)), contentDescription = "Acme logo",
					contentScale = ContentScale.Fit)
			}
		} else {
			titleOnlyTopBar(title = stringResource(R.string.app_name))
			Row {
				// Horizontal padding from l_spacer insets the title and claim text from both
				// screen edges.
				Column(
					modifier = Modifier
							.fillMaxWidth()
							.padding(horizontal = dimensionResource(R.dimen.l_spacer)),
					verticalArrangement = Arrangement.Top
				) {
					Title(stringResource(R.string.app_name))
					Description(stringResource(R.string.claim_start_screen))
				}
			}
			// Weight 1f takes all height left in the outer Column, which fills the screen height,
			// and pushes the button row to the bottom.
			Spacer(modifier = Modifier.weight(1f))
			Row {
				Column(
						Modifier.fillMaxWidth(),
						horizontalAlignment = Alignment.Companion.CenterHorizontally
				) {
					Spacer(
							modifier = Modifier
									.weight(1f)
					)
					// Primary-styled button that calls the onClick passed into MainScreen.
					AppButton(stringResource(R.string.start_screen_button), isPrimary = true, onClick = onClick)
				}
			}
		}
	}
}
