package notifications

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import app.ui.components.titleAndBackButtonTopBar
import com.lorvito.smartbanking.app.R

/**
 * The notification settings: whether notifications are on, with a switch that hands the change to
 * the system settings.
 */
@Composable
fun NotificationsScreen(onBack: () -> Unit, onToggle: () -> Unit, state: Boolean) {
    Column(Modifier.fillMaxSize()) {
        titleAndBackButtonTopBar(title = stringResource(R.string.notifications), onBackClick = onBack)
        Row(
            Modifier.fillMaxWidth().padding(dimensionResource(R.dimen.size16dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(stringResource(R.string.push_notifications), Modifier.weight(1f))
            Switch(checked = state, onCheckedChange = { onToggle() })
        }
    }
}
