/*
 * Returns the hosting activity's default view model factory, so view models are created as the
 * activity would create them.
 */
package com.lorvito.smartbanking.app.ui.deviceregistration.success

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
