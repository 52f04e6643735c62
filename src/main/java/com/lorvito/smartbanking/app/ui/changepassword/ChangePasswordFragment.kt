/*
 * Hosts a Compose change-password form inside a view-bound fragment and connects it to
 * ChangePasswordViewModel. onCreateView supplies the screen's content, and onViewCreated then
 * attaches dialogs, loads the old password, callback and base URL from the arguments, sets the
 * title and mode, and registers the result observer before the one-time initialize call.
 * Submitting hides the keyboard and calls the view model's submitter. A true result hands the new
 * password to the stored listener.
 */
package com.lorvito.smartbanking.app.ui.changepassword

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.R
import registration.DeviceRegistrationListener
import common.BaseFragment
import app.databinding.ComposeListBinding
import dialogs.UiDialogs
import app.navigation.finishIfNoBackStack
import app.ui.components.LgtScreen

class ChangePasswordFragment : BaseFragment() {

    companion object

    /**
     * Assigned in onCreateView and read only through binding.
     */
    private var _binding: ComposeListBinding? = null

    private val viewModel: ChangePasswordViewModel by viewModels()

    /**
     * Throws NullPointerException if read before onCreateView has assigned _binding.
     */
    val binding: ComposeListBinding
        get() = _binding!!

    /**
     * Tied to viewLifecycleOwner, so the observer lives only as long as the current view. A false
     * result triggers nothing here.
     */
    private fun observeResult() = viewModel.resultEvent().observe(
        viewLifecycleOwner,
    ) { success -> if (success) viewModel.listener().onPasswordChanged(viewModel.newPassword()) }

    private fun submitForm() {
        // The keyboard is dismissed first, so it is already hidden while the submission runs.
        hideKeyboard()
        viewModel.submitter().submit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = ComposeListBinding.inflate(inflater, container, false)
        binding.composeView.apply {
            // Disposes the composition when the view tree's lifecycle ends, following the
            // fragment's view rather than the fragment itself.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                LgtScreen {
                    // secondHasError is the inverse of isSubmitEnabled. The third action passes
                    // the activity to finishIfNoBackStack on the nav controller.
                    ChangePasswordScreen(
                        title = viewModel.title(),
                        firstValue = viewModel.firstValue(),
                        onFirstFieldChanged = viewModel::onFirstFieldChanged,
                        secondValue = viewModel.secondValue(),
                        onSecondFieldChanged = viewModel::onSecondFieldChanged,
                        firstFieldEnabled = viewModel.isPasswordVisible(),
                        onFirstAction = viewModel::togglePasswordVisibility,
                        secondFieldEnabled = viewModel.isConfirmationVisible(),
                        onSecondAction = viewModel::togglePasswordConfirmationVisibility,
                        onThirdAction = {
                            findNavController().finishIfNoBackStack(requireActivity())
                        },
                        onTrailingAction = { submitForm() },
                        secondHasError = !viewModel.isSubmitEnabled(),
                        isLoading = viewModel.isLoading(),
                        step = viewModel.mode(),
                    )
                }
            }
        }
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Entered passwords are not kept once the screen leaves the foreground
        clearPasswords()
    }

    override fun onResume() {
        super.onResume()
        // Clears any restored focus, so no field is focused when the screen comes back.
        activity?.currentFocus?.clearFocus()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.attachDialogs(UiDialogs(requireActivity()))
        readArguments()
        configureTitle()
        observeResult()

        // The view model can outlive a recreated view, and this guard stops initialize from
        // running a second time.
        if (!viewModel.isInitialized()) viewModel.initialize()
    }

    fun clearPasswords() {
        viewModel.setFirstValue("")
        viewModel.setSecondValue("")
    }

    fun hideKeyboard() {
        // Returns early when the fragment is detached, because requireContext would throw.
        context ?: return

        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            binding.root.windowToken,
            0,
        )
    }

    fun readArguments() {
        // Each key is asserted with !!, so a bundle missing any key throws. Without a bundle,
        // nothing is set.
        if (arguments != null) {
            viewModel.setOldPassword(
                requireArguments().getString("OLD_PASSWORD_KEY")!!,
            )
            viewModel.setCallback(
                requireArguments().getSerializable("PASSWORD_CHANGE_CALLBACK_KEY")!! as DeviceRegistrationListener,
            )
            viewModel.setBaseUrl(
                requireArguments().getString("BASE_URL_KEY")!!,
            )
        }
    }

    fun configureTitle() {
        // Selects by the current destination's label. For example, "HomeFragment" gives mode
        // LOGIN, and the four registration labels give REGISTRATION. Any other label, including
        // null, sets only the fixed title and leaves the mode unchanged.
        when (findNavController().currentBackStackEntry?.destination?.label) {
            "HomeFragment" -> {
                viewModel.setTitle(getString(R.string.i7_title_change_password))
                viewModel.setMode(ChangePasswordViewModel.Mode.LOGIN)
            }

            "EnterCrontoCodeFragment", "DeviceNameFragment", "DeviceRegistrationStartFragment", "BiometricRegistrationStartFragment" -> {
                viewModel.setTitle(getString(R.string.i7_title_crontoization))
                viewModel.setMode(ChangePasswordViewModel.Mode.REGISTRATION)
            }

            else -> viewModel.setTitle("Change Password")
        }
    }
}
