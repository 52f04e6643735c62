package com.ibm.sdkWrapper

/**
 * The risk SDK's client credentials. The client key is a licence issued to the app's maker; none
 * is held here, so the SDK refuses to initialise.
 */
object TasClientConfig {
    const val vendorId: String = ""
    const val clientId: String = ""
    const val clientKey: String = ""
}
