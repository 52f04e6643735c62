/*
 * Drives the confirmation screen for a transaction that arrives by push. accept and reject run the
 * vascoWrapper call on an IO coroutine, then post a confirm or reject script to the attached
 * WebView and hand the push to pushHandler. They may also emit Dismissed on the events flow.
 * Callers must set pushData before either action. uiDialogs must be set before any ErrorBundle
 * error reaches onError. The loading state is true only while an action runs.
 */
package push2

import android.webkit.WebView
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.devicebinding.errors.ErrorMessageResolver
import app.webscripts.WebCallScripts
import ch.ti8m.vascowrapper.VascoWrapper
import ch.ti8m.vascowrapper.exception.ErrorBundle
import ch.ti8m.vascowrapper.usecase.transaction.entity.ParsedTransaction
import com.lorvito.domain.entity.DataValuePair
import com.lorvito.domain.entity.PushData
import dialogs.UiDialogs
import logging.AppLogger
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

class PushTransactionViewModel @Inject constructor(
    val vascoWrapper: VascoWrapper,
    private val errorBundleResolver: ErrorMessageResolver,
    private val pushHandler: PushHandler
) : ViewModel(), CoroutineScope {

    /**
     * Parent of every coroutine started with this class's own launch, so cancelling it in
     * onCleared stops them all.
     */
    private val job = Job()
    /**
     * IO dispatcher keeps the wrapper and handler calls off the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job
    /**
     * A default Channel is rendezvous, so send suspends until a collector of events takes the
     * value.
     */
    private val _events = Channel<PushEvent>()
    val events = _events.receiveAsFlow()
    // Backing map of the map-delegated property below
    private val sortedContentStore: MutableMap<String, Any?> = mutableMapOf()
    /**
     * Reads and writes go through sortedContentStore under this property's name, so a read before
     * the init block's assignment would throw.
     */
    var sortedParsedTransactionContent: HashMap<*, *> by sortedContentStore
    var parsedTransaction: ParsedTransaction? = null
    var callback: (() -> Unit)? = null
    var pushData: PushData? = null
    var transactionContent by mutableStateOf("")
    var statusText by mutableStateOf("")
    lateinit var uiDialogs: UiDialogs
    var webView: WebView? = null
    var processing: Boolean = false
    var isWaitingForUser: Boolean = false
    var loading by mutableStateOf(false)

    fun handlePushData(pushData: PushData) {
        launch {
            processPush(pushData)
        }
    }

    fun acceptTransaction(onSuccess: () ->Unit) {
        // If pushData is null, this throws on the caller's thread before any coroutine starts.
        pushData!!.let { push ->
            launch {
                try {
                    loading = true
                    // Takes the transaction from the push itself, not from the parsedTransaction
                    // field.
                    val parsedTransaction = push.parsedTransaction!!
                    vascoWrapper.acceptTransaction(
                        parsedTransaction.userId,
                        parsedTransaction.transactionId,
                        parsedTransaction.secureChannelMessageBody
                    )

                    // post runs the script on the view's own thread. This step runs only if the
                    // wrapper call returned without throwing.
                    webView?.let { view ->
                        view.post {
                            view.evaluateJavascript(WebCallScripts.PaymentConfirmScripts.getConfirmTransactionAccept()) {
                                AppLogger.log("evaluate js code result: $it")
                            }
                        }
                    }
                    processPush(push)
                    // onSuccess runs on Main, after the push has been handed to processPush.
                    withContext(Dispatchers.Main) { onSuccess() }
                } catch (exception: Exception) {
                    // On failure the push is still handed over, and onError posts the reject
                    // script instead of the accept one.
                    processPush(push)
                    onError(exception)
                    // Sent from viewModelScope so this IO coroutine does not wait on the
                    // rendezvous send. Accept emits Dismissed only on failure.
                    viewModelScope.launch {
                        _events.send(PushEvent.Dismissed)
                    }
                } finally {
                    loading = false
                }
            }
        }
    }

    /** The content rows in their display order, as the confirmation screen takes them. */
    fun getSortedParsedTransactionContent2(): HashMap<String, DataValuePair> =
        sortedParsedTransactionContent.entries.associateTo(LinkedHashMap()) { it.key.toString() to it.value as DataValuePair }

    sealed class PushEvent {
        object Dismissed : PushEvent()
    }


    /**
     * Cancels the IO job. viewModelScope is cancelled by the base class.
     */
    public override fun onCleared() {
        super.onCleared()
        job.cancel()
    }

    /**
     * The reject script is posted for every error. Only an ErrorBundle opens a dialog, and any
     * other error is just logged.
     */
    fun onError(th: Throwable) {
        webView?.let { view ->
            view.post {
                view.evaluateJavascript(
                    WebCallScripts.PaymentConfirmScripts.getConfirmTransactionReject()
                ) { AppLogger.log("evaluate js code result: $it") }
            }
        }
        when (th) {
            is ErrorBundle -> uiDialogs.showErrorDialog()
            else -> AppLogger.logError(th)
        }
    }

    fun rejectTransaction() {
        pushData!!.let { push ->
            launch {
                try {
                    loading = true
                    val parsedTransaction = push.parsedTransaction!!
                    vascoWrapper.rejectTransaction(
                        parsedTransaction.userId,
                        parsedTransaction.transactionId
                    )

                    webView?.let { view ->
                        view.post {
                            view.evaluateJavascript(
                                WebCallScripts.PaymentConfirmScripts.getRejectTransaction()
                            ) { AppLogger.log("evaluate js code result: $it") }
                        }
                    }
                } catch (exception: Exception) {
                    onError(exception)
                } finally {
                    // In finally, so the push is handed over and Dismissed is emitted even when
                    // the reject call fails.
                    processPush(push)
                    loading = false
                    viewModelScope.launch {
                        _events.send(PushEvent.Dismissed)
                    }
                }
            }
        }
    }

    private suspend fun processPush(pushData: PushData) {
        pushHandler.addPush(pushData)
    }

    init {
        // Seeds the delegated map entry so that later reads of sortedParsedTransactionContent find
        // a value.
        sortedParsedTransactionContent = hashMapOf<Any?,Any?>()
    }
}
