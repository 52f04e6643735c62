package com.cyvevex.digipass.sdk.utils.devicebinding

import android.content.Context

/**
 * Parameters for the deprecated [DeviceBindingSDK] getFingerprint method.
 * <p>
 * Note: This class is deprecated and will be removed in a future release.
 */
@Deprecated(message = "This class is deprecated and will be removed in a future release.")
class DeviceBindingSDKParams(

    @Deprecated(message = "This field is deprecated and should no longer be used")
    val salt: String?,

    @Deprecated(message = "This field is deprecated and should no longer be used")
    val context: Context?
) {

    /**
     * All flags start false. Params passed without any use* call make getFingerprint throw
     * UNIQUE_DATA_UNDEFINED.
     */
    private var androidIdUsed: Boolean = false
    private var serialUsed: Boolean = false
    private var hardwareUsed: Boolean = false

    @Deprecated(message = "This field is deprecated and should no longer be used")
    val isAndroidIdUsed: Boolean
        get() = androidIdUsed

    @Deprecated(message = "This field is deprecated and should no longer be used")
    val isHardwareUsed: Boolean
        get() = hardwareUsed

    @Deprecated(message = "The serial number is no longer available starting with android Q. Devices already using this method before upgrading to Android Q will still be able to use\n      the serial to generate the device Fingerprint. Otherwise a random ID will be used in its place.\n      "
    )
    val isSerialUsed: Boolean
        get() = serialUsed

    /**
     * Whether the Android ID should be used for the unique Device Fingerprint ID or not.
     *
     * Combined with [useSerial], the Android ID and the Serial are used together.
     *
     * @param androidIdUsed `true` to use the Android ID `false` otherwise.
     * @see DeviceBindingSDKParams
     */
    fun useAndroidId(androidIdUsed: Boolean) {
        // The flags are independent and not mutually exclusive, and getFingerprint resolves any
        // conflict by precedence.
        this.androidIdUsed = androidIdUsed
    }

    /**
     * Instructs if hardware backed keys should be used for the fingerprint.
     *
     * @param hardwareUsed `true` to use the hardware mechanism. `false` otherwise.
     */
    fun useHardware(hardwareUsed: Boolean) {
        // Hardware has the lowest precedence, so this flag has no effect while serial or Android
        // ID is also set.
        this.hardwareUsed = hardwareUsed
    }

    /**
     * Whether the Device Serial Number should be used in the data used to generate the Fingerprint.
     *
     * @param serialUsed `true` to use the Device Serial Number. `false` otherwise.
     */
    fun useSerial(serialUsed: Boolean) {
        // Serial has the highest single-source precedence. Together with Android ID it selects the
        // combined fingerprint.
        this.serialUsed = serialUsed
    }
}
