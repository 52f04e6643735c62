package app.ui.common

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

/** The push step of the registration: allow notifications (the system's permission), then register for pushes. */
@Composable
fun PushScreenBody(onBack: () -> Unit, onRequestPermission: () -> Unit, onRegister: () -> Unit) = Column {
    titleAndBackButtonTopBar(title = stringResource(R.string.enable_push_title), onBackClick = onBack)
    Description(stringResource(R.string.enable_push_description), modifier = Modifier.padding(16.dp))
    primaryButton(modifier = Modifier.padding(16.dp), text = stringResource(R.string.enable_push_permission), onClick = onRequestPermission)
    primaryButton(modifier = Modifier.padding(16.dp), text = stringResource(R.string.enable_push_button), onClick = onRegister)
}
