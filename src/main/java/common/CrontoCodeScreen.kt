package common

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.components.Description
import app.ui.components.SecondaryButton
import app.ui.components.primaryButton
import app.ui.components.titleAndBackButtonTopBar
import com.lorvito.smartbanking.app.R

/** The code entry step of the registration: the code the user read off the code image, then confirm or cancel. */
@Composable
fun CrontoCodeScreen(
    onBack: () -> Unit,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
    isConfirmEnabled: Boolean,
    isLoading: Boolean,
    validationNumber: String,
    onValidationNumberChanged: (String) -> Unit,
) = Column(Modifier.fillMaxSize()) {
    titleAndBackButtonTopBar(title = stringResource(R.string.cronto_code_title), onBackClick = onBack)
    Description(stringResource(R.string.cronto_code_description), modifier = Modifier.padding(16.dp))
    OutlinedTextField(value = validationNumber, onValueChange = onValidationNumberChanged, enabled = !isLoading,
        label = { Text(stringResource(R.string.cronto_code_label)) }, modifier = Modifier.padding(16.dp))
    primaryButton(modifier = Modifier.padding(16.dp), text = stringResource(R.string.cronto_code_confirm), enabled = isConfirmEnabled && !isLoading, onClick = onConfirm)
    SecondaryButton(modifier = Modifier.padding(16.dp), text = stringResource(R.string.cronto_code_cancel), enabled = !isLoading, onClick = onCancel)
}
