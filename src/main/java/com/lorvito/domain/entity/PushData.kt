/*
 * Models a received push notification that Android components pass to each other as a Parcelable.
 * The fields are written and read back by position only, so writeToParcel and createFromParcel
 * must stay in step. The username is kept encrypted alongside its iv and is read through
 * decryptedUsername.
 */
package com.lorvito.domain.entity

import android.os.Parcel
import android.os.Parcelable
import ch.ti8m.vascowrapper.usecase.transaction.entity.ParsedTransaction
import com.lorvito.domain.util.AES

data class PushData(
    val id: String,
    val serialNumber: String,
    val title: String,
    val body: String,
    val pushType: PushType,
    val addedDate: Long = System.currentTimeMillis(),
    val parsedTransaction: ParsedTransaction? = null,
    val deepLink: String? = "",
    val username: String? = "",
    val iv: String? = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The read order in createFromParcel mirrors this write order, so adding or moving a field
     * means changing both methods.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(serialNumber)
        dest.writeString(title)
        dest.writeString(body)
        // Stored by enum name so that createFromParcel can rebuild it with valueOf, which throws
        // on a name that PushType does not declare.
        dest.writeString(pushType.name)
        dest.writeLong(addedDate)
        dest.writeSerializable(parsedTransaction)
        dest.writeString(deepLink)
        dest.writeString(username)
        dest.writeString(iv)
    }

    // The key is the serial number followed by a fixed suffix; empty when absent or not decryptable.
    fun decryptedUsername(): String {
        // iv is passed as the bytes of its string form, or as null when iv is null.
        return username?.let { value ->
            AES.decrypt(value, serialNumber + "123456", iv?.toByteArray())
        } ?: ""
    }

    companion object CREATOR : Parcelable.Creator<PushData> {
        override fun createFromParcel(parcel: Parcel): PushData {
            return PushData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                PushType.valueOf(parcel.readString()!!),
                parcel.readLong(),
                parcel.readSerializable() as ParsedTransaction?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PushData?> {
            return arrayOfNulls(size)
        }
    }
}
