/*
 * Collects permission events from the activity and, on a denial, sends the fragment to the app
 * lock graph; every other event is ignored.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.lorvito.smartbanking.app.R
import com.lorvito.smartbanking.app.ui.BaseMainActivity
import kotlinx.coroutines.flow.FlowCollector

class ScanStateCollector(private val fragment: Fragment) : FlowCollector<BaseMainActivity.PermissionEvent> {

    /**
     * emit forwards every collected value, so this collector can be passed directly to
     * Flow.collect.
     */
    override suspend fun emit(value: BaseMainActivity.PermissionEvent) = handleActivityState(value)

    suspend fun handleActivityState(event: BaseMainActivity.PermissionEvent) {
        when (event) {
            is BaseMainActivity.PermissionEvent.PermissionDenied -> {
                fragment.findNavController().navigate(R.id.action_to_app_lock_graph)
            }

            else -> {}
        }
    }
}
