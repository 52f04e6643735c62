package di.fragment

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.components.Description
import app.ui.components.deviceNameTextField
import app.ui.components.primaryButton
import app.ui.components.titleAndBackButtonTopBar
import com.lorvito.smartbanking.app.R

/** The device name step of the registration: the name the device is registered under, then on. */
@Composable
fun DeviceNameForm(onNavigateUp: () -> Unit, onSubmit: () -> Unit, name: String, onNameChange: (String) -> Unit, isLoading: Boolean) = Column(Modifier.fillMaxSize()) {
    titleAndBackButtonTopBar(title = stringResource(R.string.device_name_title), onBackClick = onNavigateUp)
    Description(stringResource(R.string.device_name_description), modifier = Modifier.padding(16.dp))
    deviceNameTextField(deviceName = name, onDeviceNameChange = onNameChange, enabled = !isLoading, modifier = Modifier.padding(16.dp))
    primaryButton(modifier = Modifier.padding(16.dp), text = stringResource(R.string.device_name_button), enabled = name.isNotBlank() && !isLoading, onClick = onSubmit)
}
