package com.ibm.sdkWrapper

import java.io.Serializable

/** Outcome of a risk check: its status, what was found on the device and the details per item. */
class TalratiaResults(
    val status: TalratiaStatus,
    val deviceFindings: String? = null,
    val appDetails: Array<String>? = null,
) : Serializable {
    companion object {
        @JvmStatic
        fun noRisk() = TalratiaResults(TalratiaStatus.NO_RISK)

        @JvmStatic
        fun error(message: String) = TalratiaResults(TalratiaStatus.ERROR, message)

        @JvmStatic
        fun risk(status: TalratiaStatus, deviceFindings: String, appDetails: Array<String>) =
            TalratiaResults(status, deviceFindings, appDetails)
    }
}

enum class TalratiaStatus {
    NO_RISK,
    RISK_MALWARE,
    RISK_UNSECURE_DEVICE,
    RISK_OVERLAY,
    ERROR,
}
