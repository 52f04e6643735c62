/*
 * Hosts a Compose share-info screen inside a view-binding layout and returns the user's choice to
 * the previous navigation destination. onCreateView inflates the binding and fills its compose
 * view with ShareInfoScreen inside OtpScaffold, passing onCancel and onAccept as callbacks.
 * Accepting stores the checkbox state under "SHOW_AGAIN" in the previous back-stack entry's saved
 * state before leaving, while cancelling only leaves.
 */
package com.lorvito.smartbanking.app.ui.pelderex.shareinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.navigation.fragment.findNavController
import common.BaseFragment
import app.ui.pdf.ShareInfoScreen
import databinding.FragmentShareInfoBinding
import app.navigation.finishIfNoBackStack
import theme.OtpScaffold

class ShareInfoFragment : BaseFragment() {
  private var binding: FragmentShareInfoBinding? = null
  /**
   * Throws IllegalStateException while binding is null, so it can be read only after onCreateView
   * has assigned it.
   */
  private val requireBinding: FragmentShareInfoBinding
    get() = checkNotNull(binding)

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = FragmentShareInfoBinding.inflate(inflater, container, false)
    requireBinding.composeView.apply {
      // Ties disposal of the composition to the fragment's view lifecycle instead of window
      // detachment.
      setViewCompositionStrategy(
        ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
      )
      setContent {
        OtpScaffold {
          ShareInfoScreen(::onCancel, ::onAccept)
        }
      }
    }
    return requireBinding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
  }

  private fun onAccept(isChecked: Boolean) {
    val navController = findNavController()
    // Hand the checkbox state back to the previous destination
    navController.previousBackStackEntry?.savedStateHandle?.set("SHOW_AGAIN", isChecked)
    // Runs after the value is stored, so the previous destination can read it; with no previous
    // entry the safe calls skip the write.
    navController.finishIfNoBackStack(requireActivity())
  }

  private fun onCancel() {
    val navController = findNavController()
    navController.finishIfNoBackStack(requireActivity())
  }

  companion object {}
}
