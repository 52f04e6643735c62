package ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.components.Description
import app.ui.components.primaryButton
import app.ui.components.titleAndBackButtonTopBar
import com.lorvito.smartbanking.app.R

/** The scan start of the activation: what to scan, and the scanner's start while scanning is possible. */
@Composable
fun ScanStartScreen(onBack: () -> Unit, onStartScan: () -> Unit, isScanEnabled: Boolean) = Column(Modifier.fillMaxSize()) {
    titleAndBackButtonTopBar(title = stringResource(R.string.scan_start_title), onBackClick = onBack)
    Description(stringResource(R.string.scan_start_description), modifier = Modifier.padding(16.dp))
    primaryButton(modifier = Modifier.padding(16.dp), text = stringResource(R.string.scan_start_button), enabled = isScanEnabled, onClick = onStartScan)
}
