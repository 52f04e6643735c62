package com.lorvito.smartbanking.app.ui.auth.authwithcronto

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.confirm.AuthenticationScreen
import app.confirm.TransactionConfirmViewModel
import app.databinding.ComposeDialogBinding
import app.navigation.finishIfNoBackStack
import ch.ti8m.vascowrapper.usecase.transaction.entity.ParsedTransaction
import theme.OtpScaffold

class AuthWithCrontoFragment : Fragment() {

    companion object

    private var _binding: ComposeDialogBinding? = null
    private val binding: ComposeDialogBinding
        get() = _binding!!
    private lateinit var viewModel: TransactionConfirmViewModel

    fun navigateBack() {
        val navController = this.findNavController()
        val activity = this.requireActivity()

        navController.finishIfNoBackStack(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = ComposeDialogBinding.inflate(inflater, container, false)
        // Keeps the composition alive until the fragment's view lifecycle is destroyed, not merely
        // when the view is detached.
        binding.composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        // The lambda reads viewModel, which is only assigned in onViewCreated; composition happens
        // once the view is attached, after that assignment.
        binding.composeView.setContent {
            OtpScaffold {
                AuthenticationScreen(
                    ::navigateBack,
                    viewModel.title,
                    viewModel.bottomText,
                    viewModel.message,
                    viewModel.visible,
                    viewModel.otp,
                    viewModel.parsedTransactionContent2,
                    viewModel.type,
                    ::navigateBack
                )
            }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so this view model is shared with other fragments of the same
        // activity and outlives this fragment's view.
        viewModel = ViewModelProvider(requireActivity())[TransactionConfirmViewModel::class.java]

        if (arguments != null) {
            // When arguments exist, they must carry "parsedTransaction"; a missing entry fails the
            // cast to the non-null type.
            viewModel.transactionHolder.setTransaction(requireArguments().getSerializable("parsedTransaction") as ParsedTransaction)
        }

        viewModel.context = requireContext()
        viewModel.loadTransaction()
    }
}
