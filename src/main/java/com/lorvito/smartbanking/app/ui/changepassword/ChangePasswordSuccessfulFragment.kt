/*
 * Shows a fixed layout after a successful password change and, once the view exists, posts a
 * callback to run 10 seconds later on a Handler.
 */
package com.lorvito.smartbanking.app.ui.changepassword

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import common.BaseFragment
import com.lorvito.smartbanking.R

class ChangePasswordSuccessfulFragment : BaseFragment() {
    private val viewModel by viewModels<ChangePasswordViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_password_successful, container, false)
    }

    /**
     * The delay is scheduled on each view creation, so recreating the view schedules it again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        scheduleNavigation()
    }

    fun scheduleNavigation() {
        // The delayed callback currently performs no action.
        Handler().postDelayed({
        }, 10_000)
    }
}
