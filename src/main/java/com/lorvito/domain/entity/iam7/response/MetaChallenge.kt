/*
 * Describes an authentication challenge read from a response meta block: an image,
 * online-validation and pushed flags, a secure-channel challenge and an optional push device list.
 */
package com.lorvito.domain.entity.iam7.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MetaChallenge(
    @SerializedName("challengeImage") @Expose var challengeImage     : String           ,
    @SerializedName("onlineValidation") @Expose var onlineValidation : Boolean,
    @SerializedName("pushed") @Expose var pushed : Boolean,
    @SerializedName("secureChannelChallenge") @Expose var secureChannelChallenge : String           ,
    @SerializedName("pushDevices") @Expose var pushDevices     :List<String>? = null,
): MetaAttributes {

    /**
     * Wraps the string fields in quotes, unlike the generated toString, and prints pushDevices as
     * null when it is absent.
     */
    override fun toString(): String {
        return "MetaChallenge(challengeImage='$challengeImage', onlineValidation=$onlineValidation, pushed=$pushed, secureChannelChallenge='$secureChannelChallenge', pushDevices=$pushDevices)"
    }
}
