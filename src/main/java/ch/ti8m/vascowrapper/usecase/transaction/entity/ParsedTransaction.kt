/*
 * Holds one decoded transaction as a Gson-mapped, Java-serializable value whose identity rests
 * only on the user id and the transaction id.
 */
package ch.ti8m.vascowrapper.usecase.transaction.entity

import java.io.Serializable
import java.util.HashMap

import com.google.gson.annotations.SerializedName

/**
 * Each property is read and written under the JSON key in its SerializedName annotation, so the
 * Kotlin name plaintText maps to the key plainText.
 */
class ParsedTransaction(@SerializedName("content") var content: HashMap<String, String>,
                        @SerializedName("challenge") var challenge: HashMap<String, String>,
                        @SerializedName("type") val type: ParsedTransactionType,
                        @SerializedName("userId") val userId: String,
                        @SerializedName("transactionId") val transactionId: String,
                        @SerializedName( "otp") val otp: String,
                        @SerializedName("secureChannelMessageBody") val secureChannelMessageBody: String,
                        @SerializedName("plainText") val plaintText: String) : Serializable {

    /**
     * Two instances are equal when their class, userId and transactionId match, while content,
     * challenge, type, otp and message fields are ignored, so entries with different bodies count
     * as duplicates in sets.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ParsedTransaction
        if (userId != other.userId) return false
        if (transactionId != other.transactionId) return false
        return true
    }

    override fun hashCode(): Int {
        // Hashes the same two fields that equals compares, which keeps the equals-hashCode
        // contract: 31 times userId's hash plus transactionId's hash.
        var result = userId.hashCode()
        result = 31 * result + transactionId.hashCode()
        return result
    }
}
