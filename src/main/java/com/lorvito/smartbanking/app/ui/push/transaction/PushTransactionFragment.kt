/*
 * Shows an incoming push transaction on a Compose authentication screen and lets the user accept
 * or reject it. onViewCreated drives the flow: it reads the arguments into the view model, turns
 * the parsed transaction into a title, subtitle and localized details, and collects dismissal
 * events. The push type then picks a biometric prompt, a timer, or navigation to a detail screen.
 * The view model holds all state the Compose screen reads, and its callback field decides where
 * acceptance leads. A WebView attached through the companion is held weakly and shared with every
 * instance.
 */
package com.lorvito.smartbanking.app.ui.push.transaction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.biometric.BiometricCallback
import app.biometric.BiometricConfig
import app.biometric.BiometricCrypto
import app.confirm.AuthenticationScreen
import app.databinding.PushTransactionBinding
import app.navigation.TransactionType
import app.navigation.buildLocalizedContent
import app.navigation.finishIfUnreachable
import app.navigation.getLocalizedStrings
import app.navigation.isBiometricAvailable
import app.navigation.localizeTransactionContent
import app.navigation.resolveTransactionType
import app.navigation.decodeTransactionPrefix
import app.ui.transaction.PushTransactionFragmentBase
import ch.ti8m.vascowrapper.usecase.transaction.entity.ParsedTransaction
import com.lorvito.domain.entity.PushData
import com.lorvito.domain.entity.PushType
import com.lorvito.smartbanking.R
import com.lorvito.smartbanking.app.ui.home.HomeFragment
import dagger.hilt.android.AndroidEntryPoint
import dialogs.UiDialogs
import java.lang.ref.WeakReference
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.AppLogger
import push2.PushTimer
import push2.PushTransactionViewModel
import push2.PushViewModelFactory
import theme.OtpScaffold

@AndroidEntryPoint
class PushTransactionFragment : PushTransactionFragmentBase() {

    // Views

    private var binding: PushTransactionBinding? = null

    @Inject
    lateinit var viewModelFactory: PushViewModelFactory

    /**
     * Scoped to this fragment, so the same instance survives view recreation while the fragment
     * lives.
     */
    private val viewModel: PushTransactionViewModel by viewModels()

    /**
     * Throws if read before onCreateView assigns binding.
     */
    val getBinding: PushTransactionBinding
        get() = binding!!

    /**
     * Any exception inside, such as from requireContext, is only logged, so view model fields set
     * before it stay as they were and later ones keep their old values.
     */
    fun readArguments() {
        try {
            arguments?.let {
                // getBoolean returns false for a missing key, so an absent flag reads as false.
                viewModel.processing = requireArguments().getBoolean("is_pelderex")
                viewModel.isWaitingForUser = requireArguments().getBoolean("IS_LOGGED_IN")

                // When no PushData is stored under this key, pushData and parsedTransaction are
                // left untouched.
                requireArguments().getParcelable<PushData>("PUSH_DATA_KEY")?.let { pushData ->
                    viewModel.pushData = pushData
                    // Extract parsedTransaction for push types that may carry one
                    when (pushData.pushType) {
                        PushType.Payment, PushType.Login -> {
                            // Only Payment and Login pushes copy a transaction; a null raw
                            // transaction stores null, which makes handleTransaction stop after
                            // setting the default callback.
                            viewModel.parsedTransaction = pushData.parsedTransaction?.let { raw ->
                                raw.localizeTransactionContent(requireContext())
                            }
                        }
                        else -> {}
                    }
                }
            }
        } catch (e: Exception) {
            AppLogger.error("Failed to parse push transaction extras")
        }
    }

    /**
     * Sets the default accept callback before the null check, so accepting still navigates back
     * even without a parsed transaction.
     */
    private fun handleTransaction() {
        //set the callback to execute when accepting the transaction
        viewModel.callback = ::navigateBack

        val transaction = viewModel.parsedTransaction ?: return

        //set title
        showTransactionTitle(transaction)

        // The type is resolved again inside showTransactionTitle and showTransactionSubtitle; all
        // three calls get the same transaction.
        val transactionType = resolveTransactionType(transaction)
        AppLogger.info("Transaction type is $transactionType")

        //set the callback that will be executed for specific transactions
        when (transactionType) {
            TransactionType.LOGIN -> {
                // Only a login replaces the default callback, so accepting a login leads to the
                // success screen and every other type navigates back.
                viewModel.callback = ::navigateToTransactionSuccess
            }
            TransactionType.PAYMENT,
            TransactionType.E_SIGNATURE_SDS,
            TransactionType.E_SIGNATURE_QES,
            TransactionType.ACTIVATION,
            TransactionType.GENERIC -> { /* no custom navigation */ }
        }

        //build the localized transaction content
        viewModel.sortedParsedTransactionContent = buildLocalizedContent(
            requireContext(),
            transaction,
            R.string.transaction_label_merchant,
            getLocalizedStrings(requireContext(), R.string.transaction_label_merchant)
        )

        // Writes statusText; the title was written earlier into transactionContent.
        showTransactionSubtitle(transaction)
    }

    private fun collectState() {
        // Tied to the view, so a recreated view does not add a second collector.
        viewLifecycleOwner.lifecycleScope.launch {
            // Dismissed is the only event handled, and it leaves the screen the same way as the
            // back button.
            viewModel.events.collect { event ->
                when (event) {
                    is PushTransactionViewModel.PushEvent.Dismissed -> navigateBack()
                }
            }
        }
    }

    /**
     * Serves as the default accept callback, the back-click handler and the dismissal handler.
     */
    fun navigateBack() {
        findNavController().finishIfUnreachable(
            requireActivity(),
            R.id.action_pushTransaction_to_home,
            true
        )
    }

    private fun navigateToTransactionSuccess() {
        findNavController().navigate(R.id.action_pushTransaction_to_pushTransactionSuccess)
    }

    fun showTransactionSubtitle(pt: ParsedTransaction) {
        //set subtitle
        viewModel.statusText = getString(
            when (resolveTransactionType(pt)) {
                TransactionType.LOGIN -> R.string.transaction_data_login
                TransactionType.PAYMENT -> R.string.transaction_data_payment
                // Both signature kinds share one subtitle, and ACTIVATION and GENERIC share the
                // generic one.
                TransactionType.E_SIGNATURE_SDS,
                TransactionType.E_SIGNATURE_QES -> R.string.transaction_data_signature
                TransactionType.ACTIVATION,
                TransactionType.GENERIC -> R.string.transaction_data_generic
            }
        )
    }

    fun showTransactionTitle(pt: ParsedTransaction) {
        //set title
        val titleResId: Int =
            when (resolveTransactionType(pt)) {
            // login
            TransactionType.LOGIN -> R.string.transaction_head_login
            // payment
            TransactionType.PAYMENT -> R.string.transaction_head_payment
            // signature
            TransactionType.E_SIGNATURE_SDS -> R.string.transaction_head_esignature_sds
            // ACTIVATION and GENERIC reach the else branch and get -1.
            TransactionType.E_SIGNATURE_QES -> R.string.transaction_head_esignature_qes
            else -> -1 // no special title; will fall back to parsed prefix
        }

        // Resource ids are positive, so -1 selects the fallback. For example, a prefix whose
        // toString is "ACTIVATION" becomes "activation" and then "Activation".
        viewModel.transactionContent =
            if (titleResId > 0) {
                getString(titleResId)
            } else {
                val prefix =
                    decodeTransactionPrefix(pt).toString().lowercase(Locale.ROOT)
                // An empty prefix stays empty, because there is no first character to change.
                prefix.replaceFirstChar { c ->
                    if (c.isLowerCase()) c.titlecase(Locale.getDefault()) else c.toString()
                }
            }
    }

    /**
     * When canAuthenticate is false, no prompt appears and the transaction waits for the on-screen
     * buttons.
     */
    fun showAuthDialog() {

        //initialize the biometric crypto object
        val biometricCrypto = BiometricCrypto(requireActivity())

        //check if biometric authentication is available
        if (biometricCrypto.canAuthenticate()) {

            //configure and show dialog
            biometricCrypto.authenticate(
                biometricConfig = BiometricConfig(
                    title = getString(R.string.biometric_authentication_title),
                    description = getString(R.string.biometric_authentication_description),
                    negativeButtonText = getString(R.string.biometric_authentication_cancel)
                )
            ) {
                // this is the callback receiver handed in by authenticate, wired to the success
                // and error handlers below.
                configureAuthentication(this)
            }
        }
    }

    private fun configureAuthentication(authenticate: BiometricCallback) {
        authenticate.apply {
            //handles successful authentication
            onSuccess {
                // Success only reaches the companion's logging handler; accepting still goes
                // through the first button.
                onAuthSuccess(it)
            }

            //handles error authentication
            onError { code, message ->
                onAuthError(code, message)
            }
        }
    }

    /**
     * Only these four codes stop the timer and reject the transaction; any other code is just
     * logged below.
     */
    private fun onAuthError(code: Int, message: String) {

        // error codes that end the authentication attempt
        if (code == 5
            || code == 7
            || code == 10
            || code == 13
        ) {
            //reject transaction
            PushTimer.stop()
            viewModel.rejectTransaction()
        }
        AppLogger.info("ERROR, $message with code $code")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = PushTransactionBinding.inflate(
            inflater,
            container,
            false
        )

        getBinding.composeView.apply {
            // Disposes the composition with the view tree lifecycle, so it does not outlive a
            // destroyed view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                OtpScaffold {
                    // The type falls back to GENERIC when no transaction was parsed. Both buttons
                    // stop PushTimer first, and accept runs only if a callback is set.
                    AuthenticationScreen(
                        onBackClick = ::navigateBack,
                        title = viewModel.transactionContent,
                        description = viewModel.statusText,
                        transactionType = viewModel.parsedTransaction
                            ?.let(::resolveTransactionType)
                            ?: TransactionType.GENERIC,
                        details = viewModel.getSortedParsedTransactionContent2(),
                        onFirstButtonClick = {
                            PushTimer.stop()
                            viewModel.callback?.let(viewModel::acceptTransaction)
                        },
                        onSecondButtonClick = {
                            PushTimer.stop()
                            viewModel.rejectTransaction()
                        }
                    )
                }
            }
        }
        return getBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters: readArguments fills parsedTransaction, which handleTransaction needs, and
        // the push type switch reads pushData set by readArguments.
        super.onViewCreated(view, savedInstanceState)

        //Set up ViewModel for push transaction handling
        viewModel.uiDialogs = UiDialogs(requireActivity())
        // The view model's webView is replaced only while an attached WebView is still alive.
        sharedWebView?.let { viewModel.webView = it }
        readArguments()
        handleTransaction()
        collectState()

        // Trigger auth for login/payment, or navigate away for other push types
        when (viewModel.pushData?.pushType) {
            // Payment also starts PushTimer, while Login only prompts.
            PushType.Payment -> authenticatePayment()
            PushType.Login -> authenticateLogin()
            else -> handlePushNavigation()
        }
    }

    fun authenticateLogin() {
        if (isBiometricAvailable()) showAuthDialog()
    }

    fun authenticatePayment() {
        if (isBiometricAvailable()) showAuthDialog()
        // The timer starts whether or not the biometric prompt was shown.
        PushTimer.start(this)
    }

    /**
     * Without pushData it does nothing. While isWaitingForUser is true it stays on this screen;
     * otherwise it flags HomeFragment and opens the detail screen with the same PushData. In both
     * cases the view model then handles the data.
     */
    fun handlePushNavigation() {
        val pushData = viewModel.pushData ?: return
        when (viewModel.isWaitingForUser) {
            true -> {}
            else -> {
                HomeFragment.switchToTransactionDetail = true
                findNavController().navigate(
                    R.id.transactionDetailFragment,
                    Bundle().apply { putParcelable("PUSH_DATA_KEY", pushData) })
            }
        }
        // Delegate type-specific handling to the ViewModel
        viewModel.handlePushData(pushData)
    }

    /**
     * Companion members are shared by every instance of this fragment.
     */
    companion object {
        // WebView handed in through attachWebView
        private var sharedWebViewRef: WeakReference<WebView>? = null
        /**
         * Returns null once the WebView has been garbage-collected or was never attached.
         */
        private val sharedWebView: WebView?
            get() = sharedWebViewRef?.get()

        fun attachWebView(view: WebView) {
            sharedWebViewRef = WeakReference(view)
        }

        /**
         * Only logs; the byte array is not used.
         */
        private fun onAuthSuccess(it: ByteArray) {
            AppLogger.withTag("AUTH").info("AUTHENTICATION WORKED")
        }
    }
}
