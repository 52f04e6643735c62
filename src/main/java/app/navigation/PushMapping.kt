package app.navigation

import android.content.Context
import ch.ti8m.vascowrapper.usecase.transaction.entity.ParsedTransaction
import com.lorvito.domain.entity.PushData
import com.lorvito.domain.entity.PushType
import com.lorvito.smartbanking.app.R

/**
 * The push of a pending LOGIN or PAYMENT transaction: its type from the message's "type", the
 * fetched transaction, a title by type and, unless the message brings its own, the transaction's
 * content as the text. Any other type gives an UNDEFINED push.
 */
fun mapTransactionPush(
    context: Context,
    parsedTransaction: ParsedTransaction,
    messageId: String,
    data: Map<String, String>,
    userId: String
): PushData {
    val pushType = when (data["type"]) {
        "PAYMENT" -> PushType.Payment
        "LOGIN" -> PushType.Login
        else -> PushType.UNDEFINED
    }
    val title = data["title"] ?: context.getString(
        if (pushType == PushType.Login) R.string.transaction_head_login else R.string.transaction_head_payment
    )
    val body = data["body"] ?: parsedTransaction.content.entries.sortedBy { it.key }
        .joinToString(", ") { "${it.key}: ${it.value}" }
    return PushData(
        id = messageId,
        serialNumber = data["serialNumber"] ?: userId,
        title = title,
        body = body,
        pushType = pushType,
        parsedTransaction = parsedTransaction
    )
}

/**
 * A push without a transaction (a message to the user): its title and text, deep link and the
 * encrypted user name. A message with neither title nor text gives no push.
 */
fun mapGenericPush(messageId: String, data: Map<String, String>): PushData? {
    val title = data["title"]
    val body = data["body"]
    if (title == null && body == null) return null
    return PushData(
        id = messageId,
        serialNumber = data["serialNumber"] ?: "",
        title = title ?: "",
        body = body ?: "",
        pushType = PushType.UserPush,
        deepLink = data["deepLink"] ?: "",
        username = data["username"] ?: "",
        iv = data["iv"] ?: ""
    )
}
