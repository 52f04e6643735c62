package app.confirm

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import app.navigation.TransactionType
import app.navigation.buildLocalizedContent
import app.navigation.getLocalizedStrings
import app.navigation.localizeTransactionContent
import app.navigation.resolveTransactionType
import app.navigation.decodeTransactionPrefix
import com.lorvito.domain.entity.DataValuePair
import ch.ti8m.vascowrapper.usecase.transaction.entity.ParsedTransaction
import java.util.Locale
import scanner.CrontoScanner

class TransactionConfirmViewModel : ViewModel() {
    @SuppressLint("StaticFieldLeak")
    lateinit var context: Context
    val transactionHolder = CrontoScanner()
    var title by mutableStateOf("")
    var bottomText by mutableStateOf("")
    var message by mutableStateOf("")
    var visible by mutableStateOf(true)
    var otp by mutableStateOf("")
    var status by mutableStateOf("")
    val values = mutableStateMapOf<String, Any?>()
    var type by mutableStateOf(TransactionType.GENERIC)

    /**
     * Stored in values under the key "parsedTransactionContent"; reading it before buildContent
     * runs throws because the key is absent.
     */
    var parsedTransactionContent: HashMap<Int, DataValuePair> by values

    /** The content rows in their display order, as the confirmation screen takes them. */
    val parsedTransactionContent2: HashMap<String, DataValuePair>
        get() = parsedTransactionContent.entries.associateTo(LinkedHashMap()) { it.key.toString() to it.value }

    init {
        transactionHolder.setBinder(binder = null)
    }

    /**
     * Call only after context is assigned. type must be resolved before computeTitle and
     * applyBottomText, which both branch on it.
     */
    fun loadTransaction() {
        // Fails if no binder was set after init cleared it, or if the binder is not a
        // ParsedTransaction.
        val parsedTransaction = (transactionHolder.getBinder()!! as ParsedTransaction).localizeTransactionContent(context)
        type = resolveTransactionType(parsedTransaction)
        applyDefaultMessage()
        computeTitle(parsedTransaction)
        visible = true
        applyBottomText()
        otp = parsedTransaction.otp
        buildContent(parsedTransaction)
    }

    private fun computeTitle(parsedTransaction: ParsedTransaction) {
        val overrideRes = when (type) {
            TransactionType.PAYMENT -> R.string.payment_payment
            TransactionType.LOGIN -> R.string.payment_login
            TransactionType.E_SIGNATURE_SDS -> R.string.payment_esignature2
            TransactionType.E_SIGNATURE_QES -> R.string.payment_esignature1
            else -> -1
        }
        // -1 marks types without a fixed title; real resource ids are positive.
        if (overrideRes > 0) {
            title = context.getString(overrideRes)
            return
        }
        // No fixed title for this type: fall back to the capitalized transaction prefix
        title = decodeTransactionPrefix(parsedTransaction).toString()
            .lowercase().replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
    }

    fun applyDefaultMessage() {
        message = context.getString(R.string.messageTextStandard)
    }

    fun applyBottomText() {
        // No else branch, so every TransactionType needs its own entry here.
        val bottom = when (type) {
            TransactionType.PAYMENT -> R.string.qr_generic_bottom_text
            TransactionType.LOGIN -> R.string.qr_generic_bottom_text
            TransactionType.E_SIGNATURE_SDS -> R.string.qr_generic_bottom_text_esignature
            TransactionType.E_SIGNATURE_QES -> R.string.qr_generic_bottom_text_esignature
            TransactionType.ACTIVATION -> R.string.qr_generic_bottom_text_generic
            TransactionType.GENERIC -> R.string.qr_generic_bottom_text_generic
        }
        bottomText = context.getString(bottom)
    }

    fun buildContent(parsedTransaction: ParsedTransaction) {
        // The same key array supplies both the content keys and their localized labels.
        parsedTransactionContent = buildLocalizedContent(context, parsedTransaction, R.array.parsedTransactionContentKeys, getLocalizedStrings(context, R.array.parsedTransactionContentKeys))
    }
}
