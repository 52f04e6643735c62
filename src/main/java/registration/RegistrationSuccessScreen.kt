package registration

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.components.Description
import app.ui.components.SinglePrimaryButtonBottomBar
import app.ui.components.Title
import app.ui.components.titleAndBackButtonTopBar
import com.lorvito.smartbanking.app.R

/** The end of a registration: its title, subtitle and description, and the way on. */
@Composable
fun RegistrationSuccessScreen(
    onClose: () -> Unit,
    onContinue: () -> Unit,
    title: String,
    subtitle: String,
    description: String,
) = Column(Modifier.fillMaxSize()) {
    titleAndBackButtonTopBar(title = title, onBackClick = onClose)
    Column(Modifier.weight(1f).padding(16.dp)) {
        Title(subtitle)
        Description(description)
    }
    SinglePrimaryButtonBottomBar(text = stringResource(R.string.registration_success_continue), onClick = onContinue)
}
