package biometric.viewmodel

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.components.Description
import app.ui.components.primaryButton
import app.ui.components.titleAndBackButtonTopBar
import com.lorvito.smartbanking.app.R

/** The biometrics step of the registration: activate them (the prompt), or go on without; no taps while the prompt shows. */
@Composable
fun BiometricStatusContent(onBackClicked: () -> Unit, onRetry: () -> Unit, onContinue: () -> Unit, dialogVisible: Boolean) = Column {
    titleAndBackButtonTopBar(title = stringResource(R.string.biometric_activation_title), onBackClick = onBackClicked)
    Description(stringResource(R.string.biometric_activation_description), modifier = Modifier.padding(16.dp))
    primaryButton(modifier = Modifier.padding(16.dp), text = stringResource(R.string.biometric_activation_button), enabled = !dialogVisible, onClick = onRetry)
    primaryButton(modifier = Modifier.padding(16.dp), text = stringResource(R.string.biometric_activation_later), enabled = !dialogVisible, onClick = onContinue)
}
