/*
 * Carries login credentials, a decrypted biometric user list and biometric flags between Android
 * components through a hand-written Parcelable. writeToParcel and CREATOR.createFromParcel must
 * handle fields in the same order: two strings, the list length and then each element, country,
 * three booleans, and finally biometricUser. saveBiometric and biometricUser are var, so they can
 * be changed after construction.
 */
package com.lorvito.smartbanking.app.ui.pelderex.util

import android.os.Parcel
import android.os.Parcelable
import com.lorvito.domain.entity.BiometricUser
import java.io.Serializable

data class UserData(
  val username: String,
  val password: String,
  val decryptedBiometricUserList: ArrayList<Serializable>,
  val country: String,
  var saveBiometric: Boolean,
    val isBiometricLogin: Boolean,
    val isNonAsciiPassword: Boolean,
    var  biometricUser: BiometricUser?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(username)
        dest.writeString(password)
        // The count goes first so the reader knows how many entries follow; a size of 2 gives two
        // writeSerializable calls, and the reader loops over 0 until 2.
        dest.writeInt(decryptedBiometricUserList.size)
        for (item in decryptedBiometricUserList) {
            dest.writeSerializable(item)
        }
        dest.writeString(country)
        // Booleans are written as 1 or 0, and the reader treats any nonzero int as true.
        dest.writeInt(if (saveBiometric) 1 else 0)
        dest.writeInt(if (isBiometricLogin) 1 else 0)
        dest.writeInt(if (isNonAsciiPassword) 1 else 0)
        // A null biometricUser is written as null and read back as null through the nullable cast.
        dest.writeSerializable(biometricUser)

    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that the Parcelable framework
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<UserData> {
        override fun createFromParcel(parcel: Parcel): UserData {
            // The !! throws NullPointerException if the parcel holds a null string at this
            // position.
            val username = parcel.readString()!!
            val password = parcel.readString()!!
            val biometricSize = parcel.readInt()
            val decryptedBiometricUserList = arrayListOf<Serializable>()
            for (i in 0 until biometricSize) {
                // Each element must come back non-null, or !! throws.
                decryptedBiometricUserList.add(parcel.readSerializable()!!)
            }
            val country = parcel.readString()!!
            val saveBiometric = parcel.readInt() != 0
            val isBiometricLogin = parcel.readInt() != 0
            val isNonAsciiPassword = parcel.readInt() != 0
            val biometricUser  = parcel.readSerializable() as BiometricUser?
            return UserData(username, password, decryptedBiometricUserList, country, saveBiometric, isBiometricLogin, isNonAsciiPassword,biometricUser)
        }

        override fun newArray(size: Int): Array<UserData?> {
            return arrayOfNulls(size)
        }
    }
}
