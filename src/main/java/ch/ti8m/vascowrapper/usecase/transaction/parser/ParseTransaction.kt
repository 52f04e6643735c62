/*
 * Parses a Cronto secure channel message, decrypts its body through
 * DecryptSecureChannelMessageResponse and classifies the plaintext as a login or payment
 * ParsedTransaction. Both execute overloads share the same path; only the Transaction overload
 * passes an identifier, otherwise the id falls back to "0". The body's title and key-value pairs
 * fill the content map, while challenge lines fill the details map.
 */
package ch.ti8m.vascowrapper.usecase.transaction.parser

import ch.ti8m.vascowrapper.usecase.crontocode.ParseSecureChannelMessage
import ch.ti8m.vascowrapper.usecase.transaction.entity.ParsedTransaction
import ch.ti8m.vascowrapper.usecase.transaction.entity.ParsedTransactionType
import ch.ti8m.vascowrapper.usecase.transaction.entity.dp4Mobile.Transaction
import com.cyvevex.message.client.SecureMessagingSDKClient
import com.cyvevex.message.model.FormattedText
import com.cyvevex.message.model.KeyValue
import java.net.URLDecoder

class ParseTransaction (
        private val decryptSecureChannelMessageResponse: DecryptSecureChannelMessageResponse){
       fun execute(crontoCode: String, otp: String) : ParsedTransaction {
           val parsedSecureChannelMessage = ParseSecureChannelMessage().execute(crontoCode)
           val userId = parsedSecureChannelMessage.message.serialNumber
           val decryptedSecureChannelMessageResponse = decryptSecureChannelMessageResponse.execute(parsedSecureChannelMessage)
           return parseTransaction(crontoCode,otp,userId, decryptedSecureChannelMessageResponse)
       }
       fun execute(transaction: Transaction, otp: String) : ParsedTransaction {
           val parsedSecureChannelMessage = ParseSecureChannelMessage().execute(transaction.secureChannelMessage)

           val userId = parsedSecureChannelMessage.message.serialNumber
           val decryptedSecureChannelMessageResponse = decryptSecureChannelMessageResponse.execute(parsedSecureChannelMessage)
           return parseTransaction(transaction.secureChannelMessage,otp,userId, decryptedSecureChannelMessageResponse, transaction.identifier)
       }

    /**
     * Splits the challenge clear text into lines and each line at its first space into key and
     * trimmed value; e.g. "IBAN CH12 34" gives key "IBAN" and value "CH12 34", while a line
     * without a space becomes the key with an empty value. A null challenge or clear text returns
     * null.
     */
    private fun convertChallengeToKeyValueArray(challenge: FormattedText?): Array<KeyValue>? {
        return challenge?.clearText?.split("\n")?.map {

            KeyValue(
                FormattedText(it.substringBefore(" ")),
                FormattedText(it.substringAfter(" ", "").trim())
            )
        }?.toTypedArray()
    }

    private fun parseTransaction(
        cronto: String,
        otp: String,
        userId: String,
        decryptedSecureChannelMessageResponse: String,
        transactionId: String? = null
    ): ParsedTransaction {
        val parsedResponse = SecureMessagingSDKClient.parseBodyTransactionRequest(decryptedSecureChannelMessageResponse)
        // Missing arrays become empty so the loops below simply add nothing.
        val keyValueArray = parsedResponse.keyValueArray ?: emptyArray()
        val challenge = convertChallengeToKeyValueArray(parsedResponse.challenge) ?: emptyArray<KeyValue>()
        val amount = HashMap<String, String>()
        val details = HashMap<String, String>()
        // Titles other than the login markers are URL-decoded as ISO-8859-1 and stored as the
        // beneficiary; a key-value entry with the same key written afterwards overwrites it.
        if (parsedResponse.title != null && parsedResponse.title.toString() != "ANMELDUNG" && parsedResponse.title.toString() != "LOGIN") {
            amount["BEGÜNSTIGTER"] =
                URLDecoder.decode(parsedResponse.title.toString(), "ISO-8859-1")
        }

        keyValueArray.forEach { amount[it.key.clearText] = it.value.clearText }
        challenge.forEach { details[it.key.clearText] = it.value.clearText }
        val men = amount.entries
        // A last-login entry marks the transaction as a login request
        var login = false
        // Matching is by substring on the keys, and the label is checked in German, English,
        // French and Italian forms; a single hit is enough.
        for ((key) in men) {
            if (key.contains("LETZTE ANMELDUNG")  || key.contains("LAST LOGIN") || key.contains("DERNIER LOGIN")  || key.contains("ULTIMO LOGIN")) {
                login = true
            }
        }
        // Both branches differ only in type; the cronto string becomes the message body and the
        // SDK's encoded message becomes the plain text.
        return if(login) {ParsedTransaction(
            content = amount,
            details,
            type = ParsedTransactionType.Login,
            userId = userId,
            transactionId = transactionId?:"0",
            otp = otp,
            secureChannelMessageBody = cronto,
            plaintText = parsedResponse.messageEncoded
        )}else {
            ParsedTransaction(
                content = amount,
                details,
                type = ParsedTransactionType.Payment,
                userId = userId,
                transactionId = transactionId?:"0",
                otp = otp,
                secureChannelMessageBody = cronto,
                plaintText = parsedResponse.messageEncoded
            )
        }
    }
}
