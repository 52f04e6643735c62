/*
 * Shows the push-transaction success screen and makes sure the user always leaves it toward home.
 * Navigation is triggered either by the screen's back or continue callback or, if neither has
 * fired, by onStop. The navigated flag links the two paths: callbacks set it, and onStop reads it
 * to avoid navigating a second time. Both paths share navigateAway.
 */
package com.lorvito.smartbanking.app.ui.push.transaction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.databinding.PushTransactionSuccessfulBinding
import app.ui.components.LgtScreen
import app.ui.transaction.PushTransactionSuccessfulFragmentBase
import app.ui.transaction.PushTransactionSuccessfulScreen
import app.navigation.finishIfUnreachable
import com.lorvito.smartbanking.app.R
import push2.PushTransactionViewModel

class PushTransactionSuccessfulFragment : app.ui.transaction.PushTransactionSuccessfulFragmentBase() {
    private var _binding: PushTransactionSuccessfulBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    private val viewModel: PushTransactionViewModel by viewModels()

    /**
     * Never reset once set, so after either callback fires, onStop no longer navigates.
     */
    private var navigated = false

    /**
     * Navigates back to the home screen.
     */
    private fun navigateAway() {
        // Passes the activity, the home destination and true to the finishIfUnreachable extension,
        // which decides how to reach home.
        findNavController().finishIfUnreachable(
            requireActivity(),
            R.id.home_fragment,
            true,
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PushTransactionSuccessfulBinding.inflate(inflater, container, false)
        binding.composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        binding.composeView.setContent {
            LgtScreen {
                PushTransactionSuccessfulScreen(
                    onBack = {
                        navigateAway()
                        navigated = true
                    },
                    onContinue = {
                        navigateAway()
                        navigated = true
                    },
                )
            }
        }
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        // Covers leaving the screen without tapping back or continue; navigation runs before
        // super.onStop.
        if (!navigated) {
            navigateAway()
        }
        super.onStop()
    }
}
