/*
 * Renders one row of a lazy list of biometric users: a spacer, then a dialog item showing the
 * user's name. Clicking it reports that user and then dismisses.
 */
package app.login.biometric

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

import com.lorvito.domain.entity.BiometricUser

class UserListItemContent(
    private val users: List<BiometricUser>,
    private val onSelect: (BiometricUser) -> Unit,
    private val onDismiss: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside users throws here, before the spacer is emitted.
        val user = users[index] // Get the user for the current index
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.padding_6dp)))
        // onSelect runs before onDismiss, both for the user of this row.
        SelectBiometricUserDialogItem(user.username) {
            onSelect(user)
            onDismiss()
        }
    }
}
