/*
 * Returns the hosting activity's view model store, so view models kept there live as long as the
 * activity.
 */
package com.lorvito.smartbanking.app.ui.deviceregistration.success

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
